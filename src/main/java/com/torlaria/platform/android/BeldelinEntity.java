package com.torlaria.platform.android;

import org.json.JSONObject;

/**
 * The user, as read from a login or register response {retcode, retmsg, data{...}}.
 */
public class BeldelinEntity {

	private int retCode;
	private String retMsg = "";
	private String userId = "";
	private String uname = "";
	private String autoName = "";
	private String accessToken = "";
	private String nickName = "";
	private String officialName = "";
	private String fbNickName = "";
	private String fbUserName = "";
	private String ggUserName = "";
	private String mobile = "";
	private String email = "";
	private String bindConfirm = "";
	private String idcard = "";
	private String indulge = "";
	private String s = "";
	private boolean isNewUser;

	public BeldelinEntity() {
	}

	/**
	 * Reads the response; one that is not JSON gives retcode -102 (parse error) and the error
	 * text as retmsg.
	 */
	public BeldelinEntity(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing retcode makes the whole response -102, even when data is present.
			retCode = json.getInt("retcode");
			retMsg = json.optString("retmsg");
			// If data is absent or not an object, every user field stays "", so retcode alone
			// tells the caller what happened.
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				// Missing keys read as "". Numbers come back as their text, so user_id 123 reads
				// as "123".
				userId = data.optString("user_id");
				uname = data.optString("user_name");
				autoName = data.optString("auto_name");
				accessToken = data.optString("access_token");
				nickName = data.optString("nick_name");
				officialName = data.optString("official_name");
				fbNickName = data.optString("facebook_nickname");
				fbUserName = data.optString("facebook_username");
				ggUserName = data.optString("google_username");
				mobile = data.optString("mobile");
				email = data.optString("email");
				bindConfirm = data.optString("bind_status");
				idcard = data.optString("idcard");
				indulge = data.optString("indulge");
				s = data.optString("s");
				String isNew = data.optString("is_new_user");
				// Only "1" or "true" count. JSON 1 and true pass too, since optString turns them
				// into that text. "yes" or 2 count as false.
				isNewUser = "1".equals(isNew) || "true".equals(isNew);
			}
		} catch (Exception e) {
			// Both calls that can throw come before data is read, so on -102 every user field is
			// still "".
			retCode = -102;
			retMsg = String.valueOf(e.getMessage());
		}
	}

	public int getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAutoName() {
		return autoName;
	}

	public void setAutoName(String autoName) {
		this.autoName = autoName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOfficialName() {
		return officialName;
	}

	public void setOfficialName(String officialName) {
		this.officialName = officialName;
	}

	public void setFbNickName(String fbNickName) {
		this.fbNickName = fbNickName;
	}

	public String getFbUserName() {
		return fbUserName;
	}

	public void setFbUserName(String fbUserName) {
		this.fbUserName = fbUserName;
	}

	public String getGgUserName() {
		return ggUserName;
	}

	public void setGgUserName(String ggUserName) {
		this.ggUserName = ggUserName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return bind_status: "1" bound, "2" binding, "3" the server asks for confirmation
	 */
	public String getBindConfirm() {
		return bindConfirm;
	}

	public void setBindConfirm(String bindConfirm) {
		this.bindConfirm = bindConfirm;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getIndulge() {
		return indulge;
	}

	public String getS() {
		return s;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}
}
