/*
 * Drives the login, registration, push opening, update download, settings and profile screens in
 * Robolectric against the test server. It then checks toasts, started intents, shared preferences
 * and the server's tables. Most screens are reached by starting LoginActivity through login or
 * oauth, then building each next screen from the intent its parent started; me and settingsScreen
 * walk on from MainActivity's me tab. Results of child screens aren't delivered on their own, so
 * tests hand them back with receiveResult or returnFrom. A server row fetched once shows later
 * saves.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.dialog.DialogForHead;
import com.cm.aiyuyue.service.UpdateService;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.widget.ConfirmDialog;
import com.tencent.tauth.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;

import cn.jpush.android.api.JPushInterface;

/** Account and onboarding: S2, S3, A1-A12, A14's SetCenter/Mycenter_status head photo. */
public class AccountTest extends AppTest {

	/**
	 * Each row is phone, password and expected uid; after login, the token in preferences must
	 * equal that user's hash on the server.
	 */
	@Test
	public void a1_eachUserLogsInWithTheServersSession() throws Exception {
		for (String[] user : new String[][] {{"13800000001", "123456", "1"}, {"13800000002", "654321", "2"}}) {
			login(user[0], user[1]);
			assertEquals(user[2], sp("uid"));
			assertEquals(server.find("users", "uid", user[2]).getString("hash"), sp("token"));
		}
	}

