/*
 * Builds a 360 user from a user_me JSON object with optString, so after parsing a missing key
 * becomes empty text rather than null. isValid then decides whether the user can be used, and
 * toString lists all six fields for logging.
 */
package com.solberen.pocketidom.qihoo;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The 360 user, as a user_me object describes it.
 */
public class QihooUserInfo {
	private String id;
	private String name;
	private String avatar;
	private String sex;
	private String area;
	private String nick;
	
	/**
	 * Missing keys are left empty; a user without an id is not valid.
	 */
	public static QihooUserInfo parseUserInfo(JSONObject userMe) {
		// Fields are written directly, so only id has a setter.
		QihooUserInfo info = new QihooUserInfo();
		info.id = userMe.optString("id");
		info.name = userMe.optString("name");
		info.avatar = userMe.optString("avatar");
		info.sex = userMe.optString("sex");
		info.area = userMe.optString("area");
		info.nick = userMe.optString("nick");
		return info;
	}
	
	public boolean isValid() {
		// Only an empty or null id fails; an id such as "-1" passes.
		return !TextUtils.isEmpty(id);
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNick() {
		return nick;
	}
	
	public String getSex() {
		return sex;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	@Override
	public String toString() {
		return "QihooUserInfo [id=" + id + ", name=" + name + ", avatar=" + avatar + ", sex=" + sex
				+ ", area=" + area + ", nick=" + nick + "]";
	}
}
