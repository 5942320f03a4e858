package com.cm.aiyuyue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import stubserver.StubServer;

/** Runs the app in Robolectric against a fresh backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		if (System.getProperty("aiyuyue.http") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				String host = "http://127.0.0.1:" + socket.getLocalPort();
				System.setProperty("aiyuyue.http", host);
				System.setProperty("aiyuyue.weather", host + "/");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// ButterKnife drops clicks until a runnable it posts has run; one lost with an earlier test's looper would block them.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.set(null, true);
		// Uploads of a fresh server reuse the URLs of an earlier test's, so no picture may come from the cache.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		String http = System.getProperty("aiyuyue.http");
		server = new StubServer(Integer.parseInt(http.substring(http.lastIndexOf(':') + 1)));
	}

	@After
	public void stopServer() throws Exception {
		// Replies still on their way land in this test, not in the next one.
		AsyncHttpClient http = http();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) http.getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		// the next test's server is a new one on the same port: no kept-alive connection may reach it
		http.getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

	/** Drags a pull-to-refresh view down (refresh) or up (load more) by finger, as a user does. */
	protected static void pull(View v, boolean down) {
		int x = v.getWidth() / 2, y = down ? 20 : v.getHeight() - 20, d = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 30},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
		for (int[] s : steps) {
			MotionEvent e = MotionEvent.obtain(t, t, s[0], x, y + d * s[1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		assertTrue(((PullToRefreshBase<?>) v).isRefreshing());
	}

	/** The app's one HTTP client. */
	protected static AsyncHttpClient http() throws Exception {
		Field client = HttpUtils.class.getDeclaredField("client");
		client.setAccessible(true);
		return (AsyncHttpClient) client.get(HttpUtils.getInstance());
	}

	/** A new backend on the same port, after this one was stopped, that knows the same users and their sign-ins. */
	protected void restartServer() throws Exception {
		String http = System.getProperty("aiyuyue.http");
		JSONArray users = server.table("users");
		server = new StubServer(Integer.parseInt(http.substring(http.lastIndexOf(':') + 1)));
		server.db.put("users", users);
		http().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

	/** Adds n copies of a row of a server table, each under the next free id. */
	protected void copies(String table, String key, String id, int n) {
		for (int i = 0; i < n; i++) {
			server.insert(table, key, (JSONObject) server.find(table, key, id).clone());
		}
	}

	/** Idles the main looper until the condition holds or 30 s pass (a request to a stopped backend is tried six times, 1.5 s apart). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity that activity started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		final Activity a = from;
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return start(cls, intent);
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Starts cls with the given string extras, as key, value, key, value... */
	protected <T extends Activity> T startWith(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return start(cls, intent);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Shows page i of the advert carousel in the given container and taps it. */
	protected void tapAdvert(View root, int carousel, int i) throws Exception {
		ViewPager pager = (ViewPager) ((ViewGroup) root.findViewById(carousel)).getChildAt(0);
		pager.setCurrentItem(i, false);
		waitFor(() -> true);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
				pager.getChildAt(c).performClick();
			}
		}
	}

	/** The URL a screen's WebView was told to load and the page the server answers there. */
	protected static String page(Activity a, int id) throws Exception {
		String url = shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
		return url + " " + new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Logs in through LoginActivity as a user the backend knows, and returns the MainActivity it opens. */
	protected MainActivity login(String phone, String pwd) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phone, phone);
		type(login, R.id.pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
		return next(login, MainActivity.class);
	}
}
