// Stand-in for the speech evaluation engine's ZipMD5Entity (com.constraint), which no registry
// serves: the record, kept as JSON under the preference "ssound_sdk", of the resource zip's MD5 and
// of each unpacked resource file's MD5, so that a changed or damaged unpacked copy is noticed.
package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipMD5Entity {
    private static final String PREF_KEY = "ssound_sdk";

    /** True when a record was stored before. */
    public boolean hasRecord;
    /** MD5 of the zip that the recorded files came from, or null. */
    public String zipMd5;

    public ZipMD5Entity(String json) {
        JSONObject record = parse(json);
        hasRecord = record != null;
        zipMd5 = record == null ? null : record.optString("zip_md5", null);
    }

    /**
     * Paths of the scoring resources unpacked under folder/eval/bin that the source uses: files
     * starting with "eng" for English, "chn" for Chinese, both for SOURCE_BOTN.
     */
    public static List<String> listResourceFiles(File folder, EngineSource source) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(folder, "eval/bin").listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            String name = file.getName();
            boolean english = name.startsWith("eng") && source != EngineSource.SOURCE_CH;
            boolean chinese = name.startsWith("chn") && source != EngineSource.SOURCE_EN;
            if (file.isFile() && (english || chinese)) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    /**
     * Adds one file's MD5 to the record being built in json and stores the record.
     */
    public void saveFileMd5(JSONObject json, SharedPreferences prefs, String fileName, String fileMd5, String zipMd5) {
        try {
            JSONObject files = json.optJSONObject("files");
            if (files == null) {
                files = new JSONObject();
                json.put("files", files);
            }
            files.put(fileName, fileMd5);
            json.put("zip_md5", zipMd5);
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(PREF_KEY, json.toString()).apply();
        this.hasRecord = true;
        this.zipMd5 = zipMd5;
    }

    public int getFileCount(String json) {
        JSONObject record = parse(json);
        JSONObject files = record == null ? null : record.optJSONObject("files");
        return files == null ? 0 : files.length();
    }

    /** The recorded MD5 of the file, or "" when it has none. */
    public String getFileMd5(String json, String fileName) {
        JSONObject record = parse(json);
        JSONObject files = record == null ? null : record.optJSONObject("files");
        return files == null ? "" : files.optString(fileName, "");
    }

    private static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
