// Stand-in for the app's outside servers, which cannot be reached here: the invoice service
// (https://www.invoiceapp.example/ci/api/), the push gateway
// (https://www.notify-gateway.example/cns/api/handset/) and the photo upload service
// (https://service.receipts.example:3000/cloudinvoice/api/invoicephoto/upload/). Runs as its own
// JVM on 127.0.0.1 (or the address in -Dstub.ip); the app reaches it through a hosts file.
// Usage: StubServer <data.json> <keystore.p12> <storepass> [httpsPort=443] [photoPort=3000]
// Test-only: GET /stub/state[?phone=...] shows the state, POST /stub/reset reloads the data file.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a PKCS12 keystore into one TLS context and starts two HTTPS servers on the same address,
 * both sending every path to handle, which collects query pairs (and form-encoded body pairs) into
 * a Req and dispatches by path prefix to Api.call, push, upload, state or reset. Each handled
 * request gets a JSON reply: 404 with rtcode 9004 for an unmatched path, 400 for a failed upload,
 * and 500 with rtcode 9999 when an exception escapes. The data and api fields are shared state
 * that reset replaces together. Since handle, couponImage and photo are synchronized on the
 * instance, requests on either server never touch that state at the same time. Photos saved by
 * upload go into data.photos under sequential ids and are served back by photo on the second
 * server, while coupon images are registered only on the first.
 */
public class StubServer {
	final String dataFile;
	Data data;
	Api api;

	StubServer(String dataFile) throws Exception {
		this.dataFile = dataFile;
		reset();
	}

