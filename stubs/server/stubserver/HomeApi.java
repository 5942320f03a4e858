// Part of the backend stand-in: the home tab's adverts, recommendations and tips.
package stubserver;

import com.alibaba.fastjson.JSONObject;

class HomeApi {
	static void register(StubServer s) {
		s.route("Recommend/adver", r -> {
			r.user();
			return s.table("home_adver");
		});
		s.route("Recommend/index", r -> {
			r.user();
			return new JSONObject().fluentPut("product", s.where("groups", "recommend", "1"))
					.fluentPut("activity", s.table("campaigns")).fluentPut("knowledge", s.table("knowledge"));
		});
		s.route("Recommend/tips", r -> {
			JSONObject tip = s.find("tips", "status", r.user().getString("status"));
			if (tip == null) {
				throw new StubServer.Fail("暂无提示");
			}
			return tip;
		});
	}
}
