package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's servers, which can't be had: the API server (http://api.app.example/), the two upload
 * hosts (POST /upload) and WeChat's token exchange (GET /sns/oauth2/access_token). Serves placeholder PNGs under
 * /img/, uploaded files under /upload/ and a plain page under /web/. Start: main (port in args[0], default 8765)
 * or start(port) / stop() from tests; every start reloads /seed.json from the class path.
 */
public class ApiServer {

    static final Charset UTF8 = Charset.forName("UTF-8");

    final String base;
    final Api api;
    private final HttpServer http;
    private final ExecutorService pool;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("API server listening on http://127.0.0.1:" + port + "/");
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new RuntimeException("API server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private ApiServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        api = new Api(JSON.parseObject(new String(read(in), UTF8), Feature.OrderedField));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/upload/")) {
            byte[] b = api.uploaded(path.substring(8));
            if (b == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", b);
        } else if (path.startsWith("/web/")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + path
                    + "</h3><img src=\"/img" + path.substring(4) + ".png\" width=\"100%\"></body></html>").getBytes(UTF8));
        } else if (path.equals("/upload")) {
            byte[] file = part(ex.getRequestHeaders().getFirst("Content-Type"), body, "header");
            if (file == null) {
                json(ex, 400, Api.rc("10001", "没有上传文件"));
                return;
            }
            boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
            boolean jpg = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
            int[] size = null;
            try {
                BufferedImage im = ImageIO.read(new ByteArrayInputStream(file));
                if (im != null) size = new int[]{im.getWidth(), im.getHeight()};
            } catch (Throwable ignored) {
            }
            String name = api.upload(file, png ? ".png" : jpg ? ".jpg" : ".bin", size);
            JSONObject o = new JSONObject();
            o.put("url", base + "/upload/" + name);
            JSONArray a = new JSONArray();
            a.add(o);
            json(ex, 200, a);
        } else if (path.equals("/sns/oauth2/access_token")) {
            // Only the code parameter is read here; the appid, secret and grant_type that WeChat
            // requires are ignored. A code can also be exchanged again and again for the same
            // tokens, whereas WeChat accepts each code only once.
            String code = query.get("code");
            JSONObject o = new JSONObject(true);
            if (code == null || code.length() == 0) {
                o.put("errcode", 40029);
                o.put("errmsg", "invalid code");
            } else {
                o.put("access_token", hash("token:" + code));
                o.put("expires_in", 7200);
                o.put("refresh_token", hash("refresh:" + code));
                // The openid is the install's: the WeChat stand-in's code carries it before the dot.
                o.put("openid", "o" + hash("openid:" + code.split("\\.")[0]).substring(0, 27));
                o.put("scope", "snsapi_userinfo");
            }
            json(ex, 200, o);
        } else {
            JSONObject q;
            try {
                String s = new String(body, UTF8).trim();
                q = s.length() == 0 ? new JSONObject() : JSON.parseObject(s);
            } catch (Exception e) {
                json(ex, 200, Api.rc("10001", "请求格式错误"));
                return;
            }
            json(ex, 200, api.call(path.substring(1), query.get("token"), q == null ? new JSONObject() : q));
        }
    }

    /** Writes JSON, turning the state's server paths (/img/, /upload/, /web/) into absolute URLs. */
    void json(HttpExchange ex, int status, Object o) throws IOException {
        String s = JSON.toJSONString(o, new ValueFilter() {
            public Object process(Object object, String name, Object value) {
                if (value instanceof String) {
                    String v = (String) value;
                    if (v.startsWith("/img/") || v.startsWith("/upload/") || v.startsWith("/web/")) return base + v;
                }
                return value;
            }
        }, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, status, "application/json; charset=utf-8", s.getBytes(UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    /** The content of the multipart/form-data part named field, or null. */
    static byte[] part(String type, byte[] body, String field) {
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length, next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (head > 0 && head < next && new String(body, start, head - start, UTF8).contains(" name=\"" + field + "\"")) {
                return Arrays.copyOfRange(body, head + 4, next - 2);
            }
            pos = next;
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A 32x32 solid-colour PNG whose colour derives from the name. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode(), w = 32;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (80 + (h & 0x9f));
                raw[i + 1] = (byte) (80 + ((h >> 8) & 0x9f));
                raw[i + 2] = (byte) (80 + ((h >> 16) & 0x9f));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw);
        d.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(w);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