	void reset() throws Exception {
		data = new Data(dataFile);
		api = new Api(data);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: StubServer <data.json> <keystore.p12> <storepass> [httpsPort] [photoPort]");
			System.exit(2);
		}
		StubServer stub = new StubServer(args[0]);
		char[] pass = args[2].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		int photoPort = args.length > 4 ? Integer.parseInt(args[4]) : 3000;
		String ip = System.getProperty("stub.ip", "127.0.0.1");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", stub::handle);
		https.createContext("/ci/img/", stub::couponImage);
		HttpsServer photos = HttpsServer.create(new InetSocketAddress(ip, photoPort), 0);
		photos.setHttpsConfigurator(new HttpsConfigurator(ssl));
		photos.createContext("/", stub::handle);
		photos.createContext(PHOTO, stub::photo);
		https.start();
		photos.start();
		System.out.println("StubServer listening on " + ip + ": https " + httpsPort + ", photos (https) " + photoPort);
	}

	/** Query and form values in request order; a key may repeat and empty pairs ("&&") are skipped. */
	static class Req {
		final List<String[]> pairs = new ArrayList<>();
		byte[] body = new byte[0];

		void parse(String text) {
			if (text == null) {
				return;
			}
			for (String pair : text.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					pairs.add(new String[] { Api.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Api.decode(pair.substring(eq + 1)) });
				}
			}
		}

		String get(String key) {
			for (String[] pair : pairs) {
				if (pair[0].equals(key)) {
					return pair[1];
				}
			}
			return null;
		}

		List<String> all(String key) {
			List<String> values = new ArrayList<>();
			for (String[] pair : pairs) {
				if (pair[0].equals(key)) {
					values.add(pair[1]);
				}
			}
			return values;
		}
	}

	synchronized void handle(HttpExchange ex) {
		int status = 200;
		JSONObject reply;
		String path = ex.getRequestURI().getPath();
		try {
			Req r = new Req();
			r.parse(ex.getRequestURI().getRawQuery());
			r.body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded")) {
				r.parse(new String(r.body, StandardCharsets.UTF_8));
			}
			if (path.startsWith("/ci/api/") && path.endsWith(".jsp")) {
				reply = api.call(path.substring(8, path.length() - 4), r);
			} else if (path.startsWith("/cns/api/handset/")) {
				reply = push(path.substring(17), r);
			} else if (path.startsWith("/cloudinvoice/api/invoicephoto/upload/") && ex.getRequestMethod().equals("POST")) {
				reply = upload(path.substring(38).split("/"), r, type, ex.getRequestHeaders().getFirst("Host"));
				status = reply.has("error") ? 400 : 200;
			} else if (path.equals("/stub/state")) {
				reply = state(r);
			} else if (path.equals("/stub/reset") && ex.getRequestMethod().equals("POST")) {
				reset();
				reply = Api.ok("reset");
			} else {
				reply = null;
			}
			if (reply == null) {
				status = 404;
				reply = Api.err("9004", "unknown path " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = new JSONObject();
			try {
				reply.put("rtcode", "9999").put("rtmessage", "server error: " + e);
			} catch (Exception ignored) {
			}
		}
		String query = ex.getRequestURI().getRawQuery();
		System.out.println(Data.stamp() + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path
				+ (query == null ? "" : "?" + query) + " -> " + status + " " + reply.optString("rtcode"));
		try {
			byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** GET /ci/img/{coupon_code}.png, a coupon's coupon_image_url: a small PNG in a colour taken from its code. */
	synchronized void couponImage(HttpExchange ex) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			for (JSONObject c : Data.list(data.coupons)) {
				if (ex.getRequestURI().getPath().equals("/ci/img/" + c.getString("coupon_code") + ".png")) {
					BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
					for (int i = 0; i < 32 * 32; i++) {
						image.setRGB(i % 32, i / 32, c.getString("coupon_code").hashCode() * 0x9e3779b1 & 0xffffff);
					}
					ImageIO.write(image, "png", png);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(png.size() == 0 ? 404 : 200, png.size() == 0 ? -1 : png.size());
		ex.getResponseBody().write(png.toByteArray());
		ex.close();
	}

	// ---- push gateway ----

	JSONObject push(String name, Req r) throws Exception {
		if (name.equals("checkin.jsp")) {
			String token = r.get("token");
			if (token == null || token.isEmpty()) {
				return Api.err("9001", "缺少推播註冊碼。");
			}
			JSONObject user = data.pushUsers.get(r.get("userid"));
			if (user == null) {
				user = new JSONObject().put("userid", "U" + (data.pushUsers.size() + 1)).put("viewed", new JSONArray());
				data.pushUsers.put(user.getString("userid"), user);
			}
			for (String key : new String[] { "apikey", "token", "uuid", "device", "os", "version" }) {
				user.put(key, r.get(key));
			}
			user.put("checkins", user.optInt("checkins") + 1);
			return Api.ok("簽入成功").put("userid", user.getString("userid"));
		}
		JSONObject user = data.pushUsers.get(r.get("userid"));
		if (!name.equals("viewnoti.jsp") && !name.equals("listnoti.jsp")) {
			return null;
		}
		if (user == null) {
			return Api.err("9002", "查無此推播使用者，請重新簽入。");
		}
		if (name.equals("viewnoti.jsp")) {
			for (JSONObject m : data.messages) {
				if (m.getString("logid").equals(r.get("logid"))) {
					user.getJSONArray("viewed").put(m.getString("logid"));
					JSONObject detail = new JSONObject();
					for (String key : new String[] { "acttype", "bottype", "content", "logid", "msgid", "subject", "time", "type" }) {
						detail.put(key, m.optString(key));
					}
					return new JSONObject().put("rtcode", "0000").put("rtmessage", detail);
				}
			}
			return Api.err("9003", "查無此訊息。");
		}
		String from = r.get("stime");
		String to = r.get("etime");
		int size = (int) Api.number(r.get("size"), 20);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : data.messages) {
			String time = m.getString("time");
			if ((from == null || time.compareTo(from) >= 0) && (to == null || time.compareTo(to) <= 0)) {
				found.add(m);
			}
		}
		found.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		JSONArray list = new JSONArray();
		for (JSONObject m : found.subList(0, Math.min(Math.max(size, 1), found.size()))) {
			JSONObject item = new JSONObject().put("notitype", m.optString("notitype", m.optString("type")));
			for (String key : new String[] { "content", "logid", "msgid", "subject", "time" }) {
				item.put(key, m.optString(key));
			}
			list.put(item);
		}
		String start = list.length() == 0 ? (from == null ? "" : from) : list.getJSONObject(list.length() - 1).getString("time");
		String end = list.length() == 0 ? (to == null ? "" : to) : list.getJSONObject(0).getString("time");
		return Api.ok("").put("msgArray", list).put("starttime", start).put("endtime", end);
	}

	// ---- photo upload ----

	/** The photo is the multipart body's first part: its bytes after the part's headers, up to the next delimiter. */
	JSONObject upload(String[] parts, Req r, String type, String host) throws Exception {
		JSONObject a = parts.length >= 1 ? data.byToken(parts[0]) : null;
		if (a == null) {
			return new JSONObject().put("error", new JSONObject().put("message", "登入資訊已失效，請重新登入後再上傳。"));
		}
		byte[] body = r.body;
		String delimiter = "--" + (type != null && type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9).trim() : "");
		int open = indexOf(body, delimiter.getBytes(StandardCharsets.US_ASCII), 0);
		// A first delimiter followed by "--" is the close delimiter: the body then holds no part.
		int after = open + delimiter.length();
		boolean part = delimiter.length() > 2 && open >= 0 && !(after + 1 < body.length && body[after] == '-' && body[after + 1] == '-');
		int start = part ? indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), after) : -1;
		start = start < 0 ? body.length : start + 4;
		int end = indexOf(body, ("\r\n" + delimiter).getBytes(StandardCharsets.US_ASCII), start);
		if (end <= start) {
			return new JSONObject().put("error", new JSONObject().put("message", "沒有收到圖片資料。"));
		}
		String id = "P" + (data.photos.size() + 1);
		data.photos.put(id, Arrays.copyOfRange(body, start, end));
		JSONObject photo = new JSONObject().put("photoId", id).put("size", end - start).put("time", Data.stamp())
				.put("invYear", parts.length > 1 ? parts[1] : "").put("invNumber", parts.length > 2 ? parts[2] : "");
		a.getJSONArray("photos").put(photo);
		JSONArray same = new JSONArray();
		for (JSONObject p : Data.list(a.getJSONArray("photos"))) {
			if (p.optString("invYear").equals(photo.getString("invYear")) && p.optString("invNumber").equals(photo.getString("invNumber"))) {
				String url = "https://" + host + PHOTO + p.getString("photoId");
				same.put(new JSONObject().put("photoId", p.getString("photoId")).put("thumb_url", url).put("url", url));
			}
		}
		return Api.ok("上傳成功").put("photoId", id).put("size", end - start).put("invYear", photo.getString("invYear"))
				.put("invNumber", photo.getString("invNumber")).put("photos", same);
	}

	static final String PHOTO = "/cloudinvoice/api/invoicephoto/photo/";

	/** GET photo/{photoId}: an uploaded picture, linked from the upload reply's photos of the same invoice. */
	synchronized void photo(HttpExchange ex) throws IOException {
		byte[] photo = data.photos.get(ex.getRequestURI().getPath().substring(PHOTO.length()));
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
		if (photo != null) {
			ex.getResponseBody().write(photo);
		}
		ex.close();
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(0, from); i + part.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
				return i;
			}
		}
		return -1;
	}

	// ---- test-only ----

	/** With phone: that account as kept (verification code, token, points, invoices...). Without: phones and push users. */
	JSONObject state(Req r) throws Exception {
		String phone = r.get("phone");
		if (phone != null) {
			JSONObject a = data.accounts.get(phone);
			return a != null ? a : Api.err("2002", "no account " + phone);
		}
		return Api.ok("").put("phones", new JSONArray(data.accounts.keySet())).put("pushUsers", new JSONObject(data.pushUsers));
	}
}
