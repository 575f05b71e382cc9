package com.jalvidor.base.common;

import android.content.Context;
import android.util.Pair;

import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.base.BaseApplication;

import java.io.File;

/**
 * Server addresses, request headers, user-agent parts and storage folders of the app.
 * <p>
 * Every address is built from one setting, the server root. It is read from the Java system
 * property {@value #SERVER_PROPERTY} when this class loads, and defaults to
 * {@value #DEFAULT_SERVER}, a port on this machine. setServer(root) changes it later (tests point
 * the app at their own server this way); managers built before the change keep the old address.
 * Below the root, the API lives under "api/" and the web pages under "web/".
 */
public class AppConfig {
    public static final String SERVER_PROPERTY = "jalvidor.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";

    /** The setting: scheme, host and port of the server, ending with "/". */
    public static String serverRoot;

    /** API base; the other names below stand for the same address. */
    public static String BASE_URL;
    public static String loginBaseUrl;
    public static String dataBaseUrl;
    public static String UPDATE_BASE_URL;
    /** Base that web pages' app_call paths are appended to. */
    public static String HOST_URL;
    public static String serverUrl;
    public static String webHostUrl;
    public static String COURSE_HOST_URL;

    /** Web app routes, e.g. WEB_BASE_URL + "approval?ticket=...". */
    public static String WEB_BASE_URL;
    public static String WEB_URL;
    /** Start pages of the web views. */
    public static String DEFAULT_WEB_URL;
    public static String defaultLocalUrl;
    public static String webLocalUrl;
    public static String webIndexUrl;
    public static String SCORM_PLAYER_URL;
    public static String SHARE_BASE_URL;
    /** Referer sent with image requests of the web views. */
    public static String REFERER;
    public static String ULINK;

    static {
        // Read once, when the class loads.
        setServer(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    /**
     * Points every address at the given server root, e.g. "http://127.0.0.1:8765/".
     */
    public static void setServer(String root) {
        serverRoot = root.endsWith("/") ? root : root + "/";
        BASE_URL = serverRoot + "api/";
        loginBaseUrl = BASE_URL;
        dataBaseUrl = BASE_URL;
        UPDATE_BASE_URL = BASE_URL;
        HOST_URL = BASE_URL;
        serverUrl = BASE_URL;
        webHostUrl = BASE_URL;
        COURSE_HOST_URL = BASE_URL;

        WEB_BASE_URL = serverRoot + "web/#/";
        WEB_URL = WEB_BASE_URL;
        DEFAULT_WEB_URL = WEB_BASE_URL;
        defaultLocalUrl = WEB_BASE_URL;
        webLocalUrl = WEB_BASE_URL;
        webIndexUrl = WEB_BASE_URL;
        SCORM_PLAYER_URL = getWebUrl("scorm/player.html");
        SHARE_BASE_URL = WEB_BASE_URL;
        REFERER = serverRoot;
        ULINK = serverRoot;
    }

    /**
     * A file of the web app, e.g. getWebUrl("third/2020report/index.html").
     */
    public static String getWebUrl(String path) {
        return serverRoot + "web/" + path;
    }

    /**
     * An address on the server; buildUrl("") is the root itself.
     */
    public static String buildUrl(String path) {
        return serverRoot + path;
    }

    /** Whether the address lies on the configured server (same scheme, host and port). */
    public static boolean isServer(String url) {
        return url != null && url.startsWith(serverRoot);
    }

    /**
     * Moves a fixed address of the code onto the configured server: scheme, host and port are
     * replaced, the path and query stay.
     */
    public static String toServer(String url) {
        int start = url.indexOf("://");
        int pathStart = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return serverRoot + rest;
    }

    /**
     * Splits a request address into its base and the rest: the API base (without its last "/")
     * when the address lies under it, else scheme, host and port.
     */
    public static Pair<String, String> splitUrl(String url) {
        String base = BASE_URL.substring(0, BASE_URL.length() - 1);
        if (url.startsWith(BASE_URL)) {
            return new Pair<>(base, url.substring(BASE_URL.length()));
        }
        int start = url.indexOf("://");
        int pathStart = start < 0 ? -1 : url.indexOf('/', start + 3);
        if (pathStart < 0) {
            return new Pair<>(url, "");
        }
        return new Pair<>(url.substring(0, pathStart), url.substring(pathStart + 1));
    }

    /** Header that carries the signed-in user's ticket. */
    public static String getPrimaryHeaderName() {
        return "ticket";
    }

    public static String getPrimaryHeaderValue() {
        return SpHelper.getInstance().getDefaultString("ticket");
    }

    /** Header that carries the tenant of the signed-in user. */
    public static String getSecondaryHeaderName() {
        return "tenantId";
    }

    public static String getSecondaryHeaderValue() {
        return SpHelper.getInstance().getDefaultString("tenantId");
    }

    /** Token that the web pages look for in the user agent to know they run inside the app. */
    public static String getUserAgentTag() {
        return "ElnApp";
    }

    /** The tag with its leading space, for appending straight to a user agent. */
    public static String getUserAgentSuffix() {
        return " " + getUserAgentTag();
    }

    /** Distribution channel, written into the log header. */
    public static String getChannelName() {
        return "partner_a";
    }

    /** First part of the names of exported log archives. */
    public static String getLogFilePrefix() {
        return "log";
    }

    /**
     * Folders of the app's files, each ending with "/"; made when first used.
     */
    public static class StorageConfig {
        /**
         * Static fields initialize in textual order and folder() reads rootDir, so rootDir must
         * stay first. Loading this class needs BaseApplication's instance.
         */
        public static final String rootDir = appDir();
        public static final String logDir = folder("log");
        public static final String downloadPath = folder("download");
        public static final String cacheDir = folder("cache");
        public static final String IMAGE_DIR = folder("image");

        private static String appDir() {
            Context context = BaseApplication.getInstance();
            // This is null when external storage is unavailable; the internal files folder is used
            // instead.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getAbsolutePath() + "/";
        }

        /**
         * mkdirs also creates missing parent folders; a folder that already exists is left as it
         * is.
         */
        static String folder(String name) {
            File dir = new File(rootDir, name);
            dir.mkdirs();
            return dir.getAbsolutePath() + "/";
        }
    }

    public static class Path {
        /**
         * Reading this loads StorageConfig first, so rootDir is already set.
         */
        public static final String TEMP_DIR = StorageConfig.folder("temp");
    }
}
