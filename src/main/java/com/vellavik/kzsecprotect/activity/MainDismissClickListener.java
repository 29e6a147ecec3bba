package com.vellavik.kzsecprotect.activity;

import android.view.View;

/**
 * Closes the progress dialog first, then cancels the download through the activity's update checker.
 */
final class MainDismissClickListener implements View.OnClickListener
{
    final MainActivity activity;

    @Override
    public final void onClick(View view)
    {
        activity.progressDialog.dismiss();
        activity.updateChecker.cancelDownload();
    }

    MainDismissClickListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