	/**
	 * Before version_code is raised to 2, no offer appears. After that, each MainActivity start
	 * offers version 1.1, answered once with cancel and once with OK. Only OK must start
	 * UpdateService, which saves the file and asks to install it.
	 */
	@Test
	public void s2_onlyANewerVersionIsOfferedAndItsFileDownloaded() throws Exception {
		login("13800000001", "123456");
		// Waits 1.5 s with the looper idled, so an offer made after login would have shown by now.
		idleFor(1500);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		server.db.getJSONObject("version").fluentPut("version_code", "2").fluentPut("version_name", "1.1")
				.fluentPut("version_downurl", server.host + "/download/yuyue_1.1.apk");
		for (int button : new int[] {R.id.dialog_systemset_cancle, R.id.dialog_systemset_ok}) {
			// The previous round's dialog is kept aside, so the wait ends only on a newly shown
			// offer.
			Dialog old = ShadowDialog.getLatestDialog();
			start(MainActivity.class);
			waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本1.1,现在升级？", ((TextView) offer.findViewById(R.id.title)).getText().toString());
			offer.findViewById(button).performClick();
			assertFalse(offer.isShowing());
		}
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("yuyue_1.1", download.getStringExtra("filename"));
		// Started services don't run in Robolectric, so the test builds UpdateService with the
		// queued intent and calls onStartCommand itself.
		Robolectric.buildService(UpdateService.class, download).create().get().onStartCommand(download, 0, 1);
		Intent install = started();
		// The file must contain exactly "apk " plus the offered path, which ties the install
		// intent to the URL that was offered.
		assertEquals("apk /download/yuyue_1.1.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		assertTrue(install.getData().getPath().endsWith("yuyue_1.1.apk"));
	}

	/**
	 * A zan push opens the post whose id is in txt and shows its text; an attention push opens
	 * FriendActivity; a comment push starts nothing within 300 ms.
	 */
	@Test
	public void s3_anOpenedPushOpensItsScreen() throws Exception {
		login("13800000001", "123456");
		PostDetailsActivity post = next(push("{\"type\":\"zan\",\"txt\":\"1\"}"), PostDetailsActivity.class);
		waitFor(() -> "今天宝宝自己翻过来了".equals(((TextView) post.findViewById(R.id.post_content)).getText().toString()));
		next(push("{\"type\":\"attention\",\"txt\":\"\"}"), FriendActivity.class);
		MainActivity main = push("{\"type\":\"comment\",\"txt\":\"1\"}");
		idleFor(300);
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	/**
	 * An empty phone gets a prompt toast; for each phone, the toast shows the code the server
	 * stored for it in sms_codes.
	 */
	@Test
	public void a2_smsCodeIsMadeForTheTypedPhone() throws Exception {
		RegisterActivity reg = registerScreen();
		click(reg, R.id.get_code);
		waitForToast("请输入手机号");
		for (String phone : new String[] {"13900000001", "13900000002"}) {
			String shown = code(reg, phone);
			assertEquals("验证码已发送：" + server.find("sms_codes", "phone", phone).getString("code"), shown);
		}
	}

	/**
	 * For each new phone, a mismatched repeat is refused. A matching one registers, opens
	 * SetCenter and stores the new row's uid and hash, and the password then logs in.
	 */
	@Test
	public void a3_registerCreatesTheUserAndOpensSetCenter() throws Exception {
		for (String phone : new String[] {"13900000001", "13900000002"}) {
			RegisterActivity reg = registerScreen();
			// substring(7) drops the seven-character toast prefix and leaves the code.
			String code = code(reg, phone).substring(7);
			fillRegister(reg, phone, "pw" + phone, "other", code);
			waitForToast("两次输入的密码不一致");
			fillRegister(reg, phone, "pw" + phone, "pw" + phone, code);
			assertEquals(SetCenter.class.getName(), started().getComponent().getClassName());
			JSONObject u = server.find("users", "phone", phone);
			assertEquals(u.getString("uid"), sp("uid"));
			assertEquals(u.getString("hash"), sp("token"));
			login(phone, "pw" + phone);
		}
	}

	/**
	 * Three requests leave only the last code valid for the first phone. A phone already in users
	 * is refused; then the first code and the second phone's code are each refused, and no user is
	 * created.
	 */
	@Test
	public void registerRefusesATakenPhoneAndAnyButTheLastCode() throws Exception {
		RegisterActivity reg = registerScreen();
		String first = code(reg, "13900000001").substring(7), other = code(reg, "13900000002").substring(7);
		String last = code(reg, "13900000001").substring(7);
		// The seeded phone fails even with its own fresh code.
		fillRegister(reg, "13800000001", "pw", "pw", code(reg, "13800000001").substring(7));
		waitForToast("该手机号已注册");
		for (String wrong : new String[] {first, other}) {
			ShadowToast.reset();
			// If an earlier code happens to equal the last one, a fixed wrong code is sent
			// instead, so the attempt must still fail.
			fillRegister(reg, "13900000001", "pw", "pw", wrong.equals(last) ? "000000" : wrong);
			waitForToast("验证码错误");
		}
		assertNull(server.find("users", "phone", "13900000001"));
	}

	/**
	 * The first QQ login makes a new user and opens SetCenter; the second, as if from a new
	 * process, finds the same uid and opens MainActivity. Each round first cancels the auth
	 * screen, then taps again.
	 */
	@Test
	public void a4_qqLoginOpensSetCenterFirstAndMainActivityLater() throws Exception {
		String uid = null;
		for (Class<?> expected : new Class<?>[] {SetCenter.class, MainActivity.class}) {
			LoginActivity.mTencent = null; // a new process
			LoginActivity login = start(LoginActivity.class);
			click(login, R.id.qq_login);
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			click(login, R.id.qq_login);
			Intent auth = shadowOf(login).getNextStartedActivity();
			// Runs AuthActivity on the intent the app started and delivers its result code and
			// intent back to the login screen, as Android does on return.
			AuthActivity qq = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
			shadowOf(login).receiveResult(auth, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
			assertEquals(expected.getName(), started().getComponent().getClassName());
			assertTrue(uid == null || uid.equals(sp("uid")));
			uid = sp("uid");
		}
		assertEquals("本机用户", server.find("users", "uid", uid).getString("nickname"));
	}

	@Test
	public void a5_weiboLoginOpensSetCenterFirstAndMainActivityLater() throws Exception {
		oauthJob(R.id.sina_login);
	}

	@Test
	public void a6_weChatLoginOpensSetCenterFirstAndMainActivityLater() throws Exception {
		oauthJob(R.id.weixin_login);
	}

	/**
	 * On a new Weibo user's SetCenter, saving with nothing chosen asks for a stage. Choosing
	 * pregnancy or baby mom, cancelling the form that opens and saving stores 2 or 3 and opens
	 * MainActivity. Filling the period form instead finishes SetCenter itself, stores 0 and opens
	 * MainActivity.
	 */
	@Test
	public void a7_setCenterSavesTheChosenStageOrTheDetailsScreens() throws Exception {
		SetCenter center = oauth(R.id.sina_login, SetCenter.class);
		JSONObject u = server.find("users", "uid", sp("uid"));
		click(center, R.id.save_state);
		assertEquals("请选择一个状态", lastToast());
		for (int[] row : new int[][] {{R.id.in_Pregnancy, 2}, {R.id.baby_mom, 3}}) {
			click(center, row[0]);
			// Cancelling the details form leaves the row chosen, so save_state stores it.
			shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			click(center, R.id.save_state);
			assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
			waitForToast("状态设置成功");
			assertEquals(String.valueOf(row[1]), u.getString("status"));
		}
		click(center, R.id.remember_Period);
		Activity form = next(center, MenstruaSetActivity.class);
		fillDetails(form, 0, null);
		returnFrom(center, form);
		assertTrue(center.isFinishing());
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("0", u.getString("status"));
	}

	/**
	 * For each stage i, the form refuses an empty submit. Every form but pregnancy also refuses
	 * tomorrow as the last period. Each then saves age "3i" and a date 40 days back.
	 */
	@Test
	public void a8_eachDetailsScreenStoresItsStageAndDetails() throws Exception {
		MainActivity main = login("13800000002", "654321");
		JSONObject u = server.find("users", "uid", "2");
		int[] rows = {R.id.remember_Period, R.id.for_Pregnant, R.id.in_Pregnancy, R.id.baby_mom};
		Class<?>[] forms = {MenstruaSetActivity.class, Set_prepare_pregnant.class, Pregnant_set.class, Parenting_set.class};
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -40);
		// The expected form is y/M/d, with the month counted from 1 and no zero padding.
		String date = day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 4; i++) {
			Mycenter_status status = me(main, R.id.my_status, Mycenter_status.class);
			click(status, rows[i]);
			Activity form = next(status, forms[i].asSubclass(Activity.class));
			click(form, R.id.sub_mitt);
			waitForToast("请输入内容");
			if (i != 2) {
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DAY_OF_MONTH, 1);
				pickDate(form, R.id.last_menstruation, tomorrow);
				waitFor(() -> lastToast().matches("选择.*不能大于当前.*"));
				assertEquals("", text(form, R.id.last_menstruation));
			}
			pickDate(form, R.id.last_menstruation, day);
			fillDetails(form, i, "2020/6/4");
			returnFrom(status, form);
			assertTrue(status.isFinishing());
			assertEquals(String.valueOf(i), u.getString("status"));
			assertEquals("3" + i, u.getString("age"));
			// Stages 0, 1 and 3 store the picked date as last_mens and stage 2 stores none;
			// pregnent_date holds the picked date for stage 2, the birthday for stage 3, and is
			// empty otherwise.
			assertEquals(i == 2 ? "" : date, u.getString("last_mens"));
			assertEquals(i == 3 ? "2020/6/4" : i == 2 ? date : "", u.getString("pregnent_date"));
		}
	}

