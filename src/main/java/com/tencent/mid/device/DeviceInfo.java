/*
 * Gathers device and app attributes once, at construction, mostly through DeviceUtil, and later
 * copies them into a JSON object under short keys with fillJson. The fields are snapshots, so a
 * locale or time zone change after construction is not reflected.
 */
package com.tencent.mid.device;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述: 设备信息
 * <p>
 */
final class DeviceInfo {
    String channel;
    // 版本
    String sdkVersion = "4.3";
    int osVersion = android.os.Build.VERSION.SDK_INT;
    String model = android.os.Build.MODEL;
    String manufacturer = android.os.Build.MANUFACTURER;
    // 语言
    String language = Locale.getDefault().getLanguage();
    int jailbreakFlag = 0;
    String timeZone;
    String appVersion;
    String appPackageName = null;
    String operator;
    String sdCard;
    DisplayMetrics displayMetrics;
    Context context = null;
    private String deviceId = null;
    /**
     *
     * CPU信息
     */
    private String cpu = null;
    private String ram = null;
    private String rom = null;
    private String ciip = null;

    /**
     * Field initializers for SDK level, model, manufacturer and language run before this body, so
     * osVersion is already set when the API-level check below reads it.
     */
    private DeviceInfo(Context context) {
        this.context = context;
        // 屏幕分辨率
        this.displayMetrics = DeviceUtil.getDisplayMetrics(context);

        this.appVersion = DeviceUtil.getAppVersion(context);

        // 运营商
        this.operator = DeviceUtil.getOperator(context);

        // 时区
        this.timeZone = TimeZone.getDefault().getID();

        // root flag
        this.jailbreakFlag = DeviceUtil.getJailbreakFlag();

        this.sdCard = DeviceUtil.getExternalStorageInfo(context);

        this.appPackageName = context.getPackageName();

        // The device id is read only on API level 14 and later; on older systems it stays null.
        if (this.osVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.deviceId = DeviceUtil.getDeviceId(context);
        }

        this.cpu = DeviceUtil.getCpuInfo().toString();
        this.ram = DeviceUtil.getRamInfo(context);
        this.rom = DeviceUtil.getRomInfo();
        this.ciip = DeviceUtil.getCiip(context);
    }

    /**
     * Package-visible entry to the private constructor; the byte argument is ignored.
     */
    DeviceInfo(Context context, byte b) {
        this(context);
    }

    final void fillJson(JSONObject json) throws JSONException {
        // Resolution is written as width*height, e.g. 1080*1920 for a portrait phone.
        json.put("sr", this.displayMetrics.widthPixels + "*"
                + this.displayMetrics.heightPixels);
        CommonUtil.jsonPut(json, "av", this.appVersion);
        CommonUtil.jsonPut(json, "ch", this.channel);
        CommonUtil.jsonPut(json, "mf", this.manufacturer);
        CommonUtil.jsonPut(json, "sv", this.sdkVersion);
        CommonUtil.jsonPut(json, "ov", Integer.toString(this.osVersion));
        json.put("os", 1);
        CommonUtil.jsonPut(json, "op", this.operator);
        CommonUtil.jsonPut(json, "lg", this.language);
        CommonUtil.jsonPut(json, "md", this.model);
        CommonUtil.jsonPut(json, "tz", this.timeZone);
        // The root flag is written only when non-zero, so a missing jb key means 0.
        if (this.jailbreakFlag != 0)
            json.put("jb", this.jailbreakFlag);
        CommonUtil.jsonPut(json, "sd", this.sdCard);
        CommonUtil.jsonPut(json, "apn", this.appPackageName);
        CommonUtil.jsonPut(json, "cpu", this.cpu);
        CommonUtil.jsonPut(json, "ram", this.ram);
        CommonUtil.jsonPut(json, "rom", this.rom);

        CommonUtil.jsonPut(json, "ciip", this.ciip);
    }

}
