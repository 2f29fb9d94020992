/*
 * Stand-in for the shop's API server (it can't be had here), serving under /wb/ the three calls of
 * ApiStores in the HttpResult shape. Run: java stubs/server/ShopApiServer.java PORT VERSION_CODE APK_URL [NOTE]
 * An issued SMS code is printed on the console, as the text message it stands in for.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopApiServer {

    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int versionCode = Integer.parseInt(args[1]);
        String apkUrl = args[2];
        String note = args.length > 3 ? args[3] : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/wb/api/tldIdentifyCode/getByMobile", ex -> {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String mobile = form.get("mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("SMS to " + mobile + " (" + form.get("sysAccount") + "): " + code);
            reply(ex, "{\"resultCode\":1,\"result\":" + quote(mobile) + "}");
        });
        server.createContext("/wb/api/basCustomer/selectCustomer/", ex -> {
            String[] p = ex.getRequestURI().getPath().substring("/wb/api/basCustomer/selectCustomer/".length()).split("/");
            if (p.length == 3 && p[2].equals(codes.get(p[0]))) {
                reply(ex, "{\"resultCode\":1,\"result\":{\"userNo\":" + quote(p[0]) + ",\"sysAccount\":" + quote(p[1]) + "}}");
            } else {
                reply(ex, "{\"resultCode\":-1,\"errorMsg\":\"验证码错误\"}");
            }
        });
        server.createContext("/wb/appVersionInfo/getAppVersionInfo", ex -> {
            String account = parse(ex.getRequestURI().getRawQuery()).get("sysAccount");
            if ("DLY".equals(account)) {
                reply(ex, "{\"resultCode\":1,\"result\":{\"versionCode\":" + versionCode + ",\"downloadUrl\":"
                        + quote(apkUrl) + ",\"remark\":" + quote(note) + "}}");
            } else {
                reply(ex, "{\"resultCode\":-5,\"errorMsg\":" + quote("no version for " + account) + "}");
            }
        });
        server.start();
        System.out.println("shop API on http://127.0.0.1:" + args[0] + "/wb/");
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
