/*
 * Drives app-package downloads from the UI side. start() optionally asks the user to confirm, then
 * creates or reuses a Downloader for each download URL and calls its download(). Downloaders
 * report back through mHandler on the main looper, which shows an indeterminate "Loading..."
 * dialog, a per-URL horizontal progress dialog or a failure toast, or launches the package
 * installer once a file is complete. Each stage is also passed to the optional listener set by
 * init() as a numeric state plus a label. setupComplete() is a separate static hook that reports a
 * finished install for a stored record.
 */
package com.torlaria.platform.android.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.widget.BeldelinDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class BeldelinDownloadManager {
	private static final String TAG = "BeldelinDownloadManager";

	private static volatile BeldelinDownloadManager defaultInstance;

	/**
	 * Lazily creates the single instance with double-checked locking on the volatile field. Every
	 * call then re-applies the notice texts for the current location: "tw", or any location
	 * starting with "cn". Other locations leave the texts as they are, which are the English
	 * defaults unless an earlier call switched them.
	 */
	public static BeldelinDownloadManager getInstance() {
		if (defaultInstance == null) {
			synchronized (BeldelinDownloadManager.class) {
				if (defaultInstance == null) {
					defaultInstance = new BeldelinDownloadManager();
				}
			}
		}
		if("tw".equals(TorlaRia.getLocation())){
			NOTICE_TITLE = "下載提示";
			NOTICE_READY = "準備下載";
			NOTICE_CANCEL = "取消";
			NOTICE_CONTINUE = "繼續";
			NOTICE_VERSION = "軟件版本";
			NOTICE_DOWNLOADING = "正在下載";
			NOTICE_FILE_SIZE = "軟件大小";
			NOTICE_CANCEL_DOWNLOAD = "取消下載";
			NOTICE_BACKGROUND = "後台運行";
			NOTICE_FAILED = "下載失敗";
		}else if(TorlaRia.getLocation().startsWith("cn")){
			NOTICE_TITLE = "下载提示";
			NOTICE_READY = "准备下载";
			NOTICE_CANCEL = "取消";
			NOTICE_CONTINUE = "继续";
			NOTICE_VERSION = "软件版本";
			NOTICE_DOWNLOADING = "正在下载";
			NOTICE_FILE_SIZE = "软件大小";
			NOTICE_CANCEL_DOWNLOAD = "取消下载";
			NOTICE_BACKGROUND = "后台运行";
			NOTICE_FAILED = "下载失败";
		}
		return defaultInstance;
	}
	
	/**
	 * Downloaders keyed by download URL. Nothing here removes an entry, so a later start() with
	 * the same URL reuses the existing Downloader.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * Progress dialogs keyed by download URL, plus one under the key "loading" for the
	 * indeterminate dialog that the handler creates.
	 */
	private Map<String, ProgressDialog> ProgressDialogs = new HashMap<String, ProgressDialog>();
	private boolean cancelable = true;
	private boolean showNotice = true;
	private boolean backgroundable = true;
	private Context mContext;
	/**
	 * Whether progress dialogs may be shown. Each start() sets it, and it is cleared when the user
	 * cancels or sends the download to the background.
	 */
	private boolean show ;
	private TorlaRia.DownloadListener downloadListener = null;
	/**
	 * Sets the options used by later start() calls and returns this so it can be chained after
	 * getInstance(). cancelable adds cancel buttons and also lets a failure dismiss the loading
	 * dialog. showNotice asks before a new download, and backgroundable adds the background
	 * button.
	 */
	public BeldelinDownloadManager init(boolean cancelable, boolean showNotice, boolean backgroundable, TorlaRia.DownloadListener listener){
		this.cancelable = cancelable;
		this.showNotice = showNotice;
		this.backgroundable = backgroundable;
		this.downloadListener = listener;
		return this;
	}
	private static String NOTICE_TITLE = "Notice";
	private static String NOTICE_READY = "Ready to download";
	private static String NOTICE_CANCEL = "Cancel";
	private static String NOTICE_CONTINUE = "Continue";
	private static String NOTICE_VERSION = "Version";
	private static String NOTICE_DOWNLOADING = "Downloading";
	private static String NOTICE_FILE_SIZE = "File size";
	private static String NOTICE_CANCEL_DOWNLOAD = "Cancel download";
	private static String NOTICE_BACKGROUND = "Running in the background";
	private static String NOTICE_FAILED = "Download failed";
	
	/**
	 * Always reports 0 "start" first. It then either reruns download() on the existing Downloader
	 * for this URL or, for a new URL, asks the user first when showNotice is set. A result of 2
	 * means the file is already whole and goes straight to install; other results are passed on as
	 * "loading". Clearing ProgressDialogs drops old dialog references so that fresh ones get
	 * built.
	 */
	public void start(final Context context,final String appName,final String packageName,final String versionCode,final String versionName,final String downloadUrl) {
		mContext = context;
		show = true;
		ProgressDialogs.clear();
		Downloader oldDownloader = downloaders.get(downloadUrl);
			if(downloadListener!=null){
				downloadListener.onChangeStat(0, "start");
			}
		if (oldDownloader != null ) {
			int state = oldDownloader.download();
			if(state == 2){
				intallApk(downloadUrl);
			}else{
				if(downloadListener!=null){
					downloadListener.onChangeStat(state, "loading");
				}
			}
		} else {
			if(showNotice){
				BeldelinDialog noticeDialog = new BeldelinDialog(context);
				noticeDialog.setCancelable(false);
				noticeDialog.setTitle(NOTICE_TITLE);
				noticeDialog.setMessage(NOTICE_READY +appName+"\n"+NOTICE_VERSION+versionName);
				if(cancelable){
					// Only reports -102, because no Downloader exists yet for this URL.
					noticeDialog.setNegativeButton(NOTICE_CANCEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(downloadListener!=null){
								downloadListener.onChangeStat(-102, "cancel");
							}
						}
					});
				}
				
				noticeDialog.setPositiveButton(NOTICE_CONTINUE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(context, appName, packageName, versionCode, versionName, downloadUrl);
					}
				});
				noticeDialog.show();
			}else{
				startDownload(context, appName, packageName, versionCode, versionName, downloadUrl);
			}
		} 
	}
	
	/**
	 * Registers the new Downloader under its URL before calling download(), because intallApk()
	 * and the dialog buttons look it up there. userId stays empty when nobody is logged in.
	 */
	private void startDownload(final Context context,final String appName,final String packageName,final String versionCode,final String versionName,final String downloadUrl){
		String userId = "";
		if(TorlaRia.isLogin()){
			userId = TorlaRia.getUserId();
		}
		Downloader newDownloader = new Downloader(context,appName,packageName,versionCode,versionName,downloadUrl,userId,mHandler);
		downloaders.put(downloadUrl, newDownloader);

		int state = newDownloader.download();
		if(state == 2){
			intallApk(downloadUrl);
		}else{
			if(downloadListener!=null){
				downloadListener.onChangeStat(state, "loading");
			}
		}
	}
	
	/**
	 * Takes a package URI such as package:com.example.app, whose scheme-specific part is the
	 * package name. It reports only when a stored record for that package is fully downloaded and
	 * isSend is zero or negative. Success stores 1, which blocks further reports. Each failure
	 * stores its own negative code, so a later call tries again.
	 */
	public static void setupComplete(Context context,Uri uri){
		String packageName = uri.getSchemeSpecificPart().trim();
		final DownloadDBHelper db = DownloadDBHelper.getInstance(context);
		final DownloadInfo info = db.getInfoByPackage(packageName);
		BeldelinUtil.logd(TAG, packageName+"="+info);
		if(info!=null &&info.getIsSend()<=0 && info.getCompeleteSize()>=info.getTotalSize()){
			// report the finished install once; isSend records the outcome
			TorlaRia.asyncRequest("http://api.install-stats.example/?act=Convert.install&deviceId="+BeldelinUtil.getDeviceUuid(context)+"&userId="+info.getUserId()+"&packageName="+packageName, new Bundle(), "GET",new TorlaRia.RequestListener( ) {

				@Override
				public void onIOException(IOException e) {
					info.setIsSend(-1);
					db.saveInfo(info);
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
					info.setIsSend(-2);
					db.saveInfo(info);
				}

				@Override
				public void onMalformedURLException(MalformedURLException e) {
					info.setIsSend(-3);
					db.saveInfo(info);
				}

				@Override
				public void onComplete(String response) {
					info.setIsSend(1);
					db.saveInfo(info);
				}
			});
		}
	}
	/**
	 * Reports 2 "finish" before any check, even when no file is found. The installer is launched
	 * only if the URL has a Downloader and its file exists, and 3 "setuping" follows.
	 * FLAG_ACTIVITY_NEW_TASK lets mContext start the activity even when it is not an Activity.
	 */
	private void intallApk(String downloadUrl){
		if(downloadListener!=null){
			downloadListener.onChangeStat(2, "finish");
		}
		if(downloadUrl==null||!downloaders.containsKey(downloadUrl)){
			return;
		}
		File file = downloaders.get(downloadUrl).getFile();
		if (!file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()),"application/vnd.android.package-archive"); 
		mContext.startActivity(intent);
		if(downloadListener!=null){
			downloadListener.onChangeStat(3, "setuping");
		}
	}
	
	
	/**
	 * Builds the horizontal dialog for a URL on its first progress message and updates it on later
	 * ones. Sizes are shown in KB by dividing bytes by 1024, so a total of 5,242,880 bytes gives a
	 * max of 5120. Once the completed size reaches the total, the dialog is dismissed and removed
	 * from the map, so a rerun gets a new one.
	 */
	private void showProgress(final DownloadInfo downloadInfo) {
		if(downloadInfo==null){
			return;
		}

		ProgressDialog progressDialog = ProgressDialogs.get(downloadInfo .getDownloadUrl());
		if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle(NOTICE_DOWNLOADING+" "+downloadInfo .getAppName());
				progressDialog.setProgress(0);
				int length = (int) (downloadInfo.getTotalSize() / 1024);
				progressDialog.setMax(length);
				progressDialog.setMessage(NOTICE_FILE_SIZE + length+"KB");
				if(cancelable){
					progressDialog.setButton(NOTICE_CANCEL_DOWNLOAD, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stops the Downloader's loop after its current chunk. The partial
							// file stays on disk, so a later start() for this URL resumes from it.
							Downloader downloader = downloaders.get(downloadInfo .getDownloadUrl());
							if(downloader!=null){
								downloader.stop();
								show = false;
								dialog.dismiss();
								if(downloadListener!=null){
									downloadListener.onChangeStat(-102, "cancel");
								}
							}
						}
					});
				}
				if(backgroundable){
					progressDialog.setButton2(NOTICE_BACKGROUND, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Downloader downloader = downloaders.get(downloadInfo .getDownloadUrl());
							if(downloader!=null){
								// The download keeps running but progress messages stop, so the
								// dialog stays hidden. Completion still triggers the install.
								downloader.hide();
								show = false;
								dialog.dismiss();
							}
						}
					});
				}
				ProgressDialogs.put(downloadInfo.getDownloadUrl(), progressDialog);
				if(show){
					progressDialog.show();
				}
		} else {
			if(show){
				progressDialog.show();
			}
			progressDialog.setProgress((int)downloadInfo.getCompeleteSize()/1024);
		}
		if(downloadInfo.getCompeleteSize()>=downloadInfo.getTotalSize()&&progressDialog!=null){
			progressDialog.dismiss();
			ProgressDialogs.remove(downloadInfo.getDownloadUrl());
		}
	}


	/**
	 * Runs on the main looper, so worker threads can post here while all dialog work stays on the
	 * UI thread. The "loading" dialog is created on the first message of any kind and then reused.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			ProgressDialog progressDialog = ProgressDialogs.get("loading");
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setMessage("Loading...");
				ProgressDialogs.put("loading", progressDialog);
			}
			// 1: progress, 2: finished, anything else: failure
			switch (msg.what) {
			case 1:
				DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
				
				// An empty what=1 message is sent by download() right after it starts a worker. It
				// shows the indeterminate dialog until the first real progress arrives.
				if (downloadInfo != null) {
					progressDialog.dismiss();
					showProgress(downloadInfo);
				}else{
					progressDialog.show();
				}
				break;
			case 2:
				progressDialog.dismiss(); // a file already whole finishes with no progress shown
				String downloadUrl = (String) msg.obj;
				// An empty what=2 message carries no URL, so it only closes the loading dialog.
				if(downloadUrl!=null){
					intallApk(downloadUrl);
				}
				break;
			default:

				// Negative codes come from Downloader: -1 for a storage or setup failure, -2 for a
				// transfer error, -3 for a close error and -4 for an unusable response. The
				// listener sees -101 for all of them.
				if (cancelable) {
					progressDialog.dismiss();
				}
				BeldelinToastUtil.showMessage(mContext,NOTICE_FAILED);
				if(downloadListener!=null){
					if(msg.what<0){
						if( progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						downloadListener.onChangeStat(-101, "download fail");
					}
					
				}
				break;
			}
		}

		
	};
	

}
