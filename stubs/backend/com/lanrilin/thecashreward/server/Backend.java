// A working replacement for the app's backend and its hot-offer feed, written from the app's callers (the StringRequests
// in src/main/java): an HTTP server on 127.0.0.1:8089 that keeps users, balances, daily counts and histories in memory.
// Its catalogue (settings, points per tag, offers, FAQ, redeem options) is catalogue.json beside it, read from the class path.
package com.lanrilin.thecashreward.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Backend {

    public static final int PORT = 8089;
    // Holds the running HttpServer, so that a Backend class loaded again by another class loader can stop it first.
    private static final String RUNNING = "com.lanrilin.thecashreward.server.Backend.server";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // credit_tag 4..8 of addCreditForUser
    private static final String[] VIDEO_TAGS = {"VideoAd1Count", "VideoAd2Count", "VideoAd3Count", "VideoAd4Count", "VideoAd5Count"};
    // once-only flags sent in user_details
    private static final String[] DONE_FLAGS = {"ProfileUpdate", "FbShare", "TwtShare", "MailShare", "WhatsAppShare", "RatingDone"};
    private static final List<String> POSTS = Arrays.asList("register", "addCreditForUser", "addSharingCredit",
            "addSurpriseCreditForUser", "parentCodeVerification", "userReportForSupport", "getFaq", "getReedemCriteria",
            "paytmReedemRequest", "payReedemRequest", "bhimReedemRequest", "paypalReedemRequest", "getReedemHistory",
            "getCreditHistory", "getShopOfferWallList", "vcmEntry", "getVcmHistory", "addAppInstallCredit",
            "checkHotOfferWallUsed", "userBlockForHotOfferWall", "addAfterAppInstallCredit");

    private static Backend running;

    public static class User {
        public String userId, deviceId, invitationCode, parentCode = "", status = "0", statusMsg = "", mode = "0";
        public String name, lastName, email, country = "", token, lastUpdate;
        public long total, redeemed;
        public String countDay;                  // the day (yyyy-MM-dd) that videoCounts are for
        public int[] videoCounts = new int[5];   // today's VideoAd1Count..VideoAd5Count
        public String isAppnextLock = "0";
        public final Set<String> done = new HashSet<String>();   // once-only credits taken: FbShare, TwtShare, RatingDone, surpriseOffer
        public final List<JSONObject> credits = new ArrayList<JSONObject>();
        public final List<JSONObject> redeems = new ArrayList<JSONObject>();
        public final List<JSONObject> vcm = new ArrayList<JSONObject>();
        public final Map<String, Install> installs = new LinkedHashMap<String, Install>();   // by package_name

        public long net() {
            return total - redeemed;
        }
    }

    public static class Install {
        public String title, packageName, afterDay;   // afterDay: first time the second half may be claimed
        public boolean installCredited, afterInstallCredited, blocked;
    }

    private HttpServer server;
    private String apiKey;
    private Map<String, String> settings;
    private JSONObject tagPoints;
    private JSONArray customOffers, shopOffers, hotOffers, faq, redeemOptions;
    private final Map<String, User> users = new LinkedHashMap<String, User>();   // by user_id
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final Set<String> vcmKeys = new HashSet<String>();
    private final List<String> calls = new ArrayList<String>();                 // endpoints asked for since reset
    private final Map<String, Integer> failures = new HashMap<String, Integer>();   // endpoint -> HTTP status a test set
    private int nextUserId, nextRedeemId, nextVcmId;

    // Starts the server once; a Backend class loaded again by another class loader (Robolectric's) takes the port
    // over from the server started before it, which it finds in a System property.
    public static synchronized Backend start() {
        if (running == null) {
            running = new Backend();
            running.reset();
        }
        Object old = System.getProperties().get(RUNNING);
        if (running.server == null || old != running.server) {
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            final Backend backend = running;
            try {
                backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            backend.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    backend.handle(exchange);
                }
            });
            backend.server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }
            }));
            backend.server.start();
            System.getProperties().put(RUNNING, backend.server);
        }
        return running;
    }

    // ---------------------------------------------------------------- Java API for tests

    public synchronized void reset() {
        JSONObject catalogue = catalogue();
        try {
            apiKey = catalogue.getString("api_key");
            settings = new LinkedHashMap<String, String>();
            JSONObject s = catalogue.getJSONObject("settings");
            Iterator<String> keys = s.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                settings.put(key, s.getString(key));
            }
            tagPoints = catalogue.getJSONObject("tag_points");
            customOffers = catalogue.getJSONArray("custom_offers");
            shopOffers = catalogue.getJSONArray("shop_offers");
            hotOffers = catalogue.getJSONArray("hot_offers");
            faq = catalogue.getJSONArray("faq");
            redeemOptions = catalogue.getJSONArray("redeem_options");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        users.clear();
        reports.clear();
        vcmKeys.clear();
        calls.clear();
        failures.clear();
        nextUserId = 1;
        nextRedeemId = 1;
        nextVcmId = 1;
    }

    public synchronized String setting(String key) {
        return settings.get(key);
    }

    public synchronized void setting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized User user(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    // What the register endpoint does: finds the user by email or creates one.
    public synchronized User register(String name, String lastName, String email, String deviceId) {
        User u = user(email);
        if (u == null) {
            u = new User();
            u.userId = String.valueOf(nextUserId++);
            u.invitationCode = "TCR" + (1000 + Integer.parseInt(u.userId));
            u.name = name;
            u.lastName = lastName;
            u.email = email;
            u.deviceId = deviceId;
            u.token = UUID.randomUUID().toString();
            u.lastUpdate = now();
            users.put(u.userId, u);
        }
        return u;
    }

    public synchronized void block(String email, String message) {
        User u = user(email);
        u.status = "1";
        u.statusMsg = message;
    }

    // ad is 1..5 (VideoAd1Count..VideoAd5Count)
    public synchronized void videoCount(String email, int ad, int count) {
        User u = user(email);
        counts(u);
        u.videoCounts[ad - 1] = count;
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<JSONObject>(reports);
    }

    // The endpoint answers with this HTTP status and a refusal (200: a refusal the app reads), until reset or 0.
    public synchronized void fail(String endpoint, int httpStatus) {
        if (httpStatus == 0) {
            failures.remove(endpoint);
        } else {
            failures.put(endpoint, httpStatus);
        }
    }

    public synchronized int calls(String endpoint) {
        return Collections.frequency(calls, endpoint);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        // img/<name>: the pictures catalogue.json names, kept beside it
        InputStream image = endpoint.startsWith("img/") && endpoint.endsWith(".png") ? Backend.class.getResourceAsStream(endpoint.substring(4)) : null;
        if (image != null) {
            reply(exchange, 200, "image/png", read(image));
            image.close();
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        form(exchange.getRequestURI().getRawQuery(), p);
        form(new String(read(exchange.getRequestBody()), "UTF-8"), p);
        JSONObject out;
        Integer failure;
        synchronized (this) {
            calls.add(endpoint);
            failure = failures.get(endpoint);
            try {
                out = failure != null ? refusal("The server could not answer.") : answer(endpoint, p);
            } catch (RuntimeException e) {
                out = refusal("Bad request: " + e.getMessage());
            }
        }
        int code = failure != null ? failure : 200;
        if (out == null) {
            code = 404;
            out = refusal("Unknown endpoint " + endpoint);
        }
        reply(exchange, code, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    // Volley's form body: a=1&b=2& (URL-encoded, UTF-8)
    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> p) {
        if (endpoint.equals("hotOffers")) {
            return obj("apps", hotOffers);
        }
        if (endpoint.equals("getCustomOfferWallList")) {
            return obj("status", "1", "offerWallDetails", customOffers);
        }
        if (!POSTS.contains(endpoint)) {
            return null;
        }
        if (!apiKey.equals(p.get("api_key"))) {
            return refusal("Wrong api key.");
        }
        switch (endpoint) {
            case "register":
                if (p.get("email") == null || p.get("email").isEmpty()) {
                    return refusal("Sign in with an email address.");
                }
                return registerAnswer(register(p.get("name"), p.get("last_name"), p.get("email"), p.get("device_id")));
            case "getFaq":
                return obj("status", "1", "faq_questions", faq);
            case "getReedemCriteria":
                return obj("status", "1", "criteriaList", redeemOptions);
            case "getShopOfferWallList":
                return obj("status", "1", "shopOfferWallDetails", shopOffers);
        }
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return refusal("Unknown user.");
        }
        switch (endpoint) {
            case "addCreditForUser":
                return addCredit(u, Integer.parseInt(p.get("credit_tag")));
            case "addSharingCredit":
                return addSharingCredit(u, p.get("sharecredit_tag"));
            case "addSurpriseCreditForUser":
                return addSurpriseCredit(u);
            case "parentCodeVerification":
                return parentCode(u, p.get("parent_code"));
            case "userReportForSupport":
                reports.add(obj("user_id", u.userId, "subject", p.get("subject"), "message", p.get("message"), "time", now()));
                return obj("status", "1");
            case "paytmReedemRequest":
                return redeem(u, p, "1", p.get("pt_mobile"), "");
            case "paypalReedemRequest":
                return redeem(u, p, "2", "", p.get("pp_email"));
            case "payReedemRequest":
                return redeem(u, p, "3", p.get("pt_mobile"), "");
            case "bhimReedemRequest":
                return redeem(u, p, "4", p.get("pt_mobile"), "");
            case "getReedemHistory":
                return history(u.redeems, "reedemHistory", "No redeem requests yet.");
            case "getCreditHistory":
                return history(u.credits, "creditHistory", "No credits yet.");
            case "vcmEntry":
                return vcmEntry(u, p);
            case "getVcmHistory":
                return history(u.vcm, "vcmHistory", "No shop offers yet.");
            case "addAppInstallCredit":
                return installCredit(u, p);
            case "checkHotOfferWallUsed":
                return checkInstall(u, p.get("package_name"));
            case "userBlockForHotOfferWall":
                install(u, p.get("hot_offer_wall_tag"), p.get("package_name")).blocked = true;
                return obj("status", "1");
            case "addAfterAppInstallCredit":
                return afterInstallCredit(u, p);
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject registerAnswer(User u) {
        int[] c = counts(u);
        JSONObject d = obj("user_id", u.userId, "device_id", u.deviceId, "UserInvitationCode", u.invitationCode,
                "UserParentCode", u.parentCode, "UserStatus", u.status, "UserStatusMsg", u.statusMsg, "UserMode", u.mode,
                "UserName", u.name, "UserLastName", u.lastName, "UserEmail", u.email, "UserCountry", u.country,
                "DailyCheckIn", "0", "token", u.token, "last_update", u.lastUpdate,
                "surpriseOffer", u.done.contains("surpriseOffer") ? "1" : "0", "is_Appnext_lock", u.isAppnextLock);
        balances(d, u);
        for (int i = 0; i < VIDEO_TAGS.length; i++) {
            put(d, VIDEO_TAGS[i], String.valueOf(c[i]));
        }
        for (String flag : DONE_FLAGS) {
            put(d, flag, u.done.contains(flag) ? "1" : "0");
        }
        JSONObject common = new JSONObject();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            put(common, e.getKey(), e.getValue());
        }
        JSONArray tags = new JSONArray();
        Iterator<String> keys = tagPoints.keys();
        while (keys.hasNext()) {
            String tag = keys.next();
            tags.put(obj("tp_tag", tag, "tp_points", tagPoints.optString(tag)));
        }
        return obj("status", "1", "user_details", new JSONArray().put(d),
                "common_details", new JSONArray().put(common), "tag_details", tags);
    }

    private JSONObject addCredit(User u, int creditTag) {
        if (creditTag < 4 || creditTag > 8) {
            return refusal("Unknown credit tag.");
        }
        int ad = creditTag - 4;
        int[] c = counts(u);
        if (c[ad] >= Integer.parseInt(settings.get("VideoAd" + (ad + 1) + "Limit"))) {
            return refusal("You have reached today's limit for this video offer.");
        }
        c[ad]++;
        credit(u, VIDEO_TAGS[ad], points(VIDEO_TAGS[ad]));
        JSONObject out = balances(obj("status", "1"), u);
        for (int i = 0; i < VIDEO_TAGS.length; i++) {
            put(out, VIDEO_TAGS[i], String.valueOf(c[i]));
        }
        return out;
    }

    private JSONObject addSharingCredit(User u, String shareTag) {
        String tag = "9".equals(shareTag) ? "FbShare" : "10".equals(shareTag) ? "TwtShare" : "13".equals(shareTag) ? "RatingDone" : null;
        if (tag == null) {
            return refusal("Unknown sharing tag.");
        }
        if (u.done.contains(tag)) {
            return refusal("You already got these credits.");
        }
        u.done.add(tag);
        credit(u, tag, points(tag));
        return balances(obj("status", "1"), u);
    }

    private JSONObject addSurpriseCredit(User u) {
        if (u.done.contains("surpriseOffer")) {
            return refusal("You already got the surprise credits.");
        }
        u.done.add("surpriseOffer");
        long points = points("surpriseOffer");
        credit(u, "surpriseOffer", points);
        return balances(obj("status", "1", "surpriseOffer", "1", "CreditedPoints", String.valueOf(points)), u);
    }

    private JSONObject parentCode(User u, String code) {
        if (!u.parentCode.isEmpty()) {
            return refusal("You already entered an invitation code.");
        }
        User parent = null;
        for (User other : users.values()) {
            if (other != u && other.invitationCode.equalsIgnoreCase(code)) {
                parent = other;
            }
        }
        if (parent == null) {
            return refusal("This invitation code is not valid.");
        }
        u.parentCode = parent.invitationCode;
        long points = points("Parent Code Verification");
        credit(u, "Parent Code Verification", points);
        credit(parent, "Parent Code Verification", points);
        return balances(obj("status", "1", "UserParentCode", u.parentCode), u);
    }

    private JSONObject redeem(User u, Map<String, String> p, String type, String mobile, String ppEmail) {
        JSONObject option = null;
        for (int i = 0; i < redeemOptions.length(); i++) {
            JSONObject o = redeemOptions.optJSONObject(i);
            if (o.optString("ptm_id").equals(p.get("ptm_id"))) {
                option = o;
            }
        }
        if (option == null || !option.optString("ptm_reedem_type").equals(type)) {
            return refusal("This redeem option does not exist.");
        }
        long points = Long.parseLong(option.optString("ptm_points"));
        if (u.net() < points) {
            return refusal("You have not enough credits for this redeem.");
        }
        u.redeemed += points;
        u.lastUpdate = now();
        u.redeems.add(obj("reedem_id", String.valueOf(nextRedeemId++), "user_id", u.userId, "ptm_id", option.optString("ptm_id"),
                "reedem_points", String.valueOf(points), "reedem_money", option.optString("ptm_money"),
                "reedem_name", option.optString("ptm_name"), "reedem_status", "0",
                "reedem_type", String.valueOf(Integer.parseInt(type) - 1), "reedem_status_message", "Requested",
                "user_pp_email", ppEmail, "user_pt_mobile", mobile, "first_name", p.get("fisrtName"), "last_name", p.get("lastName"),
                "email", p.containsKey("email") ? p.get("email") : "", "unique_code", p.containsKey("unique_code") ? p.get("unique_code") : "",
                "reedem_time", now()));
        return balances(obj("status", "1"), u);
    }

    private JSONObject vcmEntry(User u, Map<String, String> p) {
        String key = p.get("unique_key");
        if (key == null || vcmKeys.contains(key)) {
            return refusal("This shop visit is already recorded.");
        }
        vcmKeys.add(key);
        u.vcm.add(obj("vcm_id", String.valueOf(nextVcmId++), "user_id", u.userId, "vcm_unique_key", key,
                "vcm_offer_tag", p.get("offer_tag"), "vcm_points", "0", "vcm_status", "1", "vcm_time", now(),
                "vcm_offer_icon", p.get("offer_icon_url")));
        return obj("status", "1");
    }

    private JSONObject installCredit(User u, Map<String, String> p) {
        String pkg = p.get("package_name");
        if (u.installs.containsKey(pkg)) {
            return obj("status", "27", "message", "Sorry, this offer was already used on your account.");
        }
        long points = Long.parseLong(p.get("credit_points"));
        Install in = install(u, p.get("app_title"), pkg);
        in.installCredited = true;
        in.afterDay = LocalDateTime.now().plusDays(Long.parseLong(settings.get("AfterInstallWaitDays"))).format(TIME);
        credit(u, "App Install: " + in.title, points);
        return balances(obj("status", "1", "after_install_request_time", in.afterDay), u);
    }

    private JSONObject checkInstall(User u, String pkg) {
        Install in = u.installs.get(pkg);
        if (in == null) {
            return refusal("This offer is not used yet.");
        }
        if (in.blocked) {
            return obj("status", "27", "message", "Sorry, you can not continue with this offer.");
        }
        return obj("status", "1", "install_credit_flag", in.installCredited ? "1" : "0",
                "after_install_credit_flag", in.afterInstallCredited ? "1" : "0");
    }

    private JSONObject afterInstallCredit(User u, Map<String, String> p) {
        Install in = u.installs.get(p.get("package_name"));
        if (in == null || !in.installCredited) {
            return refusal("Install the app and get the first half first.");
        }
        if (in.blocked) {
            return refusal("Sorry, you can not continue with this offer.");
        }
        if (in.afterInstallCredited) {
            return refusal("You already got the second half for this app.");
        }
        if (LocalDate.now().isBefore(LocalDate.parse(in.afterDay.substring(0, 10)))) {
            return refusal("You can get the second half from " + in.afterDay.substring(0, 10) + ".");
        }
        long points = Long.parseLong(p.get("credit_points"));
        in.afterInstallCredited = true;
        credit(u, "After App Install: " + in.title, points);
        return balances(obj("status", "1"), u);
    }

    // ---------------------------------------------------------------- state helpers

    private static Install install(User u, String title, String pkg) {
        Install in = u.installs.get(pkg);
        if (in == null) {
            in = new Install();
            in.title = title;
            in.packageName = pkg;
            u.installs.put(pkg, in);
        }
        return in;
    }

    // today's video counts; they start again each day
    private static int[] counts(User u) {
        String today = LocalDate.now().toString();
        if (!today.equals(u.countDay)) {
            u.countDay = today;
            Arrays.fill(u.videoCounts, 0);
        }
        return u.videoCounts;
    }

    private long points(String tag) {
        return Long.parseLong(tagPoints.optString(tag));
    }

    private static void credit(User u, String tag, long points) {
        u.total += points;
        u.lastUpdate = now();
        u.credits.add(obj("credit_tag", tag, "credit_points", String.valueOf(points), "credit_time", u.lastUpdate));
    }

    private static JSONObject history(List<JSONObject> records, String name, String none) {
        if (records.isEmpty()) {
            return refusal(none);
        }
        JSONArray list = new JSONArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            list.put(records.get(i));
        }
        return obj("status", "1", name, list);
    }

    private static JSONObject balances(JSONObject o, User u) {
        put(o, "UserTotalBalance", String.valueOf(u.total));
        put(o, "UserReedemBalance", String.valueOf(u.redeemed));
        put(o, "UserNetBalance", String.valueOf(u.net()));
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject refusal(String message) {
        return obj("status", "0", "message", message);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject catalogue() {
        try {
            InputStream in = Backend.class.getResourceAsStream("catalogue.json");
            try {
                return new JSONObject(new String(read(in), "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
