/*
 * Builds the permission list data and answers permission checks. loadPermissionInfo reads a
 * per-language JSON config from assets, falling back to the zh-CN copy, and turns it into a
 * PermissionInfo: two free texts plus one PermissionItem for each PermissionType whose name
 * prefixes some config key. Each item's allowed or not-allowed status comes from a second asset,
 * highsensitive_permissions.json, which maps a type name to the Android permissions checked for
 * it. The isCameraGranted, isStorageGranted and isMediaGranted helpers instead require every
 * permission in a fixed list to be granted.
 */
package com.jalvidor.base.ui.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionHelper {

    private static final String TAG = "e";

    public static PermissionInfo loadPermissionInfo() {
        Map<String, JsonElement> config = loadPermissionConfig(LocaleUtil.getLanguageTag());
        return buildPermissionInfo(config);
    }

    /**
     * The path is json/<language tag>/permission_config_data.json. Only when that load returns
     * null is the zh-CN file tried, and the fallback's result is used as it stands.
     */
    private static Map<String, JsonElement> loadPermissionConfig(String language) {
        String jsonString = GsonUtil.loadJSONFromAsset(BaseApplication.getContext(), "json/" + language + "/" + "permission_config_data.json");
        if (jsonString == null) {
            jsonString = GsonUtil.loadJSONFromAsset(BaseApplication.getContext(), "json/zh-CN/permission_config_data.json");
        }
        return GsonUtil.fromJson2MapJson(jsonString);
    }

    private static PermissionInfo buildPermissionInfo(Map<String, JsonElement> config) {

        // An empty or unparsed config yields null rather than an empty PermissionInfo, and
        // PermissionListActivity then leaves its list unchanged.
        if ((config == null) || config.isEmpty()) {
            return null;
        }

        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }

        PermissionInfo info = new PermissionInfo();

        // 隐私安全
        if (config.containsKey("InformationSecurity")) {
            info.setStrInformationSecurity(config.get("InformationSecurity").getAsString());
        }

        // 权限管理说明
        if (config.containsKey("PermissionSettingExplain")) {
            info.setStrPermissionSettingExplain(config.get("PermissionSettingExplain").getAsString());
        }

        // 权限条目(作用说明)
        List<PermissionItem> items = new ArrayList<PermissionItem>();
        // Names of types already turned into items, so each type yields at most one item even when
        // several keys share its prefix.
        Set<String> existTypes = new HashSet<String>();
        String strAppName = getAppName(context);
        String strTitle = context.getString(R.string.maincomponent_permission_item_title);
        Set<String> keySet = config.keySet();
        // Worked example: keys CAMERA_intro and CAMERA_detail both start with CAMERA. Whichever is
        // visited first creates the CAMERA item, which reads both _intro and _detail directly, and
        // the second key is skipped. A key such as InformationSecurity matches no type name and
        // adds nothing. Items come out in the order in which the first matching key of each type
        // is visited.
        for (String key1 : keySet) {

            for (PermissionType type : PermissionType.values()) {
                String name = type.getName();
                if (key1.startsWith(name) && (!existTypes.contains(name))) {
                    String strPermissionName = context.getString(type.getLabelRes());
                    PermissionItem item = new PermissionItem();
                    item.setStrDetailTitle(strPermissionName);
                    // The maincomponent_permission_item_title format takes the app name first and
                    // the permission label second.
                    item.setStrTitle(String.format(strTitle, strAppName, item.getStrDetailTitle()));

                    String keyIntro = name + "_intro";
                    if (config.containsKey(keyIntro)) {
                        item.setStrIntro(config.get(keyIntro).getAsString());
                    }

                    String keyDetail = name + "_detail";
                    if (config.containsKey(keyDetail)) {
                        item.setStrDetail(config.get(keyDetail).getAsString());
                    }

                    // The group counts as granted as soon as one of its permissions is granted
                    boolean strGranted = false;
                    // Reads and parses the high-sensitive asset again for this type. A type with
                    // no entry there gets an empty list and so is shown as not allowed.
                    List<String> highSensitiveList = getHighSensitivePermissions(context, name);
                    if (highSensitiveList != null && !highSensitiveList.isEmpty()) {
                        for (String permissionName : highSensitiveList) {
                            int permissionCheck = ContextCompat.checkSelfPermission(context, permissionName);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                strGranted = true;
                                break;
                            }
                        }
                    }


                    // 检查权限是否已经授权
                    boolean granted = strGranted;
                    // Granted shows the allowed label in gray; otherwise the permission dialog
                    // title string is shown in bottom_pressed_color.
                    if (granted) {
                        item.setStrSet(context.getResources().getString(R.string.maincomponent_permission_allowed));
                        item.setColor(ContextCompat.getColor(context, R.color.skin_maincomponent_gray));
                    } else {
                        item.setStrSet(context.getResources().getString(R.string.maincomponent_permission_dialog_title));
                        item.setColor(ContextCompat.getColor(context, R.color.bottom_pressed_color));
                    }

                    items.add(item);

                    existTypes.add(name);
                }
            }

        }
        info.setPermissionItems(items);

        return info;
    }

    /**
     * 高敏感权限
     **/
    public static List<String> getHighSensitivePermissions(Context context, String key) {
        // Returns an empty list, not null, when the asset is missing, unparsable or has no array
        // under key, since parsePermissionList handles a null object.
        JSONObject jsonObject = readJsonAsset(context, "json/highsensitive_permissions.json");
        return parsePermissionList(jsonObject, key);
    }

    /**
     * 从Manifest.xml文件中获取应用程序名
     *
     * @param context 上下文
     * @return 应用程序名
     */
    public static String getAppName(Context context) {
        if (context == null) {
            FLog.e(TAG, "context 为空，无法获取应用名称");
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            // The manifest label is cast to String. A missing package falls through to null after
            // the warning.
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "PackageManager.NameNotFoundException, e = " + e.getMessage());
        }
        return null;
    }

    public static JSONObject readJsonAsset(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        if (context == null) {
            Log.w(TAG, "参数不合法");
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            Log.w(TAG, "参数不合法");
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = context.getAssets();
            // Lines are appended without separators, so line breaks between JSON tokens are
            // dropped before parsing.
            inputStreamReader = new InputStreamReader(am.open(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            // Any read or parse failure is logged, and null is returned after the readers are
            // closed in finally.
            return new JSONObject(sb.toString());
        } catch (IOException e) {
            FLog.e(TAG, e.getMessage());
        } catch (JSONException e) {
            FLog.e(TAG, e.getMessage());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                FLog.e(TAG, e.getMessage());
            }
        }
        return null;
    }

    public static List<String> parsePermissionList(JSONObject jsonObject, String key) {
        List<String> permissionList = new ArrayList<>();
        try {
            if (jsonObject == null || TextUtils.isEmpty(key)) {
                Log.w(TAG, "参数不合法");
                return permissionList;
            }
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray == null) {
                Log.w(TAG, "json 没有对应key:" + key);
                return permissionList;
            }
            int count = jsonArray.length();
            // If getString fails partway, the catch below keeps the entries already added, so a
            // partial list can come back.
            for (int i = 0; i < count; i++) {
                permissionList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            FLog.e(TAG, e.getMessage());
        }
        return permissionList;
    }

    /**
     * An empty list passes because the loop never runs; the first permission not granted returns
     * false at once.
     */
    private static boolean areAllGranted(List<String> permissionList) {
        for (String permission : permissionList) {
            int permissionCheck = ContextCompat.checkSelfPermission(ElnApplication.getContext(), permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCameraGranted() {
        List<String> permissionList = Arrays.asList(Manifest.permission.CAMERA);
        return areAllGranted(permissionList);
    }

    public static boolean isStorageGranted() {
        // Storage needs both write and read external storage; media below adds camera and audio
        // recording to these two, four in all.
        List<String> permissionList = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return areAllGranted(permissionList);
    }

    public static boolean isMediaGranted() {
        List<String> permissionList = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return areAllGranted(permissionList);
    }
}
