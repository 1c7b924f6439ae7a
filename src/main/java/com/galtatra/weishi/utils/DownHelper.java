/*
 * Downloads one URL to a local file on a background thread and reports start, progress, finish and
 * errors to an optional listener. downloadFile returns at once and download runs on the new
 * thread, so every listener callback arrives off the calling thread. On any failure the partial
 * file is deleted and onDownloadError gets the exception message.
 */
package com.galtatra.weishi.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件, telling the listener (if any) how it goes.
 */
public class DownHelper {
	private MyDownloadListener listener = null;

	public interface MyDownloadListener {
		void onDownloadStart(int fileSize);

		void onFileExist(String path);

		void onDownloadProgress(int current, int max);

		void onDownloadError(String error);

		void onDownloadFinish();

		void onDownloadExit();
	}

	public void setDownLoadListener(MyDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Downloads remoteUrl to localPath on a new thread.
	 */
	public void downloadFile(final String remoteUrl, final String localPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(remoteUrl, localPath);
			}
		}).start();
	}

	private void download(String remoteUrl, String localPath) {
		File file = new File(localPath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any non-200 status is turned into an exception so it takes the same error path as a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(conn.getResponseMessage());
			}
			// Is -1 when the server sends no length; progress reports are then skipped by the max
			// > 0 check below, though start still receives -1.
			int max = conn.getContentLength();
			if (listener != null) {
				listener.onDownloadStart(max);
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int current = 0;
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
				current += count;
				if (listener != null && max > 0) {
					listener.onDownloadProgress(current, max);
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			if (listener != null) {
				listener.onDownloadFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			if (listener != null) {
				listener.onDownloadError(e.getMessage());
			}
		}
	}
}
