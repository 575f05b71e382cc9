// Stand-in for the Chivox speech evaluation SDK's OnRecordStateListener (com.chivox.media), which no registry serves and whose native
// engine can't load here: when recording starts and stops.
package com.chivox.media;

public interface OnRecordStateListener {
    void onStart();

    void onStop();
}
