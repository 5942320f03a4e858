/*
 * Tests login and the main screen under Robolectric, using the AppTest helpers. One test logs in,
 * clicks each of the five tab views of MainActivity and checks, by fragment tag, that the expected
 * fragment class is shown and visible. The other types a wrong password, clicks login and expects
 * the server's bad-login message as a toast, with no activity started.
 */
package com.cm.aiyuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.cm.aiyuyue.fragment.Tab1_ShouYeFragment;
import com.cm.aiyuyue.fragment.Tab2_AppointmentFragment;
import com.cm.aiyuyue.fragment.Tab3_GrowUpFragment;
import com.cm.aiyuyue.fragment.Tab4_SquareFragment;
import com.cm.aiyuyue.fragment.Tab5_Personal_Center;

import org.junit.Test;

/** S1: LoginActivity, login, the five tabs of MainActivity. */
public class StartTest extends AppTest {

	@Test
	public void loginOpensMainActivityWhoseTabsShowTheirFragments() throws Exception {
		MainActivity main = login("13800000001", "123456");
		int[] tabs = {R.id.tab_main, R.id.tab_appointment, R.id.tab_grow_up, R.id.tab_plaza, R.id.tab_me};
		// The three arrays are matched by index, so they must keep the same length and order.
		String[] tags = {"tab1", "tab2", "tab3", "tab4", "tab5"};
		Class<?>[] types = {Tab1_ShouYeFragment.class, Tab2_AppointmentFragment.class, Tab3_GrowUpFragment.class,
				Tab4_SquareFragment.class, Tab5_Personal_Center.class};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertEquals(types[i], shown.getClass());
			assertTrue(shown.isVisible());
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phone, "13800000001");
		type(login, R.id.pwd, "bad");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("手机号或密码错误");
		assertTrue(org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() == null);
	}
}
