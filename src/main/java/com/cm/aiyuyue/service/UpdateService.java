/*
 * Downloads the file named by the start intent's url extra into the public Download folder, saved
 * as the filename extra plus .apk, then hands it to the package installer. Each start command
 * launches one asynchronous download through the shared HttpUtils client, and the service stops
 * itself once that download succeeds or fails. Binding is not supported.
 */
package com.cm.aiyuyue.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本: extra "url" 下载到 Download/<filename>.apk, 完成后打开安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the Download folder if it is missing, so the handler has somewhere to write.
		dir.mkdirs();
		File apk = new File(dir, intent.getStringExtra("filename") + ".apk");
		HttpUtils.getInstance().get(intent.getStringExtra("url"), new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				ToastUtil.showToast(UpdateService.this, "下载完成");
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Starting an activity from a service context needs a new task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				ToastUtil.showToast(UpdateService.this, "下载失败");
				stopSelf();
			}
		});
		// If the process is killed mid-download, the system does not restart the service, so the
		// download is not resumed.
		return START_NOT_STICKY;
	}
}
