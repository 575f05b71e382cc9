/*
 * Mutable snapshot of the device's hardware, system and runtime state, with a JSON mapping in both
 * directions. fromJson fills the fields of an existing instance from camelCase keys, and toJson
 * writes the same keys back. Together they form a round trip for every field except recordedAt,
 * which neither touches. equals and hashCode use only model, system version, brand, manufacturer,
 * screen size and carrier, so two snapshots of one device taken at different battery or memory
 * levels compare equal.
 */
package com.nd.cloudatlas.model;

import android.text.TextUtils;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.runtime.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fresh instance holds 0 in every int and long and null in every String; only fromJson uses -1,
 * to mark absent CPU and battery values.
 */
public class DeviceInfo {

    //设备型号
    private String model;
    //设备长度，单位像素
    private int screenHeight;
    //设备宽度，单位像素
    private int screenWidth;
    //系统版本
    private String systemVersion;
    //有效激活时间
    private long validSince;
    //有效激活时间，格式化时间
    private String validSinceFormat;
    //品牌
    private String brand;
    //生产商
    private String manufacturer;
    //渠道号
    private String channelId;
    //运营商
    private String carrier;
    //语言
    private String lang;
    //CPU型号
    private String cpu;
    //核数
    private int cpuCoreNumber;
    //主频
    private int cpuFrequency;
    /**
     * 内存
     */
    private String ram;
    /**
     * 容量（外存）
     */
    private String capacity;
    /**
     * 当前网络状态
     */
    private String network;
    /**
     * 当前电量百分比
     */
    private int curBattery;
    /**
     * 剩余内存
     */
    private String remainRam;
    /**
     * 记录采集时间
     */
    private long recordedAt;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public long getValidSince() {
        return validSince;
    }

    /**
     * Also recomputes validSinceFormat through TimeFormatter, so a custom text set through
     * setValidSinceFormat survives only if it is set after this call.
     */
    public void setValidSince(long validSince) {
        this.validSince = validSince;
        this.validSinceFormat = TimeFormatter.formatTime(this.validSince);
    }

    public String getValidSinceFormat() {
        return validSinceFormat;
    }

    public void setValidSinceFormat(String validSinceFormat) {
        this.validSinceFormat = validSinceFormat;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public int getCpuCoreNumber() {
        return cpuCoreNumber;
    }

    public void setCpuCoreNumber(int cpuCoreNumber) {
        this.cpuCoreNumber = cpuCoreNumber;
    }

    public int getCpuFrequency() {
        return cpuFrequency;
    }

    public void setCpuFrequency(int cpuFrequency) {
        this.cpuFrequency = cpuFrequency;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getCurBattery() {
        return curBattery;
    }

    public void setCurBattery(int curBattery) {
        this.curBattery = curBattery;
    }

    public String getRemainRam() {
        return remainRam;
    }

    public void setRemainRam(String remainRam) {
        this.remainRam = remainRam;
    }

    public long getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(long recordedAt) {
        this.recordedAt = recordedAt;
    }

    /**
     * Overwrites this instance in place and returns it, or returns null when jsonObj is null,
     * leaving the fields untouched; a chained call such as new DeviceInfo().fromJson(obj)
     * therefore yields null for a null input.
     */
    public DeviceInfo fromJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            // Because of the explicit null fallback, an absent string key becomes null rather than
            // an empty string.
            this.model = jsonObj.optString("model", null);
            // Absent screen sizes and an absent validSince default to 0, while absent CPU core
            // count, CPU frequency and battery default to -1, so only those three can tell a
            // missing value from a zero.
            this.screenHeight = jsonObj.optInt("screenHeight");
            this.screenWidth = jsonObj.optInt("screenWidth");
            this.systemVersion = jsonObj.optString("systemVersion", null);
            this.validSince = jsonObj.optLong("validSince");
            this.validSinceFormat = jsonObj.optString("validSinceFormat", null);
            this.brand = jsonObj.optString("brand", null);
            this.manufacturer = jsonObj.optString("manufacturer", null);
            this.channelId = jsonObj.optString("channelId", null);
            this.carrier = jsonObj.optString("carrier", null);
            this.lang = jsonObj.optString("lang", null);
            this.cpu = jsonObj.optString("cpu", null);
            this.cpuCoreNumber = jsonObj.optInt("cpuCoreNumber", -1);
            this.cpuFrequency = jsonObj.optInt("cpuFrequency", -1);
            this.ram = jsonObj.optString("ram", null);
            this.capacity = jsonObj.optString("capacity", null);
            this.network = jsonObj.optString("network", null);
            this.curBattery = jsonObj.optInt("curBattery", -1);
            this.remainRam = jsonObj.optString("remainRam", null);
            // recordedAt is not read, so it keeps whatever value this instance held before the
            // call.
            return this;
        }
        return null;
    }

