// Stand-in for the app's invoice service (https://www.invoiceapp.example/ci/api/<Endpoint>.jsp):
// accounts and carrier registration, invoices, lottery, calendar, goods search, points and coupons.
// Every reply is computed from the Data state and the request.
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Api {
	final Data d;

	Api(Data data) {
		d = data;
	}

	/** Returns null for an endpoint this service does not have. */
	JSONObject call(String name, StubServer.Req r) throws Exception {
		switch (name) {
		case "AppConfig": return appConfig(r);
		case "CheckPhoneExist": return checkPhone(r);
		case "gov/GeneralCarrierReg": return register(r);
		case "gov/ForgetVerifyCode": return forgetCode(r);
		case "UserLogin": return login(r);
		case "CreateAccount": return setPassword(r);
		case "GetLotteryNumber": return lotteryNumbers(r);
		case "GetDonationUnits": return ok("").put("datas", d.units);
		case "GetCouponProductList": return couponList(r);
		case "GetSysGoodsList": return goods(new ArrayList<>(d.accounts.values()), r.get("goods"), false);
		case "GetSalesNews": return salesNews(r);
		}
		JSONObject a = d.byToken(r.get("accessToken"));
		if (a == null) {
			return err("1000", "您的登入資訊已失效，請重新登入。");
		}
		switch (name) {
		case "UpdateNotificationToken":
			a.put("notificationToken", r.get("notificationToken")).put("deviceType", r.get("deviceType"));
			return ok("");
		case "GetUserGovcode":
			return ok("").put("codestatus", !a.optBoolean("shouldReAuth")).put("passcode", a.optString("verifyCode"));
		case "ReAuthGeneralCarrier": return reAuth(a, r);
		case "GetUserSubCarrierList":
			return a.getJSONArray("subCarriers").length() == 0 ? ok("") : ok("").put("sub_carriers", a.getJSONArray("subCarriers"));
		case "GetUserInvoice":
			return list(a, r, Filter.PERIOD, year(r.get("invYear")), period(r.get("invPeriod")), null, null);
		case "GetUserInvoiceByDateRange":
			return list(a, r, Filter.DATES, 0, 0, dateKey(r.get("startDate")), dateKey(r.get("endDate")));
		case "GetUserInvoiceByPriceRange":
			return list(a, r, Filter.PRICE, 0, 0, r.get("min"), r.get("max"));
		case "GetUserInvoiceByStore":
			return list(a, r, Filter.STORE, 0, 0, r.get("store"), null);
		case "GetUserInvoiceByRole": return byRole(a, r);
		case "GetUserInvoiceAmountsByYear": return amountsByYear(a, r);
		case "GetSalesNewsAndUserInvoiceByDateRange": return calendar(a, r);
		case "GetSalesNewsAndUserInvoice": return currentNews(r);
		case "GetUserInvoiceBody": return body(a, r);
		case "DeleteUserInvoice": return delete(a, r);
		case "UnDeleteUserInvoice": return undelete(a, r);
		case "GetUserDeletedInvoice": return deletedList(a);
		case "SetAllInvoicesAsRead":
			for (JSONObject inv : Data.list(a.getJSONArray("invoices"))) {
				inv.put("read", true);
			}
			return ok("發票已全部設為已讀。");
		case "GetUserInvoiceSellers": return sellers(a);
		case "AddUserInvoice": return addInvoice(a, r);
		case "SetUserCarrierInvoiceDonate": return donate(a, r);
		case "GetUserLotteryInvoice": return lotteryInvoices(a, r);
		case "GetUserGoodsList": return goods(List.of(a), r.get("goods"), true);
		case "GetUserDiscountPointRecord":
			return pointType(r) ? ok("").put("pointBal", "" + a.getInt("points")) : err("2001", "點數類型錯誤");
		case "GetUserDiscountPointRecordList": return pointRecords(a, r);
		case "AddUserCouponByPoint": return exchange(a, r);
		case "GetUserContact": return contacts(a);
		case "TransUserDiscountPoint": return transfer(a, r);
		}
		return null;
	}

	static JSONObject ok(String message) throws Exception {
		return new JSONObject().put("rtcode", "0000").put("rtmessage", message);
	}

	static JSONObject err(String code, String message) throws Exception {
		return new JSONObject().put("rtcode", code).put("rtmessage", message);
	}

	// ---- account ----

	JSONObject appConfig(StubServer.Req r) throws Exception {
		JSONObject a = d.byToken(r.get("accessToken"));
		if (a == null && !"null".equals(r.get("accessToken"))) {
			return err("1000", "您的登入資訊已失效，請重新登入。");
		}
		JSONObject reply = ok("").put("hilifeDisable", d.config.optBoolean("hilifeDisable"));
		reply.put("shouldReAuth", a != null && a.optBoolean("shouldReAuth"));
		if (d.config.has("adv")) {
			reply.put("adv", d.config.getString("adv"));
		}
		return reply;
	}

	static boolean phoneOk(String number) {
		return number != null && number.matches("09[0-9]{8}");
	}

	JSONObject checkPhone(StubServer.Req r) throws Exception {
		String number = r.get("number");
		if (!phoneOk(number)) {
			return err("2001", "手機號碼格式錯誤，請輸入 09 開頭的 10 碼手機號碼。");
		}
		JSONObject a = d.accounts.get(number);
		return ok(a != null && a.getBoolean("registered") ? "true" : "false");
	}

	/** Without passCode: applies for a carrier and sends a code. With passCode: checks the code. */
	JSONObject register(StubServer.Req r) throws Exception {
		String number = r.get("number");
		String email = r.get("email");
		String passCode = r.get("passCode");
		if (!phoneOk(number)) {
			return err("2001", "手機號碼格式錯誤，請輸入 09 開頭的 10 碼手機號碼。");
		}
		JSONObject a = d.accounts.get(number);
		if (passCode == null) {
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
				return err("2001", "電子郵件格式錯誤。");
			}
			if (a != null && a.getBoolean("registered")) {
				return err("906", "此手機號碼已申請過手機條碼，請輸入驗證碼");
			}
			if (a == null) {
				a = d.newAccount(number, email);
			}
			a.put("email", email).put("deviceId", r.get("deviceId")).put("codeSent", a.optInt("codeSent") + 1);
			return ok("驗證碼已寄送至您的手機。");
		}
		if (a == null) {
			return err("2002", "此手機號碼尚未申請手機條碼，請先申請。");
		}
		if (!passCode.equals(a.getString("verifyCode"))) {
			return err("2003", "驗證碼錯誤，請重新輸入。");
		}
		a.put("registered", true).put("deviceId", r.get("deviceId"));
		String token = d.newToken(a);
		return ok("驗證成功").put("accessToken", token).put("generalCarrierCode", a.getString("carrierCode"));
	}

	JSONObject forgetCode(StubServer.Req r) throws Exception {
		JSONObject a = d.accounts.get(r.get("mobile"));
		if (a == null) {
			return err("2002", "查無此手機號碼，請先申請手機條碼。");
		}
		String email = r.get("email");
		if (email != null && !email.isEmpty() && !email.equalsIgnoreCase(a.optString("email"))) {
			return err("2004", "電子郵件與申請資料不符。");
		}
		a.put("codeSent", a.optInt("codeSent") + 1);
		return ok("驗證碼已重新寄送至 " + a.optString("email") + "。");
	}

	JSONObject login(StubServer.Req r) throws Exception {
		JSONObject a = d.accounts.get(r.get("number"));
		if (a == null || !a.getBoolean("registered")) {
			return err("2002", "查無此帳號。");
		}
		if (!a.has("password") || !a.getString("password").equals(r.get("password"))) {
			return err("2003", "密碼錯誤。");
		}
		return ok("登入成功").put("accessToken", d.newToken(a)).put("generalCarrierCode", a.getString("carrierCode"));
	}

	/** The accessToken field carries the token from the code check (or the code itself). */
	JSONObject setPassword(StubServer.Req r) throws Exception {
		String code = r.get("accessToken");
		JSONObject a = d.byToken(code);
		for (JSONObject other : d.accounts.values()) {
			if (a == null && code != null && code.equals(other.optString("verifyCode")) && other.has("accessToken")) {
				a = other;
			}
		}
		if (a == null) {
			return err("1000", "您的登入資訊已失效，請重新驗證。");
		}
		String password = r.get("password");
		if (password == null || password.length() < 6) {
			return err("2001", "密碼長度至少需 6 碼。");
		}
		a.put("password", password);
		return ok("密碼設定完成");
	}

	JSONObject reAuth(JSONObject a, StubServer.Req r) throws Exception {
		String code = r.get("newPasscode");
		if (code == null || !code.matches("[A-Za-z0-9]{4,16}")) {
			return err("8001", "驗證碼格式錯誤，請輸入 4 至 16 碼英數字。");
		}
		a.put("verifyCode", code).put("shouldReAuth", false);
		return ok("設定完成");
	}

	// ---- invoices ----

	enum Filter { PERIOD, DATES, PRICE, STORE }

	/** Live invoices, newest first. */
	static List<JSONObject> live(JSONObject a) throws Exception {
		List<JSONObject> result = Data.list(a.getJSONArray("invoices"));
		result.sort(Comparator.comparing((JSONObject inv) -> inv.optString("createTime")).reversed());
		return result;
	}

	JSONObject list(JSONObject a, StubServer.Req r, Filter f, int year, int period, String x, String y) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject inv : live(a)) {
			String date = inv.getString("invDate").replace("-", "");
			boolean match = f == Filter.PERIOD ? inv.getInt("invYear") == year && inv.getInt("invPeriod") == period
					: f == Filter.DATES ? date.compareTo(x) >= 0 && date.compareTo(y) <= 0
					: f == Filter.PRICE ? inv.getInt("amount") >= number(x, Double.NEGATIVE_INFINITY) && inv.getInt("amount") <= number(y, Double.POSITIVE_INFINITY)
					: x == null || inv.optString("sellerName").toLowerCase().contains(x.trim().toLowerCase());
			if (match) {
				found.add(inv);
			}
		}
		if ("1".equals(r.get("type"))) {
			return byTag(found, r.get("tagid"));
		}
		JSONArray datas = new JSONArray();
		Map<String, Integer> days = new java.util.TreeMap<>();
		int unread = 0;
		int total = 0;
		for (JSONObject inv : found) {
			datas.put(header(inv));
			unread += inv.getBoolean("read") ? 0 : 1;
			total += inv.getInt("amount");
			days.merge(inv.getString("invDate"), inv.getInt("amount"), Integer::sum);
		}
		JSONArray dateAmt = new JSONArray();
		for (Map.Entry<String, Integer> e : days.entrySet()) {
			dateAmt.put(new JSONObject().put(e.getKey(), e.getValue()));
		}
		return ok("").put("datas", datas).put("unreadCount", unread).put("totalAmt", "" + total).put("dateAmt", dateAmt);
	}

	/** Without tagid: spending per item tag. With tagid: the items of that tag. */
	JSONObject byTag(List<JSONObject> invoices, String tagid) throws Exception {
		if (tagid != null && tagid.contains("%")) {
			tagid = decode(tagid);
		}
		Map<String, int[]> sums = new LinkedHashMap<>();
		int total = 0;
		for (JSONObject inv : invoices) {
			for (JSONObject item : Data.list(inv.getJSONArray("details"))) {
				String tag = item.optString("tag", "other");
				if (tagid != null && !tag.equals(tagid)) {
					continue;
				}
				int[] sum = sums.computeIfAbsent(tagid == null ? tag : item.getString("description"), k -> new int[2]);
				sum[0] += item.getInt("quantity");
				sum[1] += item.getInt("amount");
				total += item.getInt("amount");
			}
		}
		JSONArray datas = new JSONArray();
		for (Map.Entry<String, int[]> e : sums.entrySet()) {
			int amount = e.getValue()[1];
			if (tagid == null) {
				datas.put(new JSONObject().put("percentage", total == 0 ? 0.0 : (double) amount / total)
						.put("description", d.tags.optString(e.getKey(), e.getKey())).put("amounts", amount).put("tagid", e.getKey()));
			} else {
				datas.put(new JSONObject().put("description", e.getKey()).put("quantities", "" + e.getValue()[0]).put("amounts", "" + amount));
			}
		}
		return ok("").put("datas", datas);
	}

	/** The invoice as a list row (also used by the calendar, lottery and search screens). */
	JSONObject header(JSONObject inv) throws Exception {
		JSONObject prize = d.prize(inv);
		int mark = (prize == null ? 0 : prize.has("desc") ? 4 : 2) + (inv.getBoolean("read") ? 1 : 0);
		List<String> names = new ArrayList<>();
		for (JSONObject item : Data.list(inv.getJSONArray("details"))) {
			names.add(item.getString("description"));
		}
		JSONObject h = new JSONObject().put("invNumber", inv.getString("invNumber"))
				.put("invYear", "" + inv.getInt("invYear")).put("invPeriod", "" + inv.getInt("invPeriod"))
				.put("invDate", inv.getString("invDate")).put("createTime", inv.getString("createTime"))
				.put("readMark", mark).put("lotteryDesc", prize == null ? "未開獎" : prize.optString("desc", "未中獎"))
				.put("donationState", inv.getBoolean("donated") ? 1 : 0)
				.put("sellerName", inv.optString("sellerName", "").isEmpty() ? JSONObject.NULL : inv.getString("sellerName"))
				.put("remarkItem", String.join("、", names)).put("invAmount", "" + inv.getInt("amount"))
				.put("uploadByUser", inv.getBoolean("uploadByUser")).put("randomNumber", inv.getString("randomNumber"));
		if (inv.has("c")) {
			h.put("c", inv.getString("c"));
		}
		return h;
	}

	JSONObject byRole(JSONObject a, StubServer.Req r) throws Exception {
		List<JSONObject> all = live(a);
		int start = (int) Math.max(0, number(r.get("inxString"), 0));
		int size = (int) Math.max(1, number(r.get("size"), 30));
		List<JSONObject> page = all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()));
		JSONArray dates = new JSONArray();
		JSONObject datas = new JSONObject();
		for (JSONObject inv : page) {
			String day = inv.getString("invDate").replace("-", "");
			if (!datas.has(day)) {
				dates.put(day);
				datas.put(day, new JSONObject().put("i", new JSONArray()));
			}
			datas.getJSONObject(day).getJSONArray("i").put(header(inv));
		}
		return ok("").put("dates", dates).put("datas", datas).put("inxString", "" + (start + page.size())).put("size", page.size());
	}

	JSONObject amountsByYear(JSONObject a, StubServer.Req r) throws Exception {
		int year = year(r.get("invYear"));
		int[] months = new int[12];
		for (JSONObject inv : live(a)) {
			LocalDate date = LocalDate.parse(inv.getString("invDate"));
			if (date.getYear() == year) {
				months[date.getMonthValue() - 1] += inv.getInt("amount");
			}
		}
		JSONArray datas = new JSONArray();
		for (int m : months) {
			datas.put(m);
		}
		return ok("").put("datas", datas);
	}

	/** Invoices and sales events per day between startDate and endDate (day 31 of any month is accepted). */
	JSONObject calendar(JSONObject a, StubServer.Req r) throws Exception {
		LocalDate from = date(r.get("startDate"));
		LocalDate to = date(r.get("endDate"));
		if (from == null || to == null) {
			return err("2001", "日期格式錯誤。");
		}
		List<JSONObject> invoices = live(a);
		JSONObject events = new JSONObject();
		JSONArray dates = new JSONArray();
		JSONObject datas = new JSONObject();
		for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
			String key = Data.ymd(day);
			JSONArray dayInvoices = new JSONArray();
			for (JSONObject inv : invoices) {
				if (inv.getString("invDate").equals(day.toString())) {
					dayInvoices.put(header(inv));
				}
			}
			JSONArray dayEvents = new JSONArray();
			for (JSONObject n : d.news) {
				if (n.getString("d").compareTo(key) <= 0 && n.getString("e").compareTo(key) >= 0) {
					dayEvents.put(n.getString("h"));
					events.put(n.getString("h"), n);
				}
			}
			if (dayInvoices.length() + dayEvents.length() > 0) {
				JSONObject entry = new JSONObject();
				if (dayInvoices.length() > 0) {
					entry.put("i", dayInvoices);
				}
				if (dayEvents.length() > 0) {
					entry.put("s", dayEvents);
				}
				dates.put(key);
				datas.put(key, entry);
			}
		}
		return ok("").put("s", events).put("dates", dates).put("datas", datas);
	}

	/** Sales events between startDate and endDate: those running today ("s") and those still to come ("fs"). */
	JSONObject currentNews(StubServer.Req r) throws Exception {
		LocalDate from = date(r.get("startDate"));
		LocalDate to = date(r.get("endDate"));
		if (from == null || to == null) {
			return err("2001", "日期格式錯誤。");
		}
		String today = Data.ymd(d.today);
		JSONArray current = new JSONArray();
		JSONArray coming = new JSONArray();
		for (JSONObject n : d.news) {
			if (n.getString("e").compareTo(Data.ymd(from)) < 0 || n.getString("d").compareTo(Data.ymd(to)) > 0) {
				continue;
			}
			if (n.getString("d").compareTo(today) > 0) {
				coming.put(n);
			} else if (n.getString("e").compareTo(today) >= 0) {
				current.put(n);
			}
		}
		return ok("").put("s", current).put("fs", coming);
	}

	JSONObject salesNews(StubServer.Req r) throws Exception {
		for (JSONObject n : d.news) {
			if (n.getString("h").equals(r.get("hash"))) {
				return ok("").put("datas", n);
			}
		}
		return err("2002", "查無此活動。");
	}

	/** Finds an invoice by number (a donated one may come masked as its first 7 characters + "***"), year and period. */
	static JSONObject find(JSONArray invoices, String number, String year, String period) throws Exception {
		for (JSONObject inv : Data.list(invoices)) {
			String n = inv.getString("invNumber");
			boolean same = number != null && (n.equals(number) || number.endsWith("***") && n.startsWith(number.substring(0, number.length() - 3)));
			if (same && inv.getInt("invYear") == year(year) && inv.getInt("invPeriod") == period(period)) {
				return inv;
			}
		}
		return null;
	}

	/** An invoice seeded with noTotal comes without its total (amount null), only its items. */
	JSONObject body(JSONObject a, StubServer.Req r) throws Exception {
		JSONObject inv = find(a.getJSONArray("invoices"), r.get("invNumber"), r.get("invYear"), r.get("invPeriod"));
		if (inv == null) {
			inv = find(a.getJSONArray("deleted"), r.get("invNumber"), r.get("invYear"), r.get("invPeriod"));
		}
		if (inv == null) {
			return err("2002", "查無此發票。");
		}
		inv.put("read", true);
		JSONObject b = ok("").put("invNum", inv.getString("invNumber")).put("invYear", "" + inv.getInt("invYear"))
				.put("invPeriod", "" + inv.getInt("invPeriod")).put("invDate", inv.getString("invDate"))
				.put("randomNumber", inv.getString("randomNumber")).put("sellerName", inv.optString("sellerName"))
				.put("sellerAddress", inv.optString("sellerAddress")).put("sellerBan", inv.optString("sellerBan"))
				.put("amount", inv.optBoolean("noTotal") ? JSONObject.NULL : "" + inv.getInt("amount"))
				.put("donationState", inv.getBoolean("donated") ? 1 : 0)
				.put("uploadByUser", inv.getBoolean("uploadByUser"));
		if (inv.has("c")) {
			b.put("c", inv.getString("c")).put("cardNo", inv.getString("c")).put("cardType", a.getString("carrierType"));
			b.put("invDonatable", !inv.getBoolean("donated") && d.prize(inv) == null);
		}
		JSONArray details = new JSONArray();
		for (JSONObject item : Data.list(inv.getJSONArray("details"))) {
			details.put(new JSONObject().put("description", item.getString("description")).put("quantity", item.getInt("quantity"))
					.put("unitPrice", item.getInt("unitPrice")).put("amount", item.getInt("amount")));
		}
		b.put("details", details);
		if (inv.has("lon") && inv.has("lat")) {
			b.put("store_lon", inv.getDouble("lon")).put("store_lat", inv.getDouble("lat"));
		}
		return b;
	}

	/** Live invoices go to the trash; invoices already in the trash are removed for good. */
	JSONObject delete(JSONObject a, StubServer.Req r) throws Exception {
		List<String> numbers = r.all("invNumber");
		List<String> years = r.all("invYear");
		List<String> periods = r.all("invPeriod");
		int moved = 0;
		int removed = 0;
		for (int i = 0; i < numbers.size() && i < years.size() && i < periods.size(); i++) {
			JSONObject inv = find(a.getJSONArray("invoices"), numbers.get(i), years.get(i), periods.get(i));
			if (inv != null) {
				remove(a.getJSONArray("invoices"), inv);
				a.getJSONArray("deleted").put(inv.put("deleteTime", Data.stamp()));
				moved++;
			} else if ((inv = find(a.getJSONArray("deleted"), numbers.get(i), years.get(i), periods.get(i))) != null) {
				remove(a.getJSONArray("deleted"), inv);
				removed++;
			}
		}
		if (moved + removed == 0) {
			return err("2002", "查無要刪除的發票。");
		}
		return ok(moved > 0 ? "已將 " + moved + " 張發票移至回收桶。" : "已永久刪除 " + removed + " 張發票。");
	}

	static void remove(JSONArray array, JSONObject item) {
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == item) {
				array.remove(i);
				return;
			}
		}
	}

	JSONObject undelete(JSONObject a, StubServer.Req r) throws Exception {
		JSONObject inv = find(a.getJSONArray("deleted"), r.get("invNumber"), r.get("invYear"), r.get("invPeriod"));
		if (inv == null) {
			return err("2002", "回收桶內查無此發票。");
		}
		remove(a.getJSONArray("deleted"), inv);
		inv.remove("deleteTime");
		a.getJSONArray("invoices").put(inv);
		return ok("發票已還原。");
	}

	JSONObject deletedList(JSONObject a) throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject inv : Data.list(a.getJSONArray("deleted"))) {
			datas.put(new JSONObject().put("createTime", inv.getString("createTime")).put("invNumber", inv.getString("invNumber"))
					.put("sellerName", inv.optString("sellerName", "").isEmpty() ? JSONObject.NULL : inv.getString("sellerName"))
					.put("invYear", "" + inv.getInt("invYear")).put("invPeriod", "" + inv.getInt("invPeriod")));
		}
		return ok("").put("datas", datas);
	}

	JSONObject sellers(JSONObject a) throws Exception {
		Set<String> names = new LinkedHashSet<>();
		for (JSONObject inv : live(a)) {
			if (!inv.optString("sellerName").isEmpty()) {
				names.add(inv.getString("sellerName"));
			}
		}
		return ok("").put("datas", new JSONArray(names));
	}

	JSONObject addInvoice(JSONObject a, StubServer.Req r) throws Exception {
		String number = r.get("invNumber");
		if (number == null || !number.matches("[A-Z]{2}[0-9]{8}")) {
			return err("2001", "發票號碼格式錯誤，格式為『ZZ12345668』。");
		}
		int year = year(r.get("invYear"));
		int period = period(r.get("invPeriod"));
		if (year < 1912 || period < 0 || period > 5 || LocalDate.of(year, period * 2 + 1, 1).isAfter(d.today)) {
			return err("2001", "發票期別錯誤。");
		}
		JSONObject same = find(a.getJSONArray("invoices"), number, "" + year, "" + period);
		if (same != null && !same.getBoolean("uploadByUser")) {
			return err("2006", "此張發票已存在。");
		}
		JSONObject old = find(a.getJSONArray("deleted"), number, "" + year, "" + period);
		if (old != null) {
			remove(a.getJSONArray("deleted"), old);
		}
		LocalDate last = LocalDate.of(year, period * 2 + 2, 1);
		last = last.withDayOfMonth(last.lengthOfMonth());
		LocalDate date = d.today.isBefore(last) && !d.today.isBefore(LocalDate.of(year, period * 2 + 1, 1)) ? d.today : last;
		String random = r.get("randomNumber");
		JSONObject inv = new JSONObject().put("invNumber", number).put("randomNumber", random == null || random.isEmpty() ? "xxxx" : random)
				.put("sellerName", r.get("sellerName") == null ? "" : r.get("sellerName").trim())
				.put("amount", (int) number(r.get("invAmount"), 0)).put("uploadByUser", true)
				.put("time", Data.stamp().substring(11));
		if (r.get("invUUid") != null) {
			inv.put("invUUid", r.get("invUUid"));
		}
		if (same != null) { // entered by hand before: the account edits its content
			for (String key : new String[] { "randomNumber", "sellerName", "amount" }) {
				same.put(key, inv.get(key));
			}
			return ok("發票修改成功。").put("invNumber", number);
		}
		d.setInvoice(a, inv, date);
		a.getJSONArray("invoices").put(inv);
		return ok("發票新增成功。").put("invNumber", number);
	}

	JSONObject donate(JSONObject a, StubServer.Req r) throws Exception {
		JSONObject inv = find(a.getJSONArray("invoices"), r.get("invNumber"), r.get("invYear"), r.get("invPeriod"));
		if (inv == null) {
			return err("2002", "查無此發票。");
		}
		if (!inv.has("c") || r.get("cardNo") != null && !r.get("cardNo").equals(inv.getString("c"))) {
			return err("2005", "此張發票不是您載具的發票，無法捐贈。");
		}
		if (inv.getBoolean("donated")) {
			return err("2005", "此張發票已捐贈。");
		}
		if (d.prize(inv) != null) {
			return err("2005", "此張發票已開獎，無法捐贈。");
		}
		boolean known = false;
		for (JSONObject unit : Data.list(d.units)) {
			known |= unit.getString("num").equals(r.get("npoNum"));
		}
		if (!known) {
			return err("2001", "查無此愛心碼。");
		}
		inv.put("donated", true).put("npoNum", r.get("npoNum")).put("npoBan", r.get("npoBan"));
		return ok("捐贈成功。");
	}

	// ---- lottery ----

	JSONObject lotteryNumbers(StubServer.Req r) throws Exception {
		JSONObject draw = d.draw(year(r.get("invYear")), period(r.get("invPeriod")));
		JSONArray datas = new JSONArray();
		JSONObject reply = ok("").put("datas", datas);
		if (d.config.has("elotteryUrl")) {
			reply.put("elottery_url", d.config.getString("elotteryUrl"));
		}
		if (draw == null) {
			return reply;
		}
		datas.put(row("特別獎", "10000000", null, new JSONArray().put(draw.getString("special"))));
		datas.put(row("特獎", "2000000", null, new JSONArray().put(draw.getString("grand"))));
		JSONArray first = draw.getJSONArray("first");
		for (int len = 8; len >= 3; len--) {
			JSONArray nums = new JSONArray();
			for (int i = 0; i < first.length(); i++) {
				nums.put(first.getString(i).substring(8 - len));
			}
			String[] prize = Data.PRIZES[8 - len];
			datas.put(row(prize[0], prize[1], len == 8 ? null : "同頭獎末" + len + "碼", nums));
		}
		JSONArray extra = Data.array(draw, "extra");
		if (extra.length() > 0) {
			datas.put(row("增開六獎", "200", null, extra));
		}
		return reply;
	}

	static JSONObject row(String desc, String amt, String ref, JSONArray nums) throws Exception {
		JSONObject row = new JSONObject().put("desc", desc).put("amt", amt).put("nums", nums);
		return ref == null ? row : row.put("ref", ref);
	}

	JSONObject lotteryInvoices(JSONObject a, StubServer.Req r) throws Exception {
		int year = year(r.get("invYear"));
		int period = period(r.get("invPeriod"));
		JSONArray datas = new JSONArray();
		for (JSONObject inv : live(a)) {
			JSONObject prize = inv.getInt("invYear") == year && inv.getInt("invPeriod") == period ? d.prize(inv) : null;
			if (prize != null && prize.has("desc")) {
				datas.put(header(inv).put("lotteryLen", prize.getInt("len")).put("lotteryAmount", prize.getString("amt"))
						.put("lotteryDesc", prize.getString("desc")));
			}
		}
		return ok("").put("datas", datas);
	}

	// ---- goods search ----

	JSONObject goods(List<JSONObject> owners, String keyword, boolean own) throws Exception {
		String key = keyword == null ? "" : keyword.trim().toLowerCase();
		JSONArray datas = new JSONArray();
		Set<String> seen = new LinkedHashSet<>();
		for (JSONObject a : owners) {
			for (JSONObject inv : live(a)) {
				for (JSONObject item : Data.list(inv.getJSONArray("details"))) {
					String text = item.getString("description");
					String row = text + "|" + inv.optString("sellerName") + "|" + item.getInt("unitPrice");
					if (datas.length() >= 30 || !text.toLowerCase().contains(key) || !own && !seen.add(row)) {
						continue;
					}
					JSONObject g = new JSONObject().put("description", text).put("sellerName", inv.optString("sellerName"))
							.put("unitPrice", "" + item.getInt("unitPrice"));
					if (own) {
						g.put("invNumber", inv.getString("invNumber")).put("invYear", "" + inv.getInt("invYear"))
								.put("invPeriod", "" + inv.getInt("invPeriod")).put("uploadByUser", inv.getBoolean("uploadByUser"));
					}
					datas.put(g);
				}
			}
		}
		return ok("").put("datas", datas);
	}

	// ---- points and coupons ----

	static boolean pointType(StubServer.Req r) {
		return "001".equals(r.get("pointType"));
	}

	JSONObject pointRecords(JSONObject a, StubServer.Req r) throws Exception {
		if (!pointType(r)) {
			return err("2001", "點數類型錯誤");
		}
		JSONArray history = a.getJSONArray("pointHistory");
		int start = (int) Math.max(0, number(r.get("start"), 0));
		int size = (int) Math.max(1, number(r.get("size"), 30));
		JSONArray datas = new JSONArray();
		for (int i = history.length() - 1 - start; i >= 0 && datas.length() < size; i--) {
			datas.put(history.get(i));
		}
		return ok("").put("datas", datas).put("amount", history.length()).put("pointBal", "" + a.getInt("points"));
	}

	/** Coupons of one company, grouped by their cost in points (cheapest first). */
	JSONObject couponList(StubServer.Req r) throws Exception {
		if (!"001".equals(r.get("point_type"))) {
			return err("2001", "點數類型錯誤");
		}
		Map<Integer, JSONArray> groups = new java.util.TreeMap<>();
		for (JSONObject c : Data.list(d.coupons)) {
			String inc = r.get("inc_id");
			if (inc == null || inc.isEmpty() || inc.equals(c.getString("inc_id"))) {
				groups.computeIfAbsent(c.getInt("cost_point"), k -> new JSONArray()).put(c);
			}
		}
		JSONArray datas = new JSONArray();
		for (Map.Entry<Integer, JSONArray> e : groups.entrySet()) {
			datas.put(new JSONObject().put("costPoint", "" + e.getKey()).put("datas", e.getValue()));
		}
		return ok("").put("datas", datas);
	}

	/** An empty rtmessage means the exchange worked (the app then adds its own hint). */
	JSONObject exchange(JSONObject a, StubServer.Req r) throws Exception {
		if (!pointType(r)) {
			return err("2001", "點數類型錯誤");
		}
		for (JSONObject c : Data.list(d.coupons)) {
			String inc = r.get("inc_id");
			if (c.getString("coupon_code").equals(r.get("coupon_code")) && (inc == null || inc.isEmpty() || inc.equals(c.getString("inc_id")))) {
				int cost = c.getInt("cost_point");
				if (a.getInt("points") < cost) {
					return err("3001", "點數不足，無法兌換。");
				}
				d.addPoints(a, 0, "", cost, "兌換 " + c.getString("coupon_title"));
				a.getJSONArray("coupons").put(new JSONObject().put("coupon_code", c.getString("coupon_code")).put("time", Data.stamp()));
				return ok("");
			}
		}
		return err("2002", "查無此優惠券。");
	}

	JSONObject contacts(JSONObject a) throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject c : Data.list(a.getJSONArray("contacts"))) {
			datas.put(new JSONObject().put("contact_lname", c.getString("lname")).put("contact_fname", c.getString("fname"))
					.put("phones", new JSONArray().put(new JSONObject().put("phone_number", c.getString("phone")))));
		}
		return ok("").put("datas", datas).put("amount", datas.length());
	}

	JSONObject transfer(JSONObject a, StubServer.Req r) throws Exception {
		if (!pointType(r)) {
			return err("2001", "點數類型錯誤");
		}
		int points = (int) number(r.get("transPoint"), 0);
		JSONObject payee = d.accounts.get(r.get("payeeNumber"));
		if (points <= 0) {
			return err("2001", "請輸入正確的點數。");
		}
		if (payee == null || !payee.getBoolean("registered") || payee == a) {
			return err("2002", "對方尚未加入雲端發票，無法傳送點數。");
		}
		if (a.getInt("points") < points) {
			return err("3001", "點數不足。");
		}
		d.addPoints(a, 0, "", points, r.get("outDesc") == null ? "" : r.get("outDesc"));
		d.addPoints(payee, points, r.get("inDesc") == null ? "" : r.get("inDesc"), 0, "");
		return ok("點數已送出。").put("pointBal", "" + a.getInt("points"));
	}

	// ---- request values ----

	/** A Gregorian year; a year of the Republic (e.g. "115") is converted. */
	static int year(String s) {
		int y = (int) number(s, 0);
		return y > 0 && y < 1911 ? y + 1911 : y;
	}

	/** The period index 0-5; an even month number ("02" to "12") is converted. */
	static int period(String s) {
		int p = (int) number(s, -1);
		return p > 5 ? p / 2 - 1 : p;
	}

	static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** "y-m-d" or "yyyyMMdd" as a date; a day past the end of the month becomes its last day. */
	static LocalDate date(String s) {
		try {
			String[] parts = s.contains("-") ? s.split("-") : new String[] { s.substring(0, 4), s.substring(4, 6), s.substring(6, 8) };
			LocalDate first = LocalDate.of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), 1);
			return first.withDayOfMonth(Math.min(Integer.parseInt(parts[2].trim()), first.lengthOfMonth()));
		} catch (Exception e) {
			return null;
		}
	}

	static String dateKey(String s) {
		LocalDate date = date(s);
		return date == null ? "" : Data.ymd(date);
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return s;
		}
	}
}
