/*
 * Keeps a static device id and a DeviceInfo snapshot, both persisted in the "cloud_atlas_const"
 * preferences. initDeviceInfo loads or creates the id, first moving any older copy out of
 * "cloud_atlas". It then gathers fresh hardware, screen, locale, memory, network and battery data,
 * compares it with the stored snapshot and sets deviceInfoChanged when they differ. saveDeviceInfo
 * writes the snapshot back and clears the flag. setAppContext must come before initDeviceInfo,
 * because getBatteryLevel calls appContext rather than the passed context.
 */
package com.nd.cloudatlas.runtime;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.DeviceInfo;

public class DeviceInfoCollector {
    /**
     * Starts as an empty DeviceInfo and is only ever replaced by another new instance, so
     * getDeviceInfo never returns null, even before initDeviceInfo.
     */
    private static DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * True from an initDeviceInfo that found a new, changed or unreadable snapshot until the next
     * saveDeviceInfo.
     */
    private static boolean deviceInfoChanged = false;
    private static String deviceId;
    private static Context appContext;

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * 设备信息是否变更
     */
    public static boolean isDeviceInfoChanged() {
        return DeviceInfoCollector.deviceInfoChanged;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 将 "cloud_atlas" 中旧的 deviceId 迁移至 "cloud_atlas_const"
     */
    private static boolean restoreDeviceId(Context context) {
        // Returns true and sets deviceId only when the old file held an id. The old key is removed
        // before the copy is written, both with synchronous commit, and the copy overwrites any id
        // already in "cloud_atlas_const".
        SharedPreferences sucSP = context.getSharedPreferences(
                "cloud_atlas",
                Context.MODE_PRIVATE
        );
        deviceId = sucSP.getString("device_id", null);
        if (deviceId != null) {
            sucSP.edit().remove("device_id").commit();
            SharedPreferences constSP = context.getSharedPreferences(
                    "cloud_atlas_const",
                    Context.MODE_PRIVATE
            );
            constSP.edit().putString("device_id", deviceId).commit();
            return true;
        }
        return false;
    }

    /**
     * 加载设备信息
     */
    public static void initDeviceInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "cloud_atlas_const",
                Context.MODE_PRIVATE
        );

        // 水平迁移 deviceId key 从 "cloud_atlas" 迁移至 "cloud_atlas_const"
        // 迁移完成后自动删除原 key
        if (!restoreDeviceId(context)) {
            // deviceId
            deviceId = sp.getString("device_id", null);
            // Reached only when no migration happened. A first launch with neither file holding an
            // id generates one and stores it, so later launches reuse the same value.
            if (deviceId == null) { // 第一次使用
                deviceId = generateDeviceId(context);
                sp.edit().putString("device_id", deviceId).commit();
            }
        }

        // loadDeviceInfo
        DeviceInfo nextDeviceInfo = collectDeviceInfo(context);

