// Backend stand-in for tests and local runs: serves the app's whole protocol from state in memory,
// seeded from stubs/backend/seed.json, and publishes the pushes to an MQTT broker.
package com.evvodex.edutohome.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST /home/getresult.do (requestData in the query or the form body), POST /home/getalipaypayno.do,
 * GET of images; any host. The app reaches it as its proxy: HTTP on the port, HTTPS through a CONNECT
 * tunnel on https.proxyPort (port + 1 by default) to a TLS server with the key of javax.net.ssl.keyStore.
 *
 * Pushes: topic = ITopic name + "/" + user_id of the receiver, payload = {"type":n,"data":{...}}
 * (n = IPushType). Topic per type: 1 attendance and 7 call: /attendance; 2 /homework; 3 /reviews;
 * 4 /performance; 5 chat and 11 msg reply: /chat; 6 notice, 8 leave, 9 leave audit: /notification.
 * data carries the long keys the listeners read plus the short IPush* keys:
 * 1 {id, studentid, sno, realname, desc, status, createtime, ct, tb, se} (roll call to parents: desc = title,
 *   status 点名在场/点名缺席; a punch: desc = period name, status 正常/迟到/离校);
 * 2 {id, studentid, sno, curriculum, content, handintime, createtime, rn, ec, con, ct};
 * 3 {id, studentid, sno, curriculum, content, medals, createtime, rn, con, ct};
 * 4 {id, studentid, sno, curriculum, examtype, score, totalscore, createtime, rn, ec, eet, sco, ct};
 * 5 a chat row as 900243 gives it {id, fromuserid, fromusername, fromrealname, fromroleid, touserid,
 *   tousername, torealname, toroleid, content, addtime, userpic} + createtime, con, ct;
 * 6 {id, pub_id, newstype, classid, title, content, imgs, creator, createtime, studentid (to parents), rn, tit, con, ct};
 * 7 {id, realname, desc, status, createtime, ct}; 8 and 9 a 900253 leave row + content, createtime;
 * 11 {msgid, content, addtime, createtime, con, ct}.
 */
public class Backend {
	interface Pack {
		Object run(Req r) throws Exception;
	}

	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Req {
		JSONObject p, d, u;
		String uid, role;
	}

	static final String[] TOPIC = { "", "/attendance", "/homework", "/reviews", "/performance", "/chat",
			"/notification", "/attendance", "/notification", "/notification", "/notification", "/chat" };
	static final String[] MEDALS = { "1001", "1002", "1003", "1004", "2001", "2002", "2003", "2004" };
	static final String[] DAYS = { "Mon", "Tue", "Wed", "Thurs", "Fri", "Sat", "Sun" };
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	final int port;
	final JSONObject st;
	final String broker;
	final Map<String, Pack> packs = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<String[]> pushed = new ArrayList<>();
	/** The paths asked for over plain HTTP, not through TLS. */
	public final List<String> plain = Collections.synchronizedList(new ArrayList<>());
	/** Packs that answer as a server error would (tests add to it). */
	public final Set<String> failing = Collections.synchronizedSet(new LinkedHashSet<>());
	HttpServer server;
	HttpsServer tls;
	ServerSocket tunnel;
	ExecutorService pusher;
	MqttClient mqtt;
	long last;
	int seq = 1000;

	public Backend(int port, File seed) throws IOException {
		this(port, new FileInputStream(seed), System.getProperty("mqtt.broker"));
	}

