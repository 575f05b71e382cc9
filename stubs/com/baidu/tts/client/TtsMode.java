// Stand-in for the speech synthesis SDK's TtsMode (com.baidu.tts.client), which no registry
// serves: MIX synthesizes online and falls back to the offline models.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
