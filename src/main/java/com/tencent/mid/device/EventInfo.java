/*
 * Builds the "ev" block attached to events from device attributes shared by all instances plus
 * this instance's channel and tn id. The shared DeviceInfo is built lazily by the first
 * constructor call and reused afterwards.
 */
package com.tencent.mid.device;

import android.content.Context;

import org.json.JSONObject;

/**
 * 事件信息
 *
 */
public final class EventInfo {
    static DeviceInfo deviceInfo = null;
    private static Logger log = CommonUtil.getLogger();
    private static JSONObject extra = null;
    Integer tnId = null;
    String channel = null;

    public EventInfo(Context context) {
        // Any failure is logged, leaving tnId and channel null.
        try { // may throw an exception
            getDeviceInfo(context);
            this.tnId = DeviceUtil.getTnId(context.getApplicationContext());
            this.channel = DeviceUtil.getChannel(context);
        } catch (Throwable t) {
            log.error(t);
        }
    }

    /**
     * Synchronized so that concurrent first constructions build only one DeviceInfo; the
     * application context keeps the shared object from holding an Activity.
     */
    private static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context.getApplicationContext(), (byte) 0);
        }
        return deviceInfo;
    }

    public final void fillEventInfo(JSONObject json) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Skipped when building DeviceInfo failed, so ev may then hold only cn and tn.
            if (deviceInfo != null) {
                deviceInfo.fillJson(jsonObject);
            }
            CommonUtil.jsonPut(jsonObject, "cn", this.channel);
            if (this.tnId != null) {
                jsonObject.put("tn", this.tnId);
            }
            json.put("ev", jsonObject);
            if (extra != null && extra.length() > 0) {
                json.put("eva", extra);
            }
        } catch (Throwable t) {
            log.error(t);
        }
    }
}
