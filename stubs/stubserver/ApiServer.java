/*
 * Stand-in for the app's API server (URLs.API_URL, http://t.coachapp.example), which can't be had.
 * A small HTTP server on the JDK's com.sun.net.httpserver: every endpoint of ApiClientImpl plus
 * /v1/signup and /v1/settings/profile, on in-memory data seeded from seed.json beside this class.
 * The app reaches it through the JVM proxy properties http.proxyHost / http.proxyPort.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final String AVATAR_URL = "http://t.coachapp.example/v1/avatars/";

    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final JSONArray mUsers, mFields, mOrders, mComments, mQuestions, mAds;
    private final Map<String, Integer> mSessions = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<Integer, byte[]> mAvatars = new HashMap<>();

    private ApiServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(readAll(ApiServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
        mUsers = seed.getJSONArray("users");
        mFields = seed.getJSONArray("train_fields");
        mOrders = seed.getJSONArray("orders");
        mComments = seed.getJSONArray("comments");
        mQuestions = seed.getJSONArray("questions");
        mAds = seed.getJSONArray("ads");
        // Seed times are day offsets from today: book_time "yyyy-MM-dd HH:mm:ss"; created the day before (or yesterday).
        LocalDate today = LocalDate.now();
        for (JSONObject o : list(mOrders)) {
            int day = (Integer) o.remove("day");
            o.put("book_time", today.plusDays(day) + " " + o.remove("at") + ":00");
            LocalDate created = today.plusDays(Math.min(day, 0) - 1);
            o.put("created_at", created + " 20:15:00");
            o.put("order_no", created.toString().replace("-", "") + o.getIntValue("id_"));
            o.put("train_field_name", find(mFields, o.getIntValue("train_field_id")).getString("name"));
            setState(o, (String) o.remove("state"));
        }
        for (JSONObject c : list(mComments)) {
            c.put("created_at", today.plusDays((Integer) c.remove("day")) + " 21:00:00");
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized String lastCode(String mobile) {
        return mCodes.get(mobile);
    }

    /** Order states: status (0 cancelled, 101 waiting, 102 accepted, 103 finished, 104 rated), status_word and flags. */
    private static void setState(JSONObject o, String state) {
        boolean cancelled = state.equals("cancelled") || state.equals("rejected");
        boolean rated = state.equals("rated") || state.equals("both_rated");
        o.put("status", cancelled ? 0 : state.equals("waiting") ? 101 : state.equals("accepted") ? 102 : rated ? 104 : 103);
        o.put("status_word", state.equals("waiting") ? "待接单" : state.equals("accepted") ? "已确定" : state.equals("finished") ? "待评价"
                : state.equals("rated") ? "已评价" : state.equals("both_rated") ? "双方已评" : state.equals("rejected") ? "已拒绝" : "已取消");
        o.put("accept_status", state.equals("waiting") || state.equals("cancelled") ? 0 : state.equals("rejected") ? 2 : 1);
        o.put("cancel_by_me", state.equals("rejected"));
        o.put("user_has_comment", rated);
        o.put("is_comment", state.equals("both_rated"));
        o.put("teacher_can_comment", state.equals("finished") || state.equals("rated"));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject result;
        int http = 200;
        byte[] image = null;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String body = readParams(ex, p, files);
            Integer me = mSessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
            JSONObject user = me == null ? null : find(mUsers, me);
            if (path.startsWith("/v1/avatars/") && mAvatars.containsKey(toInt(path.substring(12)))) {
                image = mAvatars.get(toInt(path.substring(12)));
                result = null;
            } else if (path.equals("/v1/login")) {
                result = login(p.get("mobile"), p.get("password"), ex);
            } else if (path.equals("/v1/signup")) {
                result = signUp(p, files, ex);
            } else if (path.equals("/v1/settings/validate_sms")) {
                result = validateSms(p.get("mobile"));
            } else if (path.equals("/v1/settings/reset_password")) {
                result = resetPassword(p.get("mobile"), p.get("code"), p.get("new_password"));
            } else if (path.equals("/v1/train_fields")) {
                result = ok(mFields);
            } else if (path.equals("/v1/questions")) {
                result = ok(mQuestions);
            } else if (path.equals("/v1/ads")) {
                result = ok(mAds);
            } else if (!path.startsWith("/v1/") || !isKnown(path)) {
                http = 404;
                result = fail(404, "接口不存在");
            } else if (user == null) {
                result = fail(401, "请先登录");
            } else {
                result = ownEndpoint(path, ex.getRequestMethod(), p, files, body, user);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            http = 500;
            result = fail(500, "服务器错误");
        }
        byte[] out = image != null ? image : JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image != null ? "application/octet-stream" : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isKnown(String path) {
        return path.matches("/v1/(info|logout|comments|comments/order|my_train_fields|settings/(password|info|date_setting|profile"
                + "|add_train_field|remove_train_field)|orders/(new|today|recent|has_accept|waiting|done|can_comment|cancel|uncomplete"
                + "|details|is_accept|finish))");
    }

    private JSONObject ownEndpoint(String path, String method, Map<String, String> p, Map<String, byte[]> files, String body, JSONObject user) {
        int me = user.getIntValue("id_");
        String today = LocalDate.now().toString();
        JSONObject order = path.startsWith("/v1/orders/") || path.equals("/v1/comments/order") || path.equals("/v1/comments") && p.containsKey("order_id")
                ? ownOrder(me, toInt(p.get("order_id"))) : null;
        switch (path) {
            case "/v1/info":
                return ok(publicUser(user, true));
            case "/v1/logout":
                mSessions.values().removeIf(id -> id == me);
                user.remove("token");
                return ok(null);
            case "/v1/settings/password":
                if (!user.getString("password").equals(p.get("password"))) {
                    return fail(1, "原密码错误");
                }
                user.put("password", p.get("new_password"));
                return ok(null);
            case "/v1/settings/info":
                // A card request also carries the app's fixed tech_type 0: only a request without
                // card fields (the subject picker's) sets the subject.
                boolean card = false;
                for (String key : new String[]{"bank_name", "bank_card", "bank_account_name"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                        card = true;
                    }
                }
                if (!card && p.containsKey("tech_type")) {
                    int type = toInt(p.get("tech_type"));
                    user.put("tech_type", type);
                    user.put("tech_type_word", type == 1 ? "科目二" : type == 2 ? "科目三" : "科目二/科目三");
                }
                return ok(publicUser(user, true));
            case "/v1/settings/profile":
                if (isEmpty(p.get("name"))) {
                    return fail(1, "请输入姓名");
                }
                user.put("name", p.get("name"));
                if (p.containsKey("motto")) {
                    user.put("motto", p.get("motto"));
                }
                saveAvatar(user, files.get("avatar"));
                return ok(publicUser(user, true));
            case "/v1/settings/date_setting":
                if (method.equals("POST")) {
                    JSONObject setting = JSON.parseObject(body);
                    if (setting == null || setting.getJSONArray("week") == null || setting.getJSONArray("time") == null
                            || setting.getJSONArray("time").size() != 2) {
                        return fail(1, "参数错误");
                    }
                    user.put("receive_order", setting);
                    return ok(null);
                }
                return ok(user.getJSONObject("receive_order"));
            case "/v1/my_train_fields":
                return ok(myFields(user));
            case "/v1/settings/add_train_field":
            case "/v1/settings/remove_train_field": {
                int fieldId = toInt(p.get("train_field_id"));
                JSONObject field = find(mFields, fieldId);
                JSONArray mine = user.getJSONArray("train_field_ids");
                boolean adding = path.endsWith("add_train_field");
                if (field == null) {
                    return fail(1, "训练场不存在");
                } else if (adding == mine.contains(fieldId)) {
                    return fail(1, adding ? "已添加该训练场" : "未添加该训练场");
                }
                if (adding) {
                    mine.add(fieldId);
                } else {
                    mine.remove((Object) fieldId);
                }
                return ok(field);
            }
            case "/v1/orders/new":
            case "/v1/orders/waiting":
                return orders(me, p, o -> o.getIntValue("status") == 101, path.endsWith("new"));
            case "/v1/orders/today":
                return orders(me, p, o -> o.getIntValue("status") >= 102 && o.getString("book_time").startsWith(today), false);
            case "/v1/orders/recent":
            case "/v1/orders/has_accept":
                return orders(me, p, o -> o.getIntValue("status") == 102, false);
            case "/v1/orders/done":
                return orders(me, p, o -> o.getIntValue("status") == 0 || o.getIntValue("status") >= 103, true);
            case "/v1/orders/can_comment":
                return orders(me, p, o -> o.getBooleanValue("teacher_can_comment"), true);
            case "/v1/orders/cancel":
                return orders(me, p, o -> o.getIntValue("status") == 0, true);
            case "/v1/orders/uncomplete":
                return orders(me, p, o -> o.getIntValue("status") == 101 || o.getIntValue("status") == 102, false);
            case "/v1/orders/details":
                return order == null ? fail(2, "订单不存在") : ok(publicOrder(order));
            case "/v1/orders/is_accept":
                if (order == null) {
                    return fail(2, "订单不存在");
                } else if (order.getIntValue("status") != 101) {
                    return fail(3, "该订单已处理");
                }
                setState(order, "yes".equals(p.get("is_accept")) ? "accepted" : "rejected");
                return ok(publicOrder(order));
            case "/v1/orders/finish":
                if (order == null) {
                    return fail(2, "订单不存在");
                } else if (order.getIntValue("status") != 102) {
                    return fail(3, "订单不能结束");
                }
                setState(order, "finished");
                return ok(publicOrder(order));
            case "/v1/comments/order": {
                if (order == null) {
                    return fail(2, "订单不存在");
                }
                List<JSONObject> found = comments(c -> c.getIntValue("order_id") == order.getIntValue("id_"));
                found.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("from") == me));
                return ok(publicComments(found));
            }
            default:
                break;
        }
        // "/v1/comments"
        if (method.equals("POST")) {
            if (order == null) {
                return fail(2, "订单不存在");
            } else if (!order.getBooleanValue("teacher_can_comment")) {
                return fail(3, "该订单不能评价");
            } else if (isEmpty(p.get("content"))) {
                return fail(1, "请输入评价内容");
            }
            JSONObject c = new JSONObject();
            c.put("id_", nextId(mComments));
            c.put("order_id", order.getIntValue("id_"));
            c.put("from", me);
            c.put("to", order.getIntValue("user_id"));
            c.put("rate", Float.parseFloat(p.getOrDefault("rate", "5")));
            c.put("content", p.get("content"));
            c.put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            mComments.add(c);
            order.put("is_comment", true);
            order.put("teacher_can_comment", false);
            if (order.getBooleanValue("user_has_comment")) {
                order.put("status_word", "双方已评");
            }
            return ok(publicOrder(order));
        }
        int to = p.containsKey("user_id") ? toInt(p.get("user_id")) : me;
        List<JSONObject> found = comments(c -> c.getIntValue("to") == to);
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("created_at")).reversed());
        return ok(publicComments(found));
    }

    private JSONObject login(String mobile, String password, HttpExchange ex) {
        JSONObject user = byMobile(mobile);
        if (user == null) {
            return fail(1, "该手机号未注册");
        } else if (!user.getString("password").equals(password)) {
            return fail(2, "密码错误");
        }
        return ok(publicUser(signIn(user, ex), true));
    }

    private JSONObject signIn(JSONObject user, HttpExchange ex) {
        String session = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mSessions.put(session, user.getIntValue("id_"));
        user.put("token", session);
        ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        return user;
    }

    private JSONObject signUp(Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) {
        String mobile = p.get("mobile");
        if (isEmpty(p.get("name")) || isEmpty(mobile) || isEmpty(p.get("password"))) {
            return fail(1, "请填写姓名、手机号和密码");
        } else if (find(mUsers, mobile) != null) {
            return fail(3, "该手机号已注册");
        }
        JSONObject user = JSON.parseObject("{\"role\":\"teacher\",\"sex\":1,\"city\":\"0755\",\"avatar_thumb_url\":\"\",\"motto\":\"\","
                + "\"tech_type\":0,\"tech_type_word\":\"科目二/科目三\",\"train_field_ids\":[],\"receive_order\":{\"week\":[],\"time\":[8,18]}}");
        user.put("id_", nextId(mUsers));
        user.put("name", p.get("name"));
        user.put("mobile", mobile);
        user.put("password", p.get("password"));
        mUsers.add(user);
        saveAvatar(user, files.get("avatar"));
        return ok(publicUser(signIn(user, ex), true));
    }

    private JSONObject validateSms(String mobile) {
        if (byMobile(mobile) == null) {
            return fail(1, "该手机号未注册");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return ok(null);
    }

    private JSONObject resetPassword(String mobile, String code, String password) {
        JSONObject user = byMobile(mobile);
        if (user == null) {
            return fail(1, "该手机号未注册");
        } else if (code == null || !code.equals(mCodes.get(mobile))) {
            return fail(2, "验证码错误");
        } else if (isEmpty(password)) {
            return fail(3, "请输入新密码");
        }
        mCodes.remove(mobile);
        user.put("password", password);
        return ok(null);
    }

    private void saveAvatar(JSONObject user, byte[] avatar) {
        if (avatar != null && avatar.length > 0) {
            mAvatars.put(user.getIntValue("id_"), avatar);
            user.put("avatar_thumb_url", AVATAR_URL + user.getIntValue("id_") + "?v=" + mRandom.nextInt(100000));
        }
    }

    private JSONObject orders(int me, Map<String, String> p, Predicate<JSONObject> filter, boolean latestFirst) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list(mOrders)) {
            if (o.getIntValue("teacher_id") == me && filter.test(o)) {
                found.add(o);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparing(o -> o.getString("book_time"));
        found.sort(latestFirst ? byTime.reversed() : byTime);
        int page = Math.max(1, p.containsKey("page") ? toInt(p.get("page")) : 1);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            out.add(publicOrder(found.get(i)));
        }
        return ok(out);
    }

    private JSONObject ownOrder(int me, int id) {
        JSONObject o = find(mOrders, id);
        return o != null && o.getIntValue("teacher_id") == me ? o : null;
    }

    private List<JSONObject> comments(Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : list(mComments)) {
            if (filter.test(c)) {
                found.add(c);
            }
        }
        return found;
    }

    private JSONArray myFields(JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object id : user.getJSONArray("train_field_ids")) {
            out.add(find(mFields, (Integer) id));
        }
        return out;
    }

    /** The user without the server's own keys; another user's view also lacks token and bank card. */
    private JSONObject publicUser(JSONObject user, boolean self) {
        JSONObject u = user.clone();
        for (String key : new String[]{"password", "role", "train_field_ids", "receive_order"}) {
            u.remove(key);
        }
        for (String key : self ? new String[0] : new String[]{"token", "bank_name", "bank_card", "bank_account_name"}) {
            u.remove(key);
        }
        if ("teacher".equals(user.getString("role"))) {
            int me = user.getIntValue("id_");
            String weekStart = LocalDate.now().minusDays(6).toString();
            int waiting = 0, all = 0, week = 0;
            for (JSONObject o : list(mOrders)) {
                if (o.getIntValue("teacher_id") != me) {
                    continue;
                }
                waiting += o.getIntValue("status") == 101 ? 1 : 0;
                if (o.getIntValue("status") >= 103) {
                    all += o.getIntValue("amount");
                    week += o.getString("book_time").compareTo(weekStart) >= 0 ? o.getIntValue("amount") : 0;
                }
            }
            u.put("waiting_count", waiting);
            u.put("all_money", String.format("%.2f", (float) all));
            u.put("week_money", String.format("%.2f", (float) week));
        }
        return u;
    }

    private JSONObject publicOrder(JSONObject order) {
        JSONObject o = order.clone();
        o.remove("teacher_id");
        o.remove("train_field_id");
        o.put("user", publicUser(find(mUsers, order.getIntValue("user_id")), false));
        return o;
    }

    private JSONArray publicComments(List<JSONObject> found) {
        JSONArray out = new JSONArray();
        for (JSONObject c : found) {
            JSONObject o = new JSONObject();
            o.put("id_", c.get("id_"));
            o.put("order_id", c.get("order_id"));
            o.put("rate", c.get("rate"));
            o.put("content", c.get("content"));
            o.put("created_at", c.get("created_at"));
            o.put("user", publicUser(find(mUsers, c.getIntValue("from")), false));
            out.add(o);
        }
        return out;
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : list(mUsers)) {
            if ("teacher".equals(u.getString("role")) && u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** By id_ (an Integer) or, for users, by mobile (a String). */
    private static JSONObject find(JSONArray array, Object key) {
        for (JSONObject o : list(array)) {
            if (key.equals(key instanceof String ? o.getString("mobile") : o.get("id_"))) {
                return o;
            }
        }
        return null;
    }

    private static int nextId(JSONArray array) {
        int max = 0;
        for (JSONObject o : list(array)) {
            max = Math.max(max, o.getIntValue("id_"));
        }
        return max + 1;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : array) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = fail(0, "成功");
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("session=")) {
                    return part.trim().substring(8);
                }
            }
        }
        return "";
    }

    /** Query, form and multipart fields into params, file parts into files; returns the raw body text. */
    private static String readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] bytes = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            String body = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : b.find() ? body.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                byte[] value = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                if (head.contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int toInt(String text) {
        try {
            return text == null ? 0 : (int) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
