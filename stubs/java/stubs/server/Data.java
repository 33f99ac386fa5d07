// Stand-in for the state kept by the app's outside servers (the invoice service, the push gateway
// and the photo upload service): accounts, invoices, lottery draws, coupons, sales news, push
// registrations and messages, uploaded photos. Seeded from a plain JSON data file.
package stubs.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Data {
	static final Random random = new Random();

	final LocalDate today = LocalDate.now();
	JSONObject config;
	JSONObject tags;
	JSONArray units;
	JSONArray coupons;
	final Map<String, JSONObject> accounts = new LinkedHashMap<>();
	final List<JSONObject> draws = new ArrayList<>();
	final List<JSONObject> news = new ArrayList<>();
	final List<JSONObject> messages = new ArrayList<>();
	final Map<String, JSONObject> pushUsers = new LinkedHashMap<>();
	final Map<String, byte[]> photos = new HashMap<>();

	/**
	 * Dates in the seed may be given relative to today: invoices by monthOffset and day, draws by
	 * periodOffset (0 is the current two-month period), news, messages and point records by
	 * dayOffset.
	 */
	Data(String file) throws Exception {
		JSONObject seed = new JSONObject(Files.readString(Path.of(file)));
		config = seed.has("config") ? seed.getJSONObject("config") : new JSONObject();
		tags = seed.has("tags") ? seed.getJSONObject("tags") : new JSONObject();
		units = array(seed, "donationUnits");
		coupons = array(seed, "coupons");
		for (JSONObject a : list(array(seed, "accounts"))) {
			addAccount(a);
		}
		for (JSONObject l : list(array(seed, "lottery"))) {
			int index = periodIndex(today) + l.optInt("periodOffset");
			l.put("invYear", l.optInt("invYear", index / 6)).put("invPeriod", l.optInt("invPeriod", index % 6));
			draws.add(l);
		}
		for (JSONObject n : list(array(seed, "salesNews"))) {
			n.put("d", n.optString("d", ymd(today.plusDays(n.optInt("startOffset")))));
			n.put("e", n.optString("e", ymd(today.plusDays(n.optInt("endOffset")))));
			n.remove("startOffset");
			n.remove("endOffset");
			news.add(n);
		}
		for (JSONObject m : list(array(seed, "pushMessages"))) {
			m.put("time", today.plusDays(m.optInt("dayOffset")) + " " + m.optString("time", "09:00:00"));
			m.remove("dayOffset");
			messages.add(m);
		}
	}

	private void addAccount(JSONObject a) throws Exception {
		a.put("registered", a.optBoolean("registered", true));
		a.put("carrierType", a.optString("carrierType", "3J0002"));
		JSONArray history = array(a, "pointHistory");
		int balance = 0;
		for (JSONObject h : list(history)) {
			balance += h.optInt("in_point") - h.optInt("out_point");
			String day = ymd(today.plusDays(h.optInt("dayOffset")));
			h.remove("dayOffset");
			h.put("creattime", day + "120000").put("bal_point", balance);
			h.put("in_point", h.optInt("in_point")).put("out_point", h.optInt("out_point"));
			h.put("in_desc", h.optString("in_desc")).put("out_desc", h.optString("out_desc"));
		}
		a.put("pointHistory", history).put("points", balance);
		a.put("contacts", array(a, "contacts")).put("subCarriers", array(a, "subCarriers"));
		a.put("coupons", array(a, "coupons")).put("photos", array(a, "photos"));
		for (String key : new String[] { "invoices", "deleted" }) {
			for (JSONObject inv : list(array(a, key))) {
				setInvoice(a, inv, inv.has("date") ? LocalDate.parse(inv.getString("date")) : seedDate(inv));
			}
			a.put(key, array(a, key));
		}
		accounts.put(a.getString("phone"), a);
	}

	private LocalDate seedDate(JSONObject inv) throws Exception {
		LocalDate first = today.withDayOfMonth(1).plusMonths(inv.optInt("monthOffset"));
		int day = Math.min(inv.optInt("day", 1), first.lengthOfMonth());
		if (!first.isBefore(today.withDayOfMonth(1))) {
			day = Math.min(day, today.getDayOfMonth());
		}
		inv.remove("monthOffset");
		inv.remove("day");
		return first.withDayOfMonth(day);
	}

	/** Fills the computed fields of an invoice: period, dates, item and total amounts, carrier. */
	void setInvoice(JSONObject account, JSONObject inv, LocalDate date) throws Exception {
		inv.put("invDate", date.toString()).put("invYear", date.getYear()).put("invPeriod", (date.getMonthValue() - 1) / 2);
		inv.put("createTime", date + " " + inv.optString("time", "12:00:00"));
		inv.remove("time");
		JSONArray details = array(inv, "details");
		int total = 0;
		for (JSONObject item : list(details)) {
			int amount = item.optInt("quantity", 1) * item.optInt("unitPrice");
			item.put("quantity", item.optInt("quantity", 1)).put("amount", amount);
			total += amount;
		}
		inv.put("details", details).put("amount", details.length() > 0 ? total : inv.optInt("amount"));
		inv.put("read", inv.optBoolean("read")).put("uploadByUser", inv.optBoolean("uploadByUser"));
		inv.put("donated", inv.optBoolean("donated")).put("randomNumber", inv.optString("randomNumber", "xxxx"));
		if (inv.optBoolean("carrier")) {
			inv.put("c", account.getString("carrierCode"));
		}
	}

	JSONObject newAccount(String phone, String email) throws Exception {
		JSONObject a = new JSONObject().put("phone", phone).put("email", email).put("registered", false);
		a.put("verifyCode", String.format("%06d", random.nextInt(1000000)));
		String code;
		do {
			code = "/" + randomText("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ", 7);
		} while (byCarrier(code) != null);
		a.put("carrierCode", code);
		addAccount(a);
		return a;
	}

	String newToken(JSONObject account) throws Exception {
		String token = "T" + randomText("0123456789abcdef", 24);
		account.put("accessToken", token);
		return token;
	}

	static String randomText(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	JSONObject byToken(String token) throws Exception {
		for (JSONObject a : accounts.values()) {
			if (token != null && token.equals(a.optString("accessToken", null))) {
				return a;
			}
		}
		return null;
	}

	JSONObject byCarrier(String code) throws Exception {
		for (JSONObject a : accounts.values()) {
			if (code.equals(a.optString("carrierCode"))) {
				return a;
			}
		}
		return null;
	}

	/** The draw of a period, or null when it has not been drawn. */
	JSONObject draw(int year, int period) throws Exception {
		for (JSONObject l : draws) {
			if (l.getInt("invYear") == year && l.getInt("invPeriod") == period) {
				return l;
			}
		}
		return null;
	}

	/**
	 * The prize of an invoice: null when its period is not drawn yet, an empty object when it won
	 * nothing, else desc, amt and len (how many trailing digits matched).
	 */
	JSONObject prize(JSONObject inv) throws Exception {
		JSONObject draw = draw(inv.getInt("invYear"), inv.getInt("invPeriod"));
		if (draw == null) {
			return null;
		}
		String number = inv.getString("invNumber");
		String digits = number.substring(Math.max(0, number.length() - 8));
		if (digits.equals(draw.optString("special"))) {
			return prize("特別獎", "10000000", 8);
		}
		if (digits.equals(draw.optString("grand"))) {
			return prize("特獎", "2000000", 8);
		}
		int best = 0;
		for (int i = 0; i < array(draw, "first").length(); i++) {
			String first = draw.getJSONArray("first").getString(i);
			int n = 0;
			while (n < 8 && n < digits.length() && digits.charAt(digits.length() - 1 - n) == first.charAt(first.length() - 1 - n)) {
				n++;
			}
			best = Math.max(best, n);
		}
		if (best >= 3) {
			String[] row = PRIZES[8 - best];
			return prize(row[0], row[1], best);
		}
		for (int i = 0; i < array(draw, "extra").length(); i++) {
			if (digits.endsWith(draw.getJSONArray("extra").getString(i))) {
				return prize("增開六獎", "200", 3);
			}
		}
		return new JSONObject();
	}

	/** Regular prizes by the number of trailing digits that match a first-prize number (8 to 3). */
	static final String[][] PRIZES = { { "頭獎", "200000" }, { "二獎", "40000" }, { "三獎", "10000" },
			{ "四獎", "4000" }, { "五獎", "1000" }, { "六獎", "200" } };

	private static JSONObject prize(String desc, String amt, int len) throws Exception {
		return new JSONObject().put("desc", desc).put("amt", amt).put("len", len);
	}

	/** Records a point change and returns the new balance. */
	int addPoints(JSONObject account, int in, String inDesc, int out, String outDesc) throws Exception {
		int balance = account.getInt("points") + in - out;
		account.put("points", balance);
		account.getJSONArray("pointHistory").put(new JSONObject().put("creattime", stamp().replaceAll("[^0-9]", ""))
				.put("in_point", in).put("in_desc", inDesc).put("out_point", out).put("out_desc", outDesc).put("bal_point", balance));
		return balance;
	}

	/** Period index counted from year 0: year * 6 + (0 for Jan-Feb ... 5 for Nov-Dec). */
	static int periodIndex(LocalDate date) {
		return date.getYear() * 6 + (date.getMonthValue() - 1) / 2;
	}

	static String ymd(LocalDate date) {
		return date.toString().replace("-", "");
	}

	static String stamp() {
		return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}

	static JSONArray array(JSONObject o, String key) {
		JSONArray array = o.optJSONArray(key);
		return array != null ? array : new JSONArray();
	}

	static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> result = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}
}
