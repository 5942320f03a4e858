// Part of the backend stand-in: the order calls.
package stubserver;

class OrderApi {
	static void register(StubServer s) {
	}
}