        //  读取本地存储
        String info = sp.getString("device_info", null);
        if (info != null) {
            // load save device info data
            try {
                // fromJson fills the existing static object in place, so when nothing changed
                // deviceInfo keeps the stored values rather than the fresh ones.
                deviceInfo.fromJson(new JSONObject(info));
                // 判断是否发生变化
                if (!deviceInfo.equals(nextDeviceInfo) || (deviceInfo.getChannelId() == null && nextDeviceInfo.getChannelId() != null)) {
                    deviceInfo = nextDeviceInfo;
                    deviceInfoChanged = true;
                }
            } catch (JSONException e) {
                // Unreadable stored JSON is handled like a change, so the next saveDeviceInfo
                // overwrites the bad data.
                CloudLog.error("Find invalid deviceInfo data", e);
                deviceInfo = nextDeviceInfo;
                deviceInfoChanged = true;
            }
        } else {
            // 无本地存储，第一次使用
            deviceInfo = nextDeviceInfo;
            deviceInfoChanged = true;
        }
    }

    /**
     * 保存设备信息
     */
    public static void saveDeviceInfo(Context context) {
        // save deviceInfo;
        if (deviceInfo != null) {
            // deviceInfo is never null here, so this always writes "device_info" with a
            // synchronous commit.
            SharedPreferences sp = context.getSharedPreferences(
                    "cloud_atlas_const",
                    Context.MODE_PRIVATE
            );
            String values = deviceInfo.toJson().toString();
            sp.edit().putString("device_info", values).commit();
        }
        DeviceInfoCollector.deviceInfoChanged = false;
    }

    /**
     * 生成机器唯一表示 deviceId
     *
     * 只有在 第一次使用或者 Preferences数据被清除时才会调用
     */
    private static String generateDeviceId(Context context) {

        // The id input is the digit fingerprint followed by the serial, and its uppercase MD5 hex
        // becomes the id. On API 26+ without READ_PHONE_STATE, or if getSerial throws, the
        // Build.SERIAL value is kept.
        String m_szDevIDShort = buildHardwareFingerprint();

        String serial = Build.SERIAL;

        if (Build.VERSION.SDK_INT >= VERSION_CODES.O) {
            if(androidx.core.app.ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED){
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    CloudLog.warn(e.getMessage());
                }
            } else{
                CloudLog.warn("permission.READ_PHONE_STATE 需要在代码里动态获取,否则为unknow!");
            }
        }


        String m_szLongID = m_szDevIDShort+serial;

        String m_szUniqueID = md5Hex(m_szLongID);


        return m_szUniqueID;
    }

    /**
     * Each digest byte is masked to 0..255 and written as two hex digits, padding 0..15 with a
     * leading "0"; for example, byte 0x0A becomes "0A" after uppercasing. If MD5 is unavailable,
     * the input is returned unhashed.
     */
    private static String md5Hex(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes(), 0, src.length());
            byte[] dg = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dg.length; i++) {
                int number = dg[i] & 0xFF;
                if (number <= 0xF) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(number));
            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            CloudLog.warn(e.getMessage());
        }
        return src;
    }

    private static String buildHardwareFingerprint() {
        // Starts from the fixed prefix "35" and appends, for each of the 13 Build fields, the last
        // decimal digit of its length. For example, a 7-character MODEL adds "7", a 12-character
        // BOARD adds "2", and a null field adds "0".
        StringBuilder fingerPrint = new StringBuilder("35");
        appendField(fingerPrint, Build.BOARD);
        appendField(fingerPrint, Build.BRAND);
        appendField(fingerPrint, Build.CPU_ABI);
        appendField(fingerPrint, Build.DEVICE);
        appendField(fingerPrint, Build.DISPLAY);
        appendField(fingerPrint, Build.HOST);
        appendField(fingerPrint, Build.ID);
        appendField(fingerPrint, Build.MANUFACTURER);
        appendField(fingerPrint, Build.MODEL);
        appendField(fingerPrint, Build.PRODUCT);
        appendField(fingerPrint, Build.TAGS);
        appendField(fingerPrint, Build.TYPE);
        appendField(fingerPrint, Build.USER);
        return fingerPrint.toString();
    }

    private static void appendField(StringBuilder fingerPrint, String value) {
        if (value != null) {
            fingerPrint.append(value.length() % 10);
        } else {
            fingerPrint.append("0");
        }
    }

    /**
     * 采集设备信息
     */
    private static DeviceInfo collectDeviceInfo(Context context) {
        // Screen size stays 0x0 when no WindowManager is available. The channel id comes through
        // AppInfo's cache, so this call also fills that cache.
        DeviceInfo info = new DeviceInfo();

        info.setModel(Build.MODEL);
        int w = 0;
        int h = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            w = outSize.x;
            h = outSize.y;
        }
        info.setScreenHeight(h);
        info.setScreenWidth(w);

        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setRecordedAt(System.currentTimeMillis());
        info.setBrand(Build.BRAND);
        info.setManufacturer(Build.MANUFACTURER);

        //  从 Metadata 获取 ChannelId
        String channelId = AppInfo.getChannelIdOrDefault(context);
        info.setChannelId(channelId);
        //  获取 Carrier (运营商标识码)
        String carrier = ContextUtils.getCarrier(context);
        info.setCarrier(carrier);

        info.setLang(Locale.getDefault().getLanguage());

        String[] byLines = CpuInfo.readCpuInfo();
        // readCpuInfo returns a two-element array, so only its first entry, the model text, is
        // stored.
        if (byLines != null && byLines.length == 2) {
            info.setCpu(byLines[0]);
        }
        //  从 /sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq 获取 cpuFreq
        int cpuFrequency = CpuInfo.readCpuFrequency();
        info.setCpuFrequency(cpuFrequency);
        //  从 /sys/devices/system/cpu 获取 cpuCoreNumber
        int cpuCoreCount = CpuInfo.getCpuCoreCount();
        info.setCpuCoreNumber(cpuCoreCount);
        //  获取 ram
        String ram = MemoryUtils.getTotalMemory(context);
        info.setRam(ram);
        //  获取 remainRam
        String remainRam = MemoryUtils.getAvailableMemory();
        info.setRemainRam(remainRam);
        //  获取 capacity
        String capacity = MemoryUtils.getEmpty(context);
        info.setCapacity(capacity);
        //  获取 network
        String network = ContextUtils.getNetworkType(context);
        info.setNetwork(network);
        //  从电量广播获取 curBattery
        int battery = getBatteryLevel();
        info.setCurBattery(battery);
        return info;
    }

    /**
     * Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
     * keeping a registration. The raw EXTRA_LEVEL is returned, defaulting to 0 and not scaled by
     * EXTRA_SCALE.
     */
    public static int getBatteryLevel(){
        String permissionName = ContextUtils.getPackageName(appContext) + ".permission.ACTION_BATTERY_CHANGED";
        Intent batteryStatus = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),permissionName,null);
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

}
