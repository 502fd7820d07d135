package com.ralsadex.superupdate.download;

import android.content.Context;

import com.ralsadex.superupdate.UIConst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one package over HTTP into saveDir/<real name>.temp with threadNum threads, each
 * reading its own block with a Range request. Each thread's position is kept through FileService,
 * so a broken download can be continued. Failures reach the UI as UIConst codes: thrown with the
 * code as message, or through ErrorMessagerHandler from a thread.
 */
public class FileDownloader {

	private static final int TIMEOUT = 10 * 1000;
	/**
	 * A thread saves its position at most this often while it reads, and always when it stops.
	 */
	private static final long SAVE_INTERVAL = 1000L;

	private FileService fileService;
	private String downloadUrl;
	private File saveDir;
	private int threadNum;
	private ErrorMessagerHandler errorhandler;
	private String realName;
	private int fileSize = 0;
	private int downloadSize = 0;
	private int runningThreads = 0;
	private boolean startNotified = false;
	private boolean finished = false;
	/**
	 * Thread id (from 1) to the bytes that thread has written of its block.
	 */
	private Map<Integer, Integer> data = new HashMap<Integer, Integer>();

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum,
			ErrorMessagerHandler errorhandler) {
		this.fileService = new FileService(context);
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		this.errorhandler = errorhandler;
	}

	/**
	 * Learns size and name of the package from the server. When FileService holds records of an
	 * earlier download of it, asks the UI whether to continue (IsContinueDownload); else starts the
	 * download.
	 */
	public void init() throws Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("HEAD");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
				throw new Exception(String.valueOf(UIConst.CannotGetNetResource));
			}
			fileSize = conn.getContentLength();
			String path = conn.getURL().getPath();
			realName = path.substring(path.lastIndexOf('/') + 1);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception(networkError(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		System.out.println("=========================== FileDownloader init " + realName + " size=" + fileSize);
		if (!fileService.getData(downloadUrl, getSaveFileName()).isEmpty() && getSaveFile().exists()) {
			errorhandler.downloadContinueNotify(true);
		} else {
			download(false);
		}
	}

	/**
	 * Continues from the saved positions, or drops the records and the temp file and starts from
	 * byte 0.
	 */
	public void download(boolean isContinue) throws Exception {
		synchronized (this) {
			data.clear();
			if (isContinue) {
				data.putAll(fileService.getData(downloadUrl, getSaveFileName()));
			}
			if (data.isEmpty()) {
				fileService.delete(downloadUrl);
				getSaveFile().delete();
				for (int i = 1; i <= threadNum; i++) {
					data.put(i, 0);
				}
				fileService.saveNewFile(downloadUrl, getSaveFileName(), data, fileSize, threadNum);
			}
			threadNum = data.size();
			downloadSize = 0;
			for (int length : data.values()) {
				downloadSize += length;
			}
			finished = false;
			startNotified = false;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(getSaveFile(), "rw");
			file.setLength(fileSize);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception(String.valueOf(UIConst.DeviceUnusable));
		}
		int block = (fileSize + threadNum - 1) / threadNum;
		runningThreads = threadNum;
		for (int i = 1; i <= threadNum; i++) {
			int end = Math.min(i * block, fileSize) - 1;
			new DownloadThread(i, (i - 1) * block + data.get(i), end).start();
		}
	}

	/**
	 * Percent downloaded; exactly 100 only once every block is written and the file closed.
	 */
	public synchronized float getDownload_status() {
		if (finished) {
			return 100f;
		}
		if (fileSize <= 0) {
			return 0f;
		}
		return Math.min(99, (int) (downloadSize * 100L / fileSize));
	}

	public String getSaveFileName() {
		return realName + DownloadConst.TempFileName;
	}

	public String getRealName() {
		return realName;
	}

	public void setSaveDir(String dir) {
		saveDir = new File(dir);
	}

	private File getSaveFile() {
		return new File(saveDir, getSaveFileName());
	}

	private static String networkError(IOException e) {
		if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
			return String.valueOf(UIConst.NetWorkConnectTimeout);
		}
		return String.valueOf(UIConst.CannotGetNetResource);
	}

	private synchronized void append(int threadId, int length) {
		downloadSize += length;
		data.put(threadId, data.get(threadId) + length);
	}

	private void saveProgress() {
		Map<Integer, Integer> positions;
		synchronized (this) {
			positions = new HashMap<Integer, Integer>(data);
		}
		fileService.update(downloadUrl, getSaveFileName(), positions);
	}

	private void notifyStart() {
		synchronized (this) {
			if (startNotified) {
				return;
			}
			startNotified = true;
		}
		errorhandler.downloadStartNotify();
	}

	/**
	 * The last thread to finish its block deletes the records and marks the download whole.
	 */
	private void threadFinished() {
		synchronized (this) {
			if (--runningThreads > 0) {
				return;
			}
		}
		fileService.delete(downloadUrl);
		synchronized (this) {
			finished = true;
		}
		System.out.println("=========================== FileDownloader finished " + getSaveFileName());
	}

	private class DownloadThread extends Thread {
		private int threadId;
		private int start;
		private int end;

		DownloadThread(int threadId, int start, int end) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
		}

		/**
		 * Reads bytes start..end into the temp file while ThreadLock allows. A broken connection is
		 * reported as a network error, a failing file (e.g. storage removed) by writeErrorNotify.
		 */
		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			boolean reading = true;
			long lastSave = System.currentTimeMillis();
			try {
				if (start <= end) {
					conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						throw new IOException("no partial content: " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					reading = false;
					file = new RandomAccessFile(getSaveFile(), "rw");
					file.seek(start);
					reading = true;
					notifyStart();
					byte[] buffer = new byte[8 * 1024];
					int len;
					while (ThreadLock.getSatus() && start <= end && (len = in.read(buffer)) != -1) {
						len = Math.min(len, end - start + 1);
						reading = false;
						file.write(buffer, 0, len);
						reading = true;
						start += len;
						append(threadId, len);
						if (System.currentTimeMillis() - lastSave >= SAVE_INTERVAL) {
							saveProgress();
							lastSave = System.currentTimeMillis();
						}
					}
					file.close();
					file = null;
					if (ThreadLock.getSatus() && start <= end) {
						throw new IOException("connection closed at " + start + " of " + end);
					}
					saveProgress();
					if (!ThreadLock.getSatus()) {
						return;
					}
				}
				threadFinished();
			} catch (IOException e) {
				e.printStackTrace();
				saveProgress();
				if (!reading) {
					errorhandler.writeErrorNotify();
				} else if (ThreadLock.getSatus()) {
					errorhandler.handleMessage(networkError(e));
				}
			} finally {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
