// Part of the backend stand-in: the growth diary (a user's diaries by day, with photos; sharing one to the square).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DiaryApi {
	static void register(StubServer s) {
		s.route("Diary/index", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject d : s.where("diaries", "uid", r.user().getString("uid"))) {
				if (d.getString("data").equals(r.p("data"))) {
					out.add(d);
				}
			}
			return out;
		});
		// the days of data's month (year-month of "Y-M-D") that hold a diary
		s.route("Diary/event", r -> {
			String[] ymd = r.p("data").split("-");
			String month = ymd.length > 1 ? ymd[0] + "-" + ymd[1] + "-" : r.p("data");
			JSONArray out = new JSONArray();
			for (JSONObject d : s.where("diaries", "uid", r.user().getString("uid"))) {
				if (d.getString("data").startsWith(month)) {
					out.add(new JSONObject().fluentPut("data", d.getString("data")));
				}
			}
			return out;
		});
		s.route("Diary/doadd", r -> {
			String uid = r.user().getString("uid");
			JSONObject d = new JSONObject().fluentPut("uid", uid).fluentPut("data", r.need("data", "请选择日期"))
					.fluentPut("content", r.need("content", "请填写日记内容")).fluentPut("img", new JSONArray());
			// img[0]..img[5]: the app starts at img[1]
			for (int i = 0; i <= 5; i++) {
				String url = r.saveFile("img[" + i + "]");
				if (url != null) {
					d.getJSONArray("img").add(url);
				}
			}
			s.insert("diaries", "id", d);
			return new JSONObject().fluentPut("id", d.getString("id")).fluentPut("msg", "发布成功");
		});
		s.route("Diary/dodel", r -> {
			s.table("diaries").remove(mine(s, r, r.p("id")));
			return "删除成功";
		});
		// a square post (posts row as SquareApi keeps it) with the diary's content and photos
		s.route("Diary/share", r -> {
			JSONObject d = mine(s, r, r.p("cid"));
			s.insert("posts", "id", new JSONObject().fluentPut("uid", d.getString("uid")).fluentPut("label_id", "").fluentPut("title", "")
					.fluentPut("content", d.getString("content")).fluentPut("img", d.getJSONArray("img")).fluentPut("lon", r.p("lon"))
					.fluentPut("lat", r.p("lat")).fluentPut("address", r.p("address")).fluentPut("create_time", StubServer.now()));
			return "分享成功";
		});
	}

	static JSONObject mine(StubServer s, StubServer.Req r, String id) {
		String uid = r.user().getString("uid");
		JSONObject d = s.find("diaries", "id", id);
		if (d == null || !uid.equals(d.getString("uid"))) {
			throw new StubServer.Fail("日记不存在");
		}
		return d;
	}
}
