/*
 * Builds the multipart request that rates an order with a score, a comment and optional images,
 * and passes the response's info string to the callback given to the constructor.
 */
package com.cm.aiyuyue.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONObject;

public class AddBlogPost extends BaseHttpUtils {

	public AddBlogPost(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject json) {
		String info = JsonUtils.getString(json, "info");
		if (callBack != null) {
			callBack.onSuccess(info);
		}
	}

	public RequestParams getParams(Context context, String order_id, String score,
			String comment, ArrayList<String> filelist) {
		RequestParams params = new RequestParams();
		params.add("order_id", order_id);
		params.add("score", score);
		params.add("comment", comment);
		// Image names follow list position, and missing files are skipped without renumbering:
		// paths [a, gone, c] send img1 and img3. filelist must be non-null.
		for (int i = 0; i < filelist.size(); i++) {
			File file = new File(filelist.get(i));
			try {
				if (file.exists()) {
					params.put("img" + (i+1), file);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.add("uid", UserManager.getInstence(context).getUID());
		// token is FileUtils.md5 of a fixed prefix followed by the stored user token, lowercased.
		params.add("token", FileUtils.md5("mygroup_feedback"+UserManager.getInstence(context).getToken()).toLowerCase());
		return params;
	}

	@Override
	public String getAction() {
		return "/index.php?g=Api&c=My&a=group_feedback";
	}
}
