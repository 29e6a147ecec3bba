/*
 * Registers an ActivityLifecycleListener with an Application by wrapping it in
 * ActivityCallbackAdapter, and holds the logger that the adapter shares.
 */
package com.tencent.stat.lifecycle;

import android.app.Application;
import android.os.Build;

import com.tencent.stat.common.StatLogger;
import com.tencent.stat.common.StatUtil;

public final class ActivityLifecycleHelper {
	static StatLogger logger = StatUtil.getLogger();
    /**
     * register to application for Activity Lifecycle
     * @param application
     * @param listener
     * @return whether to register success the callback
     */
    public static Boolean register(Application application, ActivityLifecycleListener listener) {
        Boolean ret = false;
        // Lifecycle callbacks exist only from API level 14, so older devices and a null
        // application return false without registering.
        if (application == null || Build.VERSION.SDK_INT < 14)
            return ret;
        try {
            logger.debug("............ start registerActivityLifecycleCallbacks.");
            application.registerActivityLifecycleCallbacks(new ActivityCallbackAdapter(listener));
            logger.debug("............ end registerActivityLifecycleCallbacks.");
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
