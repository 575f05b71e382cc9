// Stand-in for the speech synthesis SDK's LoggerProxy (com.baidu.tts), which no registry serves:
// whether the synthesizer writes what it does to Logcat.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
