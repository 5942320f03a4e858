package com.cm.aiyuyue.utils;

import com.cm.aiyuyue.javabean.UserMessageData;

import java.io.File;

public class UserManager {
	private static UserManager manager = null;
	public UserMessageData userData;
	private String fileName = "user.bat";

	private UserManager() {
		Object data = ObjectUtils.loadObjectData(FileUtils.SDCardPathRoot + FileUtils.Tooop + File.separator + fileName);
		if (data != null) {
			userData = (UserMessageData) data;
		}
	}

	public static UserManager getInstence() {
		if (manager == null) {
			manager = new UserManager();
		}
		return manager;
	}

	public void saveUserData(UserMessageData data) {
		ObjectUtils.saveObjectData(data, FileUtils.SDCardPathRoot + FileUtils.Tooop + File.separator + fileName);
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
