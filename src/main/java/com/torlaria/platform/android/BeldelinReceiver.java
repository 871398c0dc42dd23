/*
 * Handles broadcasts in two stages. First it passes each intent to every receiver class named as a
 * meta-data key on this receiver's own manifest entry. Then it acts on known actions: it keeps the
 * Play install referrer for getReferrer, relays in-app purchase notify broadcasts to a
 * ResponseReceiver, reports added packages to the download manager, and starts user message
 * fetching or push.
 */
package com.torlaria.platform.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class BeldelinReceiver extends BroadcastReceiver
{
	/**
	 * Static because a manifest receiver gets a new instance for each broadcast. The value lasts
	 * for the process and stays empty until a non-empty referrer arrives.
	 */
	private static String installReferrer = "";
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context == null || intent == null)
			return;
		String action = intent.getAction();
		/*
		 * 尝试调用其他被kunlun包装的Receiver
		 */
		Bundle metaData = new Bundle();
		try
		{
			ComponentName cn = new ComponentName(context, BeldelinReceiver.class);
			// A missing receiver entry throws NameNotFoundException, which leaves metaData empty
			// so the forwarding loop is skipped.
			ActivityInfo ri = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
			if (ri.metaData != null)
			{
				metaData.putAll(ri.metaData);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		if (!metaData.isEmpty())
		{
			// Each key is used as a class name and its value is ignored. The class must be a
			// BroadcastReceiver with a public no-argument constructor. Failures are swallowed per
			// class, so one bad entry does not stop the rest.
			for (String classname : metaData.keySet())
			{
				try
				{
					Class<?> clazz = Class.forName(classname);
					BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
					receiver.onReceive(context, intent);
					Log.i("BeldelinReceiver", "Call "+ classname);
				}
				catch (Exception e)
				{
				}
			}
		}
		/* GooglePlay */
		if("com.android.vending.INSTALL_REFERRER".equals(action)){
			if(intent.hasExtra("referrer")){
				String referrer = intent.getExtras().getString("referrer");
				Log.i("BeldelinReceiver","Referrer is: "+referrer);
				// A null or empty referrer keeps the earlier value.
				if(referrer != null && !referrer.equals("")){
					installReferrer = referrer;
				}
			}
		}
		/* amazon */
		if("com.amazon.inapp.purchasing.NOTIFY".equals(action)){
			Log.i("BeldelinReceiver", "The Action of amazon inapp purchasing relaying");
			try {
				Class<?> clazz = Class.forName("com.amazon.inapp.purchasing.ResponseReceiver");
				BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
				receiver.onReceive(context, intent);
				Log.i("BeldelinReceiver", "The Action of amazon inapp purchasing relayed");
			} catch (Exception e) {
			}
		}

		if("android.intent.action.PACKAGE_ADDED".equals(action)){
			Uri uri = intent.getData();
			Log.i("BeldelinReceiver",""+uri);
			// A PACKAGE_ADDED broadcast without data ends handling here.
			if (uri == null) {
				return;
			}
			try {
				Class<?> downloadHelperClass = Class.forName("com.torlaria.platform.android.common.download.BeldelinDownloadManager");
				Method setupComplete  = downloadHelperClass.getDeclaredMethod("setupComplete",Context.class,Uri.class);
				// setupComplete must be static, since the Class object is passed as the receiver.
				setupComplete.invoke(downloadHelperClass,context,uri);
			} catch (Exception e) {

			}

		}

		if ("com.torlaria.platform.android.UserService.GetMsg".equals(action)) {
			Log.i("BeldelinReceiver", "UserService GetMsg");
			BeldelinUser.getInstance().getMsg(context);
		}
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			BeldelinUser.getInstance().startPushMsg(context);
			Log.i("BeldelinReceiver", "BOOT_COMPLETED:"+BeldelinNoticeUtil.refreshToken(context));
		}
	}

	public static String getReferrer(Context context){
		// context is not used; the result is whatever the last referrer broadcast in this process
		// stored.
		return installReferrer;
	}
}
