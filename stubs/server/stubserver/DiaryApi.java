// Part of the backend stand-in: the growth diary.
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
	}
}
