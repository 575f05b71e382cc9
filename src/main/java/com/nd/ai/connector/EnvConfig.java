package com.nd.ai.connector;

import com.jalvidor.base.common.AppConfig;

/**
 * The service environment the connector talks to and its address, which is the server of
 * AppConfig's setting. While one thread has switched the environment for a single request
 * (setEnvThread), other threads still see the environment from before the switch.
 */
public class EnvConfig {

    public enum Env {
        PRODUCT
    }

    private static volatile Env env = Env.PRODUCT;
    private static volatile Env envBeforeSwitch = Env.PRODUCT;
    private static volatile Thread envThread;

    public static String getBaseUrl() {
        return AppConfig.buildUrl("");
    }

    public static Env getEnv() {
        // Read once, so a concurrent setEnvThread can't change it between the check and the
        // compare.
        Thread owner = envThread;
        return owner != null && owner != Thread.currentThread() ? envBeforeSwitch : env;
    }

    public static void setEnv(Env newEnv) {
        env = newEnv;
    }

    /**
     * Marks the thread that switches the environment temporarily; null ends the switch.
     */
    public static void setEnvThread(Thread thread) {
        if (thread != null) {
            // Snapshot of the current env; call this before setEnv, or the other threads see the
            // new env.
            envBeforeSwitch = env;
        }
        envThread = thread;
    }
}
