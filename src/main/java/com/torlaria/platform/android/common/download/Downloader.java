/*
 * Downloads one package file to external storage on a background thread, resuming from whatever
 * bytes are already on disk. The constructor fixes the file path and loads or creates the stored
 * DownloadInfo record. download() then decides whether the file is complete, needs a fresh start
 * or can resume, and starts MyThread when needed. Progress, completion and failures go to the
 * supplied handler as messages whose what is the state value. state is shared between the worker
 * and stop(), and sendMsg between the worker and hide().
 */
package com.torlaria.platform.android.common.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torlaria.platform.android.BeldelinUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	private static final String TAG = "com.beldelin.platform.android.common.download.Downloader";

	private DownloadDBHelper dao;
	private File file ;
	private DownloadInfo downloadInfo;
	/**
	 * 1 means running, 2 complete, 0 idle or stopped, and a negative value a failure. It is
	 * volatile because the worker reads it on each chunk while stop() writes it from another
	 * thread.
	 */
	private volatile int state = 0;
	private Handler mHandler;
	/**
	 * Returns 2 without posting anything when the file length equals a positive stored total,
	 * leaving the install to the caller. A partial file sets the completed size from its length so
	 * MyThread resumes there, while a missing file wipes the stored record and counters. A worker
	 * starts only when state is zero or below, so a call while one is running just reposts the
	 * current state.
	 */
	public int download() {
		if(dao ==null ||downloadInfo==null){
			state = -1;
			mHandler.sendEmptyMessage(state);
			return state;
		}
		// Undoes an earlier hide() so that progress messages resume.
		sendMsg = true;
		if(file.exists()){
			if(file.length()==downloadInfo.getTotalSize()&&downloadInfo.getTotalSize()>0){
				state = 2;
				return state;
			}
			downloadInfo.setCompeleteSize(file.length());
			downloadInfo.setLastModified(file.lastModified());
		}else{
			state = 0;
			dao.delete(downloadInfo.getDownloadUrl());
			downloadInfo.setTotalSize(0);
			downloadInfo.setCompeleteSize(0);
			downloadInfo.setLastModified(0);
			downloadInfo.setIsSend(0);
		}
		
		if (state <= 0) {
			state = 1;
			new MyThread().start();
		}
		mHandler.sendEmptyMessage(state);
		return state;
	}

	
	
	/**
	 * The file name is the package name, a dot and versionName: com.example.app and 1.2 give
	 * .../beldelin/download/com.example.app.1.2.apk. If storage isn't writable or the folder can't
	 * be made, state becomes -1 and dao stays null, so each download() also fails with -1. Stored
	 * fields are synced with the arguments (package name trimmed and lowercased), and the record
	 * is saved only when something changed.
	 */
	public Downloader(Context context,String appName,String packageName,String versionCode,String versionName,String downloadUrl
			,String userId,Handler handler){
		String fileName = packageName+"."+versionName;
		String filePath = Environment.getExternalStorageDirectory()+"/beldelin/download/"+fileName+".apk";
		file = new File(filePath);
		mHandler = handler;
		if(!BeldelinUtil.isWrite(context)||!(file.getParentFile().exists() ||file.getParentFile().mkdirs())){
			state = -1;
			mHandler.sendEmptyMessage(state);
			return;
		}
		dao = DownloadDBHelper.getInstance(context);
		downloadInfo = dao.getInfo(downloadUrl);
		boolean isNeedUpdata = false;
		if (downloadInfo == null) {
			isNeedUpdata = true;
			downloadInfo = new DownloadInfo(appName,packageName,versionCode,versionName,downloadUrl,0,0,0,userId,0);
		}
		if(!appName.equals(downloadInfo.getAppName())){
			downloadInfo.setAppName(appName);
			isNeedUpdata = true;
		}
		if(!packageName.trim().toLowerCase().equals(downloadInfo.getPackageName())){
			downloadInfo.setPackageName(packageName.trim().toLowerCase());
			isNeedUpdata = true;
		}
		if(!versionCode.equals(downloadInfo.getVersionCode())){
			downloadInfo.setVersionCode(versionCode);
			isNeedUpdata = true;
		}
		if(!versionName.equals(downloadInfo.getVersionName())){
			downloadInfo.setVersionName(versionName);
			isNeedUpdata = true;
		}
		if(!userId.equals(downloadInfo.getUserId())){
			downloadInfo.setUserId(userId);
			isNeedUpdata = true;
		}
		if(isNeedUpdata){
			dao.saveInfo(downloadInfo);
		}
		BeldelinUtil.logd(TAG, downloadInfo+" state="+state);
	}
	
	public class MyThread extends Thread {
		@Override
		public void run() {
			InputStream is = null;
			RandomAccessFile randomAccessFile = null;
			HttpURLConnection connection = null;
			try {
				randomAccessFile = new RandomAccessFile(file, "rwd");
				URL url = new URL(downloadInfo.getDownloadUrl());
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				if(downloadInfo.getCompeleteSize()<0){
					downloadInfo.setCompeleteSize(0);
				}
				// resume from the bytes already on disk
				connection.setRequestProperty("Range", "bytes="+ downloadInfo.getCompeleteSize() + "-");
				// a server that ignores the range answers 200 with the whole file: write it from the start
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadInfo.setCompeleteSize(0);
					randomAccessFile.setLength(0);
				}
				 

				// The total is learned only once. A 416 means nothing remains, so the total equals
				// the bytes already held. Otherwise the response must exceed 1 KB and be typed as
				// a package or octet stream, and the total is bytes held plus content length:
				// 300,000 held and 700,000 sent give 1,000,000. An unknown length of -1 fails with
				// -4.
				if (downloadInfo.getTotalSize()<=0) {
					int contentLength = connection.getContentLength();
					int responseCode = connection.getResponseCode();
					String type = connection.getContentType();

					if(responseCode==416 || contentLength > 1024 && responseCode > 0 && ("application/octet-stream".equals(type) || "application/vnd.android.package-archive".equals(type))){
						// 416: requested range not satisfiable, nothing left to fetch
						if(responseCode==416){
							contentLength = 0;
						}
						downloadInfo.setTotalSize(downloadInfo.getCompeleteSize() + contentLength);

						dao.saveInfo(downloadInfo);
						BeldelinUtil.logd(TAG, "saveInfo=>" + downloadInfo + " state="+ state);
					}else{
						state = -4;
						mHandler.sendEmptyMessage(state);
						return;
					}
				}
				if (downloadInfo.getCompeleteSize()< downloadInfo.getTotalSize()) {

					randomAccessFile.seek(downloadInfo.getCompeleteSize());
					is = connection.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int len = 0;
					// Checking state == 1 lets stop() end the loop between 4 KB chunks. Each chunk
					// persists the size read back from the file and, unless hidden, posts the same
					// shared DownloadInfo object as a what=1 message.
					while ((len = is.read(buffer)) != -1 && state == 1) {
						randomAccessFile.write(buffer, 0, len);

						downloadInfo.setCompeleteSize(file.length());
						downloadInfo.setLastModified(file.lastModified());
						dao.updataInfos(downloadInfo.getCompeleteSize(),downloadInfo.getLastModified(), downloadInfo.getDownloadUrl());
						if (sendMsg) {
							Message message = Message.obtain();
							message.what = 1;
							message.obj = downloadInfo;
							mHandler.sendMessage(message);
						}
					}
					
				}
				
				// After a stop() the size stays below the total, so the thread ends without a
				// message and the partial file remains for a later resume.
				if (downloadInfo.getCompeleteSize() >= downloadInfo.getTotalSize()) {

					state = 2;
					Message message = Message.obtain();
					message.what = state;
					message.obj = downloadInfo.getDownloadUrl();
					mHandler.sendMessage(message);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -2 covers any failure while connecting, reading or writing.
				state = -2;
				mHandler.sendEmptyMessage(state);
			}finally{
				try {
					try {
						if(is!=null)
						is.close();
					} finally {
						if(randomAccessFile!=null)
						randomAccessFile.close();
						if(connection!=null)
						connection.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Closing runs after every outcome, so a -3 can follow a -2 or a completion
					// message.
					state = -3;
					mHandler.sendEmptyMessage(state);
				}
			}
		}
	}

	public File getFile() {
		return file;
	}

	public void stop() {
		state = 0;
	}
	
	private volatile boolean sendMsg = true;

	/**
	 * Stops only progress messages; completion and failure messages are still posted.
	 */
	public void hide() {
		sendMsg = false;
	}
}
