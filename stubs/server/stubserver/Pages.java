// Part of the backend stand-in: the web pages the app opens (help, tools, messages, goods texts).
package stubserver;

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
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}
}
