package com.torlaria.platform.android.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lets the user pick an image and uploads it to url as multipart field "file".
 * onComplete gets, on the UI thread, a JSON object {"code":0,"msg":server reply}
 * (code -1 when nothing was picked, -2 when the upload failed).
 */
public abstract class ImgUploader extends BeldelinActivityControl {
	/**
	 * Results with other request codes are ignored by this control.
	 */
	private static final int RC_PICK = 7001;
	private final String url;

	public ImgUploader(String url) {
		this.url = url;
	}

	public abstract void onComplete(String result);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		// The chosen image comes back through onActivityResult.
		activity.startActivityForResult(Intent.createChooser(intent, null), RC_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_PICK) {
			return;
		}
		final Uri uri = data == null ? null : data.getData();
		// Taken before finish(); the upload goes on after the activity is gone.
		final ContentResolver resolver = activity.getContentResolver();
		// The host activity closes whatever the result, so each pick ends with exactly one
		// onComplete.
		activity.finish();
		if (resultCode != Activity.RESULT_OK || uri == null) {
			answer(-1, "cancel");
			return;
		}
		// Network work runs off the main thread; answer posts the result back.
		new Thread() {
			@Override
			public void run() {
				try {
					answer(0, upload(resolver, uri));
				} catch (IOException e) {
					answer(-2, String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}

	private String upload(ContentResolver resolver, Uri uri) throws IOException {
		// The boundary is "----beldelin" plus the current time in ms.
		String boundary = "----beldelin" + System.currentTimeMillis();
		String type = resolver.getType(uri);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// A single part: its headers end with an empty line, then the raw image bytes follow.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image\"\r\n"
					+ "Content-Type: " + (type == null ? "image/*" : type) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = resolver.openInputStream(uri);
			if (in == null) {
				throw new IOException("cannot read " + uri);
			}
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary with a trailing "--".
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status outside 200..299 becomes an IOException, so onComplete gets code -2.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream reply = conn.getInputStream();
			try {
				copy(reply, body);
			} finally {
				reply.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * Called from either thread; onComplete always runs on the main looper.
	 */
	private void answer(int code, String msg) {
		final JSONObject result = new JSONObject();
		try {
			// Both names are fixed and neither value is a non-finite double, so put does not throw
			// here.
			result.put("code", code);
			result.put("msg", msg);
		} catch (JSONException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onComplete(result.toString());
			}
		});
	}
}
