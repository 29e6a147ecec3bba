/*
 * Fetches the update descriptor over HTTP on a background thread, fills the shared UpdateManager
 * fields from its XML, and then reports the outcome through the manager's handler. run fixes the
 * order: parse first, then compare version codes and record the new-version flag in preferences. A
 * connection failure sends a network-failure message instead. A silent check posts only when a
 * newer version exists, and it posts nothing on failure.
 */
package com.vellavik.kzsecprotect.utils;

import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.vellavik.kzsecprotect.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 开启一个线程去检查是否需要更新应用的版本,如果需要更新就返回更新版本的一些信息，
 * 子线程在此结束，外部应用自己决定是否进行更新和下载
 */
public final class UpdateChecker extends Thread {
    final UpdateManager manager;

    public UpdateChecker(UpdateManager updateManager) {
        super();
        this.manager = updateManager;
    }

    /**
     * Result 1 means the descriptor's version code is higher than the installed one, for example
     * 13 against 12; an equal or lower code gives 0. The preference flag is written either way.
     */
    private void notifyUpdateResult() {
        int result = 0;

        if (manager.latestVersionCode > manager.currentVersionCode) {
            Log.d("Update", "Need Update, CurrentVerCode:" + manager.currentVersionCode + " NewestCode:" + manager.latestVersionCode);
            Log.d("update", "url:" + manager.downloadUrl);
            Log.d("Update", "NewestVerName:" + manager.latestVersionName);
            for (Iterator iterator = manager.memoLines.iterator(); iterator.hasNext(); ) {
                String memoline = (String) iterator.next();
                Log.d("update", "Memo:" + memoline);
            }

            result = 1;
            manager.appStore.getPreferenceStore().setHaveNewVersion(true);
        } else {
            manager.appStore.getPreferenceStore().setHaveNewVersion(false);
        }
        // A silent check stays quiet unless an update was found, so it never reports "no update"
        // but still announces a new version.
        if (!manager.silent || result == 1) {
            Message msg = new Message();
            msg.what = R.id.id_handler_message_updater_notice;
            msg.arg1 = result;
            manager.handler.sendMessage(msg);
        }
    }

    /**
     * Walks the pull events once and reads text for the known tags; unknown tags are passed over,
     * and the updater root tag matches but does nothing.
     */
    private void parseUpdateXml(InputStream inputStream) {
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(inputStream, "UTF-8");

            int eventType = pullParser.getEventType();
            while ((eventType != XmlPullParser.END_DOCUMENT)) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Resets the fields at the start of the document so values from an earlier
                        // check do not carry into this one.
                        manager.latestVersionCode = 0;
                        manager.latestVersionName = "1.0";
                        manager.memoLines.clear();
                        manager.downloadUrl = "";
                        manager.memoTitle = "";
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if (tag.equalsIgnoreCase("updater")) {

                        } else if (tag.equalsIgnoreCase("currentVerCode")) {
                            String value = pullParser.nextText();
                            manager.latestVersionCode = Integer.parseInt(value);
                        } else if (tag.equalsIgnoreCase("currentVerName")) {
                            manager.latestVersionName = pullParser.nextText();
                        } else if (tag.equalsIgnoreCase("memo")) {
                            // The memo tag supplies only its title attribute; its lines come from
                            // the content tags that follow.
                            manager.memoTitle = pullParser.getAttributeValue(null, "title");
                        } else if (tag.equalsIgnoreCase("content")) {
                            String memoLine = pullParser.nextText();
                            manager.memoLines.add(memoLine);
                        } else if (tag.equalsIgnoreCase("url")) {
                            manager.downloadUrl = pullParser.nextText();
                        } else if (tag.equalsIgnoreCase("fileName")) {
                            manager.apkFileName = pullParser.nextText();
                        } else if (tag.equalsIgnoreCase("mustupdater")) {
                            String must = pullParser.nextText();
                            manager.mustUpdate = must.equalsIgnoreCase("true");
                            Log.d("UpdateManager", "must updater" + manager.mustUpdate);
                        }
                        Log.d("UpdateManger", "Name:" + tag + " url:" + manager.downloadUrl);
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void notifyNetworkFailure() {
        if (!manager.silent) {
            manager.handler.sendEmptyMessage(R.id.id_handler_message_updater_net_failed);
        }
    }

    @Override
    public final void run() {
        try {
            URL url = new URL("http://app.example/updater/update.xml");
            URLConnection conn = url.openConnection();
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());

            // Parsing must finish first because the version comparison reads the fields it sets.
            parseUpdateXml(inputStream);
            notifyUpdateResult();

            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyNetworkFailure();
        } catch (IOException e) {
            e.printStackTrace();
            notifyNetworkFailure();
        }
    }
}
