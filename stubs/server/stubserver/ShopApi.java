// Part of the backend stand-in: the shop calls.
package stubserver;

class ShopApi {
	static void register(StubServer s) {
	}
}
