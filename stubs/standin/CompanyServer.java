/*
 * Stand-in for the company's own servers that the app names by fixed hosts: the SMS code endpoint
 * (LoginActivity) and the update check and download (ImHelper.update, UpdateThread). One small HTTP
 * server on this machine, in the app's process, so that a code it issues is one the LeanCloud
 * stand-in verifies. client() is an OkHttp client that sends every request here; a run hands it
 * to OkHttpUtils.initClient. See the README.
 */
package standin;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LeanCloudStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CompanyServer {
    private static final long SMS_INTERVAL_MS = 60 * 1000;
    private final HttpServer server;
    private final File dir;
    private final Map<String, Long> lastCode = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts on a free port of 127.0.0.1; files (update.json, the update package) come from dir. */
    public CompanyServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/passport/smscode", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String phone = form(exchange).get("phoneNumber");
                send(exchange, 200, ("{\"status_code\":\"" + smsCode(phone) + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/app/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(CompanyServer.this.dir, path.endsWith("/update.aspx") ? "update.json" : new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client that sends every request, whatever its host, to this server over plain HTTP. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(port()).build()).build());
            }
        }).build();
    }

    /** 400 for a phone without an account, 500 within a minute of the last code, else a new code and 200. */
    private synchronized String smsCode(String phone) {
        if (phone == null || LeanCloudStore.rowsWhere("_User", "username", phone).isEmpty()) {
            return "400";
        }
        Long last = lastCode.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last < SMS_INTERVAL_MS) {
            return "500";
        }
        lastCode.put(phone, now);
        AVObject code = new AVObject(LeanCloudStore.SMS_CODE_CLASS);
        code.put("phoneNumber", phone);
        code.put("code", String.format("%06d", random.nextInt(1000000)));
        LeanCloudStore.put(code);
        return "200";
    }

    /** The last code issued for phone, as the user would read it in the SMS. */
    public static String lastCodeFor(String phone) {
        List<AVObject> codes = LeanCloudStore.rowsWhere(LeanCloudStore.SMS_CODE_CLASS, "phoneNumber", phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1).getString("code");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        String body = new String(readAll(in), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
