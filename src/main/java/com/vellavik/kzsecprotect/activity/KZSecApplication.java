/*
 * Keeps app-wide state: the MessageManager built once in onCreate, a KZSecProtectConstant built
 * when first asked for, and a list of activities that callers keep current through addActivity and
 * removeActivity. onCreate sets the static instance that getCurrentActivity reads, so nothing may
 * call it before the application is created. getCurrentActivity and finishActivities both work
 * from that list.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.app.Application;

import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.data.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the one MessageManager and the activities that are open.
 */
public class KZSecApplication extends Application {

    private static KZSecApplication instance;
    private MessageManager messageManager;
    private KZSecProtectConstant constant;
    /**
     * Kept in opening order, so the newest activity is at the end.
     */
    private List activities = new ArrayList();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        messageManager = new MessageManager(this);
    }

    public final MessageManager getMessageManager() {
        return messageManager;
    }

    // 旧版页面用的数据层，第一次用到时创建
    public final KZSecProtectConstant getConstant() {
        if (constant == null) {
            constant = new KZSecProtectConstant(this);
        }
        return constant;
    }

    public final void addActivity(Activity activity) {
        activities.add(activity);
    }

    public final void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 当前显示的页面：最后打开、还没有结束的页面
    public static Activity getCurrentActivity() {
        // Scans from the newest entry back; returns null when the list is empty or every activity
        // is finishing.
        for (int i = instance.activities.size() - 1; i >= 0; i--) {
            Activity activity = (Activity) instance.activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    // 结束所有打开的页面
    public final void finishActivities() {
        // Loops over a copy, so removeActivity calls made during finish cannot change the list
        // being walked.
        for (Object activity : new ArrayList(activities)) {
            ((Activity) activity).finish();
        }
    }
}
