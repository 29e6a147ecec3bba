/*
 * Thread wrapper that runs FileDownloader.downloadFile with the path, URL and handler given at
 * construction. The boolean result is discarded, so the outcome reaches the caller only through
 * the handler's messages.
 */
package com.vellavik.kzsecprotect.network;

import android.os.Handler;

final class DownloadThread extends Thread {
	final FileDownloader owner;
	private String filePath; // 文件路径
	private String url; // 下载url
	private Handler handler;

	public DownloadThread(FileDownloader fileDownloader, String filePath,
			String fileUrl, Handler handler) {
		this.owner = fileDownloader;
		this.handler = handler;
		// url
		this.url = fileUrl;
		// 文件路径
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		// 下载文件
		FileDownloader.downloadFile(this.filePath, this.url, handler);
	}
}
