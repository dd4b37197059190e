/*
 * Exposes native functions as static Java methods: logging at several levels, switches for log
 * level, fabric, registrar and the Cumin modes, and factories for Domain handles. The static
 * initializer touches Seq and then calls init(), so any first use of this class runs that setup.
 * Domain wraps a Seq.Ref and sends each call to native code for the object that ref names.
 */
package go.mantle;

import go.Seq;

public abstract class Mantle  {
	/**
	 * With a private constructor on an abstract class, code outside this class can neither create
	 * nor subclass Mantle.
	 */
	private Mantle() {} // uninstantiable
	/**
	 * The empty body is intentional: calling touch() only loads the class, which runs the static
	 * initializer below.
	 */
	public static void touch() {}
	
	private static native void init();
	static {
		// Seq is touched first so its own static setup has run before init() binds this class's
		// natives.
		Seq.touch();
		init();
	}
	
	
	public static native void Application(String ap0);
	
	public static native void Debug(String ap0);
	
	public static native void Error(String ap0);
	
	public static native void GetBytes(byte[] ap0);
	
	public static native String Hello(String ap0);
	
	public static native void Info(String ap0);
	
	public static native Mantle.Domain NewDomain(String ap0);
	
	public static native void SetCuminLoose();
	
	public static native void SetCuminOff();
	
	public static native void SetCuminStrict();
	
	public static native void SetFabric(String ap0);
	
	public static native void SetFabricDev();
	
	public static native void SetFabricLocal();
	
	public static native void SetFabricProduction();
	
	public static native void SetFabricSandbox();
	
	public static native void SetLogLevelApp();
	
	public static native void SetLogLevelDebug();
	
	public static native void SetLogLevelErr();
	
	public static native void SetLogLevelInfo();
	
	public static native void SetLogLevelOff();
	
	public static native void SetLogLevelWarn();
	
	public static native void SetRegistrar(String ap0);
	
	public static native void Warn(String ap0);
	
	public static final class Domain implements Seq.Object {
		/**
		 * This ref is the only state a Domain holds, and equals and hashCode rely on it alone.
		 */
		private final Seq.Ref ref;
		
		/**
		 * Java callers cannot build a Domain, so they get one from NewDomain, LinkDomain or
		 * Subdomain.
		 */
		private Domain(Seq.Ref ref) { this.ref = ref; }
		public final Seq.Ref ref() { return ref; }
		
		public native void Call(String ap0, String ap1, String ap2, String ap3);
		
		public native void CallExpects(String ap0, String ap1);
		
		public native void Join(String ap0, String ap1);
		
		public native void Leave();
		
		public native Mantle.Domain LinkDomain(String ap0);
		
		public native void Publish(String ap0, String ap1, String ap2, String ap3);
		
		public native String Receive();
		
		public native void Register(String ap0, String ap1, String ap2, String ap3, String ap4);
		
		public native Mantle.Domain Subdomain(String ap0);
		
		public native void Subscribe(String ap0, String ap1, String ap2, String ap3, String ap4);
		
		public native void Unregister(String ap0, String ap1, String ap2);
		
		public native void Unsubscribe(String ap0, String ap1, String ap2);
		
		public native void Yield(String ap0, String ap1);
		
		public native void YieldError(String ap0, String ap1, String ap2);
		
		@Override public boolean equals(Object o) {
			if (o == null || !(o instanceof Mantle.Domain)) {
				return false;
			}
			Mantle.Domain that = (Mantle.Domain)o;
			
			// Two Domains are equal when they hold the same ref.
			return ref.equals(that.ref);
		}
		
		@Override public int hashCode() {
			// Hashing the ref keeps this consistent with equals above.
			return java.util.Arrays.hashCode(new Object[] {
		ref});
		}
		
		@Override public String toString() {
			// The output never includes the ref, so two different domains print identically as
			// "Domain{}".
			StringBuilder b = new StringBuilder();
			b.append("Domain").append("{");
			return b.append("}").toString();
		}
	}
	
	
}
