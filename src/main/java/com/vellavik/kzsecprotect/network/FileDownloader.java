/*
 * Downloads a URL to a file path, either directly or on a DownloadThread through downloadAsync,
 * and reports the outcome as a Handler message. downloadFile follows one 301 or 302 redirect. It
 * then copies the stream to the file in 8 KB chunks and compares the byte count with the
 * Content-Length.
 */
package com.vellavik.kzsecprotect.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellavik.kzsecprotect.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader {
	/**
	 * 下载
	 * 
	 * @return 处理返回值
	 */
	static boolean downloadFile(String filePath, String fileUrl,
			Handler handler) {
		try {
			// url对象
			URL url = new URL(fileUrl);
			// byte数组,用户存放从文件读到的内容
			byte[] bytes = new byte[8 * 1024];
			// 使用URL类获取Connection连接
			URLConnection connection = url.openConnection();

			// 301/302 时跟随 location 重定向一次
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			// getResponseCode connects and reads the status. The cast means fileUrl must be an
			// http or https URL.
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				String newUrl = connection.getHeaderField("location");
				// A missing or empty location header keeps the original connection, and only one
				// redirect hop is taken here.
				if (newUrl != null && !newUrl.equals("")) {
					url = new URL(newUrl);
					connection = url.openConnection();
				}
			}
			// 打开输出流,指定文件
			FileOutputStream fos = new FileOutputStream(filePath);
			// 拿到输入流
			InputStream is = new BufferedInputStream(
					connection.getInputStream());
			// 获得文件长度
			int len = -1;
			// Returns -1 when no length is sent. With length 1000, reading 1000 bytes counts as
			// complete and 800 counts as failed; an unknown length counts as complete once the
			// stream ends.
			int fileSize = connection.getContentLength();
			int recvSize = 0;
			// 读输入流,并写入文件
			while ((len = is.read(bytes)) > 0) {
				fos.write(bytes, 0, len);
				// 写入的大小
				recvSize += len;
			}

			// 关闭输出流
			fos.close();
			// 关闭输入流
			is.close();
			// 判断是否下载成功(长度未知时以读完为准)
			if (fileSize < 0 || recvSize == fileSize) {
				Log.d("Downlaoder", "download compelte:" + filePath);
				// 下载成功后通知
				Message msg = new Message();
				msg.what = R.id.id_handler_application_receive_complete;
				// arg1 = 1 marks success on the complete message, while failures go out as an
				// empty failed message.
				msg.arg1 = 1;
				handler.sendMessage(msg);
			} else {
				// 失败
				Log.d("Downloader", "download failed:" + filePath + " FileSize:"
						+ fileSize + " RecvSize:" + recvSize);
				handler.sendEmptyMessage(R.id.id_handler_application_receive_failed);
				// A length mismatch returns false after the files are closed. The exception paths
				// below also send the failed message and return false.
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.id_handler_application_receive_failed);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(R.id.id_handler_application_receive_failed);
			return false;
		}
		return true;
	}

	/**
	 * 异步下载文件
	 */
	public final void downloadAsync(String filePath, String fileUrl,
			Handler handler) {
		// 下载
		new DownloadThread(this, filePath, fileUrl, handler).start();
	}
}
