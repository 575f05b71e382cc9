// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the outcome of one
// request to the room.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean isComplete, int retCode, String retMsg);
}
