/*
 * Downloads the update package from the manager's download URL into the update folder on a
 * background thread, writing it in 8 KB chunks. After each chunk it posts the percent done to the
 * manager's handler, and it checks the manager's cancel flag before each read. When it stops it
 * posts one result message: 0 for a complete file, -3 for a short or cancelled download, -1 for a
 * malformed URL and -2 for an I/O failure.
 */
package com.vellavik.kzsecprotect.utils;

import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class ApkDownloader extends Thread {
    final UpdateManager manager;

    ApkDownloader(UpdateManager updateManager) {
        super();
        this.manager = updateManager;

    }

    /**
     * Posts the final outcome on the manager's handler, with the result code in arg1, so the
     * handler's thread reacts to it rather than this one.
     */
    private void notifyDownloadResult(int result) {
        Message msg = new Message();
        msg.what = R.id.id_handler_message_apk_download_complete;
        msg.arg1 = result;
        manager.handler.sendMessage(msg);
    }

    @Override
    public final void run() {
        try {
            Log.d("UpdateManger", "download Url:" + manager.downloadUrl);
            URL url = new URL(manager.downloadUrl);
            byte[] buffer = new byte[8192];

            URLConnection conn = url.openConnection();
            int result = 0;
            // Asks the server for the raw body, so getContentLength reports the byte count that
            // the end check compares the bytes read against.
            conn.setRequestProperty("Accept-Encoding", "identity");

            String fileName = manager.appStore.getUpdatePath() + manager.apkFileName;
            Log.d("UpdateManager", "FileName:" + fileName);

            FileOutputStream outStream = new FileOutputStream(fileName);

            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
            // Gives -1 when the server sends no length, which is why the end check has a separate
            // case for a negative length.
            int length = conn.getContentLength();
            Log.e("updateManager", "Update File Size" + length);
            int progress = 0;
            int count;
            // The flag set by cancelDownload is only seen between chunks, so a cancel takes effect
            // after the current read returns.
            while (!manager.downloadCancelled) {
                count = inputStream.read(buffer);
                if (count <= 0) {
                    break;
                }

                outStream.write(buffer, 0, count);

                Message progressMsg = new Message();
                progress += count;
                // Percent of the reported length, for example 4096 of 16384 bytes gives 25.
                progressMsg.arg1 = (int) ((float) progress / length * 100);
                progressMsg.what = R.id.id_handler_message_apk_download_progress;
                manager.handler.sendMessage(progressMsg);

            }
            Log.d("updateManager", "download progress:" + progress);
            // 长度未知时以读完(未取消)为准
            if (length >= 0 ? progress != length : manager.downloadCancelled) {
                result = -3;
            }
            notifyDownloadResult(result);
            outStream.close();
            inputStream.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyDownloadResult(-1);
        } catch (IOException e) {
            e.printStackTrace();
            notifyDownloadResult(-2);
        }
    }
}
