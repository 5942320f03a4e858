// Part of the backend stand-in: the web pages the app opens (help, tools, messages, goods texts, appointment adverts).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Pages {
	static String html(StubServer s, String path, Map<String, String> query) {
		JSONObject page = s.find("pages", "path", query.containsKey("a") ? "/page/help" : path);
		if (page == null) {
			page = s.find("me_pages", "path", path);
		}
		String title = page == null ? path : page.getString("title");
		String body = page == null ? "" : page.getString("body");
		// A goods' image-text page and an appointment advert's page are built from that item.
		JSONObject item = path.startsWith("/page/group/") ? s.find("groups", "group_id", path.substring(12))
				: path.startsWith("/page/appoint/") ? s.find("appoint_adver", "id", path.substring(14)) : null;
		if (page == null && item != null) {
			title = item.containsKey("group_name") ? item.getString("group_name") : item.getString("name");
			body = item.containsKey("intro") ? item.getString("intro") : "";
			JSONArray pics = item.containsKey("all_pic") ? item.getJSONArray("all_pic") : new JSONArray().fluentAdd(item.get("pic"));
			for (Object pic : pics) {
				body += "<br><img src=\"" + pic + "\">";
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}
}
