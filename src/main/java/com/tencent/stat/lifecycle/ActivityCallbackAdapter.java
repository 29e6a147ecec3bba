/*
 * Adapts Android's Application.ActivityLifecycleCallbacks to an ActivityLifecycleListener by
 * passing each of the seven callbacks, with the same arguments, to the wrapped listener. Only
 * pause and resume are also logged, using the activity's simple class name and the logger held by
 * ActivityLifecycleHelper, which creates these adapters when it registers them.
 */
package com.tencent.stat.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Set once by the constructor and never checked, so a null listener fails on the first
     * callback.
     */
    final ActivityLifecycleListener listener;

    ActivityCallbackAdapter(ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.listener.onActivityCreated(activity, bundle);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.listener.onActivityDestroyed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // The log line is written before forwarding, so it appears even if the listener throws.
        ActivityLifecycleHelper.logger.debug((new StringBuilder("onActivityPaused ")).append(activity.getClass().getSimpleName()).toString());
        this.listener.onActivityPaused(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ActivityLifecycleHelper.logger.debug((new StringBuilder("onActivityResumed ")).append(activity.getClass().getSimpleName()).toString());
        this.listener.onActivityResumed(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        this.listener.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.listener.onActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.listener.onActivityStopped(activity);
    }
}
