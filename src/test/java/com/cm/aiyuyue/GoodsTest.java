/*
 * Tests how goods, search, review, shop and collection screens behave when the stub server is
 * stopped mid-use and later restarted. A refused or failed page load must be retriable and add the
 * missing rows, a failed refresh must stop its spinner, and a refresh clears its list at once.
 * settle() ties each failing action to the HTTP client's thread pool, so a failed request has
 * finished before restartServer() can answer it. collected() and reviews() clone existing server
 * rows to make lists long enough to page.
 */
package com.cm.aiyuyue;

import static com.cm.aiyuyue.ShopTest.count;
import static com.cm.aiyuyue.ShopTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.aiyuyue.fragment.MerchantFragment;
import com.cm.aiyuyue.fragment.ServiceFragment;
import com.cm.aiyuyue.javabean.GroupData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;


/** Goods screens when a load fails or is refreshed: a shop's goods, search, reviews, a shop, a goods and my collections. */
public class GoodsTest extends AppTest {

	static boolean refreshing(View root, int id) {
		// Throws a ClassCastException if id is not a PullToRefreshBase.
		return ((PullToRefreshBase<?>) root.findViewById(id)).isRefreshing();
	}

	/** Runs action, which sends n requests, and waits until their replies or failures have been handled. */
	void settle(int n, Runnable action) throws Exception {
		// Counts completed tasks on the HTTP client's pool, so n must equal every request that
		// finishes in between, not only those sent by action.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) http().getThreadPool();
		long done = pool.getCompletedTaskCount();
		action.run();
		waitFor(() -> pool.getCompletedTaskCount() >= done + n);
		// The pool finishing does not mean the main thread has handled the reply, so one more pass
		// lets the posted callbacks run.
		waitFor(() -> true);
	}


	/** Adds n copies of a row of a server table, each collected by user 1 as type. */
	void collected(String table, String key, String id, String type, int n) {
		for (int i = 0; i < n; i++) {
			// Each copy is a clone of the row with that id; the key read back from the inserted
			// copy is what the collect row points at.
			JSONObject row = server.insert(table, key, (JSONObject) server.find(table, key, id).clone());
			server.table("collects").add(new JSONObject().fluentPut("uid", "1").fluentPut("type", type).fluentPut("id", row.getString(key)));
		}
	}

	@Test
	public void allGoodsOfAShopLoadMoreAfterARefusedFirstLoadAndEndAFailedLoad() throws Exception {
		copies("groups", "group_id", "1", 10);
		AllBabyActivity all = startWith(AllBabyActivity.class, "flag", "1");
		// Opened before signing in, the first load is refused.
		waitForToast("请先登录");
		login("13800000001", "123456");
		View grid = all.findViewById(R.id.pull_refresh_grid), root = all.getWindow().getDecorView();
		AdapterView<?> l = list(all, R.id.pull_refresh_grid);
		pull(grid, false);
		// The first pull after the refusal brings 3 items, and the refresh after it brings 10.
		waitFor(() -> count(l) == 3 && !refreshing(root, R.id.pull_refresh_grid));
		pull(grid, true);
		waitFor(() -> count(l) == 10 && !refreshing(root, R.id.pull_refresh_grid));
		l.setSelection(9);
		waitFor(() -> true);
		server.stop();
		// With the server down, the load-more fails with a toast and must not leave the grid
		// refreshing.
		pull(grid, false);
		waitForToast("网络连接错误");
		assertFalse(refreshing(root, R.id.pull_refresh_grid));
		restartServer();
		// The rows are seeded again after the restart, so the retried page has something to
		// return.
		copies("groups", "group_id", "1", 10);
		pull(grid, false);
		waitFor(() -> count(l) == 13 && !refreshing(root, R.id.pull_refresh_grid));
		l.setSelection(0);
		waitFor(() -> true);
		server.stop();
		pull(grid, true);
		// The refresh has emptied the list before its request fails.
		assertEquals(0, count(l));
		waitFor(() -> !refreshing(root, R.id.pull_refresh_grid));
	}

	@Test
	public void searchLoadsAFailedPageAgainAndEndsAFailedRefresh() throws Exception {
		copies("groups", "group_id", "6", 11);
		login("13800000001", "123456");
		EditTextSelectActivity search = start(EditTextSelectActivity.class);
		AdapterView<?> l = list(search, R.id.pull_refresh_list);
		View root = search.getWindow().getDecorView();
		type(search, R.id.et_editText, "瑜伽");
		click(search, R.id.sousuo);
		waitFor(() -> count(l) == 10);
		server.stop();
		// Waiting for the one failed request to end keeps it from being answered by the restarted
		// server.
		settle(1, search::onLastItemVisible);
		restartServer();
		copies("groups", "group_id", "6", 11);
		search.onLastItemVisible();
		// The retry appends the page that failed: 10 rows become 13.
		waitFor(() -> count(l) == 13);
		server.stop();
		pull(search.findViewById(R.id.pull_refresh_list), true);
		assertEquals(0, count(l));
		waitFor(() -> !refreshing(root, R.id.pull_refresh_list));
	}