	public Backend(int port, InputStream seed, String broker) throws IOException {
		this.port = port;
		this.broker = broker;
		try (InputStream in = seed) {
			st = new JSONObject(new String(read(in), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad seed: " + e.getMessage());
		}
		packs.put("900109", this::login);
		packs.put("900107", this::password);
		packs.put("900115", this::csSend);
		packs.put("900117", this::csGet);
		packs.put("900301", this::articles);
		packs.put("900243", this::chats);
		packs.put("900203", this::contacts);
		packs.put("900205", this::chatSend);
		packs.put("900247", r -> o("videos", st.optJSONArray("videos")));
		packs.put("900101", this::baseInfo);
		packs.put("900225", this::avatar);
		packs.put("900319", r -> o("pic_url", upload("/upload/notice/", r.d.optString("pic"))));
		packs.put("900103", this::renewal);
		packs.put("900251", this::callRecords);
		packs.put("900249", this::callSend);
		packs.put("900317", this::notices);
		packs.put("900315", this::noticeSend);
		packs.put("900237", this::homeworks);
		packs.put("900211", this::homeworkSend);
		packs.put("900239", this::reviews);
		packs.put("900215", this::reviewSend);
		packs.put("900241", this::scores);
		packs.put("900217", this::scoreSend);
		packs.put("900245", this::exams);
		packs.put("900219", this::timetable);
		packs.put("900209", this::classes);
		packs.put("900213", this::students);
		packs.put("900231", this::appUse);
		packs.put("900233", this::attendanceSt);
		packs.put("900235", r -> attendance(r.d.optString("classid")));
		packs.put("900253", this::leave);
		packs.put("900255", this::teachers);
	}

	public void start() throws IOException {
		pusher = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "backend-push");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpHandler handler = x -> {
			try {
				if (!(x instanceof HttpsExchange)) plain.add(x.getRequestURI().getPath());
				serve(x);
			} catch (Exception e) {
				e.printStackTrace();
				x.sendResponseHeaders(500, -1);
			} finally {
				x.close();
			}
		};
		server.createContext("/", handler);
		server.start();
		tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		tls.createContext("/", handler);
		tls.start();
		tunnel = new ServerSocket();
		tunnel.setReuseAddress(true);
		tunnel.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("https.proxyPort", port + 1)));
		Thread accept = new Thread(() -> {
			while (!tunnel.isClosed()) {
				try {
					connect(tunnel.accept());
				} catch (IOException e) {
					// tunnel closed by stop()
				}
			}
		}, "backend-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	/** The TLS server's key: the first key of the key store that javax.net.ssl.keyStore names. */
	static SSLContext sslContext() throws IOException {
		char[] pass = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (Exception e) {
			throw new IOException("no key for the TLS server: " + e);
		}
	}

	/** A proxy's CONNECT: whatever host was asked for, the bytes go both ways to the TLS server. */
	void connect(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		for (int c, seen = 0; seen < 4 && (c = in.read()) >= 0;)
			seen = c == (seen % 2 == 0 ? '\r' : '\n') ? seen + 1 : c == '\r' ? 1 : 0;
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		Socket server = new Socket(InetAddress.getByName("127.0.0.1"), tls.getAddress().getPort());
		pipe(in, server, client);
		pipe(server.getInputStream(), client, server);
	}

	static void pipe(InputStream from, Socket to, Socket source) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[8192];
			try {
				for (int n; (n = from.read(b)) > 0;)
					to.getOutputStream().write(b, 0, n);
			} catch (IOException e) {
				// either end closed
			}
			try {
				to.close();
				source.close();
			} catch (IOException e) {
				// already closed
			}
		}, "backend-tunnel-pipe");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
		if (tls != null) tls.stop(0);
		try {
			if (tunnel != null) tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		if (pusher != null) {
			pusher.shutdown();
			try {
				pusher.awaitTermination(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			if (mqtt != null) {
				if (mqtt.isConnected()) mqtt.disconnect();
				mqtt.close();
			}
		} catch (Exception e) {
			// broker gone: nothing to close
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
		String broker = args.length > 2 ? args[2] : System.getProperty("mqtt.broker");
		final Backend b = new Backend(port, new FileInputStream(seed), broker);
		b.start();
		Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
		System.out.println("backend stand-in on 127.0.0.1:" + port + (broker == null ? "" : ", pushes to " + broker));
	}

	// ---- accessors for tests

	/** The live state (seed plus what was stored); lock on this Backend while changing it. */
	public JSONObject state() {
		return st;
	}

	/** Topic and payload of each push, in order (kept also when no broker is set). */
	public synchronized List<String[]> pushes() {
		return new ArrayList<>(pushed);
	}

	/** A customer-service reply to message msgid; pushed (type 11) to the message's sender. */
	public synchronized JSONObject addReply(String msgid, String content) {
		JSONObject m = one("cs_msgs", "id", msgid);
		if (m == null) return null;
		String t = now();
		JSONObject rp = o("msgid", msgid, "content", content, "addtime", t);
		arr("cs_replies").put(rp);
		push(m.optString("user_id"), 11, o("msgid", msgid, "content", content, "addtime", t, "createtime", t,
				"con", content, "ct", t));
		return rp;
	}

	/** An attendance punch (card reader) of a student or teacher at time "yyyy-MM-dd HH:mm:ss". */
	public synchronized void punch(String personId, String time) {
		String id = id("p");
		arr("punches").put(o("id", personId, "time", time));
		JSONObject s = one("students", "studentid", personId), p = null;
		if (s == null) return;
		for (JSONObject x : list("periods"))
			if (in(time.substring(11, 16), x)) p = x;
		String sn = p == null ? "" : p.optString("sn");
		String status = "1".equals(sn) || "4".equals(sn) ? "正常" : "2".equals(sn) || "5".equals(sn) ? "迟到" : "离校";
		JSONObject d = o("id", id, "studentid", personId, "sno", s.optString("studentno"), "realname",
				s.optString("studentname"), "desc", p == null ? "打卡" : p.optString("name"), "status", status,
				"createtime", time, "ct", time, "tb", sn, "se", p == null ? "" : p.optString("start") + "-" + p.optString("end"));
		push(s.optString("parent"), 1, d);
		for (String t : teachersOf(s.optString("classid")))
			push(t, 1, d);
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- HTTP

	void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		byte[] body = read(x.getRequestBody());
		if ("GET".equals(x.getRequestMethod())) {
			byte[] f;
			synchronized (this) {
				f = files.get(path);
			}
			if (f == null && path.matches("(?i).*\\.(png|jpe?g|gif|bmp)$")) f = PNG;
			if (f == null) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			x.getResponseHeaders().set("Content-Type", f[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
			x.sendResponseHeaders(200, f.length);
			x.getResponseBody().write(f);
			return;
		}
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		q.putAll(form(new String(body, StandardCharsets.UTF_8)));
		String out;
		synchronized (this) {
			if (path.endsWith("/home/getresult.do")) out = packet(q.get("requestData"));
			else if (path.endsWith("/home/getalipaypayno.do")) out = alipay(q);
			else out = null;
		}
		if (out == null) {
			x.sendResponseHeaders(404, -1);
			return;
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(b);
		}
	}

	String packet(String rd) {
		try {
			if (rd == null || rd.isEmpty()) throw new Fail("001", "缺少请求报文 requestData");
			JSONObject p;
			try {
				p = new JSONObject(rd);
			} catch (JSONException e) {
				throw new Fail("001", "请求报文格式错误");
			}
			String pack = p.optString("pack_no");
			Pack h = packs.get(pack);
			if (h == null) throw new Fail("404", "未知的报文号: " + pack);
			if (failing.contains(pack)) throw new Fail("500", "服务器错误");
			Req r = new Req();
			r.p = p;
			r.uid = p.optString("user_id");
			if (!md5(pack + r.uid + p.optString("date")).equalsIgnoreCase(p.optString("token")))
				throw new Fail("003", "令牌校验失败");
			r.d = p.optJSONObject("data") == null ? new JSONObject() : p.optJSONObject("data");
			r.u = user(r.uid);
			if (r.u == null && !"900109".equals(pack)) throw new Fail("004", "用户不存在或未登录");
			r.role = p.optString("role");
			if (r.role.isEmpty() && r.u != null) r.role = r.u.optJSONArray("roles").optString(0);
			Object data = h.run(r);
			return reply("000", "成功", data == null ? new JSONObject() : data);
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
			return reply("999", "服务器错误: " + e, new JSONObject());
		}
	}

	/** The reply packet: status {code, message} and data. */
	static String reply(String code, String message, Object data) {
		return o("status", o("code", code, "message", message), "data", data).toString();
	}

	/** Order for the billing stand-in: form totalfee, studentid, type; answers data.info. */
	String alipay(Map<String, String> q) {
		JSONObject s = one("students", "studentid", q.get("studentid"));
		if (s == null || q.get("totalfee") == null || q.get("totalfee").isEmpty())
			return reply("007", "订单参数错误", new JSONObject());
		String no = "EDU" + id("");
		arr("orders").put(o("out_trade_no", no, "studentid", s.optString("studentid"), "totalfee", q.get("totalfee"),
				"type", q.get("type"), "addtime", now(), "status", "unpaid"));
		String info = "out_trade_no=\"" + no + "\"&subject=\"续费\"&body=\"" + s.optString("studentname")
				+ "\"&total_fee=\"" + q.get("totalfee") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"";
		return reply("000", "成功", o("info", info, "out_trade_no", no));
	}

	// ---- account, customer service, articles

	Object login(Req r) throws Fail {
		JSONObject u = one("users", "username", r.d.optString("username"));
		if (u == null || !u.optString("password").equalsIgnoreCase(r.d.optString("password")))
			throw new Fail("002", "用户名或密码错误");
		put(u, "phoneType", r.d.optString("phoneType"));
		put(u, "phoneModel", r.d.optString("phoneModel"));
		String uid = u.optString("user_id");
		JSONArray kids = new JSONArray();
		JSONObject sc = st.optJSONObject("school");
		for (JSONObject k : list("students", "parent", uid)) {
			JSONObject c = cls(k.optString("classid"));
			kids.put(o("studentid", k.optString("studentid"), "studentname", k.optString("studentname"), "studentno",
					k.optString("studentno"), "classid", c.optString("classid"), "classname", c.optString("classname"),
					"classinfo", c.optString("classinfo"), "grade", c.optString("grade"), "schoolid",
					sc.optString("schoolid"), "schoolname", sc.optString("schoolname"), "schoolno",
					sc.optString("schoolno"), "area1", sc.optString("area1"), "area2", sc.optString("area2")));
		}
		return o("user_id", uid, "realname", u.optString("realname"), "roles", u.optJSONArray("roles"), "schoolid",
				sc.optString("schoolid"), "schooltype", sc.optString("schooltype"), "schoolname",
				sc.optString("schoolname"), "token", md5(uid + now()), "user_icon_url", u.optString("icon"),
				"students", kids);
	}

	Object password(Req r) throws Fail {
		if (!r.u.optString("password").equalsIgnoreCase(r.d.optString("old_password")))
			throw new Fail("002", "原密码错误");
		if (r.d.optString("new_password").isEmpty()) throw new Fail("008", "新密码不能为空");
		put(r.u, "password", r.d.optString("new_password"));
		return null;
	}

	Object csSend(Req r) {
		String id = id("m");
		arr("cs_msgs").put(o("id", id, "user_id", r.uid, "content", r.d.optString("msg"), "addtime", now()));
		return o("msgid", id);
	}

	Object csGet(Req r) {
		String lut = r.d.optString("last_update_time"), max = lut;
		JSONArray msgs = new JSONArray(), reps = new JSONArray();
		Set<String> mine = new LinkedHashSet<>();
		for (JSONObject m : list("cs_msgs", "user_id", r.uid)) {
			mine.add(m.optString("id"));
			if (newer(m.optString("addtime"), lut)) {
				msgs.put(pick(m, "id", "content", "addtime"));
				max = later(max, m.optString("addtime"));
			}
		}
		for (JSONObject m : list("cs_replies"))
			if (mine.contains(m.optString("msgid")) && newer(m.optString("addtime"), lut)) {
				reps.put(pick(m, "msgid", "content", "addtime"));
				max = later(max, m.optString("addtime"));
			}
		return o("last_update_time", max, "msgs", msgs, "replies", reps);
	}

	Object articles(Req r) {
		String lut = r.d.optString("last_update_time"), max = lut;
		JSONArray out = new JSONArray();
		for (JSONObject a : desc(list("articles", "newstype", r.d.optString("newstype")), "addtime"))
			if (newer(a.optString("addtime"), lut)) {
				out.put(pick(a, "pub_id", "title", "content", "creator", "addtime", "img_urls"));
				max = later(max, a.optString("addtime"));
			}
		return o("last_update_time", max, "pub_info", out);
	}

	// ---- chat

	Object chats(Req r) {
		String peer = r.d.optString("memberid"), lut = r.d.optString("last_update_time"), max = lut;
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject m : list("chats"))
			if (r.uid.equals(m.optString("from")) || r.uid.equals(m.optString("to"))) mine.add(m);
		JSONArray out = new JSONArray();
		if (!peer.isEmpty()) {
			for (JSONObject m : mine)
				if ((peer.equals(m.optString("from")) || peer.equals(m.optString("to"))) && newer(m.optString("addtime"), lut)) {
					out.put(chatRow(m, r.uid));
					max = later(max, m.optString("addtime"));
				}
		} else {
			Set<String> peers = new LinkedHashSet<>();
			for (JSONObject m : desc(mine, "addtime")) {
				String other = r.uid.equals(m.optString("from")) ? m.optString("to") : m.optString("from");
				if (peers.add(other)) out.put(chatRow(m, r.uid));
				max = later(max, m.optString("addtime"));
			}
		}
		return o("last_update_time", max, "chats", out);
	}

	JSONObject chatRow(JSONObject m, String me) {
		JSONObject f = user(m.optString("from")), t = user(m.optString("to"));
		JSONObject other = me.equals(m.optString("from")) ? t : f;
		return o("id", m.optString("id"), "fromuserid", f.optString("user_id"), "fromusername", f.optString("username"),
				"fromrealname", f.optString("realname"), "fromroleid", m.optString("fromrole"), "touserid",
				t.optString("user_id"), "tousername", t.optString("username"), "torealname", t.optString("realname"),
				"toroleid", m.optString("torole"), "content", m.optString("content"), "addtime", m.optString("addtime"),
				"userpic", other.optString("icon"));
	}

	Object chatSend(Req r) throws Fail {
		JSONObject to = user(r.d.optString("user_id"));
		if (to == null) throw new Fail("006", "接收人不存在");
		String fr = r.d.optString("fromroleid"), tr = r.d.optString("roleid"), t = now();
		JSONObject m = o("id", id("c"), "from", r.uid, "to", to.optString("user_id"), "fromrole", fr.isEmpty() ? r.role : fr,
				"torole", tr.isEmpty() ? to.optJSONArray("roles").optString(0) : tr, "content", r.d.optString("content"),
				"addtime", t);
		arr("chats").put(m);
		JSONObject row = chatRow(m, to.optString("user_id"));
		put(row, "createtime", t);
		put(row, "con", m.optString("content"));
		put(row, "ct", t);
		push(to.optString("user_id"), 5, row);
		return o("id", m.optString("id"), "last_update_time", t);
	}

	Object contacts(Req r) {
		JSONArray classes = new JSONArray(), managers = new JSONArray(), teachers = new JSONArray();
		for (String cid : classesOf(r.uid, r.role)) {
			JSONArray ts = new JSONArray(), ps = new JSONArray();
			for (String t : teachersOf(cid))
				if (!t.equals(r.uid)) ts.put(member(user(t), "4", cid));
			Set<String> seen = new LinkedHashSet<>();
			for (JSONObject s : list("students", "classid", cid)) {
				String p = s.optString("parent");
				if (!p.isEmpty() && !p.equals(r.uid) && seen.add(p)) ps.put(member(user(p), "5", cid));
			}
			classes.put(o("classid", cid, "classname", cls(cid).optString("classname"), "teachers", ts, "parents", ps));
		}
		for (JSONObject u : list("users")) {
			if (u.optString("user_id").equals(r.uid)) continue;
			if (hasRole(u, "3")) managers.put(member(u, "3", ""));
			if (hasRole(u, "4") && !"5".equals(r.role)) teachers.put(member(u, "4", ""));
		}
		return o("classes", classes, "managers", managers, "teachers", teachers);
	}

	JSONObject member(JSONObject u, String role, String cid) {
		return o("user_id", u.optString("user_id"), "role", role, "username", u.optString("username"), "realname",
				u.optString("realname"), "userpic", u.optString("icon"), "classid", cid);
	}

	// ---- base info, uploads, renewal

	Object baseInfo(Req r) throws Fail {
		JSONObject sc = st.optJSONObject("school");
		JSONArray eci = new JSONArray();
		if ("5".equals(r.role)) {
			JSONObject s = child(r), c = cls(s.optString("classid"));
			for (JSONObject t : list("teaching", "classid", c.optString("classid")))
				eci.put(o("curriculum", t.optString("curriculum"), "realname", user(t.optString("user_id")).optString("realname")));
			return o("realname", r.u.optString("realname"), "studentid", s.optString("studentid"), "studentname",
					s.optString("studentname"), "classname", c.optString("classname"), "schoolname",
					sc.optString("schoolname"), "eci_eciName", eci);
		}
		for (JSONObject t : list("teaching", "user_id", r.uid))
			eci.put(o("classid", t.optString("classid"), "classname", cls(t.optString("classid")).optString("classname"),
					"curriculum", t.optString("curriculum")));
		return o("realname", r.u.optString("realname"), "address", sc.optString("address"), "schoolname",
				sc.optString("schoolname"), "eci_eciName", eci);
	}

	Object avatar(Req r) throws Fail {
		String path = upload("/upload/icon/" + r.uid + "_", r.d.optString("user_icon"));
		put(r.u, "icon", path);
		return o("user_icon_url", path);
	}

	String upload(String prefix, String b64) throws Fail {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(b64);
		} catch (IllegalArgumentException e) {
			b = new byte[0];
		}
		if (b.length == 0) throw new Fail("008", "图片数据无效");
		String path = prefix + id("") + (b[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(path, b);
		return path;
	}

	Object renewal(Req r) throws Fail {
		JSONObject s = child(r), rn = st.optJSONObject("renewals").optJSONObject(s.optString("studentid"));
		if (rn == null) rn = o("chargetype", "4", "desc", "尚未开通，请选择套餐续费");
		String end = rn.optString("endtime");
		long days = end.isEmpty() ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end)));
		return o("chargelist", st.optJSONArray("chargelist"), "pay_his_info",
				rn.optJSONArray("history") == null ? new JSONArray() : rn.optJSONArray("history"), "days", "" + days,
				"chargetype", rn.optString("chargetype"), "starttime", rn.optString("starttime"), "endtime", end,
				"desc", rn.optString("desc"));
	}

	// ---- roll call

	Object callRecords(Req r) throws Fail {
		JSONArray out = new JSONArray();
		if ("5".equals(r.role) || !r.d.optString("studentid").isEmpty()) {
			JSONObject s = child(r);
			for (JSONObject c : desc(list("rollcalls", "classid", s.optString("classid")), "addtime")) {
				boolean absent = has(c.optJSONArray("absent"), s.optString("studentid"));
				out.put(o("id", c.optString("id"), "addtime", c.optString("addtime"), "title", c.optString("title"),
						"realname", nameOf(c.optString("sender")), "status", absent ? "1" : "0"));
				if (r.d.optBoolean("newest")) break;
			}
			return o("records", out);
		}
		for (JSONObject c : desc(list("rollcalls", "classid", r.d.optString("classid")), "addtime")) {
			JSONArray calls = new JSONArray(), ab = c.optJSONArray("absent");
			for (int i = 0; i < ab.length(); i++)
				calls.put(o("userid", ab.optString(i), "realname", nameOf(ab.optString(i))));
			out.put(o("id", c.optString("id"), "addtime", c.optString("addtime"), "title", c.optString("title"), "calls", calls));
		}
		return o("records", out);
	}

	Object callSend(Req r) throws Fail {
		boolean tea = r.d.has("teachers");
		String cid = tea ? "" : r.d.optString("classid"), t = now(), title = r.d.optString("title");
		if (!tea && cls(cid) == null) throw new Fail("008", "班级不存在");
		JSONArray ab = r.d.optJSONArray(tea ? "teachers" : "students");
		JSONObject c = o("id", id("d"), "classid", cid, "title", title, "absent", ab == null ? new JSONArray() : ab,
				"sender", r.uid, "addtime", t);
		arr("rollcalls").put(c);
		if (tea) {
			for (JSONObject u : list("users"))
				if (hasRole(u, "4") && !u.optString("user_id").equals(r.uid))
					push(u.optString("user_id"), 7, o("id", c.optString("id"), "realname", u.optString("realname"), "desc",
							title, "status", has(ab, u.optString("user_id")) ? "缺席" : "在场", "createtime", t, "ct", t));
		} else {
			for (JSONObject s : list("students", "classid", cid))
				push(s.optString("parent"), 1, o("id", c.optString("id"), "studentid", s.optString("studentid"), "sno",
						s.optString("studentno"), "realname", s.optString("studentname"), "desc", title, "status",
						has(ab, s.optString("studentid")) ? "点名缺席" : "点名在场", "createtime", t, "ct", t));
		}
		return o("id", c.optString("id"));
	}

	// ---- notices

	Object notices(Req r) {
		Set<String> cs = new LinkedHashSet<>(classesOf(r.uid, r.role));
		if (!r.d.optString("classid").isEmpty()) cs = new LinkedHashSet<>(Arrays.asList(r.d.optString("classid")));
		JSONArray ca = r.d.optJSONArray("classes");
		Set<String> asked = new LinkedHashSet<>();
		for (int i = 0; ca != null && i < ca.length(); i++)
			if (!ca.optString(i).isEmpty()) asked.add(ca.optString(i));
		if (!asked.isEmpty()) cs = asked;
		String type = r.d.optString("type"), max = "";
		JSONArray out = new JSONArray();
		for (JSONObject n : desc(list("notices"), "addtime")) {
			if (!type.isEmpty() && !type.equals(n.optString("type")) || !visible(n, cs, !"5".equals(r.role))) continue;
			JSONObject c = user(n.optString("creator_id"));
			out.put(o("pub_id", n.optString("pub_id"), "newstype", n.optString("type"), "classid", n.optString("classid"),
					"title", n.optString("title"), "content", n.optString("content"), "addtime", n.optString("addtime"),
					"imgs", n.optString("imgs"), "img_urls", n.optString("imgs"), "creator", c.optString("realname"),
					"userpic", c.optString("icon")));
			max = later(max, n.optString("addtime"));
			if (r.d.optBoolean("newest")) break;
		}
		return o("last_update_time", max, "pub_info", out);
	}

	static boolean visible(JSONObject n, Set<String> classes, boolean staff) {
		String t = n.optString("type");
		return "4".equals(t) || "5".equals(t) && staff || "6".equals(t) && classes.contains(n.optString("classid"));
	}

	Object noticeSend(Req r) throws Fail {
		String type = r.d.optString("type"), cid = "6".equals(type) ? r.d.optString("classid") : "", t = now();
		if (!Arrays.asList("4", "5", "6").contains(type)) throw new Fail("008", "公告类型无效");
		if (!"6".equals(type) && !"3".equals(r.role)) throw new Fail("009", "无权发布该类型公告");
		if ("6".equals(type) && cls(cid) == null) throw new Fail("008", "请选择班级");
		String imgs = join(r.d.optJSONArray("img_urls"), ";");
		JSONObject n = o("pub_id", id("n"), "type", type, "classid", cid, "title", r.d.optString("title"), "content",
				r.d.optString("content"), "imgs", imgs, "creator_id", r.uid, "addtime", t);
		arr("notices").put(n);
		for (JSONObject u : list("users")) {
			String uid = u.optString("user_id");
			Set<String> cs = new LinkedHashSet<>();
			JSONArray roles = u.optJSONArray("roles");
			for (int i = 0; i < roles.length(); i++)
				cs.addAll(classesOf(uid, roles.optString(i)));
			if (uid.equals(r.uid) || !visible(n, cs, hasRole(u, "3") || hasRole(u, "4"))) continue;
			String sid = "";
			for (JSONObject s : list("students", "parent", uid))
				if (sid.isEmpty() || s.optString("classid").equals(cid)) sid = s.optString("studentid");
			push(uid, 6, o("id", n.optString("pub_id"), "pub_id", n.optString("pub_id"), "newstype", type, "classid", cid,
					"title", n.optString("title"), "content", n.optString("content"), "imgs", n.optString("imgs"),
					"creator", r.u.optString("realname"), "createtime", t, "studentid", sid, "rn",
					r.u.optString("realname"), "tit", n.optString("title"), "con", n.optString("content"), "ct", t));
		}
		return o("pub_id", n.optString("pub_id"));
	}

	// ---- homework

	Object homeworks(Req r) throws Fail {
		String lut = r.d.optString("last_update_time"), max = lut, sid = null, cid = r.d.optString("classid");
		if ("5".equals(r.role) || !r.d.optString("studentid").isEmpty()) {
			JSONObject s = child(r);
			sid = s.optString("studentid");
			cid = s.optString("classid");
		}
		JSONArray out = new JSONArray();
		for (JSONObject h : desc(list("homeworks", "classid", cid), "sendtime")) {
			JSONArray to = h.optJSONArray("studentids");
			if (sid != null && to != null && to.length() > 0 && !has(to, sid) || !newer(h.optString("sendtime"), lut)) continue;
			out.put(o("id", h.optString("id"), "classid", cid, "classname", cls(cid).optString("classname"), "curriculum",
					h.optString("curriculum"), "content", h.optString("content"), "handintime", h.optString("handintime"),
					"sendtime", h.optString("sendtime")));
			max = later(max, h.optString("sendtime"));
			if (r.d.optBoolean("newest")) break;
		}
		return o("last_update_time", max, "homeworks", out);
	}

	Object homeworkSend(Req r) throws Fail {
		String cid = r.d.optString("classid"), t = now();
		if (cls(cid) == null) throw new Fail("008", "班级不存在");
		JSONArray to = r.d.optJSONArray("studentids");
		JSONObject h = o("id", id("h"), "classid", cid, "curriculum", r.d.optString("curriculum"), "content",
				r.d.optString("content"), "handintime", r.d.optString("handintime"), "studentids",
				to == null ? new JSONArray() : to, "sender", r.uid, "sendtime", t);
		arr("homeworks").put(h);
		for (JSONObject s : list("students", "classid", cid))
			if (to == null || to.length() == 0 || has(to, s.optString("studentid")))
				push(s.optString("parent"), 2, o("id", h.optString("id"), "studentid", s.optString("studentid"), "sno",
						s.optString("studentno"), "curriculum", h.optString("curriculum"), "content", h.optString("content"),
						"handintime", h.optString("handintime"), "createtime", t, "rn", r.u.optString("realname"), "ec",
						h.optString("curriculum"), "con", h.optString("content"), "ct", t));
		return o("id", h.optString("id"));
	}

	// ---- reviews

	Object reviews(Req r) throws Fail {
		String medal = r.d.optString("medal"), cid = r.d.optString("classid");
		if (!medal.isEmpty()) {
			Map<String, Integer> n = new LinkedHashMap<>();
			for (JSONObject v : list("reviews", "classid", cid))
				if (has(v.optJSONArray("medals"), medal)) n.merge(v.optString("studentid"), 1, Integer::sum);
			List<String> ids = new ArrayList<>(n.keySet());
			Collections.sort(ids, (a, b) -> n.get(b) - n.get(a));
			JSONArray out = new JSONArray();
			for (String id : ids)
				out.put(o("studentid", id, "studentname", nameOf(id), "count", "" + n.get(id)));
			return o("statistic", out);
		}
		List<JSONObject> vs;
		if ("5".equals(r.role) || !r.d.optString("studentid").isEmpty())
			vs = list("reviews", "studentid", child(r).optString("studentid"));
		else
			vs = list("reviews", "classid", cid);
		int[] n = new int[MEDALS.length];
		JSONArray out = new JSONArray();
		String max = "";
		for (JSONObject v : desc(vs, "sendtime")) {
			JSONArray ms = v.optJSONArray("medals");
			for (int i = 0; i < ms.length(); i++) {
				int k = Arrays.asList(MEDALS).indexOf(ms.optString(i));
				if (k >= 0) n[k]++;
			}
			max = later(max, v.optString("sendtime"));
			if (r.d.optBoolean("newest") && out.length() > 0) continue;
			out.put(o("id", v.optString("id"), "classid", v.optString("classid"), "schoolid",
					st.optJSONObject("school").optString("schoolid"), "studentid", v.optString("studentid"), "studentname",
					nameOf(v.optString("studentid")), "curriculum", v.optString("curriculum"), "content",
					v.optString("content"), "sendtime", v.optString("sendtime"), "medals", join(ms, ",")));
		}
		JSONObject stat = new JSONObject();
		for (int i = 0; i < MEDALS.length; i++)
			put(stat, MEDALS[i], "" + n[i]);
		return o("last_update_time", max, "reviews", out, "statistic", stat);
	}

	Object reviewSend(Req r) throws Fail {
		JSONObject s = one("students", "studentid", r.d.optString("studentid"));
		if (s == null) throw new Fail("008", "学生不存在");
		String t = now();
		JSONArray ms = r.d.optJSONArray("medals");
		JSONObject v = o("id", id("r"), "classid", s.optString("classid"), "studentid", s.optString("studentid"),
				"curriculum", r.d.optString("curriculum"), "content", r.d.optString("content"), "medals",
				ms == null ? new JSONArray() : ms, "sender", r.uid, "sendtime", t);
		arr("reviews").put(v);
		push(s.optString("parent"), 3, o("id", v.optString("id"), "studentid", s.optString("studentid"), "sno",
				s.optString("studentno"), "curriculum", v.optString("curriculum"), "content", v.optString("content"),
				"medals", join(v.optJSONArray("medals"), ","), "createtime", t, "rn", r.u.optString("realname"), "con",
				v.optString("content"), "ct", t));
		return o("id", v.optString("id"));
	}

	// ---- scores

	Object scores(Req r) throws Fail {
		String rid = r.d.optString("recordid");
		JSONArray out = new JSONArray();
		if (!rid.isEmpty()) {
			JSONObject e = one("exams", "recordid", rid);
			if (e == null) throw new Fail("008", "成绩记录不存在");
			JSONArray sc = e.optJSONArray("scores");
			for (int i = 0; i < sc.length(); i++) {
				JSONObject x = sc.optJSONObject(i);
				out.put(o("id", x.optString("id"), "studentid", x.optString("studentid"), "studentname",
						nameOf(x.optString("studentid")), "score", x.optString("score")));
			}
			return o("recordid", rid, "classid", e.optString("classid"), "curriculum", e.optString("curriculum"),
					"examtype", e.optString("examtype"), "totalscore", e.optString("total_score"), "sendtime",
					e.optString("sendtime"), "scores", out);
		}
		JSONObject s = child(r);
		String cur = r.d.optString("curriculum"), max = "";
		JSONArray types = r.d.optJSONArray("examtype");
		for (JSONObject e : desc(list("exams", "classid", s.optString("classid")), "sendtime")) {
			if (!cur.isEmpty() && !cur.equals(e.optString("curriculum"))
					|| types != null && types.length() > 0 && !has(types, e.optString("examtype")))
				continue;
			JSONObject x = find(e.optJSONArray("scores"), "studentid", s.optString("studentid"));
			if (x == null) continue;
			out.put(o("id", x.optString("id"), "recordid", e.optString("recordid"), "sendtime", e.optString("sendtime"),
					"curriculum", e.optString("curriculum"), "examtype", e.optString("examtype"), "score",
					x.optString("score"), "totalscore", e.optString("total_score")));
			max = later(max, e.optString("sendtime"));
			if (r.d.optBoolean("newest")) break;
		}
		return o("last_update_time", max, "scores", out);
	}

	Object scoreSend(Req r) throws Fail {
		String cid = r.d.optString("classid"), t = now();
		if (cls(cid) == null) throw new Fail("008", "班级不存在");
		JSONArray in = r.d.optJSONArray("scores"), sc = new JSONArray();
		JSONObject e = o("recordid", id("e"), "classid", cid, "curriculum", r.d.optString("curriculum"), "examtype",
				r.d.optString("examtype"), "total_score", r.d.optString("total_score"), "sender", r.uid, "sendtime", t,
				"scores", sc);
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject x = in.optJSONObject(i), s = one("students", "studentid", x.optString("studentid"));
			if (s == null) continue;
			sc.put(o("id", id("s"), "studentid", x.optString("studentid"), "score", x.optString("score")));
			push(s.optString("parent"), 4, o("id", e.optString("recordid"), "studentid", s.optString("studentid"), "sno",
					s.optString("studentno"), "curriculum", e.optString("curriculum"), "examtype", e.optString("examtype"),
					"score", x.optString("score"), "totalscore", e.optString("total_score"), "createtime", t, "rn",
					r.u.optString("realname"), "ec", e.optString("curriculum"), "eet", e.optString("examtype"), "sco",
					x.optString("score"), "ct", t));
		}
		arr("exams").put(e);
		return o("recordid", e.optString("recordid"));
	}

	Object exams(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject e : desc(list("exams", "classid", r.d.optString("classid")), "sendtime")) {
			String t = e.optString("sendtime");
			out.put(o("recordid", e.optString("recordid"), "year", t.substring(0, 4), "month", t.substring(5, 7), "time", t,
					"examtype", e.optString("examtype"), "curriculum", e.optString("curriculum")));
		}
		return o("times", out);
	}

	// ---- classes, timetable, students, app use

	Object timetable(Req r) throws Fail {
		String cid = r.d.optString("classid");
		if (cls(cid) == null) throw new Fail("008", "班级不存在");
		JSONObject tt = st.optJSONObject("timetable").optJSONObject(cid), ci = new JSONObject();
		for (String day : DAYS) {
			JSONArray src = tt == null ? null : tt.optJSONArray(day), a = new JSONArray();
			for (int i = 0; src != null && i < src.length(); i++)
				if (!src.optString(i).isEmpty()) a.put(o("curriculum", src.optString(i), "unm", i + 1));
			if (tt == null || src != null) put(ci, day, a);
		}
		return o("classid", cid, "course_info", ci);
	}

	Object classes(Req r) {
		JSONArray out = new JSONArray();
		if ("3".equals(r.role)) {
			for (JSONObject c : list("classes"))
				out.put(o("classid", c.optString("classid"), "classname", c.optString("classname"), "curriculum", ""));
		} else {
			for (JSONObject t : list("teaching", "user_id", r.uid))
				out.put(o("classid", t.optString("classid"), "classname", cls(t.optString("classid")).optString("classname"),
						"curriculum", t.optString("curriculum")));
		}
		return o("class_name_info", out);
	}

	Object students(Req r) throws Fail {
		String cid = r.d.optString("classid");
		if (cls(cid) == null) throw new Fail("008", "班级不存在");
		JSONArray out = new JSONArray();
		for (JSONObject s : list("students", "classid", cid)) {
			JSONObject p = user(s.optString("parent"));
			out.put(o("studentid", s.optString("studentid"), "studentNo", s.optString("studentno"), "stuName",
					s.optString("studentname"), "patrPhone", p == null ? "" : p.optString("phone"), "phoneType",
					p == null ? "" : p.optString("phoneType")));
		}
		return o("classid", cid, "schoolid", st.optJSONObject("school").optString("schoolid"), "stu_list_info", out);
	}

	Object appUse(Req r) {
		JSONArray ask = r.d.optJSONArray("classes"), out = new JSONArray();
		Set<String> cs = new LinkedHashSet<>();
		for (int i = 0; ask != null && i < ask.length(); i++)
			if (cls(ask.optString(i)) != null) cs.add(ask.optString(i));
		if (ask == null) cs.addAll(classesOf(r.uid, r.role));
		JSONObject sc = st.optJSONObject("school");
		for (String cid : cs) {
			int and = 0, ios = 0, n = 0;
			for (JSONObject s : list("students", "classid", cid)) {
				JSONObject p = user(s.optString("parent"));
				String pt = p == null ? "" : p.optString("phoneType");
				n++;
				if ("1".equals(pt)) and++;
				if ("2".equals(pt)) ios++;
			}
			JSONObject c = cls(cid);
			out.put(o("rownum", "" + (out.length() + 1), "area1name", sc.optString("area1"), "area2name",
					sc.optString("area2"), "schoolname", sc.optString("schoolname"), "classname", c.optString("classname"),
					"gradename", c.optString("grade"), "anridsum", "" + and, "applesum", "" + ios, "usesum", "" + (and + ios),
					"nousesum", "" + (n - and - ios), "ssum", "" + n, "userate",
					String.format("%.2f", n == 0 ? 0.0 : 100.0 * (and + ios) / n)));
		}
		int tu = 0, tn = 0, su = 0, sn = 0;
		for (JSONObject u : list("users"))
			if (hasRole(u, "4")) {
				tn++;
				if (uses(u)) tu++;
			}
		for (JSONObject s : list("students")) {
			sn++;
			if (uses(user(s.optString("parent")))) su++;
		}
		return o("classes", out, "teachers", o("usesum", "" + tu, "ssum", "" + tn), "students",
				o("usesum", "" + su, "ssum", "" + sn));
	}

	static boolean uses(JSONObject u) {
		return u != null && ("1".equals(u.optString("phoneType")) || "2".equals(u.optString("phoneType")));
	}

	// ---- attendance (punches against the school's periods: sn 1/4 in, 2/5 late, 3/6 out)

	JSONObject attendance(String cid) {
		Map<String, String> who = new LinkedHashMap<>();
		if (cid.isEmpty()) {
			for (JSONObject u : list("users"))
				if (hasRole(u, "4")) who.put(u.optString("user_id"), u.optString("realname"));
		} else {
			for (JSONObject s : list("students", "classid", cid))
				who.put(s.optString("studentid"), s.optString("studentname"));
		}
		Map<String, Map<String, List<String>>> days = new HashMap<>();
		for (JSONObject p : list("punches"))
			if (who.containsKey(p.optString("id"))) {
				String t = p.optString("time");
				days.computeIfAbsent(t.substring(0, 10), k -> new HashMap<>())
						.computeIfAbsent(p.optString("id"), k -> new ArrayList<>()).add(t.substring(11, 16));
			}
		List<String> dates = new ArrayList<>(days.keySet());
		Collections.sort(dates, Collections.reverseOrder());
		List<JSONObject> per = list("periods");
		JSONArray results = new JSONArray();
		for (String date : dates) {
			JSONArray datas = new JSONArray();
			for (int h = 0; h + 2 < per.size(); h += 3) {
				int on = 0, late = 0, out = 0;
				JSONArray miss = new JSONArray(), left = new JSONArray();
				for (Map.Entry<String, String> w : who.entrySet()) {
					List<String> ts = days.get(date).getOrDefault(w.getKey(), Collections.emptyList());
					if (any(ts, per.get(h))) on++;
					else if (any(ts, per.get(h + 1))) late++;
					else miss.put(w.getValue());
					if (any(ts, per.get(h + 2))) out++;
					else left.put(w.getValue());
				}
				datas.put(period(per.get(h), on, new JSONArray()));
				datas.put(period(per.get(h + 1), late, miss));
				datas.put(period(per.get(h + 2), out, left));
			}
			results.put(o("date", date, "datas", datas));
		}
		return o("total", "" + who.size(), "results", results);
	}

	JSONObject period(JSONObject p, int count, JSONArray absence) {
		return o("sn", p.optString("sn"), "count", "" + count, "starttime", p.optString("start"), "endtime",
				p.optString("end"), "absence", absence);
	}

	static boolean in(String hm, JSONObject p) {
		return hm.compareTo(p.optString("start")) >= 0 && hm.compareTo(p.optString("end")) < 0;
	}

	static boolean any(List<String> ts, JSONObject p) {
		for (String t : ts)
			if (in(t, p)) return true;
		return false;
	}

	/** Latest day's morning arrival: results[0] late, [1] missing, [2] on time (starttime = day + window). */
	Object attendanceSt(Req r) {
		String cid = r.d.optString("classid");
		if (cid.isEmpty()) {
			List<String> cs = classesOf(r.uid, r.role);
			cid = cs.isEmpty() ? "" : cs.get(0);
		}
		JSONObject a = attendance(cid);
		JSONArray res = a.optJSONArray("results"), out = new JSONArray();
		if (res.length() > 0) {
			JSONObject day = res.optJSONObject(0);
			JSONArray d = day.optJSONArray("datas");
			int on = d.optJSONObject(0).optInt("count"), late = d.optJSONObject(1).optInt("count");
			out.put(o("sn", "2", "name", "迟到", "count", "" + late));
			out.put(o("sn", "0", "name", "未到", "count", "" + (a.optInt("total") - on - late)));
			out.put(o("sn", "1", "name", "正常", "count", "" + on, "starttime",
					day.optString("date") + " " + d.optJSONObject(0).optString("starttime")));
		}
		return o("classid", cid, "total", a.optString("total"), "results", out);
	}

	// ---- leave (action 1 approvers, 2 apply, 3 own records, 4 pending for a manager, 5 decide)

	Object leave(Req r) throws Fail {
		String a = r.d.optString("action");
		JSONArray out = new JSONArray();
		if ("1".equals(a)) {
			for (JSONObject u : list("users"))
				if (hasRole(u, "3") && !u.optString("user_id").equals(r.uid))
					out.put(o("memberid", u.optString("user_id"), "realname", u.optString("realname"), "username",
							u.optString("username")));
			return o("audits", out);
		}
		if ("2".equals(a)) {
			JSONObject au = user(r.d.optString("auditid"));
			if (au == null || !hasRole(au, "3")) throw new Fail("008", "审批人无效");
			if (r.d.optString("starttime").isEmpty() || r.d.optString("endtime").isEmpty())
				throw new Fail("008", "请选择请假时间");
			JSONObject l = o("id", id("l"), "memberid", r.uid, "role", r.role, "auditid", au.optString("user_id"), "leavetype",
					r.d.optString("type"), "starttime", r.d.optString("starttime"), "endtime", r.d.optString("endtime"),
					"contents", r.d.optString("explain"), "addtime", now(), "auditstatus", "0", "auditresult", "",
					"audittime", "");
			arr("leaves").put(l);
			JSONObject row = leaveRow(l);
			put(row, "createtime", l.optString("addtime"));
			put(row, "content", r.u.optString("realname") + " 请假 " + l.optString("starttime") + " 至 " + l.optString("endtime"));
			push(au.optString("user_id"), 8, row);
			return o("id", l.optString("id"));
		}
		if ("3".equals(a) || "4".equals(a)) {
			for (JSONObject l : desc(list("leaves"), "addtime")) {
				boolean mine = r.uid.equals(l.optString("memberid")), audit = r.uid.equals(l.optString("auditid"));
				if ("3".equals(a) ? mine || audit && "3".equals(r.role) : audit && "0".equals(l.optString("auditstatus")))
					out.put(leaveRow(l));
			}
			return o("leavemsgs", out);
		}
		if ("5".equals(a)) {
			JSONObject l = one("leaves", "id", r.d.optString("leaveid"));
			if (l == null) throw new Fail("008", "请假记录不存在");
			if (!r.uid.equals(l.optString("auditid"))) throw new Fail("009", "无权审批该请假");
			if (!"0".equals(l.optString("auditstatus"))) throw new Fail("010", "该请假已审批");
			String v = r.d.optString("agree");
			boolean yes = "1".equals(v) || "同意".equals(v) || "true".equals(v);
			put(l, "auditstatus", yes ? "1" : "2");
			put(l, "auditresult", yes ? "同意" : "不同意");
			put(l, "audittime", now());
			JSONObject row = leaveRow(l);
			put(row, "createtime", l.optString("audittime"));
			put(row, "content", r.u.optString("realname") + (yes ? " 同意" : " 不同意") + "了您的请假");
			push(l.optString("memberid"), 9, row);
			return o("id", l.optString("id"));
		}
		throw new Fail("008", "未知的操作: " + a);
	}

	JSONObject leaveRow(JSONObject l) {
		JSONObject m = user(l.optString("memberid")), au = user(l.optString("auditid"));
		return o("id", l.optString("id"), "memberid", m.optString("user_id"), "username", m.optString("username"),
				"realname", m.optString("realname"), "role", l.optString("role"), "leavetype", l.optString("leavetype"),
				"starttime", dt(l.optString("starttime")), "endtime", dt(l.optString("endtime")), "contents", l.optString("contents"),
				"addtime", l.optString("addtime"), "auditmemberid", au.optString("user_id"), "auditrealname",
				au.optString("realname"), "auditstatus", l.optString("auditstatus"), "auditresult",
				l.optString("auditresult"), "audittime", l.optString("audittime"));
	}

	Object teachers(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject u : list("users"))
			if (hasRole(u, "4") && !u.optString("user_id").equals(r.uid))
				out.put(o("user_id", u.optString("user_id"), "username", u.optString("username"), "realname",
						u.optString("realname"), "role", "4"));
		return o("teachers", out);
	}

	// ---- state helpers

	JSONObject child(Req r) throws Fail {
		String id = r.d.optString("studentid");
		if (id.isEmpty()) id = r.p.optString("studentid");
		JSONObject s = one("students", "studentid", id);
		if (s == null) throw new Fail("007", "学生不存在");
		if ("5".equals(r.role) && !r.uid.equals(s.optString("parent"))) throw new Fail("007", "无权查看该学生");
		return s;
	}

	List<String> classesOf(String uid, String role) {
		Set<String> cs = new LinkedHashSet<>();
		if ("5".equals(role)) {
			for (JSONObject s : list("students", "parent", uid))
				cs.add(s.optString("classid"));
		} else if ("3".equals(role)) {
			for (JSONObject c : list("classes"))
				cs.add(c.optString("classid"));
		} else {
			for (JSONObject t : list("teaching", "user_id", uid))
				cs.add(t.optString("classid"));
		}
		return new ArrayList<>(cs);
	}

	Set<String> teachersOf(String cid) {
		Set<String> ts = new LinkedHashSet<>();
		for (JSONObject t : list("teaching", "classid", cid))
			ts.add(t.optString("user_id"));
		return ts;
	}

	String nameOf(String id) {
		JSONObject s = one("students", "studentid", id), u = user(id);
		return s != null ? s.optString("studentname") : u != null ? u.optString("realname") : "";
	}

	JSONObject user(String id) {
		return one("users", "user_id", id);
	}

	JSONObject cls(String id) {
		return one("classes", "classid", id);
	}

	static boolean hasRole(JSONObject u, String role) {
		return has(u.optJSONArray("roles"), role);
	}

	JSONArray arr(String k) {
		JSONArray a = st.optJSONArray(k);
		if (a == null) put(st, k, a = new JSONArray());
		return a;
	}

	List<JSONObject> list(String k) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = arr(k);
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	List<JSONObject> list(String k, String f, String v) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : list(k))
			if (x.optString(f).equals(v)) l.add(x);
		return l;
	}

	JSONObject one(String k, String f, String v) {
		return v == null || v.isEmpty() ? null : find(arr(k), f, v);
	}

	static JSONObject find(JSONArray a, String f, String v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (v.equals(a.optJSONObject(i).optString(f))) return a.optJSONObject(i);
		return null;
	}

	static String join(JSONArray a, String sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; a != null && i < a.length(); i++)
			b.append(i > 0 ? sep : "").append(a.optString(i));
		return b.toString();
	}

	static boolean has(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (v.equals(a.optString(i))) return true;
		return false;
	}

	static List<JSONObject> desc(List<JSONObject> l, String k) {
		List<JSONObject> c = new ArrayList<>(l);
		Collections.sort(c, (a, b) -> b.optString(k).compareTo(a.optString(k)));
		return c;
	}

	static boolean newer(String t, String lut) {
		return lut == null || lut.isEmpty() || t.compareTo(lut) > 0;
	}

	/** A date the app sent ("yyyy-MM-dd") as a datetime column gives it back. */
	static String dt(String d) {
		return d.length() == 10 ? d + " 00:00:00" : d;
	}

	static String later(String a, String b) {
		return a == null || b.compareTo(a) > 0 ? b : a;
	}

	/** Server time "yyyy-MM-dd HH:mm:ss", strictly increasing so that last_update_time never hides a row. */
	String now() {
		last = Math.max(System.currentTimeMillis() / 1000 * 1000, last + 1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last));
	}

	String id(String prefix) {
		return prefix + (++seq);
	}

	public synchronized void push(String uid, int type, JSONObject data) {
		if (uid == null || uid.isEmpty()) return;
		final String topic = TOPIC[type] + "/" + uid;
		final byte[] msg = o("type", type, "data", data).toString().getBytes(StandardCharsets.UTF_8);
		pushed.add(new String[] { topic, new String(msg, StandardCharsets.UTF_8) });
		if (broker == null || broker.isEmpty() || pusher == null) return;
		pusher.execute(() -> {
			try {
				if (mqtt == null) mqtt = new MqttClient(broker, "edu-backend-" + System.nanoTime(), new MemoryPersistence());
				if (!mqtt.isConnected()) {
					MqttConnectOptions op = new MqttConnectOptions();
					op.setCleanSession(true);
					op.setConnectionTimeout(3);
					mqtt.connect(op);
				}
				mqtt.publish(topic, msg, 1, false);
			} catch (Exception e) {
				// broker unreachable: the push is skipped
			}
		});
	}

	// ---- JSON and IO helpers

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static void put(JSONObject j, String k, Object v) {
		try {
			j.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject pick(JSONObject x, String... keys) {
		JSONObject j = new JSONObject();
		for (String k : keys)
			put(j, k, x.opt(k));
		return j;
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
