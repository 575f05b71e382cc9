// Stand-in for the Chivox speech evaluation SDK's RecordFile (com.chivox.cube.output), which no registry serves and whose native
// engine can't load here: the audio file of a session.
package com.chivox.cube.output;

import java.io.File;

public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
