// Stand-in for the app's own servers (../shared/reference/backend.md A-E and G), Weibo's statuses
// API and the money feed, none of which can be had: one local HTTP server (JDK httpserver only).
// start() runs it on a free loopback port and points the JVM's http.proxyHost/http.proxyPort at it,
// so the app's URLs stay as written and each request is routed by its Host header and path.
// Lists come from the JSON files of the data folder (data/README.md), filtered and paged by the
// request's parameters; what the app sends is kept in memory (kept()) and read back by later calls;
// any other host is a file host: http://<host>/<path> is data/files/<host>/<path>, and <dir>.zip
// is the folder <dir> zipped. The splash-ad host (F) is no server of the app's: it gets 404, no ad.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Server implements HttpHandler {

	/** 出错时的回答：HTTP 状态和正文 */
	private static final class Fail extends RuntimeException {
		final int status;
		final Object body;

		Fail(int status, Object body) {
			super(String.valueOf(body));
			this.status = status;
			this.body = body;
		}
	}

	private static HttpServer http;
	private static Server current;

	private final File data;
	/** 收到的请求参数，按接口路径分 */
	private final Map<String, List<Map<String, String>>> kept = new HashMap<String, List<Map<String, String>>>();
	/** 账号 (hb/accounts.json 起头，注册、登录、绑定时改动) */
	private final List<Map<String, Object>> accounts;

	private Server(File data) throws IOException {
		this.data = data;
		accounts = list("hb/accounts.json");
		for (Map<String, Object> a : accounts) {
			if (a.containsKey("password")) {
				a.put("pwd", md5(s(a.remove("password"))));
			}
		}
	}

	/** 在空闲的本地端口上启动 (先停掉上一个，数据从头来)，并把 JVM 的 HTTP 代理指向它；返回端口 */
	public static int start(File dataDir) throws IOException {
		return start(dataDir, 0);
	}

	private static synchronized int start(File dataDir, int port) throws IOException {
		stop();
		current = new Server(dataDir);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", current);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		port = http.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** 某接口 (如 "feedback/feedback") 收到过的参数，按先后 */
	public static List<Map<String, String>> kept(String path) {
		Server server = current;
		if (server == null) {
			return new ArrayList<Map<String, String>>();
		}
		synchronized (server) {
			return new ArrayList<Map<String, String>>(server.kept.getOrDefault(path, new ArrayList<Map<String, String>>()));
		}
	}

	/** 单独运行：java -cp target/classes server.Server [数据目录] [端口] */
	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		int port = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("server on 127.0.0.1:" + port + ", data " + dir.getAbsolutePath()
				+ "; point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = String.valueOf(ex.getRequestURI().getHost());
			}
			host = host.replaceAll(":\\d+$", "").toLowerCase(Locale.US);
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			Map<String, String> p = new Params(new HashMap<String, String>());
			parse(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			}
			Object body;
			int status = 200;
			try {
				synchronized (this) {
					body = route(host, path, p);
				}
				if (body == null) {
					file(ex, host, path);
					return;
				}
			} catch (Fail f) {
				status = f.status;
				body = f.body;
			}
			byte[] bytes = (body instanceof String ? (String) body : Json.write(body)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", (body instanceof String ? "text/plain" : "application/json") + "; charset=utf-8");
			send(ex, status, bytes);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 按主机和路径分给各服务器；文件主机返回 null */
	private Object route(String host, String path, Map<String, String> p) throws Exception {
		switch (host) {
		case "cms.accel.example": // A 内容
			try {
				return envelope(200, "ok", cms(path.replaceFirst("^/api/", ""), p));
			} catch (Fail f) {
				return envelope(f.status, String.valueOf(f.body), null);
			}
		case "p.proxyservice.example": // B 应用、账号
			return app(host, path.replaceFirst("^/api/", ""), p);
		case "apps.proxyservice.example": // C 推荐应用
			return vapp(path.replaceFirst("^/api/vapp/", ""), p);
		case "hb.proxyservice.example": // D 用户账号, E 红包、应用商店
			return hb(path.replaceFirst("^/api/", ""), p);
		case "p.speedtest-host.example": // G 测速地址
			if (path.equals("/api/data/spdtest")) {
				return listOf(obj("speedtest.json").get(p.get("connType")));
			}
			break;
		case "proxy.speedup.example": // 代理服务器列表
			if (path.equals("/proxy/list")) {
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> s : list("app/servers.json")) {
					result.add(map("_id", s.get("code"), "address", s.get("host"), "ip", s.get("ip"), "name", s.get("name"),
							"port", s.get("port"), "protocol", "http"));
				}
				return map("result", result);
			}
			break;
		case "api.weibo.com":
			return weibo(path, p);
		case "external.example": // 理财 (task.param 的地址)
			if (path.equals("/api")) {
				return money(p);
			}
			break;
		default:
			return null;
		}
		return null;
	}

	// ---------------------------------------------------------------- A 内容 (PreloadHttpApi)

	private static Map<String, Object> envelope(int code, String message, Object content) {
		Map<String, Object> m = map("code", code, "message", message);
		if (code == 200) {
			m.put("content", content);
		} else {
			m.put("error", message);
		}
		return m;
	}

	private Object cms(String action, Map<String, String> p) throws Exception {
		keep(action, p);
		switch (action) {
		case "app/apps": {
			List<Map<String, Object>> apps = list("cms/apps.json");
			return map("stime", maxStime(apps), "apps", newer(apps, p.get("stime")));
		}
		case "cates/appcates": {
			List<Object> all = new ArrayList<Object>();
			for (String aid : csv(p.get("aids"))) {
				List<Map<String, Object>> cates = where(list("cms/channels.json"), "aid", aid);
				all.add(map("aid", aid, "stime", maxStime(cates), "num", cates.size(), "cates", newer(cates, p.get("stime"))));
			}
			return map("allcates", all);
		}
		case "task/tasks": {
			List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : list("cms/tasks.json")) {
				if (csv(p.get("aids")).contains(s(t.get("aid")))) {
					tasks.add(t);
				}
			}
			return map("stime", maxStime(tasks), "tasks", newer(tasks, p.get("stime")));
		}
		case "tools/infos": {
			// 每个应用一块：aid 和它的工具
			List<Object> infos = new ArrayList<Object>();
			for (String aid : csv(p.get("aids"))) {
				infos.add(map("aid", aid, "items", where(list("cms/tools.json"), "aid", aid)));
			}
			return map("infos", infos);
		}
		case "rss/infos":
		case "rss/ctminfos":
		case "rss/localinfos": {
			List<Object> infos = new ArrayList<Object>();
			boolean local = action.equals("rss/localinfos");
			for (String key : csv(local ? p.get("local") : p.get("cids"))) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> n : list("cms/news.json")) {
					// 自定义频道按名字在标题、摘要里找，本地新闻按城市
					if (action.equals("rss/ctminfos") ? (s(n.get("title")) + s(n.get("brief"))).contains(key)
							: key.equals(s(n.get(local ? "city" : "cid")))) {
						items.add(n);
					}
				}
				sort(items, "publishdate");
				Map<String, Object> c = map("cid", key, "items", items,
						"imgs", action.equals("rss/ctminfos") ? new ArrayList<Object>() : where(list("cms/news_ads.json"), local ? "city" : "cid", key));
				if (local) {
					List<Map<String, Object>> weather = where(list("cms/weather.json"), "city", key);
					if (!weather.isEmpty()) {
						c.put("weather", weather.get(0));
					}
				}
				infos.add(c);
			}
			return map("infos", infos);
		}
		case "video/infos": {
			List<Object> infos = new ArrayList<Object>();
			for (String cid : csv(p.get("cids"))) {
				infos.add(map("cid", cid, "items", where(list("cms/videos.json"), "cid", cid)));
			}
			return map("infos", infos);
		}
		case "video/reinfo":
			return one(where(list("cms/videos.json"), "vid", p.get("vid")), "no video " + p.get("vid"));
		case "novel/recom": {
			List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : list("cms/books.json")) {
				if (csv(p.get("cateids")).contains(s(b.get("cateid")))) {
					books.add(b);
				}
			}
			return map("next", 0, "books", books);
		}
		case "novel/checkupdate": {
			List<Object> books = new ArrayList<Object>();
			for (String bc : csv(p.get("bidchapters"))) {
				int i = bc.lastIndexOf('_');
				for (Map<String, Object> b : where(list("cms/books.json"), "id", i < 0 ? bc : bc.substring(0, i))) {
					if (i > 0 && n(b.get("chapterexist")) > n(bc.substring(i + 1))) {
						books.add(map("type", b.get("type"), "id", b.get("id"), "url", b.get("url"), "chapterexist", b.get("chapterexist")));
					}
				}
			}
			return map("books", books);
		}
		case "novel/hotword":
			return map("words", list("cms/book_hotwords.json"));
		case "novel/search": {
			// type 1 按作者，其它按书名或作者；next 是下一页的起点，0 为没有了
			String word = p.get("word");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : list("cms/books.json")) {
				if (s(b.get("author")).contains(word) || (!"1".equals(p.get("type")) && s(b.get("name")).contains(word))) {
					found.add(b);
				}
			}
			int from = (int) Math.min(n(p.get("next")), found.size());
			int to = Math.min(from + 10, found.size());
			return map("next", to < found.size() ? to : 0, "books", found.subList(from, to));
		}
		case "novel/pagechapters": {
			// 章节表就是书的 zip 里的 chapter.txt；每页 15 章，第 c 章在 (c-1)/15 页
			Map<String, Object> book = one(where(list("cms/books.json"), "id", p.get("bookid")), "no book " + p.get("bookid"));
			File dir = local(s(book.get("url")).replaceFirst("\\.zip$", ""));
			List<Object> chapters = dir == null ? null : Json.parseList(new File(dir, "chapter.txt"));
			if (chapters == null) {
				throw new Fail(404, "no chapters of book " + p.get("bookid"));
			}
			int page = (int) n(p.get("next"));
			List<Object> items = page < 0 ? chapters.subList(0, 0) : page(chapters, page, 15);
			return map("bookid", p.get("bookid"), "next", (page + 1) * 15 < chapters.size() ? String.valueOf(page + 1) : "", "chapter", items);
		}
		case "itag/infos":
			return map("tagids", s(account("uuid", p.get("uuid"), 404).get("tagids")));
		case "itag/upinfo":
			account("uuid", p.get("uuid"), 404).put("tagids", p.get("tagids"));
			return map();
		default:
			throw new Fail(404, "no such action " + action);
		}
	}

	// ---------------------------------------------------------------- B 应用、账号 (ApplicationApi)

	private Object app(String host, String action, Map<String, String> p) throws Exception {
		String deviceId = p.get("deviceId");
		switch (action) {
		case "port/getPort": {
			// 新设备分配设备号；area 选服务器，否则沿用上次的
			if (deviceId.isEmpty()) {
				deviceId = "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			}
			List<Map<String, Object>> servers = list("app/servers.json");
			Map<String, Object> server = first(where(servers, "code", p.get("area")));
			if (server == null) {
				server = deviceServer(deviceId);
			}
			Map<String, String> rec = new HashMap<String, String>(p);
			rec.put("deviceId", deviceId);
			rec.put("code", s(server.get("code")));
			keep(action, rec);
			Map<String, Object> m = map("domain", server.get("host"), "ip", server.get("ip"), "port", s(server.get("port")),
					"deviceId", deviceId, "svr", host);
			if (server.containsKey("pnhost")) {
				m.put("pnhost", server.get("pnhost"));
				m.put("pnport", s(server.get("pnport")));
			}
			return m;
		}
		case "server/zlist": {
			List<Object> servers = new ArrayList<Object>();
			for (Map<String, Object> s : list("app/servers.json")) {
				servers.add(map("code", s.get("code"), "host", s.get("host"), "name", s.get("name"), "desc", s.get("desc")));
			}
			return servers;
		}
		case "accesslog/getAccesslog": {
			// 从 accessTime 那天起按天给出；cur 即那天，客户端先删掉它再存
			keep(action, p);
			String from = p.get("accessTime").isEmpty() ? "2010-01-01" : p.get("accessTime");
			List<Object> days = new ArrayList<Object>();
			long before = 0, after = 0;
			for (Map<String, Object> d : list("app/accesslog.json")) {
				if (d.containsKey("deviceId") && !deviceId.equals(d.get("deviceId"))) {
					continue;
				}
				String day = d.containsKey("accesstime") ? s(d.get("accesstime"))
						: new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - n(d.get("daysAgo")) * 86400000L));
				Map<String, Object> stats = new LinkedHashMap<String, Object>();
				long dayBefore = 0, dayAfter = 0;
				for (Map.Entry<String, Object> ua : asMap(d.get("stats")).entrySet()) {
					long b = n(asMap(ua.getValue()).get("before")), a = n(asMap(ua.getValue()).get("after"));
					stats.put(ua.getKey(), map("before", b, "after", a, "ua", ua.getKey()));
					dayBefore += b;
					dayAfter += a;
				}
				before += dayBefore;
				after += dayAfter;
				if (day.compareTo(from) >= 0) {
					days.add(map("trip", map("accesstime", day, "totlestats", map("total_before", dayBefore, "total_after", dayAfter, "stats", stats))));
				}
			}
			return map("cur", new SimpleDateFormat("yyyy-MM-dd").parse(from).getTime(), "cp", before > 0 ? (before - after) * 100 / before : 0,
					"accessLog", days);
		}
		case "accesslog/getMemberInfo": {
			// 容量 = 基础容量 + 历次上报的启动、分享次数 × 每次的容量；等级按容量
			keep(action, p);
			Map<String, Object> member = obj("app/member.json");
			long starts = 0, shares = 0;
			for (Map<String, String> k : where(kept.get(action), deviceId)) {
				starts += n(k.get("startQuantity"));
				shares += n(k.get("shareQuantity"));
			}
			long quantity = n(member.get("steadyQuantity")) + starts * n(member.get("perStart")) + shares * n(member.get("perShare"));
			List<Object> levels = listOf(member.get("levels"));
			int level = 0;
			while (level < levels.size() && n(levels.get(level)) <= quantity) {
				level++;
			}
			long low = level > 0 ? n(levels.get(level - 1)) : 0;
			long high = level < levels.size() ? n(levels.get(level)) : quantity;
			Map<String, Object> m = map("level", level, "quantity", quantity, "steadyQuantity", member.get("steadyQuantity"),
					"status", member.get("status"), "device", map("proxyFlag", member.get("proxyFlag")),
					"proxy", map("cname", deviceServer(deviceId).get("name")), "lvxpcur", quantity - low, "lvxpmax", high - low);
			Map<String, String> imgq = last(where(kept.get("settngs/imgquality"), deviceId));
			if (imgq != null) {
				m.put("imgq", imgq.get("misc"));
			}
			return m;
		}
		case "combo/getComboInfo": {
			// 套餐：送来的非空项记下，回答记下的 (total MB, use KB)
			keep(action, p);
			String dat = "", use = "", total = "";
			for (Map<String, String> k : where(kept.get(action), deviceId)) {
				dat = k.get("dat").isEmpty() ? dat : k.get("dat");
				use = k.get("use").isEmpty() ? use : k.get("use");
				total = k.get("total").isEmpty() ? total : k.get("total");
			}
			return map("dat", dat.isEmpty() ? 0 : n(dat), "total", total.isEmpty() ? "-1" : total, "use", use,
					"lastUpdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		case "combo/getCarrierInfo": {
			keep(action, p);
			for (Map<String, Object> c : list("app/carriers.json")) {
				if (p.get("acode").equals(s(c.get("area"))) && p.get("ccode").equals(s(c.get("carrier"))) && p.get("ctp").equals(s(c.get("ctp")))) {
					return c;
				}
			}
			// 没有这个地区、运营商的查询短信：smsnum 为空，客户端就不存
			return map("area", p.get("acode"), "carrier", p.get("ccode"), "ctp", p.get("ctp"), "smsnum", "", "smstext", "");
		}
		case "up/upgrade": {
			Map<String, Object> up = obj("app/upgrade.json");
			return map("hasUpgrade", compareVersion(s(up.get("ver")), p.get("ver")) > 0, "downURL", up.get("downURL"),
					"content", up.get("content"), "ver", up.get("ver"));
		}
		case "feedback/feedback":
			keep(action, p);
			return map("result", !p.get("content").trim().isEmpty());
		case "settngs/imgquality":
		case "apps/apps":
		case "push/bind":
			keep(action, p);
			return map("result", true);
		default:
			throw new Fail(404, map("error", "no such path " + action));
		}
	}

	/** 设备上次取端口时分到的服务器，没有时为列表第一个 */
	private Map<String, Object> deviceServer(String deviceId) {
		List<Map<String, Object>> servers = list("app/servers.json");
		Map<String, String> port = last(where(kept.get("port/getPort"), deviceId));
		Map<String, Object> server = port == null ? null : first(where(servers, "code", port.get("code")));
		if (server == null) {
			server = first(servers);
		}
		if (server == null) {
			throw new Fail(404, map("error", "no servers"));
		}
		return server;
	}

	// ---------------------------------------------------------------- C 推荐应用

	private Object vapp(String action, Map<String, String> p) {
		List<Map<String, Object>> apps = list("vapp/apps.json");
		switch (action) {
		case "catsu": {
			// cpi 之后新上的应用个数，按分类
			Set<String> cates = new LinkedHashSet<String>();
			for (Map<String, Object> a : apps) {
				cates.add(s(a.get("cateid")));
			}
			List<Object> catsu = new ArrayList<Object>();
			for (String c : cates) {
				catsu.add(map("cateid", c, "new", newer(where(apps, "cateid", c), p.get("cpi")).size()));
			}
			return map("cp", maxStime(apps), "catsu", catsu);
		}
		case "apps": {
			List<Object> page = new ArrayList<Object>();
			long pageNo = n(p.get("pageNo"));
			for (Object o : page(where(apps, "cateid", p.get("cateid")), (int) pageNo, 10)) {
				Map<String, Object> a = asMap(o);
				page.add(map("icon", a.get("icon"), "star", a.get("star"), "link", a.get("link"), "apname", a.get("apname"),
						"fsize", a.get("fsize"), "apid", s(a.get("apid")), "rkm", a.get("rkm"), "picslen", String.valueOf(listOf(a.get("pics")).size())));
			}
			return map("page", String.valueOf(pageNo + 1), "apps", page);
		}
		case "app": {
			Map<String, Object> a = first(where(apps, "apid", p.get("apid")));
			if (a == null) {
				throw new Fail(404, map("error", "no app " + p.get("apid")));
			}
			return map("rkm", a.get("rkm"), "apdesc", a.get("apdesc"), "star", a.get("star"), "pics", listOf(a.get("pics")));
		}
		case "appdown":
			if (first(where(apps, "apid", p.get("apid"))) == null) {
				throw new Fail(404, map("error", "no app " + p.get("apid")));
			}
			keep("vapp/" + action, p);
			return map("result", true);
		case "banner": {
			// cp 不比现有的旧时不再发一遍
			List<Map<String, Object>> banners = list("vapp/banners.json");
			long cp = maxStime(banners);
			return map("cp", String.valueOf(cp), "banner", n(p.get("cp")) >= cp ? new ArrayList<Object>() : banners);
		}
		default:
			throw new Fail(404, map("error", "no such path " + action));
		}
	}

	// ---------------------------------------------------------------- D 账号, E 红包、应用商店

	private Object hb(String action, Map<String, String> p) throws Exception {
		keep(action, p);
		switch (action) {
		case "usersns/regist": {
			// 第三方账号登录：没有就建一个
			Map<String, Object> user = null;
			for (Map<String, Object> a : accounts) {
				if (sns(a, p.get("snstype"), p.get("snsid")) != null) {
					user = a;
				}
			}
			if (user == null) {
				user = map("account", "0", "pwd", "", "nickname", p.get("nickname"), "uimg", p.get("uimg"), "uuid", newId(), "sns", new ArrayList<Object>());
				accounts.add(user);
				listOf(user.get("sns")).add(map("snstype", p.get("snstype"), "snsid", p.get("snsid"), "snstoken", p.get("snstoken"),
						"nickname", p.get("nickname"), "ismain", 1));
			}
			sns(user, p.get("snstype"), p.get("snsid")).put("snstoken", p.get("snstoken"));
			return login(user);
		}
		case "fuser/login": {
			Map<String, Object> user = account("account", p.get("account"), 404);
			if (p.get("account").isEmpty() || !md5(p.get("password")).equals(user.get("pwd"))) {
				throw new Fail(403, map("errorMsg", "wrong password"));
			}
			return login(user);
		}
		case "fuser/regist": {
			if (p.get("account").isEmpty() || p.get("password").isEmpty() || first(where(accounts, "account", p.get("account"))) != null) {
				throw new Fail(409, map("errorMsg", "account exists"));
			}
			accounts.add(map("account", p.get("account"), "pwd", md5(p.get("password")), "nickname", p.get("account"), "uimg", "",
					"uuid", newId(), "sns", new ArrayList<Object>()));
			return map("account", p.get("account"), "bindness", 1);
		}
		case "fuser/upregist": {
			// 给当前第三方登录的用户设上自己的账号、密码
			Map<String, Object> user = first(where(accounts, "fuss", p.get("fuss")));
			if (user == null || p.get("fuss").isEmpty()) {
				return map("returnCode", 0, "errorMsg", "请先登录");
			}
			if (p.get("account").isEmpty() || p.get("password").isEmpty() || first(where(accounts, "account", p.get("account"))) != null) {
				return map("returnCode", 0, "errorMsg", "账号已存在");
			}
			user.put("account", p.get("account"));
			user.put("pwd", md5(p.get("password")));
			return map("returnCode", 1, "errorMsg", "");
		}
		case "fuser/updatepwd": {
			Map<String, Object> user = account("fuss", p.get("fuss"), 404);
			if (!p.get("oripwd").equalsIgnoreCase(s(user.get("pwd"))) || p.get("password").isEmpty()) {
				throw new Fail(403, map("errorMsg", "wrong password"));
			}
			user.put("pwd", md5(p.get("password")));
			user.put("flag", 0);
			return map("result", true);
		}
		case "fuser/usse":
			return String.valueOf(n(account("fuss", p.get("fuss"), 404).get("level")));
		case "usersns/bynd":
		case "usersns/unbynd": {
			Map<String, Object> user = account("fuss", p.get("fuss"), 404);
			Map<String, Object> sns = sns(user, p.get("snstype"), p.get("snsid"));
			if (action.equals("usersns/unbynd")) {
				return map("result", sns != null && n(sns.get("ismain")) != 1 && listOf(user.get("sns")).remove(sns));
			}
			for (Map<String, Object> a : accounts) {
				if (a != user && sns(a, p.get("snstype"), p.get("snsid")) != null) {
					return map("result", false); // 已绑在别的账号上
				}
			}
			if (sns == null) {
				listOf(user.get("sns")).add(map("snstype", p.get("snstype"), "snsid", p.get("snsid"), "snstoken", p.get("snstoken"),
						"nickname", p.get("nickname"), "ismain", 0));
			}
			return map("result", true);
		}
		case "hbao/count":
		case "hbao/list":
		case "hbao/total":
		case "hbao/draw": {
			Map<String, Object> user = first(where(accounts, "fuss", p.get("fuss")));
			if (user == null || p.get("fuss").isEmpty()) {
				if (action.equals("hbao/draw")) {
					return map("ev", 0, "value", 0);
				}
				return hbFail("not logged in");
			}
			List<Map<String, Object>> packets = packets(user);
			if (action.equals("hbao/draw")) {
				Map<String, Object> packet = first(where(packets, "hbaoid", p.get("id")));
				if (packet == null) {
					return map("code", "0", "ev", 0, "value", 0);
				}
				if (n(packet.get("istake")) == 1) {
					return map("code", "0", "ev", 2, "value", packet.get("flow"));
				}
				Map<String, String> draw = new HashMap<String, String>(p);
				draw.put("uuid", s(user.get("uuid")));
				draw.put("drawdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				keep("hbao/drawn", draw);
				return map("code", "0", "ev", 1, "value", packet.get("flow"));
			}
			int taken = 0;
			double flow = 0;
			for (Map<String, Object> packet : packets) {
				if (n(packet.get("istake")) == 1) {
					taken++;
					flow += d(packet.get("flow"));
				}
			}
			if (action.equals("hbao/list")) {
				return map("code", "0", "data", packets);
			}
			if (action.equals("hbao/count")) {
				return map("code", "0", "data", String.valueOf(packets.size() - taken));
			}
			return map("code", "0", "count", taken, "flow", flow);
		}
		case "act/info":
			return Boolean.TRUE.equals(obj("hb/act.json").get("open")) ? map("code", "0", "data", "1") : hbFail("no activity");
		case "act/hbao": {
			// 摇一摇：每人每天 count 次，每次从奖品里依次给一个红包
			Map<String, Object> act = obj("hb/act.json");
			Map<String, Object> user = first(where(accounts, "fuss", p.get("fuss")));
			if (user == null || p.get("fuss").isEmpty() || !Boolean.TRUE.equals(act.get("open"))) {
				return hbFail(user == null ? "not logged in" : "no activity");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<Map<String, String>> won = where(kept.get("act/won"), "uuid", s(user.get("uuid")));
			int tries = where(won, "day", today).size();
			long count = n(act.get("count"));
			Map<String, Object> m = map("code", "0", "count", String.valueOf(count), "act_url", s(act.get("act_url")));
			List<Object> prizes = listOf(act.get("prizes"));
			// 没有摇动 (flow 为 0，如红包市场查询次数) 只回答次数，不抽奖
			if (tries >= count || prizes.isEmpty() || Float.parseFloat(p.get("flow").isEmpty() ? "0" : p.get("flow")) == 0) {
				m.put("finCount", String.valueOf(Math.max(0, count - tries)));
				m.put("data", null);
				return m;
			}
			Map<String, Object> prize = asMap(prizes.get(tries % prizes.size()));
			Map<String, String> packet = new HashMap<String, String>();
			packet.put("uuid", s(user.get("uuid")));
			packet.put("day", today);
			packet.put("hbaoid", String.valueOf(100001 + kept.getOrDefault("act/won", new ArrayList<Map<String, String>>()).size()));
			packet.put("flow", s(prize.get("flow")));
			packet.put("appName", s(prize.get("appName")));
			packet.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			keep("act/won", packet);
			m.put("finCount", String.valueOf(count - tries - 1));
			m.put("data", prize.get("appName") + " " + s(prize.get("flow")) + "MB");
			return m;
		}
		case "job/jobs":
		case "job/actjobs":
		case "job/catejobs":
		case "job/search": {
			// 一页应用：分类 (cateid，活动另按 acttype)，或按名字搜；next 为页号
			List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> j : jobs()) {
				if (action.equals("job/search") ? (s(j.get("taskName")) + " " + s(j.get("packageName"))).toLowerCase(Locale.US)
						.contains(p.get("appName").toLowerCase(Locale.US)) && !p.get("appName").isEmpty()
						: listOf(j.get("cates")).stream().anyMatch(c -> s(c).equals(p.get("cateid")))
								&& (!action.equals("job/actjobs") || !j.containsKey("acttype") || s(j.get("acttype")).equals(p.get("acttype")))) {
					jobs.add(j);
				}
			}
			jobs.sort(Comparator.comparingLong(j -> n(j.get("sort"))));
			Map<String, Object> cate = first(where(list("hb/cates.json"), "cateid", p.get("cateid")));
			Map<String, Object> content = map("cateid", n(p.get("cateid")), "stime", System.currentTimeMillis(),
					"jobs", action.equals("job/search") ? jobs : page(jobs, (int) n(p.get("next")), size(p)),
					"pageNum", n(p.get("next")), "isresult", true);
			if (cate != null) {
				content.put("colName", cate.get("name"));
				content.put("pic", cate.get("pic"));
				content.put("desc", cate.get("desc"));
				content.put("code", cate.get("code"));
			}
			return map("code", "0", "data", content);
		}
		case "job/cates": {
			List<Object> cates = new ArrayList<Object>();
			for (Object o : page(where(list("hb/cates.json"), "pid", p.get("cateid")), (int) n(p.get("next")), size(p))) {
				cates.add(map("name", asMap(o).get("name"), "cateid", asMap(o).get("cateid"), "code", asMap(o).get("code")));
			}
			return map("code", "0", "data", cates);
		}
		case "job/recstag":
			return map("code", "0", "data", map("stags", listOf(Json.parseList(new File(data, "hb/recstag.json")))));
		case "job/detail": {
			Map<String, Object> j = job(p.get("taskid"));
			if (j == null) {
				return hbFail("no app " + p.get("taskid"));
			}
			long zan = n(j.get("zan"));
			for (Map<String, String> z : where(kept.get("job/zan"), "taskid", p.get("taskid"))) {
				zan += n(z.get("zan"));
			}
			return map("code", "0", "data", map("taskId", j.get("taskId"), "taskName", j.get("taskName"), "appIcon", j.get("taskImage"),
					"appSize", j.get("appSize"), "appver", j.get("appver"), "author", j.get("author"), "createTime", j.get("createTime"),
					"describe", j.get("describe"), "downUrl", j.get("downUrl"), "flow", j.get("flow"), "hbaonum", j.get("hbaonum"),
					"images", j.get("images"), "packageName", j.get("packageName"), "showdowns", j.get("downnum"), "tags", j.get("iflags"), "zan", zan));
		}
		case "job/guess": {
			// 和这个应用同分类的其它应用，每页 4 个
			Map<String, Object> j = job(p.get("taskid"));
			if (j == null) {
				return hbFail("no app " + p.get("taskid"));
			}
			List<Map<String, Object>> like = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : jobs()) {
				if (!s(o.get("taskId")).equals(s(j.get("taskId"))) && !Collections.disjoint(listOf(o.get("cates")), listOf(j.get("cates")))) {
					like.add(map("taskId", o.get("taskId"), "taskname", o.get("taskName"), "packname", o.get("packageName"),
							"icon", o.get("taskImage"), "flow", d(o.get("flow"))));
				}
			}
			return map("code", "0", "data", page(like, (int) n(p.get("next")), 4));
		}
		case "job/zan":
		case "job/downstatus":
			return job(p.get("taskid")) == null ? hbFail("no app " + p.get("taskid")) : map("code", "0");
		case "evt/collect":
			return map("code", "200");
		default:
			throw new Fail(404, map("code", "1", "msg", "no such path " + action));
		}
	}

	private static Map<String, Object> hbFail(String msg) {
		return map("code", "1", "msg", msg, "data", null);
	}

	private static int size(Map<String, String> p) {
		return p.get("pagesize").isEmpty() ? 10 : (int) n(p.get("pagesize"));
	}

	/** 应用，下载数加上报过开始下载 (status 1) 的次数 */
	private List<Map<String, Object>> jobs() {
		List<Map<String, Object>> jobs = list("hb/jobs.json");
		for (Map<String, Object> j : jobs) {
			j.put("downnum", n(j.get("downnum")) + where(where(kept.get("job/downstatus"), "taskid", s(j.get("taskId"))), "status", "1").size());
		}
		return jobs;
	}

	private Map<String, Object> job(String taskId) {
		return first(where(jobs(), "taskId", taskId));
	}

	/** 用户的红包：人人有的 (hb/packets.json) 加上摇到的，领过的 istake 1 */
	private List<Map<String, Object>> packets(Map<String, Object> user) {
		String uuid = s(user.get("uuid"));
		List<Map<String, Object>> packets = list("hb/packets.json");
		for (Map<String, String> won : where(kept.get("act/won"), "uuid", uuid)) {
			packets.add(map("hbaoid", n(won.get("hbaoid")), "flow", d(won.get("flow")), "appName", won.get("appName"),
					"createtime", won.get("createtime"), "drawType", "shake", "flowoutshow", won.get("flow") + "MB"));
		}
		for (Map<String, Object> packet : packets) {
			Map<String, String> draw = last(where(where(kept.get("hbao/drawn"), "uuid", uuid), "id", s(packet.get("hbaoid"))));
			packet.put("uuid", uuid);
			packet.put("istake", draw == null ? 0 : 1);
			packet.put("drawdate", draw == null ? "" : draw.get("drawdate"));
		}
		return packets;
	}

	/** 登录成功：回答用户信息，fuss (会话) 第一次登录时发 */
	private static Map<String, Object> login(Map<String, Object> user) {
		if (s(user.get("fuss")).isEmpty()) {
			user.put("fuss", newId());
		}
		List<Object> sns = listOf(user.get("sns"));
		return map("account", s(user.get("account")), "uimg", s(user.get("uimg")), "nickname", s(user.get("nickname")),
				"snslist", sns.isEmpty() ? "" : Json.write(sns), "exp", n(user.get("exp")), "uuid", user.get("uuid"),
				"bindness", "0".equals(user.get("account")) ? 0 : 1, "fuss", user.get("fuss"), "flag", n(user.get("flag")));
	}

	private static Map<String, Object> sns(Map<String, Object> user, String type, String id) {
		for (Object o : listOf(user.get("sns"))) {
			if (type.equals(s(asMap(o).get("snstype"))) && id.equals(s(asMap(o).get("snsid")))) {
				return asMap(o);
			}
		}
		return null;
	}

	/** 按 key 找账号，没有 (或 value 为空) 时以 status 回答 */
	private Map<String, Object> account(String key, String value, int status) {
		Map<String, Object> user = value.isEmpty() ? null : first(where(accounts, key, value));
		if (user == null) {
			throw new Fail(status, map("errorMsg", "no such account"));
		}
		return user;
	}

	// ---------------------------------------------------------------- 新浪微博、理财

	private Object weibo(String path, Map<String, String> p) {
		if (p.get("access_token").isEmpty()) {
			throw new Fail(403, map("error", "invalid_access_token", "error_code", 21332, "request", path));
		}
		Map<String, Object> weibo = obj("weibo.json");
		List<Map<String, Object>> statuses = new ArrayList<Map<String, Object>>();
		for (Object o : listOf(weibo.get("statuses"))) {
			statuses.add(asMap(o));
		}
		for (Map<String, String> k : where(kept.get("weibo/update"), "access_token", p.get("access_token"))) {
			statuses.add(map("id", n(k.get("id")), "idstr", k.get("id"), "created_at", k.get("created_at"), "text", k.get("status"),
					"source", "valvizo", "user", weibo.get("user")));
		}
		statuses.sort(Comparator.comparingLong((Map<String, Object> s) -> n(s.get("id"))).reversed());
		if (path.equals("/2/statuses/update.json")) {
			if (p.get("status").trim().isEmpty()) {
				throw new Fail(400, map("error", "content is null", "error_code", 20008, "request", path));
			}
			Map<String, String> k = new HashMap<String, String>(p);
			k.put("id", String.valueOf((statuses.isEmpty() ? 0 : n(statuses.get(0).get("id"))) + 1));
			k.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
			keep("weibo/update", k);
			return map("id", n(k.get("id")), "idstr", k.get("id"), "created_at", k.get("created_at"), "text", k.get("status"),
					"source", "valvizo", "user", weibo.get("user"));
		}
		if (!path.equals("/2/statuses/friends_timeline.json")) {
			throw new Fail(404, map("error", "no such api", "error_code", 10014, "request", path));
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : statuses) {
			long id = n(s.get("id"));
			if (id > n(p.get("since_id")) && (n(p.get("max_id")) <= 0 || id <= n(p.get("max_id")))) {
				found.add(s);
			}
		}
		int count = p.get("count").isEmpty() ? 20 : (int) n(p.get("count"));
		return map("statuses", page(found, (int) Math.max(0, n(p.get("page")) - 1), count), "total_number", found.size());
	}

	private Object money(Map<String, String> p) {
		if (!"index".equals(p.get("method"))) {
			return map("data", null, "msg", "no such method", "ver", "1");
		}
		List<Map<String, Object>> items = list("money.json");
		sort(items, "updateTime");
		int size = p.get("size").isEmpty() ? 20 : (int) n(p.get("size"));
		return map("data", map("data", page(items, 0, size)), "msg", "ok", "ver", "1");
	}

	// ---------------------------------------------------------------- 文件

	/** data/files/&lt;host&gt;/&lt;path&gt;；&lt;dir&gt;.zip 为打包的目录；支持 Range */
	private void file(HttpExchange ex, String host, String path) throws IOException {
		File f = local("http://" + host + path);
		File dir = path.endsWith(".zip") ? local("http://" + host + path.substring(0, path.length() - 4)) : null;
		byte[] bytes = null;
		if (f != null && f.isFile()) {
			bytes = Files.readAllBytes(f.toPath());
		} else if (dir != null && dir.isDirectory()) {
			f = dir;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				File[] files = f.listFiles();
				Arrays.sort(files);
				for (File one : files) {
					if (one.isFile()) {
						zip.putNextEntry(new ZipEntry(one.getName()));
						zip.write(Files.readAllBytes(one.toPath()));
						zip.closeEntry();
					}
				}
			}
			bytes = out.toByteArray();
		}
		if (bytes == null) {
			send(ex, 404, ("no file http://" + host + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = Map.of("png", "image/png", "jpg", "image/jpeg", "gif", "image/gif", "html", "text/html; charset=utf-8",
				"txt", "text/plain; charset=utf-8", "zip", "application/zip", "apk", "application/vnd.android.package-archive",
				"mp4", "video/mp4", "json", "application/json").getOrDefault(ext, "application/octet-stream");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] r = range.substring(6).split("-", -1);
			int from = (int) Math.min(Long.parseLong(r[0]), bytes.length);
			int to = r[1].isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(r[1]), bytes.length - 1);
			if (from >= bytes.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
			send(ex, 206, Arrays.copyOfRange(bytes, from, to + 1));
			return;
		}
		send(ex, 200, bytes);
	}

	/** 地址在 data/files 下的文件 (不出这个目录)，地址不是 http 的为 null */
	private File local(String url) throws IOException {
		if (!url.startsWith("http://")) {
			return null;
		}
		File root = new File(data, "files").getCanonicalFile();
		File f = new File(root, url.substring(7).replaceFirst("\\?.*", "")).getCanonicalFile();
		return f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
	}

	private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(bytes);
			}
		}
	}

	// ---------------------------------------------------------------- 数据

	private List<Map<String, Object>> list(String name) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File f = new File(data, name);
		if (f.isFile()) {
			for (Object o : Json.parseList(f)) {
				list.add(asMap(o));
			}
		}
		return list;
	}

	private Map<String, Object> obj(String name) {
		File f = new File(data, name);
		return f.isFile() ? asMap(Json.parse(f)) : new LinkedHashMap<String, Object>();
	}

	private void keep(String path, Map<String, String> p) {
		kept.computeIfAbsent(path, k -> new ArrayList<Map<String, String>>()).add(new Params(p));
	}

	private static List<Map<String, String>> where(List<Map<String, String>> list, String deviceId) {
		return where(list, "deviceId", deviceId);
	}

	private static <T extends Map<String, ?>> List<T> where(List<T> list, String key, String value) {
		List<T> found = new ArrayList<T>();
		for (T m : list == null ? new ArrayList<T>() : list) {
			if (value != null && value.equals(s(m.get(key)))) {
				found.add(m);
			}
		}
		return found;
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> T last(List<T> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private static <T> T one(List<T> list, String missing) {
		if (list.isEmpty()) {
			throw new Fail(404, missing);
		}
		return list.get(0);
	}

	/** stime 比 since 新的 (没写 stime 的算 1) */
	private static List<Map<String, Object>> newer(List<Map<String, Object>> list, String since) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (stime(m) > n(since)) {
				found.add(m);
			}
		}
		return found;
	}

	private static long stime(Map<String, Object> m) {
		return m.containsKey("stime") ? n(m.get("stime")) : 1;
	}

	private static long maxStime(List<Map<String, Object>> list) {
		long max = 0;
		for (Map<String, Object> m : list) {
			max = Math.max(max, stime(m));
		}
		return max;
	}

	/** 按 key 从新到旧 */
	private static void sort(List<Map<String, Object>> list, String key) {
		list.sort(Comparator.comparingLong((Map<String, Object> m) -> n(m.get(key))).reversed());
	}

	private static <T> List<T> page(List<T> list, int page, int size) {
		int from = (int) Math.min((long) Math.max(page, 0) * size, list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(size, 0), list.size())));
	}

	private static Set<String> csv(String s) {
		Set<String> set = new LinkedHashSet<String>();
		for (String one : s.split(",")) {
			if (!one.trim().isEmpty()) {
				set.add(one.trim());
			}
		}
		return set;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> listOf(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	/** 文字形式：整数不带 .0，null 为 "" */
	static String s(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	private static long n(Object o) {
		try {
			return (long) d(o);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double d(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		String s = s(o).trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long c = n(i < x.length ? x[i] : "0") - n(i < y.length ? y[i] : "0");
			if (c != 0) {
				return c > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** 请求参数：没有的为 "" */
	private static final class Params extends HashMap<String, String> {
		Params(Map<String, String> p) {
			super(p);
		}

		@Override
		public String get(Object key) {
			String v = super.get(key);
			return v == null ? "" : v;
		}
	}
}
