// Stand-in for the Chivox speech evaluation SDK's AIEngine (com.chivox), which no registry serves and whose native
// engine can't load here: the callback through which a session started with AIEngineProxy answers.
package com.chivox;

public class AIEngine {

    public interface aiengine_callback {
        /** type 1 carries a message as JSON text in data. */
        int run(byte[] id, int type, byte[] data, int size);
    }
}
