// Stand-in for the Chivox speech evaluation SDK's AIConfig (com.chivox), which no registry serves and whose native
// engine can't load here: the SDK-wide settings: keys, user, license file and
// resource paths, and the recordings' format.
package com.chivox;

import com.chivox.media.AudioFormat;

public class AIConfig {
    private static final AIConfig INSTANCE = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private String provisionFile;
    private String vadRes;
    private String resdirectory;
    private AudioFormat audioFormat = AudioFormat.wav;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public void setVadRes(String vadRes) {
        this.vadRes = vadRes;
    }

    public String getResdirectory() {
        return resdirectory;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }
}
