/* The stand-in server's state (seeded from stubs/standin-data.json) and the work of every request it serves. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInState {
	private static final byte[] KEY = "KZSecProtect".getBytes(StandardCharsets.UTF_8);
	// 3x5 digits, bit 14 = top left, for the captcha image
	private static final int[] FONT = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
	private static final String[] LOCKS = {"LogonLock", "CouponLock", "PasswordLock", "RemoteLock", "AwLock", "gw2Lock"};

	/** A refused request: the reply is {"Error": code}. */
	static final class Refusal extends RuntimeException {
		final String code;

		Refusal(String code) {
			super(code, null, false, false);
			this.code = code;
		}
	}

	private final Random random = new Random();
	final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // by lower-case name
	final Map<String, JSONObject> sessions = new HashMap<>(); // id -> {account, device, verified, coord}
	final Map<String, String> codes = new HashMap<>(); // mobile or e-mail -> last code sent
	final Map<String, Integer> sent = new HashMap<>(); // codes sent per address today
	final Map<String, String> captchas = new HashMap<>(); // codeID -> code
	final Map<String, String> revoked = new HashMap<>(); // old token -> error code
	final Map<String, JSONObject> qrCodes = new HashMap<>(); // code -> {thType, state}
	final Map<String, JSONObject> pending = new HashMap<>(); // account -> web logon waiting for the phone
	final List<JSONObject> logins = new ArrayList<>();
	final JSONArray feedback = new JSONArray(), reports = new JSONArray();
	JSONArray notices, apps;
	JSONObject version;
	String lastCaptcha;
	int nextLogin;
	volatile long clock; // ms the server's clock runs ahead of the phone's

	StandInState(String dataFile) {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			JSONArray list = seed.getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				accounts.put(a.getString("name").toLowerCase(Locale.ROOT), a);
				if (a.has("device")) {
					a.put("token", hex(16)).put("key", hex(16));
				}
			}
			notices = seed.getJSONArray("notices");
			apps = seed.getJSONArray("apps");
			version = seed.getJSONObject("version");
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stand-in data " + dataFile, e);
		}
	}

	// ---- codec of utils.CryptoUtils / DynamicWord.decryptData ----

	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= KEY[i % KEY.length];
		}
		return data;
	}

	static String encode(String text) {
		return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String decode(String data) {
		return new String(xor(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	// ---- /app/android: one Method per request ----

	synchronized JSONObject call(JSONObject r) throws JSONException {
		String method = r.optString("Method").replace("-ktzr", "");
		JSONObject reply;
		try {
			reply = dispatch(method, r);
		} catch (Refusal e) {
			reply = new JSONObject().put("Error", e.code);
		}
		if (method.equals("CreateCodeImg") || method.equals("CheckUse")) {
			reply.put("error", reply.remove("Error"));
		}
		return reply;
	}

	private JSONObject dispatch(String m, JSONObject r) throws JSONException {
		switch (m) {
		case "ValidUserName": return validUserName(r);
		case "GetMobileValidCode": return getMobileCode(r);
		case "ValidMobileCode": return validMobileCode(r);
		case "GetEmailValidCode": return getEmailCode(r);
		case "ValidEmailCode": return validEmailCode(r);
		case "BindUserNameToMobile": return bindMobile(r);
		case "GetSafeCardCoordinate": return cardCoordinate(r);
		case "ValidCoordinate": return validCoordinate(r);
		case "CreateCodeImg": return createCodeImg(r);
		case "CheckUse": return checkUse(r);
		case "FindPassword": return findPassword(r);
		case "GetDynamicInfo": return dynamicInfo(ok(), byToken(r, "AccountName"));
		case "RequestRefreshDynamicInfo": byToken(r, "UserName").put("key", hex(16)); return ok();
		case "GetAccountInfo": return accountInfo(byToken(r, "AccountName"));
		case "ModifyAccountInfo": return modifyLocks(r);
		case "ModifyPassword": return modifyPassword(r);
		case "UnBindFromDevice": return unbind(r);
		case "QrCodeLogon": return qrLogon(r);
		case "ThirdBind": return thirdBind(r);
		case "OnceCheck": return onceCheck(r);
		case "CheckState": return checkState(r);
		case "GetLogonLog": return logonLog(r);
		case "AddFeedbackLog": feedback.put(r); return ok();
		default: throw new Refusal("100000");
		}
	}

	private JSONObject validUserName(JSONObject r) throws JSONException {
		String device = r.optString("DeviceID");
		need(!device.isEmpty(), "100101");
		JSONObject a = account(r.optString("UserName"));
		need(a != null, "100401");
		need(a.getString("password").equals(r.optString("Password")), "100402");
		need(!a.optBoolean("frozen"), "101003");
		JSONObject reply = ok().put("Session", newSession(a, device, !a.has("card") && !a.has("email")));
		reply.put("BindMobileNumber", a.opt("mobile")).put("BindEmail", a.opt("email"));
		if (a.has("card")) {
			reply.put("BoundPwdCard", "true");
		}
		if (device.equals(a.optString("device"))) { // this device is bound already: trusted
			reply.put("Token", a.opt("token"));
		}
		return reply;
	}

	private JSONObject getMobileCode(JSONObject r) throws JSONException {
		JSONObject a = accountOf(session(r));
		String mobile = r.optString("MobileNumber");
		need(!mobile.isEmpty(), "100701");
		need(!a.has("mobile") || a.getString("mobile").equals(mobile), "100705");
		return send(mobile, "100706");
	}

	private JSONObject validMobileCode(JSONObject r) throws JSONException {
		JSONObject s = session(r), a = accountOf(s);
		String mobile = r.optString("MobileNumber");
		need(a.has("mobile"), "100708");
		need(a.getString("mobile").equals(mobile), "100705");
		check(mobile, r.optString("Code"), "100702", "100703");
		return bindDevice(a, s);
	}

	private JSONObject getEmailCode(JSONObject r) throws JSONException {
		JSONObject a = accountOf(session(r));
		String email = r.optString("Email");
		need(!email.isEmpty(), "100601");
		need(email.equalsIgnoreCase(a.optString("email")), "100604");
		return send(email.toLowerCase(Locale.ROOT), "100002");
	}

	private JSONObject validEmailCode(JSONObject r) throws JSONException {
		JSONObject s = session(r), a = accountOf(s);
		String email = r.optString("Email");
		need(email.equalsIgnoreCase(a.optString("email")), "100604");
		check(email.toLowerCase(Locale.ROOT), r.optString("Code"), "100602", "100603");
		s.put("verified", true);
		return ok();
	}

	private JSONObject bindMobile(JSONObject r) throws JSONException {
		JSONObject s = session(r), a = accountOf(s);
		String mobile = r.optString("MobileNumber");
		need(s.getBoolean("verified"), "100000"); // card or e-mail not checked yet
		need(!mobile.isEmpty(), "100701");
		need(!a.has("mobile") || a.getString("mobile").equals(mobile), "100705");
		int others = 0;
		for (JSONObject o : accounts.values()) {
			others += o != a && mobile.equals(o.optString("mobile")) ? 1 : 0;
		}
		need(others < 3, "100704");
		check(mobile, r.optString("Code"), "100702", "100703");
		a.put("mobile", mobile);
		return bindDevice(a, s);
	}

	private JSONObject cardCoordinate(JSONObject r) throws JSONException {
		JSONObject s = session(r), a = accountOf(s);
		need(a.has("card"), "100801");
		JSONArray card = a.getJSONArray("card");
		int cols = card.getString(0).split(" ").length;
		List<String> picked = new ArrayList<>();
		while (picked.size() < 3) {
			String c = (char) ('A' + random.nextInt(card.length())) + "" + (1 + random.nextInt(cols));
			if (!picked.contains(c)) {
				picked.add(c);
			}
		}
		String coordinate = String.join(",", picked);
		s.put("coord", coordinate);
		return ok().put("Coordinate", coordinate);
	}

	private JSONObject validCoordinate(JSONObject r) throws JSONException {
		JSONObject s = session(r), a = accountOf(s);
		need(!r.optString("Coordinate").isEmpty(), "100802");
		need(r.optString("Coordinate").equals(s.optString("coord")), "100000");
		need(!r.optString("Value").isEmpty(), "100803");
		String[] coords = s.getString("coord").split(","), values = r.getString("Value").split(",");
		need(values.length == 3, "100804");
		for (int i = 0; i < 3; i++) {
			String row = a.getJSONArray("card").getString(coords[i].charAt(0) - 'A');
			need(row.split(" ")[Integer.parseInt(coords[i].substring(1)) - 1].equals(values[i].trim()), "100804");
		}
		s.remove("coord");
		s.put("verified", true);
		return ok();
	}

	private JSONObject createCodeImg(JSONObject r) throws JSONException {
		need(!r.optString("DeviceID").isEmpty(), "100101");
		String id = hex(8);
		lastCaptcha = digits(4);
		captchas.put(id, lastCaptcha);
		return ok().put("codeImg", Base64.getEncoder().encodeToString(captchaPng(lastCaptcha))).put("codeID", id);
	}

	private JSONObject checkUse(JSONObject r) throws JSONException {
		need(!r.optString("DeviceID").isEmpty(), "100101");
		String expected = captchas.remove(r.optString("codeID"));
		need(expected != null && expected.equalsIgnoreCase(r.optString("VCode")), "100001");
		JSONObject a = account(r.optString("UserName"));
		need(a != null, "100401");
		need(!a.optBoolean("frozen"), "101003");
		need(a.has("mobile"), "100708");
		return ok().put("BindMobileNumber", a.getString("mobile"))
				.put("Session", newSession(a, r.getString("DeviceID"), false));
	}

	private JSONObject findPassword(JSONObject r) throws JSONException {
		JSONObject a = accountOf(session(r));
		String mobile = r.optString("UserName"), password = r.optString("NewPassword");
		need(mobile.equals(a.optString("mobile")), "100705");
		need(!password.isEmpty(), "100503");
		check(mobile, r.optString("Code"), "100702", "100703");
		a.put("password", password);
		sessions.remove(r.getString("Session"));
		return ok();
	}

	private JSONObject accountInfo(JSONObject a) throws JSONException {
		JSONObject reply = ok();
		for (String lock : LOCKS) {
			reply.put(lock, a.optString(lock, "off"));
		}
		if (!a.has("mobile")) {
			return reply;
		}
		JSONObject last = null;
		for (JSONObject l : logins) {
			last = l.getString("account").equals(a.getString("name")) ? l : last;
		}
		return reply.put("BindMobileNumber", a.getString("mobile"))
				.put("LastLogonTime", last == null ? "" : last.getString("LogonTime"))
				.put("LastLogonIP", last == null ? "" : last.getString("LogonIP"))
				.put("LastLogonLocation", last == null ? "" : last.getString("LogonRegion"));
	}

	private JSONObject modifyLocks(JSONObject r) throws JSONException {
		JSONObject a = byToken(r, "AccountName");
		need(!r.optString("LogonLock").isEmpty(), "100901");
		need(!r.optString("CouponLock").isEmpty(), "100902");
		need(!r.optString("PasswordLock").isEmpty(), "100903");
		for (String lock : LOCKS) {
			if (r.has(lock)) {
				a.put(lock, r.getString(lock));
			}
		}
		return ok();
	}

	private JSONObject modifyPassword(JSONObject r) throws JSONException {
		JSONObject a = byToken(r, "UserName");
		String old = r.optString("OldPassword"), password = r.optString("NewPassword");
		need(!old.isEmpty(), "100502");
		need(!password.isEmpty(), "100503");
		need(old.equals(a.getString("password")), "100505");
		need(!password.equals(old), "100506");
		a.put("password", password);
		return ok();
	}

	private JSONObject unbind(JSONObject r) throws JSONException {
		JSONObject current = byToken(r, null), a = account(r.optString("AccountName"));
		need(a != null, "100401");
		need(a.getString("password").equals(r.optString("Password")), "100402");
		need(a.has("token") && a.getString("device").equals(current.getString("device")), "101005");
		revoked.put((String) a.remove("token"), "101005");
		a.remove("device");
		return ok();
	}

	private JSONObject qrLogon(JSONObject r) throws JSONException {
		JSONObject a = byToken(r, "AccountName"), q = qr(r, false);
		need(!a.optBoolean("frozen"), "101003");
		need(!"on".equals(a.optString("LogonLock")), "101002");
		q.put("state", "logon:" + a.getString("name"));
		record(a, "网页");
		return ok();
	}

	private JSONObject thirdBind(JSONObject r) throws JSONException {
		JSONObject a = byToken(r, "AccountName"), q = qr(r, true);
		need(q.getString("thType").equals(r.optString("thType")), "101031");
		q.put("state", "bound:" + a.getString("name"));
		a.put("third" + q.getString("thType"), true);
		return ok();
	}

	private JSONObject onceCheck(JSONObject r) throws JSONException {
		JSONObject a = byToken(r, "AccountName"), p = pending.get(a.getString("name"));
		String token = r.optString("NotifyToken");
		need(p != null && token.equals(p.getString("NotifyToken")) && r.optString("NotifyType").equals(p.getString("NotifyType")), "100001");
		pending.remove(a.getString("name"));
		return ok();
	}

	private JSONObject checkState(JSONObject r) throws JSONException {
		JSONObject p = pending.get(byToken(r, "AccountName").getString("name")), reply = ok();
		return p == null ? reply : reply.put("NotifyType", p.get("NotifyType")).put("NotifyToken", p.get("NotifyToken"));
	}

	private JSONObject logonLog(JSONObject r) throws JSONException {
		String name = byToken(r, "AccountName").getString("name");
		JSONArray list = new JSONArray();
		for (int i = logins.size() - 1; i >= 0; i--) {
			if (logins.get(i).getString("account").equals(name)) {
				list.put(new JSONObject(logins.get(i).toString()).put("account", null));
			}
		}
		return ok().put("MsgList", list);
	}

	// ---- helpers of the Methods ----

	private static void need(boolean condition, String code) {
		if (!condition) {
			throw new Refusal(code);
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("Error", "0");
	}

	JSONObject account(String name) {
		return accounts.get(name.trim().toLowerCase(Locale.ROOT));
	}

	private JSONObject accountOf(JSONObject session) throws JSONException {
		return accounts.get(session.getString("account"));
	}

	private String newSession(JSONObject a, String device, boolean verified) throws JSONException {
		String id = hex(16);
		sessions.put(id, new JSONObject().put("account", a.getString("name").toLowerCase(Locale.ROOT))
				.put("device", device).put("verified", verified));
		return id;
	}

	private JSONObject session(JSONObject r) {
		need(!r.optString("Session").isEmpty(), "100201");
		JSONObject s = sessions.get(r.optString("Session"));
		need(s != null, "100202");
		return s;
	}

	/** The account the token was issued to; its AccountName (if nameKey is given) must name that account. */
	private JSONObject byToken(JSONObject r, String nameKey) {
		String token = r.optString("Token");
		need(!token.isEmpty(), "100301");
		need(!revoked.containsKey(token), revoked.get(token));
		for (JSONObject a : accounts.values()) {
			if (token.equals(a.optString("token"))) {
				need(nameKey == null || a.optString("name").equalsIgnoreCase(r.optString(nameKey).trim()), "100401");
				return a;
			}
		}
		throw new Refusal("100302");
	}

	/** Binds the session's device to the account: a new token and key; a token on another device stops working. */
	private JSONObject bindDevice(JSONObject a, JSONObject s) throws JSONException {
		if (a.has("token")) {
			revoked.put(a.getString("token"), "100302");
		}
		a.put("device", s.getString("device")).put("token", hex(16)).put("key", hex(16));
		return dynamicInfo(ok().put("Token", a.getString("token")), a);
	}

	private JSONObject dynamicInfo(JSONObject reply, JSONObject a) throws JSONException {
		return reply.put("PublicKey", a.getString("key")).put("DxTime", "30000")
				.put("BaseTime", String.valueOf(System.currentTimeMillis() + clock)).put("LetterTable", "0123456789");
	}

	private JSONObject send(String address, String tooMany) throws JSONException {
		int count = sent.merge(address, 1, Integer::sum);
		need(count <= 5, tooMany);
		codes.put(address, digits(6));
		return ok();
	}

	private void check(String address, String code, String empty, String wrong) {
		need(!code.isEmpty(), empty);
		need(code.equals(codes.get(address)), wrong);
		codes.remove(address);
	}

	private JSONObject qr(JSONObject r, boolean bind) throws JSONException {
		need(!r.optString("QrCode").isEmpty(), "101001");
		JSONObject q = qrCodes.get(r.optString("QrCode"));
		need(q != null && "pending".equals(q.optString("state")) && q.has("thType") == bind, "101031");
		return q;
	}

	private void record(JSONObject a, String game) {
		try {
			int id = ++nextLogin;
			logins.add(new JSONObject().put("account", a.getString("name")).put("MsgId", String.valueOf(id))
					.put("LogonTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()))
					.put("LogonIP", "10.0.0." + id).put("LogonRegion", "本地").put("LogonGameName", game));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private String hex(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) {
			b.append(Integer.toHexString(random.nextInt(16)));
		}
		return b.toString();
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	// ---- test hooks (the user's and the web page's side) ----

	/** A game or web login of the account: writes a login record; a web login also waits for the phone's OK. */
	synchronized String login(String name, String game, boolean web) throws JSONException {
		JSONObject a = account(name);
		if (a == null || a.optBoolean("frozen") || "on".equals(a.optString("LogonLock"))) {
			return a == null ? "100401" : a.optBoolean("frozen") ? "101003" : "101002";
		}
		record(a, game);
		if (web) {
			pending.put(a.getString("name"), new JSONObject().put("NotifyType", "1").put("NotifyToken", hex(16)));
		}
		return "0";
	}

	/** The six lock flags of the account, as ModifyAccountInfo stored them. */
	synchronized JSONObject locks(String name) throws JSONException {
		JSONObject a = account(name), locks = new JSONObject();
		for (String lock : LOCKS) {
			locks.put(lock, a.optString(lock, "off"));
		}
		return locks;
	}

	/** A QR code as a web page shows it; thType != null asks for a third-party bind. */
	synchronized String issueQr(String thType) throws JSONException {
		String code = hex(12);
		qrCodes.put(code, new JSONObject().put("state", "pending").put("thType", thType));
		return "http://app.example?" + code + (thType == null ? "" : "&thType=" + thType);
	}

	synchronized void dropMobile(String name) {
		account(name).remove("mobile");
	}

	synchronized String qrState(String code) {
		JSONObject q = qrCodes.get(code);
		return q == null ? "" : q.optString("state");
	}

	synchronized void setLock(String name, String lock, boolean on) throws JSONException {
		account(name).put(lock, on ? "on" : "off");
	}

	synchronized void revoke(String name, String code) {
		revoked.put((String) account(name).remove("token"), code);
	}

	synchronized String lastCode(String address) {
		return codes.get(address.toLowerCase(Locale.ROOT));
	}

	synchronized String publishNotice(String title, String content) throws JSONException {
		String id = String.valueOf(notices.length() + 1);
		notices.put(new JSONObject().put("id", id).put("title", title).put("content", content).put("url", "")
				.put("source", "系统").put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
		return id;
	}

	// ---- msgapi, update feed ----

	synchronized JSONObject notices(int after) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < notices.length(); i++) {
			if (Integer.parseInt(notices.getJSONObject(i).getString("id")) > after) {
				list.put(notices.getJSONObject(i));
			}
		}
		return new JSONObject().put("error", "0").put("count", list.length()).put("MessageList", list);
	}

	synchronized JSONObject apps() throws JSONException {
		return new JSONObject().put("error", "0").put("count", apps.length()).put("MessageList", apps);
	}

	synchronized void record(JSONArray list, Map<String, String> query) {
		list.put(new JSONObject(query));
	}

	synchronized String updateXml() throws JSONException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<updater>\n");
		x.append("<currentVerCode>").append(version.getInt("code")).append("</currentVerCode>\n");
		x.append("<currentVerName>").append(version.getString("name")).append("</currentVerName>\n");
		x.append("<memo title=\"").append(version.getString("title")).append("\">");
		for (int i = 0; i < version.getJSONArray("content").length(); i++) {
			x.append("<content>").append(version.getJSONArray("content").getString(i)).append("</content>");
		}
		x.append("</memo>\n<url>http://app.example/updater/").append(version.getString("file")).append("</url>\n");
		x.append("<fileName>").append(version.getString("file")).append("</fileName>\n");
		return x.append("<mustupdater>").append(version.getBoolean("must")).append("</mustupdater>\n</updater>\n").toString();
	}

	synchronized void setVersion(int code, String name, boolean must) throws JSONException {
		version.put("code", code).put("name", name).put("must", must);
	}

	/** A small apk (a zip) naming the version, for the update and app downloads. */
	synchronized byte[] apk(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((name + " " + version.optString("name")).getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	// ---- images ----

	/** The code drawn in big dark digits on a light background. */
	static byte[] captchaPng(String code) {
		int scale = 4, w = code.length() * 4 * scale + scale, h = 7 * scale;
		int[] pixels = new int[w * h];
		java.util.Arrays.fill(pixels, 0xF0F0E0);
		for (int i = 0; i < code.length(); i++) {
			int glyph = FONT[code.charAt(i) - '0'];
			for (int y = 0; y < 5 * scale; y++) {
				for (int x = 0; x < 3 * scale; x++) {
					if ((glyph >> (14 - (y / scale) * 3 - x / scale) & 1) != 0) {
						pixels[(y + scale) * w + scale + i * 4 * scale + x] = 0x203080;
					}
				}
			}
		}
		return png(w, h, pixels);
	}

	static byte[] iconPng(String name) {
		int[] pixels = new int[48 * 48];
		java.util.Arrays.fill(pixels, 0x3366CC + (name.hashCode() & 0x3F3F3F));
		return png(48, 48, pixels);
	}

	private static byte[] png(int w, int h, int[] rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						int p = rgb[y * w + x];
						z.write(new byte[] {(byte) (p >> 16), (byte) (p >> 8), (byte) p});
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			new DataOutputStream(ihdr).writeInt(w);
			new DataOutputStream(ihdr).writeInt(h);
			ihdr.write(new byte[] {8, 2, 0, 0, 0});
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
