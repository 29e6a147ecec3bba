/*
 * Holds the state of one update check and download and shares it with UpdateChecker and
 * ApkDownloader, which read and write its package-private fields directly on their own threads and
 * post results to the given handler. Creating the manager starts the check at once. startDownload
 * and installApk use the download URL and file name that the check sets, so they depend on the
 * check finishing first.
 */
package com.vellavik.kzsecprotect.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.data.MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpdateManager {
    private Context context;
    Handler handler;
    MessageManager appStore;
    String downloadUrl;
    /**
     * Set high so that no version compares as newer until the installed version code is read in
     * the constructor.
     */
    int currentVersionCode = 99999999;
    int latestVersionCode = 0;
    String latestVersionName = "1.0";
    List memoLines = new ArrayList();
    String memoTitle;
    String apkFileName;

    /**
     * Polled by ApkDownloader between chunks; cancelDownload sets it and startDownload clears it.
     */
    boolean downloadCancelled = false;
    /**
     * When true, only a found update is reported; no-update and network-failure messages are not
     * sent.
     */
    boolean silent = true;
    boolean mustUpdate = false;

    public UpdateManager(Context context, Handler handler, boolean silent) {
        this.context = context;
        this.appStore = ((KZSecApplication) context.getApplicationContext()).getMessageManager();
        this.handler = handler;
        this.silent = silent;
        try {
            // If the package lookup throws, the checker is never started, so no check runs.
            currentVersionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
            new UpdateChecker(this).start();
            Log.d("UpdateManager", "http://app.example/updater/update.xml Version:" + currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public final void cancelDownload() {
        downloadCancelled = true;
    }

    public final boolean isDownloadCancelled() {
        return this.downloadCancelled;
    }

    public final String getMemoTitle() {
        return memoTitle;
    }

    public final boolean isMustUpdate() {
        return mustUpdate;
    }

    /**
     * Every line is followed by a newline, so the text ends with one; an empty list gives an empty
     * string.
     */
    public final String getMemoText() {
        String memo = "";
        for (Iterator iterator = memoLines.iterator(); iterator.hasNext(); ) {
            String line = (String) iterator.next();
            memo += line;
            memo += "\n";
        }
        return memo;
    }

    public final void startDownload() {
        downloadCancelled = false;
        new ApkDownloader(this).start();
    }

    public final void installApk() {
        File apkFile = new File(appStore.getUpdatePath(), apkFileName);

        // Nothing happens when the file is missing; otherwise the new-version flag is cleared and
        // then the installer is opened with a file URI.
        if (apkFile.exists()) {
            appStore.getPreferenceStore().setHaveNewVersion(false);

            Intent installationIntent = new Intent(Intent.ACTION_VIEW);
            installationIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(installationIntent);
        }
    }
}