    /**
     * Returns null after logging through CloudLog if any put throws, so callers must handle a null
     * result.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            // putOpt skips a null value, so a null string field leaves its key out instead of
            // writing JSON null, and fromJson reads the absent key back as null.
            jsonObj.putOpt("model", model);
            // Primitive fields are always written, even when 0 or -1, so a round trip keeps -1 as
            // -1 and 0 as 0 instead of falling back to the fromJson defaults.
            jsonObj.putOpt("screenHeight", screenHeight);
            jsonObj.putOpt("screenWidth", screenWidth);
            jsonObj.putOpt("systemVersion", systemVersion);
            jsonObj.putOpt("validSince", validSince);
            jsonObj.putOpt("validSinceFormat", validSinceFormat);
            jsonObj.putOpt("brand", brand);
            jsonObj.putOpt("manufacturer", manufacturer);
            jsonObj.putOpt("channelId", channelId);
            jsonObj.putOpt("carrier", carrier);
            jsonObj.putOpt("lang", lang);
            jsonObj.putOpt("cpu", cpu);
            jsonObj.putOpt("cpuCoreNumber", cpuCoreNumber);
            jsonObj.putOpt("cpuFrequency", cpuFrequency);
            jsonObj.putOpt("ram", ram);
            jsonObj.putOpt("capacity", capacity);
            jsonObj.putOpt("network", network);
            jsonObj.putOpt("curBattery", curBattery);
            // recordedAt is not written, so it is lost on a round trip through JSON.
            jsonObj.putOpt("remainRam", remainRam);
        } catch (JSONException e) {
            CloudLog.error("Encode DeviceInfo failed", e);
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance can equal a DeviceInfo when the
        // seven compared fields match.
        if (o instanceof DeviceInfo) {
            DeviceInfo that = (DeviceInfo) o;
            // TextUtils.equals treats two nulls as equal and a null against a non-null as
            // different.
            if (!TextUtils.equals(model, that.model)) {
                return false;
            }
            if (!TextUtils.equals(systemVersion, that.systemVersion)) {
                return false;
            }
            if (!TextUtils.equals(brand, that.brand)) {
                return false;
            }
            if (!TextUtils.equals(manufacturer, that.manufacturer)) {
                return false;
            }
            if (screenHeight != that.screenHeight) {
                return false;
            }
            if (screenWidth != that.screenWidth) {
                return false;
            }
            if (!TextUtils.equals(carrier, that.carrier)) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the seven fields that equals compares, so equal objects hash alike; a null
        // string adds 0.
        int result = model != null ? model.hashCode() : 0;
        result = 31 * result + screenHeight;
        result = 31 * result + screenWidth;
        result = 31 * result + (systemVersion != null ? systemVersion.hashCode() : 0);
        result = 31 * result + (brand != null ? brand.hashCode() : 0);
        result = 31 * result + (manufacturer != null ? manufacturer.hashCode() : 0);
        result = 31 * result + (carrier != null ? carrier.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The raw validSince and recordedAt are left out; only the formatted time appears.
        return "DeviceInfo{" +
                "model='" + model + '\'' +
                ", screenHeight=" + screenHeight +
                ", screenWidth=" + screenWidth +
                ", systemVersion='" + systemVersion + '\'' +
                ", validSinceFormat='" + validSinceFormat + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", channelId='" + channelId + '\'' +
                ", carrier='" + carrier + '\'' +
                ", lang='" + lang + '\'' +
                ", cpu='" + cpu + '\'' +
                ", cpuCoreNumber=" + cpuCoreNumber +
                ", cpuFrequency=" + cpuFrequency +
                ", ram='" + ram + '\'' +
                ", capacity='" + capacity + '\'' +
                ", network='" + network + '\'' +
                ", curBattery=" + curBattery +
                ", remainRam='" + remainRam + '\'' +
                '}';
    }
}
