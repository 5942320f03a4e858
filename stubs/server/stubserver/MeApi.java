// Part of the backend stand-in: the me tab's calls (personal centre, points, sign-in, messages, mall).
package stubserver;

class MeApi {
	static void register(StubServer s) {
	}
}
