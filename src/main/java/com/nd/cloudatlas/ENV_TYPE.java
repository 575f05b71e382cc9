/*
 * Fixed set of deployment environments, each holding a numeric code, several service hosts and an
 * upload service name. Every host getter passes its stored value through onServer, so callers get
 * the address rewritten by AppConfig.toServer rather than the literal in the constant. getCode and
 * getUploadServiceName return their stored values unchanged. setConfigHost changes the shared enum
 * constant itself, so every later getConfigHost call on that constant sees the new value.
 */
package com.nd.cloudatlas;

import com.jalvidor.base.common.AppConfig;

public enum ENV_TYPE {
    /**
     * 开发环境
     */
    DEV(1, "http://collection-dev.example/", "http://server-pre1.example/", "http://server-dev.example/", "https://cs-beta.example/", "dev_content_visual_tracking"),
    /**
     * 测试环境
     */
    TEST(2, "http://collection-debug.example/", "http://server-pre1.example/", "http://server-debug.example/", "https://cs-beta.example/", "qa_content_visual_tracking"),
    /**
     * 压力测试环境
     */
    PRESSUER_TEST(3, "http://collection-qa.example/", "", "", "", ""),
    /**
     * 集成环境
     */
    INTEGRATION(4, "http://collection-pre1.example/", "http://server-pre1.example/", "http://server-pre2.example/", "https://cs-beta.example/", "prepub_content_visual_tracking"),
    /**
     * 正式环境
     */
    FORMAL(5, "https://collection.example/", "https://server-pro.example/", "https://server-pro.example/", "https://cs.example/", "pro_content_visual_tracking"),
    /**
     * 预发版本
     */
    PRE_FORMAL(6, "https://collection-beta.example/", "https://server-betas.example/", "https://server-betas.example/", "https://cs-beta.example/", "preproduction_content_visual_tra");

    /**
     * Set to 1 through 6 in declaration order, which is separate from ordinal(), where DEV is 0
     * and PRE_FORMAL is 5.
     */
    private int code;
    private String host;
    // 当前环境服务配置接口
    private String configHost;
    // 可视化追踪服务地址
    private String vTrackHost;

    //平台服务地址
    private String csHost;

    //上传服务名称
    private String uploadServiceName;

    /**
     * The three-argument form leaves vTrackHost, csHost and uploadServiceName null, and onServer
     * then hands null back for those two hosts.
     */
    ENV_TYPE(int code, String host, String configHost) {
        this.code = code;
        this.host = host;
        this.configHost = configHost;
    }

    ENV_TYPE(int code, String host, String configHost, String vTrackHost, String csHost, String uploadServiceName) {
        this.code = code;
        this.host = host;
        this.configHost = configHost;
        this.vTrackHost = vTrackHost;
        this.csHost = csHost;
        this.uploadServiceName = uploadServiceName;
    }

    public int getCode() {
        return this.code;
    }

    public String getHost() {
        return onServer(this.host);
    }

    public String getConfigHost() {
        return onServer(this.configHost);
    }

    /**
     * An enum constant is a single instance for the whole process, so this write outlives the
     * caller and applies to every later reader of this constant; the value still passes through
     * onServer when read.
     */
    public void setConfigHost(String configHost) {
        this.configHost = configHost;
    }

    public String getVTrackHost() {
        return onServer(vTrackHost);
    }

    public String getCsHost() {
        return onServer(csHost);
    }

    /**
     * Returned as stored, without the onServer rewrite that the host getters apply.
     */
    public String getUploadServiceName() {
        return uploadServiceName;
    }

    /**
     * Each host is moved onto the server of AppConfig's setting, keeping its path; an empty host
     * stays empty.
     */
    private static String onServer(String host) {
        // A null host is also returned as is, so PRESSUER_TEST's empty hosts and the null hosts
        // left by the three-argument constructor never reach AppConfig.toServer.
        return host == null || host.isEmpty() ? host : AppConfig.toServer(host);
    }
}
