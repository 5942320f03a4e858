// Part of the backend stand-in: the appointment tab, cities, categories, goods, shops, reviews and collections.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ShopApi {
	static void register(StubServer s) {
		// 种子里的抢购结束时间写成"+秒数"，从启动时算起
		for (JSONObject g : s.where("groups", "group_id", null)) {
			if (g.getString("end_time").startsWith("+")) {
				g.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date(System.currentTimeMillis() + Long.parseLong(g.getString("end_time").substring(1)) * 1000)));
			}
		}
		s.route("Area/index", r -> {
			JSONObject area = s.find("areas", "area_id", r.p("area_id"));
			List<JSONObject> areas = s.where("areas", "area_id", null);
			areas.sort(Comparator.comparing(a -> a.getString("first_pinyin")));
			JSONArray list = new JSONArray();
			JSONObject letter = null;
			for (JSONObject a : areas) {
				String first = a.getString("first_pinyin").substring(0, 1).toUpperCase();
				if (letter == null || !letter.getString("first").equals(first)) {
					list.add(letter = new JSONObject().fluentPut("first", first).fluentPut("data", new JSONArray()));
				}
				letter.getJSONArray("data").add(a.clone());
			}
			return new JSONObject().fluentPut("area", new JSONObject().fluentPut("area", area == null ? "" : area.getString("area_name")))
					.fluentPut("areahot", s.where("areas", "hot", "1")).fluentPut("arealist", list);
		});
		s.route("Area/searcharea", r -> {
			String key = r.need("keyword", "请输入城市名").trim().toLowerCase();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : s.where("areas", "area_id", null)) {
				if (a.getString("area_name").contains(key) || a.getString("first_pinyin").startsWith(key)) {
					out.add(a);
				}
			}
			if (out.isEmpty()) {
				throw new StubServer.Fail("没有找到该城市");
			}
			return out;
		});
		s.route("Appoint/index", r -> {
			JSONObject u = r.user(), area = row(s, "areas", "area_id", r.p("area_id"), "该城市暂未开通");
			List<JSONObject> cats = new ArrayList<>();
			for (JSONObject a : s.where("attention", "uid", u.getString("uid"))) {
				cats.add(s.find("categories", "cat_id", a.getString("cat_id")));
			}
			return new JSONObject().fluentPut("area", new JSONObject().fluentPut("area", area.getString("area_name")).fluentPut("area_id", area.getString("area_id")))
					.fluentPut("adver", s.where("appoint_adver", "area_id", area.getString("area_id"))).fluentPut("attention", cats);
		});
		s.route("User/get_attention", r -> {
			JSONObject u = r.user();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : s.where("categories", "cat_id", null)) {
				boolean on = false;
				for (JSONObject a : s.where("attention", "uid", u.getString("uid"))) {
					on |= a.getString("cat_id").equals(c.getString("cat_id"));
				}
				out.add(((JSONObject) c.clone()).fluentPut("select", String.valueOf(on)));
			}
			return out;
		});
		s.route("User/save_attention", r -> {
			JSONObject u = r.user();
			String[] ids = r.need("cate_ids", "请至少选择一个分类").split(",");
			for (String id : ids) {
				row(s, "categories", "cat_id", id, "分类不存在");
			}
			s.table("attention").removeAll(s.where("attention", "uid", u.getString("uid")));
			for (String id : ids) {
				s.table("attention").add(new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("cat_id", id));
			}
			return "保存成功";
		});
		// 限时抢购：本城市推荐且未结束的商品，先结束的在前
		s.route("Group/recommend", r -> {
			r.user();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : goods(s, r)) {
				if ("1".equals(g.getString("recommend")) && g.getString("end_time").compareTo(StubServer.now()) > 0) {
					out.add(g);
				}
			}
			if (out.isEmpty()) {
				throw new StubServer.Fail("本城市暂无限时抢购");
			}
			out.sort(Comparator.comparing(g -> g.getString("end_time")));
			return out;
		});
		// 大家都在搜：本城市的商品，由近到远
		s.route("Group/hot", r -> {
			r.user();
			List<JSONObject> out = goods(s, r);
			out.sort(Comparator.comparingDouble(ShopApi::metres));
			return StubServer.page(out, r, 10);
		});
		s.route("Group/index", r -> {
			r.user();
			int juli = r.intParam("juli", 0), band = r.intParam("price", 0);
			double[] from = {0, 0, 50, 100, 200, 300}, to = {0, 50, 100, 200, 300, Double.MAX_VALUE};
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject g : goods(s, r)) {
				double price = g.getDoubleValue("price");
				if ((r.p("cat_id").isEmpty() || r.p("cat_id").equals(g.getString("cat_id"))) && g.getString("group_name").contains(r.p("name"))
						&& (juli <= 0 || metres(g) >= 0 && metres(g) <= juli)
						&& (band < 1 || band > 5 || price > from[band] && price <= to[band])) {
					out.add(g);
				}
			}
			Comparator<JSONObject> by = null;
			switch (r.p("sort_id")) {
			case "juli":
				by = Comparator.comparingDouble(ShopApi::metres);
				break;
			case "rating":
				by = Comparator.comparingDouble(g -> -score(s, g));
				break;
			case "start":
				by = Comparator.comparing((JSONObject g) -> g.getString("begin_time")).reversed();
				break;
			case "solds":
				by = Comparator.comparingInt(g -> -g.getIntValue("sale_count"));
				break;
			case "price":
				by = Comparator.comparingDouble(g -> g.getDoubleValue("price"));
				break;
			case "priceDesc":
				by = Comparator.comparingDouble(g -> -g.getDoubleValue("price"));
				break;
			}
			if (by != null) {
				out.sort(by);
			}
			return StubServer.page(out, r, 10);
		});
		s.route("Group/detail", r -> {
			JSONObject u = r.user(), g = row(s, "groups", "group_id", r.p("group_id"), "商品不存在");
			JSONArray pics = new JSONArray(), tags = new JSONArray();
			for (Object p : g.getJSONArray("all_pic")) {
				pics.add(new JSONObject().fluentPut("image", p).fluentPut("m_image", p).fluentPut("s_image", p));
			}
			for (String id : g.getString("tags").split(",")) {
				tags.add(s.find("tags", "tag_id", id));
			}
			List<JSONObject> replies = replies(s, g);
			double score = score(s, g);
			return ((JSONObject) g.clone()).fluentPut("all_pic", pics).fluentPut("group_tag", tags)
					.fluentPut("is_collect", collect(s, u, "group_detail", g.getString("group_id")) != null)
					.fluentPut("collect_count", String.valueOf(collectors(s, "group_detail", g.getString("group_id"))))
					.fluentPut("reply_count", String.valueOf(replies.size())).fluentPut("reply_list", StubServer.page(replies, r, 3))
					.fluentPut("score_mean", score < 0 ? "" : String.valueOf(Math.round(score * 10) / 10.0));
		});
		// 收藏商品(group_detail)或店铺(group_shop)，店铺的id也放在group_id里
		s.route("Group/collect", r -> {
			JSONObject u = r.user();
			String type = r.p("type"), id = r.p("group_id");
			if (type.equals("group_shop")) {
				row(s, "stores", "store_id", id, "店铺不存在");
			} else if (type.equals("group_detail")) {
				row(s, "groups", "group_id", id, "商品不存在");
			} else {
				throw new StubServer.Fail("收藏类型有误");
			}
			JSONObject c = collect(s, u, type, id);
			if (r.p("action").equals("add")) {
				if (c != null) {
					throw new StubServer.Fail("您已经收藏过了");
				}
				s.table("collects").add(new JSONObject().fluentPut("uid", u.getString("uid")).fluentPut("type", type).fluentPut("id", id));
				return "收藏成功";
			}
			if (!r.p("action").equals("del") || c == null) {
				throw new StubServer.Fail("您还没有收藏");
			}
			s.table("collects").remove(c);
			return "已取消收藏";
		});
		s.route("Group/shop", r -> {
			JSONObject u = r.user(), st = row(s, "stores", "store_id", r.p("store_id"), "店铺不存在");
			JSONObject store = ((JSONObject) st.clone()).fluentPut("is_collect", collect(s, u, "group_shop", st.getString("store_id")) != null)
					.fluentPut("collect_num", String.valueOf(collectors(s, "group_shop", st.getString("store_id"))));
			return new JSONObject().fluentPut("store", store).fluentPut("group_list", StubServer.page(s.where("groups", "store_id", st.getString("store_id")), r, 4));
		});
		s.route("Group/store_group", r -> {
			r.user();
			row(s, "stores", "store_id", r.p("store_id"), "店铺不存在");
			return StubServer.page(s.where("groups", "store_id", r.p("store_id")), r, 10);
		});
		s.route("Group/reply", r -> {
			r.user();
			return StubServer.page(replies(s, row(s, "groups", "group_id", r.p("group_id"), "商品不存在")), r, 10);
		});
		// 地图找店：本城市里离地图中心10公里内的店，由近到远
		s.route("Store/index", r -> {
			r.user();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject st : s.where("stores", "area_id", r.p("area_id").isEmpty() ? null : r.p("area_id"))) {
				double m = metres(st, r);
				if (m <= 10000) {
					out.add(((JSONObject) st.clone()).fluentPut("image", st.get("pic")).fluentPut("juli", m < 0 ? "" : Math.round(m) + "米"));
				}
			}
			out.sort(Comparator.comparingDouble(st -> metres(st, r)));
			return StubServer.page(out, r, 10);
		});
		s.route("My/group_store_collect", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : collects(s, r.user(), "group_shop")) {
				JSONObject st = s.find("stores", "store_id", c.getString("id"));
				out.add(new JSONObject().fluentPut("store_id", st.get("store_id")).fluentPut("store_name", st.get("name"))
						.fluentPut("address", st.get("address")).fluentPut("pic", st.get("pic")));
			}
			return StubServer.page(out, r, 10);
		});
		s.route("My/group_collect", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : collects(s, r.user(), "group_detail")) {
				JSONObject g = s.find("groups", "group_id", c.getString("id"));
				out.add(((JSONObject) g.clone()).fluentPut("list_pic", g.get("pic")).fluentPut("reply_count", String.valueOf(replies(s, g).size())));
			}
			return StubServer.page(out, r, 10);
		});
	}

	static JSONObject row(StubServer s, String table, String key, String id, String missing) {
		JSONObject o = s.find(table, key, id);
		if (o == null) {
			throw new StubServer.Fail(missing);
		}
		return o;
	}

	/** Metres from the sent lat/long to a row's lat/long, or -1 when either is missing. */
	static double metres(JSONObject at, StubServer.Req r) {
		if (r.p("lat").isEmpty() || r.p("long").isEmpty()) {
			return -1;
		}
		double a = Math.toRadians(Double.parseDouble(r.p("lat"))), b = Math.toRadians(at.getDoubleValue("lat"));
		double d = Math.toRadians(at.getDoubleValue("long") - Double.parseDouble(r.p("long")));
		return 6371000 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
	}

	static double metres(JSONObject goods) {
		return goods.getString("distance").isEmpty() ? -1 : goods.getDoubleValue("distance");
	}

	/** Goods of the sent area (all when none is sent), each with its shop's distance in metres. */
	static List<JSONObject> goods(StubServer s, StubServer.Req r) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : s.where("groups", "area_id", r.p("area_id").isEmpty() ? null : r.p("area_id"))) {
			double m = metres(s.find("stores", "store_id", g.getString("store_id")), r);
			out.add(((JSONObject) g.clone()).fluentPut("distance", m < 0 ? "" : String.valueOf(Math.round(m))));
		}
		return out;
	}

	/** Reviews of a goods, newest first: the seeded ones and the ratings of its orders. */
	static List<JSONObject> replies(StubServer s, JSONObject g) {
		List<JSONObject> out = new ArrayList<>();
		for (String table : new String[] {"replies", "orders"}) {
			for (JSONObject o : s.where(table, "group_id", g.getString("group_id"))) {
				if (o.getString("score") != null) {
					JSONObject u = s.find("users", "uid", o.getString("uid"));
					out.add(new JSONObject().fluentPut("uid", o.get("uid")).fluentPut("user", u.get("nickname")).fluentPut("avatar", u.get("avatar"))
							.fluentPut("group_id", g.get("group_id")).fluentPut("store_id", g.get("store_id")).fluentPut("score", o.get("score"))
							.fluentPut("comment", o.get("comment")).fluentPut("add_time", o.get("reply_time")).fluentPut("pics", o.get("pics")));
				}
			}
		}
		out.sort(Comparator.comparing((JSONObject o) -> o.getString("add_time")).reversed());
		return out;
	}

	/** The mean review score, or -1 without reviews. */
	static double score(StubServer s, JSONObject g) {
		List<JSONObject> replies = replies(s, g);
		double sum = 0;
		for (JSONObject o : replies) {
			sum += o.getIntValue("score");
		}
		return replies.isEmpty() ? -1 : sum / replies.size();
	}

	static JSONObject collect(StubServer s, JSONObject u, String type, String id) {
		for (JSONObject c : collects(s, u, type)) {
			if (c.getString("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The user's collections of a type, newest first. */
	static List<JSONObject> collects(StubServer s, JSONObject u, String type) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.where("collects", "uid", u.getString("uid"))) {
			if (c.getString("type").equals(type)) {
				out.add(c);
			}
		}
		Collections.reverse(out);
		return out;
	}

	static int collectors(StubServer s, String type, String id) {
		int n = 0;
		for (JSONObject c : s.where("collects", "id", id)) {
			n += c.getString("type").equals(type) ? 1 : 0;
		}
		return n;
	}
}