	/**
	 * With the server stopped after Mycenter_status opened, both forms toast a network error on
	 * submit and stay open, and the server's stage is unchanged.
	 */
	@Test
	public void a8_detailsScreensSayWhenTheSaveFailsAndStayOpen() throws Exception {
		MainActivity main = login("13800000002", "654321");
		String stage = server.find("users", "uid", "2").getString("status");
		Mycenter_status status = me(main, R.id.my_status, Mycenter_status.class);
		server.stop();
		int[] rows = {R.id.for_Pregnant, R.id.in_Pregnancy};
		Class<?>[] forms = {Set_prepare_pregnant.class, Pregnant_set.class};
		for (int i = 0; i < 2; i++) {
			click(status, rows[i]);
			Activity form = next(status, forms[i].asSubclass(Activity.class));
			type(form, R.id.age, "30");
			pickDate(form, R.id.last_menstruation, Calendar.getInstance());
			if (i == 0) {
				type(form, R.id.menstrual_days, "5");
				type(form, R.id.cycle_days, "28");
			}
			ShadowToast.reset();
			click(form, R.id.sub_mitt);
			// waitFor allows 30 s, which covers the client's retries against a stopped server.
			waitForToast("网络连接错误");
			assertFalse(form.isFinishing());
		}
		assertEquals(stage, server.find("users", "uid", "2").getString("status"));
	}

