package com.torlaria.platform.android;

import org.json.JSONObject;

/**
 * A plain response {retcode, retmsg, data}; data is kept as its JSON text.
 */
public class BeldelinDataEntity {

	private int retCode;
	private String retMsg = "";
	private String data = "";

	public BeldelinDataEntity() {
	}

	/**
	 * Reads the response; one that is not JSON gives retcode -102 and the error text as retmsg.
	 */
	public BeldelinDataEntity(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing retcode throws too, which gives -102 while data stays "".
			retCode = json.getInt("retcode");
			retMsg = json.optString("retmsg");
			Object value = json.opt("data");
			// Object or array data is kept as JSON text, a number as its digits. An explicit JSON
			// null is JSONObject.NULL and reads as "null".
			data = value == null ? "" : value.toString();
		} catch (Exception e) {
			retCode = -102;
			// An exception without a message gives the text "null".
			retMsg = String.valueOf(e.getMessage());
		}
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
