/*
 * Stand-in for the app's own REST server (the one com.lanvador.wtzjzxj.retrofit.ApiService describes), which is not
 * part of this project. It answers every call of ApiService with {"status":..,"message":..,"data":..}, keeps its state
 * in memory per instance, loads its sizes, seeded print orders and feedback welcome items from the class-path
 * resources /apistub/*.json, serves the photos and uploads it stores, and takes the payment providers' notifications
 * on POST /pay/notify. SMS codes are "sent" by writing them to stdout (and can be read with lastCode).
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ApiStubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long ORDER_VALIDITY_MS = 15 * 60 * 1000L;
    private static final String WX_APP_ID = "wx5tubapp0000001";
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String SIGN_KEY = "apistub-merchant-key";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final long startTime = System.currentTimeMillis();
    private HttpServer server;
    private String baseUrl;

    private final List<JsonObject> sizes = new ArrayList<>();
    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private JsonObject greeting;
    private JsonObject welcome;
    private final List<byte[]> uploads = new ArrayList<>();
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int photoSeq;
    private int batchSeq;
    private int orderSeq;

    /** A preview photo: the handed-in image shown on one background colour of a size. */
    private static final class Photo {
        String number;
        byte[] bytes;
        String colorTone;
        JsonObject size;
        int batch;
    }

    private ApiStubServer() {
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static ApiStubServer start(int port) throws IOException {
        ApiStubServer stub = new ApiStubServer();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.baseUrl = "http://127.0.0.1:" + stub.server.getAddress().getPort() + "/";
        stub.loadData();
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** Whether the token's login session is still open (exit login ends it). */
    public synchronized boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    public static void main(String[] args) throws Exception {
        ApiStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ApiStubServer listening on " + stub.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data

    private void loadData() throws IOException {
        for (JsonElement e : readResource("/apistub/sizes.json").getAsJsonArray()) {
            sizes.add(e.getAsJsonObject());
        }
        JsonObject feedback = readResource("/apistub/feedback.json").getAsJsonObject();
        greeting = feedbackItem(feedback.getAsJsonObject("greeting"), startTime);
        welcome = feedbackItem(feedback.getAsJsonObject("welcome"), startTime);
        for (JsonElement e : readResource("/apistub/orders.json").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject size = findSize(seed.remove("specId").getAsString());
            List<Photo> orderPhotos = new ArrayList<>();
            int batch = ++batchSeq;
            for (JsonElement colour : seed.remove("colors").getAsJsonArray()) {
                orderPhotos.add(addPhoto(drawPhoto(size, colour.getAsString()), colour.getAsString(), size, batch));
            }
            long created = parseTime(seed.get("createTime").getAsString());
            seed.addProperty("expireUtc", created + ORDER_VALIDITY_MS);
            setOrderPhotos(seed, size, orderPhotos);
            orders.add(seed);
            orderSeq = Math.max(orderSeq, seed.get("id").getAsInt());
        }
    }

    private static JsonElement readResource(String name) throws IOException {
        InputStream in = ApiStubServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing class-path resource " + name);
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, UTF8));
        } finally {
            in.close();
        }
    }

    private JsonObject feedbackItem(JsonObject item, long time) {
        item.addProperty("avatar", absolute(item.get("avatar").getAsString()));
        item.addProperty("createTimeMs", time);
        return item;
    }

    private JsonObject findSize(String id) {
        for (JsonObject size : sizes) {
            if (size.get("id").getAsString().equals(id)) {
                return size;
            }
        }
        return null;
    }

    private JsonObject specJson(JsonObject size) {
        JsonObject spec = new JsonObject();
        for (String key : new String[]{"id", "name", "instruction", "printSize", "width", "height", "price", "canSelectColorMeal"}) {
            spec.add(key, size.get(key));
        }
        spec.addProperty("icon", absolute(size.get("icon").getAsString()));
        return spec;
    }

    private String absolute(String path) {
        return path.startsWith("http") ? path : baseUrl + path;
    }

    private Photo addPhoto(byte[] bytes, String colour, JsonObject size, int batch) {
        Photo photo = new Photo();
        photo.number = "P" + (100000 + ++photoSeq);
        photo.bytes = bytes;
        photo.colorTone = colour;
        photo.size = size;
        photo.batch = batch;
        photos.put(photo.number, photo);
        return photo;
    }

    private JsonObject previewJson(Photo photo) {
        JsonObject bean = new JsonObject();
        bean.addProperty("photoNumber", photo.number);
        bean.addProperty("photoUrl", baseUrl + "photo/" + photo.number + ".jpg");
        bean.addProperty("colorTone", photo.colorTone);
        bean.addProperty("chekedStatus", 0);
        return bean;
    }

    private void setOrderPhotos(JsonObject order, JsonObject size, List<Photo> orderPhotos) {
        JsonArray previews = new JsonArray();
        JsonArray images = new JsonArray();
        for (Photo photo : orderPhotos) {
            JsonObject preview = previewJson(photo);
            previews.add(preview);
            JsonObject image = new JsonObject();
            image.add("image", preview.get("photoUrl"));
            images.add(image);
        }
        order.add("spec", specJson(size));
        order.add("previewPhotoBeanList", previews);
        order.add("photo", images);
    }

    private JsonObject findOrder(int id, String orderNumber) {
        for (JsonObject order : orders) {
            if (orderNumber != null && !orderNumber.isEmpty()
                    ? orderNumber.equals(order.get("orderNumber").getAsString())
                    : order.get("id").getAsInt() == id) {
                return order;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                if (path.equals("share")) {
                    send(exchange, 200, "text/html; charset=utf-8",
                            "<html><body><h1>证件照制作</h1><p>手机拍摄证件照，一键换底色</p></body></html>".getBytes(UTF8));
                    return;
                }
                if (path.equals("pay/notify")) {
                    send(exchange, 200, "text/plain; charset=utf-8", payNotify(exchange, query, body).getBytes(UTF8));
                    return;
                }
                JsonObject answer = route(exchange, path, query, body);
                if (answer == null && path.matches("(photo|upload|icon)/[^/]+")) {
                    serveFile(exchange, path);
                    return;
                }
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        gson.toJson(answer == null ? fail(404, "no such call: " + path) : answer).getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(fail(500, "服务器错误")).getBytes(UTF8));
        }
    }

    private JsonObject route(HttpExchange exchange, String path, Map<String, String> query, byte[] body) {
        switch (path) {
            case "spec/list":
                return specList();
            case "photo/preview":
                return preview(jsonBody(body));
            case "order/create":
                return createOrder(jsonBody(body));
            case "order/detail":
            case "order/status": {
                JsonObject order = findOrder(intParam(query.get("id")), query.get("orderNumber"));
                return order == null ? fail(1004, "订单不存在") : ok(order);
            }
            case "order/list":
                return orderList();
            case "order/prepay":
                return prePay(query.get("orderNumber"));
            case "order/confirm":
                return confirmReceipt(query.get("orderNumber"));
            case "feedback/list":
                return feedbackList(intParam(query.get("pageSize")), intParam(query.get("cursor")));
            case "feedback/post":
                return postFeedback(jsonBody(body), exchange.getRequestHeaders().getFirst("token"));
            case "upload":
                return upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            case "login/code":
                return sendCode(query.get("mobile"));
            case "login":
                return login(query.get("mobile"), query.get("code"));
            case "login/exit":
                return exitLogin(exchange.getRequestHeaders().getFirst("token"));
            case "server/message": {
                JsonObject data = new JsonObject();
                data.addProperty("msg", "客服工作时间：周一至周五 09:30~12:00，14:00~18:00");
                return ok(data);
            }
            case "share/app": {
                JsonObject data = new JsonObject();
                data.addProperty("title", "证件照制作");
                data.addProperty("summary", "一寸、二寸、护照、驾驶证证件照，手机拍摄一键换底色");
                data.addProperty("url", baseUrl + "share");
                data.addProperty("icon", baseUrl + "icon/app.png");
                return ok(data);
            }
            default:
                return null;
        }
    }

    private JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject fail(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    // ---------------------------------------------------------------- calls

    private JsonObject specList() {
        JsonArray list = new JsonArray();
        for (JsonObject size : sizes) {
            list.add(specJson(size));
        }
        JsonObject data = new JsonObject();
        data.add("specList", list);
        return ok(data);
    }

    private JsonObject preview(JsonObject request) {
        if (request == null) {
            return fail(2000, "请求格式错误");
        }
        JsonObject size = findSize(string(request, "specId"));
        if (size == null) {
            return fail(2001, "证件照规格不存在");
        }
        BufferedImage upload = readImage(decodeImage(string(request, "file")));
        if (upload == null) {
            return fail(2002, "图片无法识别，请重新上传");
        }
        int batch = ++batchSeq;
        JsonArray list = new JsonArray();
        for (JsonElement colour : size.getAsJsonArray("colors")) {
            list.add(previewJson(addPhoto(composePhoto(size, colour.getAsString(), upload), colour.getAsString(), size, batch)));
        }
        JsonObject data = new JsonObject();
        data.add("photoList", list);
        data.add("spec", specJson(size));
        return ok(data);
    }

    private JsonObject createOrder(JsonObject request) {
        JsonElement numbers = request == null ? null : request.get("photoNumber");
        if (numbers != null && numbers.isJsonPrimitive()) {
            numbers = parse(numbers.getAsString());
        }
        if (numbers == null || !numbers.isJsonArray() || numbers.getAsJsonArray().size() == 0) {
            return fail(4000, "请选择照片");
        }
        List<Photo> chosen = new ArrayList<>();
        for (JsonElement number : numbers.getAsJsonArray()) {
            Photo photo = photos.get(number.getAsString());
            if (photo == null) {
                return fail(4001, "照片不存在：" + number.getAsString());
            }
            chosen.add(photo);
        }
        JsonObject size = chosen.get(0).size;
        if (request.has("selectAllColorMeal") && request.get("selectAllColorMeal").getAsBoolean()) {
            int batch = chosen.get(0).batch;
            chosen.clear();
            for (Photo photo : photos.values()) {
                if (photo.batch == batch) {
                    chosen.add(photo);
                }
            }
        }
        long now = System.currentTimeMillis();
        int id = ++orderSeq;
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNumber", "ZJZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", id));
        order.addProperty("amount", size.get("price").getAsString());
        order.addProperty("status", 10);
        order.addProperty("type", 1);
        order.addProperty("orderType", "1");
        order.addProperty("expireUtc", now + ORDER_VALIDITY_MS);
        order.addProperty("createTime", formatTime(now));
        order.addProperty("payTime", "");
        order.addProperty("refundTime", "");
        order.addProperty("refundAmount", "0");
        order.addProperty("printCount", 0);
        for (String key : new String[]{"firstPrintAmount", "printAmount", "expressPrice"}) {
            order.addProperty(key, "0");
        }
        for (String key : new String[]{"expressCompany", "expressNumber", "recipientsName", "recipientsMobile",
                "province", "city", "district", "detailedAddress"}) {
            order.addProperty(key, "");
        }
        setOrderPhotos(order, size, chosen);
        orders.add(order);
        return ok(order);
    }

    private JsonObject orderList() {
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            list.add(orders.get(i));
        }
        return ok(list);
    }

    private JsonObject prePay(String orderNumber) {
        JsonObject order = findOrder(0, orderNumber == null ? "" : orderNumber);
        if (order == null) {
            return fail(1004, "订单不存在");
        }
        if (order.get("status").getAsInt() != 10) {
            return fail(1001, "订单不是待支付状态");
        }
        if (System.currentTimeMillis() > order.get("expireUtc").getAsLong()) {
            return fail(1002, "订单已过期，请重新下单");
        }
        String amount = order.get("amount").getAsString();
        Map<String, String> alipay = new LinkedHashMap<>();
        alipay.put("app_id", "2021000000000000");
        alipay.put("method", "alipay.trade.app.pay");
        alipay.put("charset", "utf-8");
        alipay.put("timestamp", formatTime(System.currentTimeMillis()));
        alipay.put("version", "1.0");
        // Alipay's alipay.trade.app.pay expects out_trade_no, total_amount and subject inside a
        // biz_content JSON parameter, not as top-level pairs as here.
        alipay.put("out_trade_no", orderNumber);
        alipay.put("total_amount", amount);
        alipay.put("subject", "证件照-" + order.getAsJsonObject("spec").get("name").getAsString());
        alipay.put("notify_url", baseUrl + "pay/notify?payType=2");
        alipay.put("sign_type", "RSA2");
        // Despite sign_type RSA2, this is a hex SHA-256 of the pairs in insertion order followed
        // by SIGN_KEY; Alipay's RSA2 sign is a Base64 RSA-SHA256 signature over the name-sorted
        // parameters, made with the merchant's private key.
        alipay.put("sign", digest("SHA-256", joinPairs(alipay, false) + SIGN_KEY));

        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", WX_APP_ID);
        wx.put("noncestr", randomHex(16));
        wx.put("package", "Sign=WXPay");
        wx.put("partnerid", WX_PARTNER_ID);
        // Made up locally; in WeChat Pay the prepay id comes back from its unified order call.
        wx.put("prepayid", "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + randomHex(8));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String sign = digest("MD5", joinPairs(wx, false) + "&key=" + SIGN_KEY).toUpperCase();
        JsonObject weixin = new JsonObject();
        weixin.addProperty("appid", wx.get("appid"));
        weixin.addProperty("partnerid", wx.get("partnerid"));
        weixin.addProperty("prepayid", wx.get("prepayid"));
        weixin.addProperty("package1", wx.get("package"));
        weixin.addProperty("noncestr", wx.get("noncestr"));
        weixin.addProperty("timestamp", wx.get("timestamp"));
        weixin.addProperty("sign", sign);

        JsonObject data = new JsonObject();
        data.addProperty("alipayParameter", joinPairs(alipay, true));
        data.add("weixinParameter", weixin);
        return ok(data);
    }

    /** The payment providers' notification: a pending order becomes paid. Answers "success" or "fail". */
    private String payNotify(HttpExchange exchange, Map<String, String> query, byte[] body) {
        Map<String, String> fields = new HashMap<>(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject json = type != null && type.contains("json") ? jsonBody(body) : null;
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            fields.putAll(parseForm(new String(body, UTF8)));
        }
        String orderNumber = fields.containsKey("out_trade_no") ? fields.get("out_trade_no") : fields.get("orderNumber");
        JsonObject order = orderNumber == null || orderNumber.isEmpty() ? null : findOrder(0, orderNumber);
        if (order == null) {
            return "fail";
        }
        // Any notification that names a pending order marks it paid: no sign, trade_status or
        // amount is looked at, though Alipay's notifications carry all three.
        if (order.get("status").getAsInt() == 10) {
            order.addProperty("status", 20);
            order.addProperty("payTime", formatTime(System.currentTimeMillis()));
            System.out.println("order " + orderNumber + " paid (payType " + fields.get("payType") + ")");
        }
        return "success";
    }

    private JsonObject confirmReceipt(String orderNumber) {
        JsonObject order = findOrder(0, orderNumber == null ? "" : orderNumber);
        if (order == null) {
            return fail(1004, "订单不存在");
        }
        if (order.get("status").getAsInt() != 22) {
            return fail(1003, "订单未发货，不能确认收货");
        }
        order.addProperty("status", 24);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "确认收货成功");
        return ok(data);
    }

    /**
     * Page 1 (cursor 0 or 1) is the greeting, the welcome item, then the newest pageSize-2 messages; each older page
     * holds the pageSize messages before it. Every page reads oldest to newest; nextCursor 0 means no older page.
     */
    private JsonObject feedbackList(int pageSize, int cursor) {
        int size = pageSize > 2 ? pageSize : 50;
        int page = Math.max(cursor, 1);
        int end = messages.size() - (page == 1 ? 0 : (size - 2) + (page - 2) * size);
        if (end <= 0 && page > 1) {
            return fail(5001, "没有更早的消息了");
        }
        int begin = Math.max(0, end - (page == 1 ? size - 2 : size));
        JsonArray list = new JsonArray();
        if (page == 1) {
            list.add(greeting);
            list.add(welcome);
        }
        for (int i = begin; i < end; i++) {
            list.add(messages.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("pageNo", page);
        data.addProperty("nextCursor", begin > 0 ? page + 1 : 0);
        return ok(data);
    }

    private JsonObject postFeedback(JsonObject request, String token) {
        String content = request == null ? "" : string(request, "content");
        String images = request == null ? "" : string(request, "images");
        if (content.isEmpty() && images.isEmpty()) {
            return fail(5000, "反馈内容不能为空");
        }
        JsonObject user = token == null ? null : sessions.get(token);
        long now = System.currentTimeMillis();
        JsonObject item = new JsonObject();
        item.addProperty("msgType", images.isEmpty() ? "text" : "image");
        item.addProperty("feedbackType", "feed");
        item.addProperty("content", content);
        item.addProperty("images", images);
        item.addProperty("avatar", user != null ? user.get("avatar").getAsString() : baseUrl + "icon/user.png");
        item.addProperty("createTimeMs", now);
        item.add("list", new JsonArray());
        messages.add(item);
        JsonObject answer = ok(new JsonPrimitive(String.valueOf(now)));
        answer.addProperty("message", "提交成功");
        return answer;
    }

    private JsonObject upload(String contentType, byte[] body) {
        byte[] file = multipartFile(contentType, body);
        if (file == null || file.length == 0) {
            return fail(6000, "没有收到文件");
        }
        uploads.add(file);
        JsonObject data = new JsonObject();
        data.addProperty("url", baseUrl + "upload/" + uploads.size() + ".jpg");
        return ok(data);
    }

    private JsonObject sendCode(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return fail(3000, "请输入手机号");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        validCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("sms code for " + mobile + ": " + code);
        return ok(new JsonPrimitive("验证码已发送"));
    }

    private JsonObject login(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(validCodes.get(mobile))) {
            return fail(3001, "验证码错误");
        }
        validCodes.remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("avatar", baseUrl + "icon/user.png");
        sessions.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "登录成功");
        data.addProperty("token", token);
        data.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        data.add("avatar", user.get("avatar"));
        return ok(data);
    }

    private JsonObject exitLogin(String token) {
        if (token != null) {
            sessions.remove(token);
        }
        return ok(new JsonPrimitive("已退出登录"));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        byte[] bytes = null;
        if (path.startsWith("photo/")) {
            Photo photo = photos.get(name);
            bytes = photo == null ? null : photo.bytes;
        } else if (path.startsWith("upload/")) {
            int n = intParam(name);
            bytes = n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
        } else {
            bytes = drawIcon(name);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
        } else {
            send(exchange, 200, imageType(bytes), bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String joinPairs(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            try {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private static JsonElement parse(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A JSON object body; a body sent as a JSON string holding the object is unwrapped. */
    private static JsonObject jsonBody(byte[] body) {
        JsonElement e = parse(new String(body, UTF8).trim());
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            e = parse(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intParam(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String digest(String algorithm, String text) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Base64 image bytes (an optional data: prefix and line breaks allowed) that start like an image file, or null. */
    private static byte[] decodeImage(String file) {
        String text = file.substring(file.startsWith("data:") ? file.indexOf(',') + 1 : 0).replaceAll("\\s", "");
        try {
            byte[] bytes = Base64.getDecoder().decode(text);
            return imageType(bytes).startsWith("image/") ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String imageType(byte[] b) {
        if (startsWith(b, 0, 0xFF, 0xD8, 0xFF)) {
            return "image/jpeg";
        } else if (startsWith(b, 0, 0x89, 'P', 'N', 'G')) {
            return "image/png";
        } else if (startsWith(b, 0, 'G', 'I', 'F', '8')) {
            return "image/gif";
        } else if (startsWith(b, 0, 'B', 'M') && b.length > 14) {
            return "image/bmp";
        } else if (startsWith(b, 0, 'R', 'I', 'F', 'F') && startsWith(b, 8, 'W', 'E', 'B', 'P')) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    private static boolean startsWith(byte[] b, int offset, int... sig) {
        if (b.length < offset + sig.length) {
            return false;
        }
        for (int i = 0; i < sig.length; i++) {
            if ((b[offset + i] & 0xff) != sig[i]) {
                return false;
            }
        }
        return true;
    }

    /** The part named "file" of a multipart/form-data body, or null. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        byte[] headEnd = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int head = indexOf(body, headEnd, start);
            if (head > 0 && head < next && new String(body, start, head - start, UTF8).contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, head + 4, next - 2);
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The decoded image, or null when the bytes are missing or no reader here can decode them. */
    private static BufferedImage readImage(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** An image of the size's pixel size filled with the background colour. */
    private static BufferedImage background(JsonObject size, String colour) {
        int w = size.get("width").getAsInt();
        int h = size.get("height").getAsInt();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return image;
    }

    /** A preview photo: the handed-in image scaled into the middle of the size's pixels, the colour around it. */
    private static byte[] composePhoto(JsonObject size, String colour, BufferedImage upload) {
        BufferedImage image = background(size, colour);
        int w = image.getWidth();
        int h = image.getHeight();
        double scale = Math.min(w * 0.8 / upload.getWidth(), h * 0.8 / upload.getHeight());
        int sw = Math.max(1, (int) Math.round(upload.getWidth() * scale));
        int sh = Math.max(1, (int) Math.round(upload.getHeight() * scale));
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(upload, (w - sw) / 2, (h - sh) / 2, sw, sh, null);
        g.dispose();
        return encode(image, "jpg");
    }

    /** A seeded order's photo: a plain figure on the background colour, at the size's pixel size. */
    private static byte[] drawPhoto(JsonObject size, String colour) {
        int w = size.get("width").getAsInt();
        int h = size.get("height").getAsInt();
        BufferedImage image = background(size, colour);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x5A5A5A));
        g.fillOval(w * 3 / 10, h / 6, w * 2 / 5, h * 2 / 5);
        g.fillOval(w / 10, h * 11 / 20, w * 4 / 5, h * 3 / 4);
        g.dispose();
        return encode(image, "jpg");
    }

    /** Icons (sizes, avatars, the app): a small square in a colour of the size or of the name. */
    private byte[] drawIcon(String name) {
        JsonObject size = name.startsWith("size") ? findSize(name.substring(4)) : null;
        Color colour = size != null ? Color.decode(size.getAsJsonArray("colors").get(0).getAsString())
                : Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return encode(image, "png");
    }

    private static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
