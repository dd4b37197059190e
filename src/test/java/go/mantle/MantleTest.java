/*
 * Drives the Mantle domain API from a plain main method: it subscribes, registers, joins,
 * publishes, calls, yields and leaves on a root domain and its subdomain. It then reads the
 * resulting messages back with Receive and checks their concatenation, together with the Hello and
 * equals results, against one expected string.
 */
package go.mantle;

public class MantleTest {
	public static void main(String[] args) {
		Mantle.Domain app = Mantle.NewDomain("xs"), alpha = app.Subdomain("a");
		String got = Mantle.Hello("x") + app.equals(app) + app.equals(alpha);
		app.Subscribe("chat", "1", "2", "0", "");
		alpha.Subscribe("chat", "1", "2", "3", "");
		alpha.Register("add", "4", "5", "6", "");
		app.Join("7", "8");
		app.Subdomain("a").Publish("chat", "[0]", "9", "10");
		app.LinkDomain("xs.a").Call("add", "[1]", "11", "12");
		app.Yield("11 12", "[2]");
		app.YieldError("11 12", "bad", "[]");
		app.Leave();
		alpha.Call("add", "[]", "13", "14");
		alpha.Unregister("add", "15", "16");
		alpha.Unsubscribe("sub", "17", "18");
		// Exactly twelve messages are read; the expected string below must list each one in the
		// order it arrives.
		for (int i = 0; i < 12; i++) got += app.Receive();
		if (!got.equals("Hello, xtruefalse[1][1][4][7][3,[0]][9][6,\"11 12\",[1]][11,[2]][12,\"bad\",[]][14,\"no such procedure\"]"
				+ "[15][18,\"no such subscription\"]")) throw new AssertionError(got);
		System.out.println("1 passed, 0 failed");
	}
}