	/** Adds ten more reviews of goods 1. */
	void reviews() {
		for (int i = 0; i < 10; i++) {
			// The reply times run through days 01 to 09, then back to 01 for the tenth copy, since
			// i % 9 + 1 is 1 again when i = 9.
			server.table("replies").add(((JSONObject) server.find("replies", "group_id", "1").clone()).fluentPut("reply_time", "2026-01-0" + (i % 9 + 1)));
		}
	}

	@Test
	public void reviewsLoadAFailedPageAgainAndEndAFailedOrEmptyRefresh() throws Exception {
		reviews();
		login("13800000001", "123456");
		EvaluationActivity e = startWith(EvaluationActivity.class, "flag", "1");
		AdapterView<?> l = list(e, R.id.pull_refresh_list);
		View root = e.getWindow().getDecorView();
		waitFor(() -> count(l) == 10);
		server.stop();
		settle(1, e::onLastItemVisible);
		restartServer();
		reviews();
		e.onLastItemVisible();
		waitFor(() -> count(l) == 13);
		// With every review of goods 1 gone, the refresh must leave an empty list and still end.
		server.table("replies").removeIf(o -> ((JSONObject) o).getString("group_id").equals("1"));
		pull(e.findViewById(R.id.pull_refresh_list), true);
		assertEquals(0, count(l));
		waitFor(() -> !refreshing(root, R.id.pull_refresh_list));
		assertEquals(0, count(l));
		server.stop();
		pull(e.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> !refreshing(root, R.id.pull_refresh_list));
	}

	@Test
	public void shopCollectThatFailedIsSentAgain() throws Exception {
		login("13800000001", "123456");
		ShopActivity shop = startWith(ShopActivity.class, "flag", "3");
		// The fans count on screen shows the shop has loaded before the collect is tried.
		waitFor(() -> text(shop, R.id.TextView2).equals("0粉丝"));
		server.stop();
		// A collect that fails with the server down must not block the same tap from being sent
		// again.
		settle(1, () -> click(shop, R.id.TextView1));
		restartServer();
		click(shop, R.id.TextView1);
		waitForToast("收藏成功");
	}

	@Test
	public void goodsDetailIgnoresTapsUntilLoadedAndShowsAGoodsWithoutPictures() throws Exception {
		login("13800000001", "123456");
		server.stop();
		SingleDetailsActivity d = startWith(SingleDetailsActivity.class, "flag", "1");
		// With nothing loaded, taps on share, image-text, shop and the index image must start no
		// activity.
		for (int id : new int[] {R.id.SingleDetails_share, R.id.tuwenxiangqing, R.id.shop}) {
			click(d, id);
		}
		d.OnClickIndexImage(null);
		assertNull(shadowOf(d).getNextStartedActivity());
		restartServer();
		// Goods 3 with an empty picture list must still show its title and sale count.
		server.find("groups", "group_id", "3").put("all_pic", new JSONArray());
		SingleDetailsActivity bare = startWith(SingleDetailsActivity.class, "flag", "3");
		waitFor(() -> text(bare, R.id.title_content).equals("新生儿游泳"));
		assertEquals("已售:15份", text(bare, R.id.sale_count));
	}

	@Test
	public void collectionsEndAFailedRefreshLoadTheFailedPageAgainAndKeepSaleCounts() throws Exception {
		collected("stores", "store_id", "3", "group_shop", 11);
		collected("groups", "group_id", "3", "group_detail", 10);
		login("13800000001", "123456");
		CollectionActivity c = start(CollectionActivity.class);
		List<Fragment> pages = c.getSupportFragmentManager().getFragments();
		// The fragment order is not relied on; each page is picked out by its type.
		MerchantFragment shops = (MerchantFragment) pages.get(pages.get(0) instanceof MerchantFragment ? 0 : 1);
		ServiceFragment goods = (ServiceFragment) pages.get(pages.get(0) instanceof ServiceFragment ? 0 : 1);
		AdapterView<?> sl = list(shops.getView(), R.id.pull_refresh_list), gl = list(goods.getView(), R.id.pull_refresh_list);
		waitFor(() -> count(sl) == 10 && count(gl) == 10);
		// Skips the header views, so position 9 is the last row of the first page.
		GroupData last = (GroupData) gl.getItemAtPosition(((ListView) gl).getHeaderViewsCount() + 9);
		assertEquals("新生儿游泳 15", last.group_name + " " + last.sale_count);
		server.stop();
		pull(shops.getView().findViewById(R.id.pull_refresh_list), true);
		pull(goods.getView().findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> !refreshing(shops.getView(), R.id.pull_refresh_list) && !refreshing(goods.getView(), R.id.pull_refresh_list));
		// Two load-mores are sent, so settle waits for both to finish.
		settle(2, () -> {
			shops.onLastItemVisible();
			goods.onLastItemVisible();
		});
		restartServer();
		collected("stores", "store_id", "3", "group_shop", 11);
		collected("groups", "group_id", "3", "group_detail", 10);
		shops.onLastItemVisible();
		goods.onLastItemVisible();
		waitFor(() -> count(sl) == 12 && count(gl) == 12);
	}
}
