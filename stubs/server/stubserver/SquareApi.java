// Part of the backend stand-in: the square calls.
package stubserver;

class SquareApi {
	static void register(StubServer s) {
	}
}
