// Stand-in for the Chivox speech evaluation SDK's AudioType (com.chivox.cube.pattern), which no registry serves and whose native
// engine can't load here: the audio type of a session's recording.
package com.chivox.cube.pattern;

public enum AudioType {
    wav
}
