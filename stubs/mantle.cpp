// Stand-in for the Go core (libgojni), with its fabric in this process.
#include <jni.h>
#include <condition_variable>
#include <deque>
#include <iostream>
#include <map>
using namespace std;
#define J(type, name) extern "C" type Java_go_mantle_Mantle_##name
#define LOCK unique_lock<mutex> hold(guard)
// A method of Domain, run under the lock with o, its domain (E: with an endpoint's topic).
#define D(type, name, ...) J(type, 00024Domain_##name)(JNIEnv* e, jobject d, ##__VA_ARGS__) { LOCK; Domain& o = domain(e, d);
#define T(j) text(e, j)
#define E(method, ...) D(void, method, jstring endpoint, __VA_ARGS__) string topic = o.name + "/" + T(endpoint);
#define S(type, name) J(type, name)(JNIEnv* e, jclass, jstring s)

struct Domain { string name; int connection; };
struct Handler { int connection; string topic, handler; };
static mutex guard;
static condition_variable queued;
static deque<string> queue;
static map<int, bool> joined;
static map<int, Domain> domains;
static deque<Handler> subscriptions, registrations;
static int level = 4, refs;
static string fabric = "ws://fabric/ws", registrar = "http://registrar";

static string text(JNIEnv* e, jstring j) {
	string s(e->GetStringUTFLength(j), 0);
	e->GetStringUTFRegion(j, 0, e->GetStringLength(j), s.data());
	return s;
}
static void say(int at, const char* tag, string message) {
	if (at <= level) cerr << tag << ": " << message << endl;
}
static void put(string callback) {
	queue.push_back("[" + callback + "]");
	queued.notify_all();
}
static Domain& domain(JNIEnv* e, jobject d) {
	jobject r = e->GetObjectField(d, e->GetFieldID(e->GetObjectClass(d), "ref", "Lgo/Seq$Ref;"));
	return domains[e->GetIntField(r, e->GetFieldID(e->GetObjectClass(r), "refnum", "I"))];
}
static jobject make(JNIEnv* e, string name, int connection) {
	domains[++refs] = {name, connection};
	jclass r = e->FindClass("go/Seq$Ref"), d = e->FindClass("go/mantle/Mantle$Domain");
	return e->NewObject(d, e->GetMethodID(d, "<init>", "(Lgo/Seq$Ref;)V"), e->NewObject(r, e->GetMethodID(r, "<init>", "(I)V"), refs));
}

J(void, init)(JNIEnv*, jclass) {}
S(jstring, Hello) { return e->NewStringUTF(("Hello, " + T(s)).c_str()); }
J(void, GetBytes)(JNIEnv* e, jclass, jbyteArray b) { say(4, "Info", to_string(e->GetArrayLength(b)) + " bytes"); }
#define LOG(name, at) S(void, name) { say(at, #name, T(s)); }
LOG(Application, 1) LOG(Error, 2) LOG(Warn, 3) LOG(Info, 4) LOG(Debug, 5)
#define LEVEL(name, at) J(void, SetLogLevel##name)(JNIEnv*, jclass) { level = at; }
LEVEL(Off, 0) LEVEL(App, 1) LEVEL(Err, 2) LEVEL(Warn, 3) LEVEL(Info, 4) LEVEL(Debug, 5)
#define FABRIC(name, url) J(void, SetFabric##name)(JNIEnv*, jclass) { fabric = url; }
FABRIC(Local, "ws://localhost:8000/ws") FABRIC(Dev, "ws://dev/ws") FABRIC(Sandbox, "ws://sandbox/ws")
FABRIC(Production, "ws://fabric/ws")
S(void, SetFabric) { fabric = T(s); }
S(void, SetRegistrar) { registrar = T(s); }
S(jobject, NewDomain) { LOCK; return make(e, T(s), refs + 1); }

D(jobject, Subdomain, jstring name) return make(e, o.name + "." + T(name), o.connection); }
D(jobject, LinkDomain, jstring name) return make(e, T(name), o.connection); }
D(jstring, Receive)
	while (queue.empty()) queued.wait(hold);
	jstring s = e->NewStringUTF(queue.front().c_str());
	queue.pop_front();
	return s;
}
D(void, Join, jstring cb, jstring)
	joined[o.connection] = true;
	say(4, "Info", o.name + " joins " + fabric + ", registrar " + registrar);
	put(T(cb));
}
D(void, Leave) joined[o.connection] = false; }
#define ADD(method, handlers) E(method, jstring cb, jstring, jstring handler, jstring) \
	handlers.push_back({o.connection, topic, T(handler)}); \
	put(T(cb)); }
ADD(Subscribe, subscriptions) ADD(Register, registrations)
#define DROP(method, handlers, none) E(method, jstring cb, jstring eb) \
	put(erase_if(handlers, [&](auto& h) { return h.connection == o.connection && h.topic == topic; }) ? T(cb) : T(eb) + ",\"" none "\""); }
DROP(Unsubscribe, subscriptions, "no such subscription") DROP(Unregister, registrations, "no such registration")
E(Publish, jstring args, jstring cb, jstring)
	for (auto& h : subscriptions)
		if (h.topic == topic && joined[h.connection]) put(h.handler + "," + T(args));
	put(T(cb));
}
E(Call, jstring args, jstring cb, jstring eb)
	for (auto& h : registrations)
		if (h.topic == topic && joined[h.connection])
			return put(h.handler + ",\"" + T(cb) + " " + T(eb) + "\"," + T(args));
	put(T(eb) + ",\"no such procedure\"");
}
D(void, Yield, jstring request, jstring args)
	string r = T(request);
	put(r.substr(0, r.find(' ')) + "," + T(args));
}
D(void, YieldError, jstring request, jstring error, jstring args)
	string r = T(request);
	put(r.substr(r.find(' ') + 1) + ",\"" + T(error) + "\"," + T(args));
}