	/**
	 * User 1 loads with the pregnancy tick shown, and saving without changes stores 2. When
	 * reopened, choosing baby mom, cancelling its form and saving stores 3.
	 */
	@Test
	public void a9_myStatusSavesTheLoadedStageOrTheTappedOne() throws Exception {
		MainActivity main = login("13800000001", "123456");
		JSONObject u = server.find("users", "uid", "1");
		Mycenter_status status = me(main, R.id.my_status, Mycenter_status.class);
		waitFor(() -> status.findViewById(R.id.in_Pregnancy_duigou).getVisibility() == View.VISIBLE);
		click(status, R.id.save_state);
		waitFor(status::isFinishing);
		assertEquals("2", u.getString("status"));
		Mycenter_status again = me(main, R.id.my_status, Mycenter_status.class);
		click(again, R.id.baby_mom);
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		click(again, R.id.save_state);
		waitFor(again::isFinishing);
		waitForToast("状态设置成功");
		assertEquals("3", u.getString("status"));
	}

	/**
	 * Unchecking push stops JPush, and a fresh SettingActivity shows it off; rechecking resumes
	 * it. Declining log-out keeps uid. Confirming clears uid and token, finishes MainActivity and
	 * calls System.exit(0).
	 */
	@Test
	public void a10_settingsTurnPushOffAndOnAndLogOut() throws Exception {
		MainActivity main = login("13800000001", "123456");
		SettingActivity settings = me(main, R.id.setting, SettingActivity.class);
		CheckBox push = (CheckBox) settings.findViewById(R.id.setting_CheckBox);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(settings));
		assertFalse(((CheckBox) start(SettingActivity.class).findViewById(R.id.setting_CheckBox)).isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(settings));
		AlertDialog ask = logOutDialog(settings);
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertEquals("1", sp("uid"));
		ask = logOutDialog(settings);
		System.setSecurityManager(new NoExit());
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleFor(0);
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removing the manager in finally keeps it from blocking exits in later tests.
			System.setSecurityManager(null);
		}
		assertNull(sp("uid"));
		assertNull(sp("token"));
		assertTrue(main.isFinishing());
	}

	/**
	 * Tries in order a wrong old password, a mismatched repeat, a valid change, then a change from
	 * the new password, which proves the first change was stored; the last password must log in.
	 */
	@Test
	public void a11_changePasswordChecksTheOldOneAndTheRepeat() throws Exception {
		MainActivity main = login("13800000002", "654321");
		ChangePwdActivity change = settingsScreen(main, R.id.change_pwd, ChangePwdActivity.class);
		click(change, R.id.btn_subb);
		waitForToast("请输入内容");
		String[][] tries = {{"bad", "abc888", "abc888", "原密码错误"}, {"654321", "abc888", "abc8", "两次输入的密码不一致"},
				{"654321", "abc888", "abc888", "密码修改成功"}, {"abc888", "xyz999", "xyz999", "密码修改成功"}};
		for (String[] t : tries) {
			type(change, R.id.edt_1, t[0]);
			type(change, R.id.edt_2, t[1]);
			type(change, R.id.edt_3, t[2]);
			ShadowToast.reset();
			click(change, R.id.btn_subb);
			waitForToast(t[3]);
		}
		assertEquals("xyz999", server.find("users", "uid", "2").getString("pwd"));
		login("13800000002", "xyz999");
	}

	/**
	 * Whitespace-only text is refused by toast; each real text closes the screen and stores a row
	 * under uid 2, so exactly two rows remain.
	 */
	@Test
	public void a12_feedbackIsStoredForTheUser() throws Exception {
		MainActivity main = login("13800000002", "654321");
		for (String text : new String[] {"   ", "希望多些育儿文章", "签到能补签吗"}) {
			FeedbackActivity feedback = settingsScreen(main, R.id.Feedback, FeedbackActivity.class);
			type(feedback, R.id.ett, text);
			click(feedback, R.id.btnsubmit);
			if (text.trim().isEmpty()) {
				waitForToast("请输入内容");
				continue;
			}
			waitFor(feedback::isFinishing);
			waitForToast("意见反馈成功");
			assertEquals("2", server.find("feedbacks", "content", text).getString("uid"));
		}
		assertEquals(2, server.table("feedbacks").size());
	}

	/**
	 * Tries the album path from SetCenter, answered with a red crop, then the camera path from
	 * Mycenter_status, answered with blue; the me tab must finally show the blue avatar.
	 */
	@Test
	public void a14_headPhotoIsShownAndSentFromSetCenterAndMyStatus() throws Exception {
		SetCenter center = oauth(R.id.weixin_login, SetCenter.class);
		DialogForHead head = headDialog(center);
		head.findViewById(R.id.xiangce).performClick();
		assertFalse(head.isShowing());
		Intent pick = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(center).getNextStartedActivity();
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		crop(center, crop, Color.RED);

		Mycenter_status status = me(oauth(R.id.weixin_login, MainActivity.class), R.id.my_status, Mycenter_status.class);
		headDialog(status).findViewById(R.id.paizhao).performClick();
		Intent camera = shadowOf(status).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera reply carries no data, so the picture file the app expects in external
		// storage is created first.
		new File(Environment.getExternalStorageDirectory(), "test.jpg").createNewFile();
		shadowOf(status).receiveResult(camera, Activity.RESULT_OK, null);
		crop(status, shadowOf(status).getNextStartedActivity(), Color.BLUE);
		// the me tab shows the new avatar
		MainActivity main = oauth(R.id.weixin_login, MainActivity.class);
		click(main, R.id.tab_me);
		idleFor(0);
		ImageView photo = (ImageView) main.findViewById(R.id.user_photo);
		waitFor(() -> {
			Bitmap shown = photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
			// A missing bitmap reads as pixel 0 and keeps the wait going; the thresholds accept
			// near-blue, so scaling can't fail the check.
			int centre = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			return Color.blue(centre) > 200 && Color.red(centre) < 50;
		});
	}

	/** Answers the crop with a picture of one colour: the screen's head shows it and the server keeps it as the avatar. */
	private void crop(Activity screen, Intent crop, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// The server row of the user the screen stored, read before and after the upload.
		JSONObject user = server.find("users", "uid", SPUtils.getString(screen, "uid"));
		String before = user.getString("avatar");
		ShadowToast.reset();
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// (75,75) is the centre of the 150 by 150 picture; the head shows it as soon as the result
		// is handled.
		assertEquals(color, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.head)).getDrawable()).getBitmap().getPixel(75, 75));
		waitForToast("头像修改成功");
		assertNotEquals(before, user.getString("avatar"));
	}

	// ---------- helpers ----------

	/** Turns System.exit into a SecurityException while log-out runs. */
	static class NoExit extends SecurityManager {
		/**
		 * Permits every permission check, including the later setSecurityManager(null), so only
		 * exits are refused.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private String sp(String key) {
		return SPUtils.getString(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * Keeps idling the main looper every 20 ms until ms pass; idleFor(0) is a single idle pass.
	 */
	private void idleFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** The next activity intent the app started, once there is one. */
	private Intent started() throws Exception {
		// Consumes the intent, so each call returns the next start.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Sends the broadcast JPush sends when a push is opened, and builds the screen the app's receiver starts. */
	private MainActivity push(String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The package name as category lets the app's receiver match the broadcast; idling runs
		// the receiver, and the intent it starts must be MainActivity.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		return start(MainActivity.class, opened);
	}

	private RegisterActivity registerScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register);
		return next(login, RegisterActivity.class);
	}

	/** Asks for a code and answers the toast that shows it. */
	private String code(RegisterActivity reg, String phone) throws Exception {
		type(reg, R.id.phone_num, phone);
		// Reset first, so the first toast seen answers this request.
		ShadowToast.reset();
		click(reg, R.id.get_code);
		waitFor(() -> lastToast() != null);
		return lastToast();
	}

	private void fillRegister(RegisterActivity reg, String phone, String pwd, String repwd, String code) {
		type(reg, R.id.phone_num, phone);
		type(reg, R.id.password, pwd);
		type(reg, R.id.repassword, repwd);
		type(reg, R.id.register_code, code);
		type(reg, R.id.email, "a@b.cn");
		click(reg, R.id.register);
	}

	private <T extends Activity> T oauth(int button, Class<T> expected) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, button);
		return next(login, expected);
	}

	private void oauthJob(int button) throws Exception {
		try {
			// An empty stubs.oauth.openid makes authorization fail with a toast; finally restores
			// the default even if the wait times out.
			System.setProperty("stubs.oauth.openid", "");
			click(start(LoginActivity.class), button);
			waitForToast("授权失败");
		} finally {
			System.clearProperty("stubs.oauth.openid");
		}
		// With the default openid, the first login creates a user and the second reuses its uid;
		// the other platform's button creates another user.
		oauth(button, SetCenter.class);
		String uid = sp("uid");
		oauth(button, MainActivity.class);
		assertEquals(uid, sp("uid"));
		assertEquals("本机用户", server.find("users", "uid", uid).getString("nickname"));
		oauth(button == R.id.sina_login ? R.id.weixin_login : R.id.sina_login, SetCenter.class);
		assertNotEquals(uid, sp("uid"));
	}

	/** Opens a screen from the me tab. */
	private <T extends Activity> T me(MainActivity main, int id, Class<T> cls) throws Exception {
		click(main, R.id.tab_me);
		// Runs work posted by the tab switch before the row is clicked.
		idleFor(0);
		click(main, id);
		return next(main, cls);
	}

	private <T extends Activity> T settingsScreen(MainActivity main, int id, Class<T> cls) throws Exception {
		SettingActivity settings = me(main, R.id.setting, SettingActivity.class);
		click(settings, id);
		return next(settings, cls);
	}

	private AlertDialog logOutDialog(SettingActivity settings) throws Exception {
		// Drains posted work, such as the earlier dialog's dismissal, before the exit button opens
		// a new dialog.
		idleFor(0);
		click(settings, R.id.exit);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		return ask;
	}

	private DialogForHead headDialog(Activity a) {
		click(a, R.id.head);
		DialogForHead d = (DialogForHead) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void pickDate(Activity form, int id, Calendar day) throws Exception {
		click(form, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
	}

	/** Fills the rest of details screen i (age "3i", the day counts, a baby's birthday) and submits it. */
	private void fillDetails(Activity form, int i, String birthday) throws Exception {
		type(form, R.id.age, "3" + i);
		// Picks today only when no date was chosen before; a8 picks its own date.
		if (text(form, R.id.last_menstruation).isEmpty()) {
			pickDate(form, R.id.last_menstruation, Calendar.getInstance());
		}
		// The pregnancy form, i == 2, has no day-count fields.
		if (i != 2) {
			type(form, R.id.menstrual_days, "5");
			type(form, R.id.cycle_days, "28");
		}
		if (i == 3) {
			String[] d = birthday.split("/");
			Calendar c = Calendar.getInstance();
			// birthday is y/M/d; the month goes back to 0-based for Calendar.
			c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
			pickDate(form, R.id.baby_date_of_birth, c);
		}
		click(form, R.id.sub_mitt);
		waitFor(form::isFinishing);
		waitForToast("信息保存成功");
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void returnFrom(Activity parent, Activity child) {
		// The child's own intent is the one the parent started, so receiveResult matches it to
		// that request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
