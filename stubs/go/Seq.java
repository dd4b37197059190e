// Stand-in for gomobile's runtime class go.Seq.
package go;

public class Seq {
	static { System.loadLibrary("gojni"); }
	public static void touch() {}
	public interface Object { Ref ref(); }
	public static class Ref {
		public final int refnum; // the core's number for the object
		Ref(int refnum) { this.refnum = refnum; }
	}
}
