package com.jalvidor.lib.log;

/**
 * A log sink behind {@link FLog}, e.g. one that writes log files.
 */
public interface FLogInterface {

    /**
     * FLog passes only non-null messages to d. The other methods may receive null.
     */
    void d(String tag, String msg);

    void f(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable t, String desc);

    void wtf(String tag, String msg);

    /**
     * FLog never calls this form or the next one.
     */
    void wtf(String tag, String msg, boolean flush);

    void wtf(String tag, Throwable t, String desc, boolean flush);

    /**
     * @return path of the log file being written, or null
     */
    String getCurrentLogPath();

    void setLogUpload(boolean enabled);

    boolean isLogNeedUpload();

    /**
     * Asks the server whether logs are to be uploaded.
     */
    void requestLogConfig();
}
