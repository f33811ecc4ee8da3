/*
 * Stand-in for the app's API server (the hosts api.service.example and www.exam-service.example, which are not
 * served here): answers every call of com.selralin.selfexam.api from stubs/data.json (areas, majors, subjects,
 * chapters, questions, papers, dicts, config, prices, FAQs, messages) and keeps users, SMS codes, tokens, orders
 * and feedback in memory. Listens on 127.0.0.1 only. Start: ApiServer.start(port) (0 = a free port) or
 * main [port]; the app is pointed at it with -Dselfexam.api=http://127.0.0.1:PORT (read in HttpCommon).
 *
 * Requests: GET query or POST form/multipart, as HttpCommon sends them; the "sign" field is checked as ApiUtil
 * makes it (MD5 hex of the "k=v&" pairs sorted by key, then "key=" + app key). Answers: JSON
 * {code, msg, object, page:{currentPage, pageSize, totalCount, totalPage, list}}, code 0 = success,
 * 401 = no or unknown token on a call that needs a user. Each body is that JSON text, UTF-8, encrypted with
 * AES/ECB/PKCS5Padding under the 16-byte MD5 of the key string "<DECRYPT_KEY>", then Base64: what
 * EncryptUtil.decrypt (used by JSONParser) opens. Every api call is read with a decrypting parser, so there
 * is no plain-text answer. An SMS code is printed on stderr, as a gateway would send it; nothing marks an
 * order paid, so the VIP check answers unpaid. Pictures (default headers, banners, uploaded headers) are served
 * under /img/ by this server; a missing one is a solid placeholder.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
    static final String DECRYPT_KEY = "<DECRYPT_KEY>", APP_KEY = "YOUR_APP_KEY";
    static final Map<Integer, Float> SCORES = Map.of(1, 1f, 3, 2f, 5, 2f, 11, 5f, 39, 1f);
    final JsonObject data;
    final Map<Integer, JsonObject> tiku = new HashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>(), thirdIds = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    long nextUserId = 1001;
    /** The server last started: tests read what it kept (feedback). */
    public static ApiServer last;

    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }

    ApiServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("tiku")) tiku.put(id(e), e.getAsJsonObject());
    }

    /** Starts the server on 127.0.0.1:port (0 = a free one); its port is getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        String file = System.getProperty("stubserver.data", "stubs/data.json");
        ApiServer api = new ApiServer(JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject());
        last = api;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub API server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    // ---- the exchange ----

    synchronized void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/img/")) {
            image(ex);
            return;
        }
        JsonObject out;
        try {
            Map<String, List<String>> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            out = signOk(p) ? route(ex.getRequestURI().getPath().replaceFirst("^/(zk/)?api/v1/", ""), new Req(p))
                    : err(403, "签名错误");
        } catch (Exception e) {
            e.printStackTrace();
            out = err(500, "服务器错误：" + e);
        }
        byte[] bytes;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(DECRYPT_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
            String json = out.toString().replace("\"/img/", "\"http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/img/");
            bytes = Base64.getEncoder().encode(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void parseForm(String s, Map<String, List<String>> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.computeIfAbsent(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields; a file part becomes the field "<name>#file" holding its bytes as ISO-8859-1 text. */
    static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename=")) name += "#file";
            p.computeIfAbsent(name, k -> new ArrayList<>()).add(name.endsWith("#file") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Same text as ApiUtil.getSign: sorted keys, "k=v&" per value, "key=" + app key, MD5 hex. */
    static boolean signOk(Map<String, List<String>> p) {
        List<String> sign = p.get("sign");
        if (sign == null) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().endsWith("#file")) continue;
            for (String v : e.getValue()) sb.append(e.getKey()).append('=').append(v).append('&');
        }
        return md5((sb + "key=" + APP_KEY).getBytes()).equals(sign.get(0)); // platform charset, as MD5Util
    }

    /** The request's fields; "" for a missing field or the text "null". */
    static class Req {
        final Map<String, List<String>> p;
        Req(Map<String, List<String>> p) { this.p = p; }
        String s(String k) {
            List<String> v = p.get(k);
            return v == null || "null".equals(v.get(0)) ? "" : v.get(0).trim();
        }
        long l(String k, long def) {
            try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return def; }
        }
        int i(String k, int def) { return (int) l(k, def); }
    }

    // ---- routing ----

    JsonObject route(String path, Req r) {
        if (path.startsWith("chapter/detail/")) {
            JsonObject c = find("chapters", parse(path.substring(15)));
            return c == null ? err(1, "章节不存在") : ok(chapter(c));
        }
        switch (path) {
            case "area/list": return page(r, list("areas", o -> o.get("name").getAsString().contains(r.s("name"))), o -> o);
            case "major/list": return page(r, list("majors", o -> o.get("layer").getAsInt() == r.i("layer", 0)
                    && has(o, "areas", r.i("areaId", 0)) && o.get("name").getAsString().contains(r.s("name"))), this::major);
            case "major/detail": {
                JsonObject m = find("majors", r.i("id", 0));
                if (m == null) return err(1, "专业不存在");
                JsonObject o = major(m);
                o.add("subjectList", map(list("subjects", s -> has(m, "subjects", id(s))), this::subject));
                return ok(o);
            }
            case "subject/list": return page(r, list("subjects", o -> o.get("name").getAsString().contains(r.s("name"))), this::subject);
            case "subject/listByIds": {
                Set<Integer> ids = ids(r.s("ids"));
                List<JsonObject> l = list("subjects", o -> ids.contains(id(o)));
                return page(1, Math.max(1, l.size()), l, this::subject);
            }
            case "chapter/list": return page(r, list("chapters", o -> o.get("subjectId").getAsInt() == r.i("subjectId", 0)
                    && (r.i("type", 0) <= 0 || i(o, "type") == r.i("type", 0))
                    && (r.i("parentId", 0) < 0 || under(o, r.i("parentId", 0)))), this::chapter);
            case "chapter/tiku/list": return chapterTiku(r, r.i("id", 0));
            case "special/typeGroup": {
                JsonObject c = find("chapters", r.i("id", 0));
                Map<Integer, Integer> count = new TreeMap<>();
                if (c != null) for (int t : chapterTikuIds(c)) count.merge(i(tiku.get(t), "qType"), 1, Integer::sum);
                List<JsonObject> l = new ArrayList<>();
                count.forEach((t, n) -> l.add(obj("qType", t, "qTypeAlias", alias(t), "tikuCount", n)));
                return page(1, Math.max(1, l.size()), l, o -> o);
            }
            case "paper/list": return page(r, list("papers", o -> o.get("subjectId").getAsInt() == r.i("subjectId", 0)
                    && (r.i("type", 0) <= 0 || i(o, "type") == r.i("type", 0))
                    && (r.s("isVip").isEmpty() || o.get("isVip").getAsString().equals(r.s("isVip")))
                    && (r.s("year").isEmpty() || o.get("year").getAsString().equals(r.s("year")))
                    && o.get("name").getAsString().contains(r.s("name"))), this::paper);
            case "paper/detail": {
                JsonObject p = find("papers", r.i("id", 0));
                if (p == null) return err(1, "试卷不存在");
                JsonObject denied = vipDenied(p, r);
                if (denied != null) return denied;
                JsonObject o = paper(p);
                o.add("tikuList", map(slice(idList(p.getAsJsonArray("tiku")), r), this::tiku));
                return ok(o);
            }
            case "tiku/list": {
                if (!r.s("module").equals("pk_paper")) return chapterTiku(r, r.i("id", 0));
                JsonObject p = find("papers", r.i("id", 0));
                if (p == null) return err(1, "试卷不存在");
                JsonObject denied = vipDenied(p, r);
                return denied != null ? denied : page(r, idList(p.getAsJsonArray("tiku")), this::tiku);
            }
            case "tiku/listInIds": {
                List<Integer> l = new ArrayList<>();
                for (String s : r.s("ids").split(",")) if (tiku.containsKey(parse(s))) l.add(parse(s));
                return page(r, l, this::tiku);
            }
            case "tiku/detail": {
                JsonObject t = tiku.get(r.i("id", 0));
                return t == null ? err(1, "试题不存在") : ok(tiku(id(t)));
            }
            case "search/list": {
                Set<Integer> subjects = ids(r.s("subjectIds"));
                if (r.i("subjectId", 0) > 0) subjects.add(r.i("subjectId", 0));
                String key = r.s("keyWord");
                if (key.isEmpty()) return err(1, "请输入搜索关键字");
                List<Integer> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("tiku"))
                    if ((subjects.isEmpty() || subjects.contains(i(e.getAsJsonObject(), "subjectId")))
                            && e.getAsJsonObject().get("question").getAsString().replaceAll("<[^>]*>", "").contains(key)) l.add(id(e));
                return page(r, l, this::tiku);
            }
            case "sys/dict/list": {
                JsonObject o = new JsonObject();
                for (String key : r.s("keys").split(",")) {
                    JsonArray rows = data.getAsJsonObject("dicts").getAsJsonArray(key.trim());
                    if (rows == null) continue;
                    JsonArray list = new JsonArray();
                    JsonObject byValue = new JsonObject();
                    for (JsonElement e : rows) {
                        JsonArray row = e.getAsJsonArray();
                        JsonObject d = obj("id", list.size() + 1, "dictKey", key.trim(), "dictValue", row.get(0).getAsString(),
                                "dictLabel", row.get(1).getAsString(), "sort", list.size() + 1);
                        list.add(d);
                        byValue.add(row.get(0).getAsString(), d);
                    }
                    JsonObject dict = new JsonObject();
                    dict.add("list", list);
                    dict.add("map", byValue);
                    o.add(key.trim(), dict);
                }
                return ok(o);
            }
            case "sys/app/config": {
                JsonObject app = data.getAsJsonObject("app").deepCopy();
                for (String k : new String[]{"appConfig", "vipModuleConfig", "appOAuthConfig"}) app.addProperty(k, app.get(k).toString());
                return ok(app);
            }
            case "sys/app/payconfig": return ok(data.get("payConfig"));
            case "sys/app/pushconfig": return ok(data.get("pushConfig"));
            case "sys/app/checkUpdate": {
                JsonObject last = null;
                for (JsonElement v : data.getAsJsonArray("versions"))
                    if (last == null || i(v.getAsJsonObject(), "versionCode") > i(last, "versionCode")) last = v.getAsJsonObject();
                JsonObject o = last.deepCopy();
                o.addProperty("isUpdate", i(last, "versionCode") > r.i("versionCode", 0) ? 1 : 0);
                return ok(o);
            }
            case "sys/app/getPubDate":
                for (JsonElement v : data.getAsJsonArray("versions"))
                    if (i(v.getAsJsonObject(), "versionCode") == r.i("versionCode", -1)) return ok(v.getAsJsonObject().get("pubDate"));
                return err(1, "版本不存在");
            case "sys/config/getAdDesc": return ok(data.get("adDesc"));
            case "sys/agreement/getVersion": return ok(obj("version", data.get("agreementVersion").getAsInt()));
            case "sys/faq/list": return page(r, list("faqs", o -> true), o -> o);
            case "sys/faq/detail": return detail("faqs", r, "问题不存在");
            case "sys/message/list": return page(r, list("messages", o -> true), o -> o);
            case "sys/message/detail": return detail("messages", r, "消息不存在");
            case "sys/banner/list": return page(r, list("banners", o -> true), o -> o);
            case "sys/feedback/add": {
                if (r.s("content").isEmpty()) return err(1, "反馈内容不能为空");
                JsonObject u = user(r);
                feedback.add(obj("id", feedback.size() + 1, "userId", u == null ? 0 : u.get("id").getAsLong(), "content", r.s("content"),
                        "contactType", r.i("contactType", 0), "contact", r.s("contact"), "createTime", now(0)));
                return ok(null);
            }
            case "app/price/list": return page(r, list("prices", o -> true), o -> o);
            case "sms/getCode": return getCode(r);
            case "sms/validateCode": return validateCode(r);
            case "sms/checkPhone":
                return byPhone(r.s("phone")) != null ? err(1, "该手机号已注册") : ok(null);
            case "user/login": {
                JsonObject u = byPhone(r.s("userName"));
                if (u == null || !u.get("password").getAsString().equals(r.s("password"))) return err(1, "用户名或密码错误");
                return ok(withToken(u));
            }
            case "user/register": {
                String phone = r.s("userName");
                if (byPhone(phone) != null) return err(1, "该手机号已注册");
                if (!takeCode(phone, 3, r.s("smsCode"))) return err(1, "验证码错误或已过期");
                if (r.s("password").isEmpty()) return err(1, "密码不能为空");
                JsonObject u = newUser(r.s("nickName").isEmpty() ? "学员" + phone.substring(Math.max(0, phone.length() - 4)) : r.s("nickName"), r);
                u.addProperty("userName", phone);
                u.addProperty("mobile", phone);
                u.addProperty("password", r.s("password"));
                return ok(withToken(u));
            }
            case "user/logout":
                tokens.remove(r.s("token"));
                return ok(null);
            case "login/weixin/getUserInfo": return thirdLogin(r, "weixin", r.s("code"), r.s("code"));
            case "login/qq/getUserInfo": return thirdLogin(r, "qq", r.s("openId"), r.s("accessToken"));
            case "login/weibo/getUserInfo": return thirdLogin(r, "weibo", r.s("uid"), r.s("accessToken"));
        }
        // the calls below need a signed-in user
        JsonObject u = user(r);
        if (u == null) return err(401, "请先登录");
        switch (path) {
            case "user/detail": return ok(u);
            case "user/changepwd": {
                if (!u.get("password").getAsString().equals(r.s("oldPwd"))) return err(1, "原密码错误");
                if (r.s("newPwd").isEmpty()) return err(1, "新密码不能为空");
                u.addProperty("password", r.s("newPwd"));
                tokens.values().removeIf(id -> id == u.get("id").getAsLong());
                return ok(withToken(u).get("token"));
            }
            case "user/changeHeader": {
                String img = r.p.containsKey("header#file") ? upload(u, r) : r.s("headerPath");
                if (img.isEmpty()) return err(1, "请选择头像");
                for (String k : new String[]{"originalImg", "mediumImg", "thumbnailImg"}) u.addProperty(k, img);
                return ok(u);
            }
            case "user/changeInfo": {
                if (r.p.containsKey("header#file")) {
                    String img = upload(u, r);
                    for (String k : new String[]{"originalImg", "mediumImg", "thumbnailImg"}) u.addProperty(k, img);
                }
                for (String k : new String[]{"nickName", "mobile", "areaCode", "signature"}) if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
                if (r.l("gender", -2) >= -1) u.addProperty("gender", r.i("gender", -1));
                if (r.l("gradeId", -1) >= 0) u.addProperty("gradeId", r.l("gradeId", -1));
                return ok(u);
            }
            case "user/bindPhone": {
                JsonObject other = byPhone(r.s("phone"));
                if (other != null && other != u) return err(1, "该手机号已绑定其他账号");
                if (!takeCode(r.s("phone"), 1, r.s("smsCode"))) return err(1, "验证码错误或已过期");
                u.addProperty("mobile", r.s("phone"));
                u.addProperty("userName", r.s("phone"));
                if (!r.s("password").isEmpty()) u.addProperty("password", r.s("password"));
                return ok(u);
            }
            case "user/checkUserIsVip": return ok(obj("isVip", i(u, "isVip"), "expireTime", u.get("expireTime").getAsString()));
            case "user/destoryAccount": {
                long id = u.get("id").getAsLong();
                users.remove(id);
                tokens.values().removeIf(v -> v == id);
                thirdIds.values().removeIf(v -> v == id);
                return ok(null);
            }
            case "bind/weixin": return bind(u, "weixin", "微信", r.s("code"), r.s("code"));
            case "bind/qq": return bind(u, "qq", "QQ", r.s("openId"), r.s("accessToken"));
            case "bind/weibo": return bind(u, "weibo", "微博", r.s("uid"), r.s("accessToken"));
            case "pay/getPayParams": {
                JsonObject price = find("prices", r.i("appPriceId", 0));
                if (price == null) return err(1, "商品不存在");
                int payType = r.i("payType", 0);
                if (payType != 1 && payType != 2) return err(1, "不支持的支付方式");
                String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100000 + random.nextInt(900000));
                float amount = price.get("promotionPrice").getAsFloat();
                orders.add(obj("orderNo", orderNo, "userId", u.get("id").getAsLong(), "appPriceId", id(price), "payType", payType,
                        "amount", amount, "channel", r.s("channel"), "fromPage", r.s("fromPage"), "status", 0, "createTime", now(0)));
                // The Alipay order string built here holds only app_id, out_trade_no, total_amount
                // and subject, as plain unsigned pairs and with no URL encoding of the subject. An
                // Alipay APP order string also carries method, charset, timestamp, version,
                // sign_type and a sign, with the trade fields placed inside biz_content.
                if (payType == 2) return ok(new JsonPrimitive("app_id=" + data.getAsJsonObject("payConfig").get("alipayAppId").getAsString()
                        + "&out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + price.get("goodsName").getAsString()));
                // The WeChat Pay answer is put together locally: the partnerid is a fixed value,
                // and the prepayid is "wx" plus the order number instead of one returned by WeChat
                // Pay's unified order. Its sign is the MD5 of orderNo, nonce and timestamp only.
                // WeChat Pay's APP sign instead covers the sorted payment fields plus the merchant
                // key.
                String nonce = Long.toHexString(random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
                return ok(obj("appid", data.getAsJsonObject("payConfig").get("wxAppId").getAsString(), "partnerid", "1900000041",
                        "prepayid", "wx" + orderNo, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                        "sign", md5((orderNo + nonce + ts).getBytes(StandardCharsets.UTF_8)), "orderNo", orderNo));
            }
        }
        return err(404, "接口不存在：" + path);
    }

    // ---- pictures: /img/NAME is an uploaded header, or else a solid placeholder in a colour of its own ----

    /** Keeps the uploaded header; answers carry "/img/..." paths as http://127.0.0.1:PORT/img/... */
    String upload(JsonObject u, Req r) {
        String name = "/img/upload_" + u.get("id").getAsLong() + "_" + uploads.size() + ".jpg";
        uploads.put(name, r.p.get("header#file").get(0).getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        byte[] bytes = uploads.get(name);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int n = 0; n < 96 * 96; n++) img.setRGB(n % 96, n / 96, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- users, codes, third-party ids ----

    JsonObject user(Req r) {
        Long id = tokens.get(r.s("token"));
        return id == null ? null : users.get(id);
    }

    JsonObject byPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (JsonObject u : users.values()) if (phone.equals(u.get("mobile").getAsString())) return u;
        return null;
    }

    JsonObject newUser(String nickName, Req r) {
        long id = nextUserId++;
        JsonObject u = obj("id", id, "uuid", String.valueOf(100000 + id), "userName", "", "password", "", "nickName", nickName,
                "mobile", "", "gender", r.i("gender", -1), "gradeId", r.l("gradeId", -1), "areaCode", r.s("areaCode"), "signature", "",
                "originalImg", "", "mediumImg", "", "thumbnailImg", "", "isVip", 0, "expireTime", "",
                "bindWeixin", 0, "bindQQ", 0, "bindWeibo", 0, "createTime", now(0));
        users.put(id, u);
        return u;
    }

    /** A new token for the user, kept 30 days; the answer carries it as token:{token, expireTime}. */
    JsonObject withToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.get("id").getAsLong());
        JsonObject o = u.deepCopy();
        o.add("token", obj("token", token, "expireTime", now(30)));
        return o;
    }

    /** Types: 1 bind phone (not another user's), 2 find password (registered), 3 register (not registered). */
    JsonObject getCode(Req r) {
        String phone = r.s("phone");
        int type = r.i("type", 0);
        if (!phone.matches("1\\d{10}")) return err(1, "手机号格式不正确");
        JsonObject u = byPhone(phone);
        if (type == 3 && u != null) return err(1, "该手机号已注册");
        if (type == 2 && u == null) return err(1, "该手机号未注册");
        if (type == 1 && u != null && u != user(r)) return err(1, "该手机号已绑定其他账号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "#" + type, code + "#" + (System.currentTimeMillis() + 10 * 60 * 1000));
        System.err.println("[stub sms] to " + phone + " (type " + type + "): 验证码 " + code);
        return ok(null);
    }

    /** Checks the kept code; register and bind phone use it up, the find-password check leaves it. */
    boolean takeCode(String phone, int type, String code) {
        if (!codeOk(phone, type, code)) return false;
        smsCodes.remove(phone + "#" + type);
        return true;
    }

    boolean codeOk(String phone, int type, String code) {
        String kept = smsCodes.get(phone + "#" + type);
        return kept != null && !code.isEmpty() && kept.startsWith(code + "#")
                && Long.parseLong(kept.substring(kept.indexOf('#') + 1)) >= System.currentTimeMillis();
    }

    /** For type 2 the answer carries, at its top, a token for the reset, the user name and the stored password. */
    JsonObject validateCode(Req r) {
        JsonObject u = byPhone(r.s("phone"));
        if (r.i("type", 0) == 2 && u == null) return err(1, "该手机号未注册");
        if (!codeOk(r.s("phone"), r.i("type", 0), r.s("code"))) return err(1, "验证码错误或已过期");
        JsonObject o = ok(null);
        if (u != null && r.i("type", 0) == 2) {
            o.add("token", withToken(u).getAsJsonObject("token").get("token"));
            o.addProperty("userName", u.get("userName").getAsString());
            o.addProperty("oldPwd", u.get("password").getAsString());
        }
        return o;
    }

    /** The sign-in stand-in's code (WeChat) or openId/uid (QQ, Weibo) stands for the user's identity there. */
    JsonObject thirdLogin(Req r, String kind, String identity, String credential) {
        if (identity.isEmpty() || credential.isEmpty()) return err(1, "授权信息无效");
        Long id = thirdIds.get(kind + ":" + identity);
        JsonObject u = id == null ? null : users.get(id);
        boolean created = u == null;
        if (created) {
            u = newUser(("weixin".equals(kind) ? "微信" : "qq".equals(kind) ? "QQ" : "微博") + "用户" + nextUserId, r);
            u.addProperty("bind" + ("weixin".equals(kind) ? "Weixin" : "qq".equals(kind) ? "QQ" : "Weibo"), 1);
            thirdIds.put(kind + ":" + identity, u.get("id").getAsLong());
        }
        JsonObject o = ok(withToken(u));
        o.addProperty("isNeedGotoUpdateInfo", created ? 1 : 0);
        return o;
    }

    JsonObject bind(JsonObject u, String kind, String label, String identity, String credential) {
        if (identity.isEmpty() || credential.isEmpty()) return err(1, "授权信息无效");
        Long other = thirdIds.get(kind + ":" + identity);
        if (other != null && other != u.get("id").getAsLong()) return err(1, "该" + label + "已绑定其他账号");
        thirdIds.put(kind + ":" + identity, u.get("id").getAsLong());
        u.addProperty("bind" + ("weixin".equals(kind) ? "Weixin" : "qq".equals(kind) ? "QQ" : "Weibo"), 1);
        return ok(u);
    }

    // ---- content ----

    /** VIP content needs a signed-in VIP user. */
    JsonObject vipDenied(JsonObject o, Req r) {
        if (i(o, "isVip") != 1) return null;
        JsonObject u = user(r);
        return u == null ? err(401, "请先登录") : i(u, "isVip") == 1 ? null : err(1, "请先开通VIP会员");
    }

    JsonObject chapterTiku(Req r, int id) {
        JsonObject c = find("chapters", id);
        if (c == null) return err(1, "章节不存在");
        JsonObject denied = vipDenied(c, r);
        return denied != null ? denied : page(r, chapterTikuIds(c), this::tiku);
    }

    /** The whole subtree below parentId (the chapter tree screen builds its tree from it). */
    boolean under(JsonObject c, int parentId) {
        for (; c != null; c = find("chapters", i(c, "parentId"))) if (i(c, "parentId") == parentId) return true;
        return false;
    }

    /** The chapter's own questions, then those of its sub-chapters. */
    List<Integer> chapterTikuIds(JsonObject c) {
        List<Integer> l = c.has("tiku") ? idList(c.getAsJsonArray("tiku")) : new ArrayList<>();
        for (JsonObject child : list("chapters", o -> i(o, "parentId") == id(c))) l.addAll(chapterTikuIds(child));
        return l;
    }

    JsonObject chapter(JsonObject c) {
        if (c == null) return null;
        JsonObject o = c.deepCopy();
        o.remove("tiku");
        o.addProperty("isVip", i(c, "isVip"));
        o.addProperty("tikuCount", chapterTikuIds(c).size());
        return o;
    }

    JsonObject major(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("areas");
        o.remove("subjects");
        return o;
    }

    JsonObject subject(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("tikuCount", list("tiku", t -> i(t, "subjectId") == id(s)).size());
        o.addProperty("paperCount", list("papers", p -> i(p, "subjectId") == id(s)).size());
        return o;
    }

    JsonObject paper(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("tiku");
        float score = 0;
        for (int t : idList(p.getAsJsonArray("tiku"))) score += tiku(t).get("score").getAsFloat();
        o.addProperty("score", score);
        o.addProperty("count", p.getAsJsonArray("tiku").size());
        return o;
    }

    /** A question as ZkTiku reads it: options become optionList [{id, tikuId, optionValue "A".., optionContent, sort}]. */
    JsonObject tiku(int id) {
        return tiku(tiku.get(id), 0, 0);
    }

    JsonObject tiku(JsonObject t, int parentId, int sort) {
        int qType = i(t, "qType");
        JsonObject o = obj("id", id(t), "parentId", parentId, "qType", qType, "qTypeAlias", alias(qType), "isGroupDesc", 0, "isVip", 0,
                "isCanAnswer", qType == 1 || qType == 3 || qType == 39 ? 1 : 0, "sort", sort);
        for (String k : new String[]{"question", "answer", "explan", "directionPoint"}) if (t.has(k)) o.add(k, t.get(k));
        JsonArray options = t.has("options") ? t.getAsJsonArray("options") : qType == 39 ? new Gson().toJsonTree(List.of("正确", "错误")).getAsJsonArray() : null;
        if (options != null) {
            JsonArray ol = new JsonArray();
            for (int n = 0; n < options.size(); n++)
                ol.add(obj("id", id(t) * 10 + n + 1, "tikuId", id(t), "optionValue", String.valueOf((char) ('A' + n)),
                        "optionContent", options.get(n).getAsString(), "sort", n + 1));
            o.add("optionList", ol);
        }
        float score = SCORES.getOrDefault(qType, 0f);
        if (t.has("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : t.getAsJsonArray("children")) {
                JsonObject child = tiku(c.getAsJsonObject(), id(t), children.size() + 1);
                score += child.get("score").getAsFloat();
                children.add(child);
            }
            o.add("children", children);
        }
        o.addProperty("score", score);
        return o;
    }

    String alias(int qType) {
        for (JsonElement e : data.getAsJsonObject("dicts").getAsJsonArray("tiku_type"))
            if (e.getAsJsonArray().get(0).getAsString().equals(String.valueOf(qType))) return e.getAsJsonArray().get(1).getAsString();
        return "综合题";
    }

    JsonObject detail(String table, Req r, String missing) {
        JsonObject o = find(table, r.i("id", 0));
        return o == null ? err(1, missing) : ok(o);
    }

    // ---- helpers ----

    List<JsonObject> list(String table, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String table, int id) {
        List<JsonObject> l = list(table, o -> id(o) == id);
        return l.isEmpty() ? null : l.get(0);
    }

    static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }

    static int i(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    static boolean has(JsonObject o, String k, int id) { return idList(o.getAsJsonArray(k)).contains(id); }

    static List<Integer> idList(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsInt());
        return l;
    }

    static int parse(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static Set<Integer> ids(String s) {
        Set<Integer> set = new LinkedHashSet<>();
        for (String x : s.split(",")) if (parse(x) >= 0) set.add(parse(x));
        return set;
    }

    static <T> JsonArray map(List<T> l, java.util.function.Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(f.apply(t));
        return a;
    }

    /** The rows of page "page" (from 1) of "limit" rows each. */
    static <T> List<T> slice(List<T> l, Req r) {
        int limit = Math.max(1, r.i("limit", 20)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + limit));
    }

    static <T> JsonObject page(Req r, List<T> l, java.util.function.Function<T, JsonObject> f) {
        return page(Math.max(1, r.i("page", 1)), Math.max(1, r.i("limit", 20)), l, f);
    }

    static <T> JsonObject page(int page, int limit, List<T> l, java.util.function.Function<T, JsonObject> f) {
        Map<String, List<String>> p = Map.of("page", List.of("" + page), "limit", List.of("" + limit));
        JsonObject pg = obj("currentPage", page, "pageSize", limit, "totalCount", l.size(), "totalPage", (l.size() + limit - 1) / limit);
        pg.add("list", map(slice(l, new Req(p)), f));
        JsonObject o = ok(null);
        o.add("page", pg);
        return o;
    }

    static JsonObject ok(JsonElement object) {
        JsonObject o = obj("code", 0, "msg", "success");
        if (object != null) o.add("object", object);
        return o;
    }

    static JsonObject err(int code, String msg) { return obj("code", code, "msg", msg); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            if (v instanceof Number) o.addProperty((String) kv[n], (Number) v);
            else if (v instanceof JsonElement) o.add((String) kv[n], (JsonElement) v);
            else o.addProperty((String) kv[n], (String) v);
        }
        return o;
    }

    static String now(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    static String md5(byte[] s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
