// Stand-in for the Chivox speech evaluation SDK's AudioFormat (com.chivox.media), which no registry serves and whose native
// engine can't load here: the file format recordings are saved in.
package com.chivox.media;

public enum AudioFormat {
    wav
}
