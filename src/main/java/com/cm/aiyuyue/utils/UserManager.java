/*
 * Keeps a single process-wide holder of the signed-in user's data. It loads the data once from a
 * serialized file in the app's private files directory, and saveUserData rewrites that file.
 * getToken and getUID return an empty string while no data is loaded.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;

import com.cm.aiyuyue.javabean.UserMessageData;

import java.io.File;

public class UserManager {
	private static UserManager manager = null;
	public UserMessageData userData;
	private String fileName = "user.bat";
	private File dir;

	private UserManager(Context context) {
		dir = context.getFilesDir();
		Object data = ObjectUtils.loadObjectData(dir + File.separator + fileName);
		if (data != null) {
			userData = (UserMessageData) data;
		}
	}

	/**
	 * The Context from the first call fixes the storage directory; contexts passed on later calls
	 * are ignored.
	 */
	public static UserManager getInstence(Context context) {
		if (manager == null) {
			manager = new UserManager(context);
		}
		return manager;
	}

	public void saveUserData(UserMessageData data) {
		ObjectUtils.saveObjectData(data, dir + File.separator + fileName);
		userData = data;
	}

	public String getToken() {
		String token = "";
		if (userData != null)
			token = userData.hash;
		return token;
	}
	
	public String getUID() {
		String uid = "";
		if (userData != null)
			uid = userData.uid;
		return uid;
	}
}
