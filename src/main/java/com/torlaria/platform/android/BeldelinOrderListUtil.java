/*
 * Keeps unsent purchase orders as files in a private directory and re-posts them to a payment
 * endpoint until the server returns a final code. platFormPurchase saves each order through
 * saveOrderDate, posts it, and deletes the file when the return code is 0, 205, 400 or 603.
 * doUnFinishedPurchase starts a looper thread whose handler follows retryDelays and resends every
 * stored file at each step. getInstance must be called with a usable context before the handler or
 * getOrderListId can use orderList.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

public class BeldelinOrderListUtil {
	
	private static final String PAY_REGION = "https://pay-region.example/checkorder.php";
	private static BeldelinOrderListUtil instance;
	private static final String TAG = "BeldelinOrderListUtil";
	/**
	 * Created on the worker thread that doUnFinishedPurchase starts; its Looper runs for the life
	 * of that thread.
	 */
	private Handler mHandler;
	/**
	 * Delays, in milliseconds, between retries. Message what=n waits retryDelays[n] before sending n+1.
	 * For example, 0 waits 2 s, then 1 and 2 wait 5 s each.
	 */
	private static final int[] retryDelays = new int[] {// 重拾时间间隔
		2 * 1000,
		5 * 1000, 5 * 1000, 
		10 * 1000, 10 * 1000, 10 * 1000, 
		20 * 1000, 20 * 1000, 
		40 * 1000,
		60 * 1000, 
		2 * 60 * 1000, 5 * 60 * 1000, 
		10 * 60 * 1000, 20 * 60 * 1000,
		30 * 60 * 1000
	};

	private File orderList;

	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mHandler == null || orderList == null) {
				return false;
			}
			BeldelinUtil.logd(TAG, "callback:" + msg.what);
			// Message 0 clears any pending steps and sends nothing, which restarts the schedule.
			// Messages 1 to 15 resend every stored order. For example, 0 schedules 1 after 2 s,
			// and 1 resends all orders and schedules 2 after 5 s.
			if(msg.what == 0){
				mHandler.removeCallbacksAndMessages(null);
			} else {
				File[] files = orderList.listFiles();
				if (files != null) {
					for (File file : files) {
						Bundle parameters = BeldelinUtil.decodeUrl(BeldelinUtil.readFile(file));
						// filePath tells saveOrderDate to reuse this file instead of writing a new
						// one. The decoded data already holds time, so the order is treated as
						// existing.
						parameters.putString("filePath", file.getPath());
						platFormPurchase(parameters);
					}
				}
				BeldelinUtil.logd(TAG, "handleList:" + (files == null ? 0 : files.length));
			}
			// Once what reaches retryDelays.length (15) nothing more is scheduled, so retries stop after
			// the last 30-minute step until the schedule is restarted.
			if (msg.what < retryDelays.length) {
				mHandler.sendEmptyMessageDelayed(msg.what + 1, retryDelays[msg.what]);
			}
			return true;
		}
	};

	/**
	 * Creates the singleton once. orderList is set and its directory created the first time a
	 * context with a files directory is passed.
	 */
	public static synchronized BeldelinOrderListUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BeldelinOrderListUtil();
		}
		if (instance.orderList == null && context != null && context.getFilesDir() != null) {
			instance.orderList = new File(context.getFilesDir() + "/beldelin_order_list/");
			instance.orderList.mkdirs();
		}
		return instance;
	}

	private BeldelinOrderListUtil() {
		super();
	}

	public synchronized void doUnFinishedPurchase() {
		if (mHandler == null) {
			new Thread() {
				public void run() {
					Looper.prepare();
					mHandler = new Handler(Looper.myLooper(), callback);
					mHandler.sendEmptyMessage(0);
					Looper.loop();
				}
			}.start();
		} else {
			// A later call sends message 0, which restarts the schedule from the 2-second step.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 获取指定账号触发的订单列表
	 */
	String getOrderListId(String userId, String rid) {
		StringBuilder ids = new StringBuilder();
		File[] files = orderList.listFiles();
		if (files != null) {
			for (File file : files) {
				Bundle parameters = BeldelinUtil.decodeUrl(BeldelinUtil.readFile(file));
				if ((TextUtils.isEmpty(userId) || userId.equals(parameters.get("user_id")))
						&& (TextUtils.isEmpty(rid) || rid.equals(parameters.get("rid")))) {
					ids.append(parameters.get("order_id")).append(",");
				}
			}
		}
		int len = ids.length();
		if (len > 0) {
			ids.deleteCharAt(len - 1);
		}
		return ids.toString();
	}

	public void platFormPurchase(final Bundle parameters, final TorlaRia.PurchaseListener purchaseListener) {
		new Thread() {
			@Override
			public void run() { 
				String retMsg = platFormPurchase(parameters);
				String[] parts = retMsg.split(":");
				doUnFinishedPurchase();
				if (purchaseListener != null) {
					// isDigitsOnly rejects the minus sign, so every negative result becomes -1.
					// For example, "-5:Error:IOException.Please wait." yields code -1 and msg
					// "Error".
					int code = TextUtils.isDigitsOnly(parts[0])?Integer.valueOf(parts[0]):-1;
					String msg = parts.length > 1 ? parts[1]: "Error data.";
					purchaseListener.onComplete(code,msg);
				}
			}
		}.start();
	}	

	/**
	 * Returns "code:message": -1, -2 and -4 for bad input, the server's retcode and retmsg on a
	 * response, and -5 on any exception, including a JSON parse failure.
	 */
	public String platFormPurchase(final Bundle parameters) {
		if (parameters == null) {
			return "-1:Parameters is null.";
		}
		String channel = parameters.getString("channel");
		if (TextUtils.isEmpty(channel)) {
			return "-2:Channel is null.";
		}

		String url = getPlatFormUrl(channel);
		if (TextUtils.isEmpty(url)) {
			return "-4:Url is empty.";
		}
			
		// The order is written to disk before the request, so it stays queued for retries if the
		// post fails.
		File file = saveOrderDate(parameters);
		if (url.equals(PAY_REGION)) {
			// On the default endpoint, a stored order older than 2 hours has its file deleted, but
			// it is still posted this one time.
			if (file != null && file.exists()) {
				try {
					long time = Long.parseLong(parameters.getString("time"));
					if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 2) {
						file.delete();
					}
				} catch (Exception e) {
				}
			}
		}
		try {
			String rsp = BeldelinUtil.openUrl(url, "POST", parameters, "");
			JSONObject jsonObject = BeldelinUtil.parseJson(rsp);
			int ret = jsonObject.getInt("retcode");
			String msg = jsonObject.getString("retmsg");
			JSONObject data = jsonObject.optJSONObject("data");

			// These codes end retries for the order; any other code leaves the file for the next
			// retry step.
			if ((ret == 0 || ret == 205 || ret == 400 || ret == 603) && file != null && file.exists()) {
				file.delete();
				BeldelinUtil.logd(TAG, ":delete file:" + file);
			}
			if (ret == 0 && data != null) {
				// 支付完成回调
				if (TorlaRia.BELDELIN_PURCHASE_SUCCESS_LISTENER != null) {
					TorlaRia.BELDELIN_PURCHASE_SUCCESS_LISTENER.onComplete(0,rsp);
				}
				BeldelinSdkTracker.paySucc(data.optString("pay_coins"),data.optString("history_id"),channel);
			}
			return ret + ":" + msg;
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, ":platFormPurchase error:" + e.getMessage());
			return "-5:Error:" + e.getClass().getSimpleName() + ".Please wait.";
		}
	}

	/**
	 * A configured location takes precedence for every channel; otherwise googleplay uses its own
	 * interface, and all other channels use PAY_REGION.
	 */
	private String getPlatFormUrl(String channel) {
		String location = BeldelinConf.getConf().sdkPayInterfaceUrl().s("location");
		if (!"".equals(location)) {
			return location + "&channel=" + channel;
		} else if ("googleplay".equals(channel)) {
			return TorlaRia.getPayInterfaceUrl(BeldelinConf.getConf().googleplayInterfaceName(), "/payinterface.php");
		}
		else {
			return PAY_REGION;
		}
	}

	/**
	 * Changes parameters in place and returns the order's file, or null if no file applies. A new
	 * order is time-stamped and written to a file named by the md5 of its encoded data, so
	 * identical data maps to the same file.
	 */
	private synchronized File saveOrderDate(final Bundle parameters) {

		if (TextUtils.isEmpty(parameters.getString("user_id"))) {
			parameters.putString("user_id", TorlaRia.getUserId());
		}
		if (TextUtils.isEmpty(parameters.getString("user_name"))) {
			parameters.putString("user_name", TorlaRia.getUname());
		}
		if (TextUtils.isEmpty(parameters.getString("rid"))) {
			parameters.putString("rid", TorlaRia.getServerId());
		}
		File file = null;
		if (parameters.containsKey("filePath")) {
			file = new File(parameters.getString("filePath"));
		}
		if (!parameters.containsKey("time")) {// 这是一个新订单
			parameters.putString("time", System.currentTimeMillis()+"");
			String data = BeldelinUtil.encodeUrl(parameters);
			file = BeldelinUtil.writeFile(orderList + "/" + BeldelinUtil.md5(data), data);
			BeldelinUtil.logd(TAG, ":writeFile:" + file+parameters);
		} else if (file != null && file.exists()) {
			// Removed so that the local path is not posted to the server.
			parameters.remove("filePath");
			long time = 0;
			try {
				time = Long.parseLong(parameters.getString("time"));
			} catch (Exception e) {
			}
			// Seven days is 604,800,000 ms, which fits in an int. An unparsable time leaves 0, so
			// that file is deleted.
			if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 24 * 7) {
				file.delete();
			}
		}
		// Added after the file is written, so these values are not stored on disk; they are read
		// again from BeldelinConf on every send.
		parameters.putString("ac_id", BeldelinConf.getParam("acid"));
		parameters.putString("pid", BeldelinConf.getParam("pid"));
		parameters.putString("package", BeldelinConf.getParam("package"));
		parameters.putString("pay_platform", BeldelinConf.getParam("domain"));
		parameters.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));
		return file;
	}
}
