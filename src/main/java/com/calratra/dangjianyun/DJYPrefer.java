/*
 * Persists the signed-in user's profile, session, chat endpoint, remember-login and update flags
 * in one SharedPreferences file, reached through a singleton created on first use. Each store
 * method opens an editor, writes one key and commits it. Each getter reads the same key back, with
 * a fixed default of "", false or 0 when nothing was written. The password is the only value
 * passed through HEPAES on the way in and out, so storePassword and getPassword must stay paired.
 * The string keys are the stored format: renaming one leaves earlier values unreadable.
 */
package com.calratra.dangjianyun;

import android.content.Context;
import android.content.SharedPreferences;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.utils.HEPAES;
import com.rl01.lib.base.utils.logger;

public class DJYPrefer {
	/**
	 * Created on the first getInstance call and reused for the rest of the process.
	 */
	private static DJYPrefer prefer = null;
	private SharedPreferences settings = null;

	private DJYPrefer() {
		// The file name is the app package name plus "_djy", taken from BaseApplication rather
		// than from any caller's Context, so every caller reads the same file.
		settings = BaseApplication.getInstance().getSharedPreferences(
				BaseApplication.getPackName() + "_djy",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * The ctx argument is not used: the first call creates the instance and every later call
	 * returns that same one.
	 */
	public static DJYPrefer getInstance(Context ctx) {
		if (prefer == null) {
			prefer = new DJYPrefer();
		}
		return prefer;
	}

	public static DJYPrefer getInstance() {
		return getInstance(BaseApplication.getInstance());
	}

	public void storeSessionid(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sessionid", sessionid);
		// commit writes the change synchronously before returning, unlike apply; every store
		// method below follows the same edit, put, commit pattern.
		editor.commit();
	}

	public String getSessionid() {
		return settings.getString("sessionid", "");
	}

	public void storeUuid(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("uuid", sessionid);
		editor.commit();
	}

	public String getUuid() {
		return settings.getString("uuid", "");
	}

	public void storeMobile(String mobile) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public String getMobile() {
		return settings.getString("mobile", "");
	}

	public void storeRealName(String realName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("realName", realName);
		editor.commit();
	}

	public String getOrganCode() {
		return settings.getString("organCode", "");
	}

	public void storeOrganCode(String organCode) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("organCode", organCode);
		editor.commit();
	}

	public String getRealName() {
		return settings.getString("realName", "");
	}

	public void storeUserName(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("username", sessionid);
		editor.commit();
	}

	public String getUserName() {
		return settings.getString("username", "");
	}

	public void storeNickName(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("nickname", sessionid);
		editor.commit();
	}

	public String getNickName() {
		return settings.getString("nickname", "");
	}

	public void storeUserPic(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userpic", sessionid);
		editor.commit();
	}

	public String getUserPic() {
		return settings.getString("userpic", "");
	}

	public void storeDyInfo(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("dyinfo", sessionid);
		editor.commit();
	}
	
	/**
	 * The stored key is "isWeek", spelled differently from the method name; existing data lives
	 * under that key, so keep the key as it is.
	 */
	public void storeIsWeak(String isWeek) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isWeek", isWeek);
		editor.commit();
	}
	
	public String getIsWeak() {
		return settings.getString("isWeek", "");
	}

	public String getDyInfo() {
		return settings.getString("dyinfo", "");
	}

	public void storeOrganname(String sessionid) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("organname", sessionid);
		editor.commit();
	}

	public String getOrganname() {
		return settings.getString("organname", "");
	}

	public void storeChatIp(String chatIp) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("chatIp", chatIp);
		editor.commit();
	}

	public String getChatIp() {
		return settings.getString("chatIp", "");
	}

	public void storeChatPort(String chatPort) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("chatPort", chatPort);
		editor.commit();
	}

	public String getChatPort() {
		return settings.getString("chatPort", "");
	}

	public void storePassword(String com) {
		try {
			// The same key argument must be used here and in getPassword, or stored passwords
			// cannot be decrypted.
			com = HEPAES.ecryptString("YOUR_AES_KEY", com);
		} catch (Exception e) {
			logger.e(e);
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("password", com);
		editor.commit();
	}

	public String getPassword() {
		// With no password stored, the empty default is what gets passed to decryptString.
		String com = settings.getString("password", "");
		try {
			com = HEPAES.decryptString("YOUR_AES_KEY", com);
		} catch (Exception e) {
			logger.e(e);
		}
		return com;
	}

	public void storeRemenberStatus(boolean status) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("remenberstatus", status);
		editor.commit();
	}

	public boolean getRemenberStatus() {
		return settings.getBoolean("remenberstatus", false);
	}

	public void storeUpdateStatus(boolean status) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("updateStatus", status);
		editor.commit();
	}

	/**
	 * Returns 0 when no version code has been stored.
	 */
	public int getVersionCode() {
		return settings.getInt("versionCode", 0);
	}

	public void storeVersionCode(int status) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("versionCode", status);
		editor.commit();
	}

	public boolean getUpdateStatus() {
		return settings.getBoolean("updateStatus", false);
	}

	/**
	 * Removes every key in the file, including the password, the remember flag and the version
	 * code, not only session data.
	 */
	public void clearAll() {
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Removes only the session id; afterwards getSessionid returns "" while the profile fields
	 * stay.
	 */
	public void removeSessionId() {
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("sessionid");
		editor.commit();
	}

}
