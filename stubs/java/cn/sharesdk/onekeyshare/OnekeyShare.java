// Stand-in for ShareSDK OnekeyShare: nothing to share to offline; show() keeps the last share in `last` and toasts "已分享".
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	public static OnekeyShare last;

	public String title, titleUrl, text, imagePath, url, site, siteUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		last = this;
		Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
	}
}
