// Stand-in for the app's REST backend and upload host: a loopback HTTP server (JDK HttpServer + gson)
// serving the /1/... API (Api), the upload host (POST / multipart, GET /files/<key>) and the web pages
// the app opens (/emr and others), with data in memory seeded from seed.json. Auth codes are printed
// to stdout in place of an SMS.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves every request through one handler that runs under the class lock, so requests are handled
 * one at a time, and it routes them by path: /1/ requests go to Api.call, a POST to / is read as a
 * multipart upload, GET /files/<key> returns bytes from the in-memory file map, and any other GET
 * builds an HTML page. Api.Fail becomes a JSON body with code, msg and error, and any other
 * runtime error becomes status 500 with code 5000. JSON replies have each {host} replaced by the
 * base URL that start records. Because start fills api, base and the files, the handler and the
 * static helpers give 503 or null until start runs and again after stop. At start, seedFiles walks
 * the whole seed and makes a solid 48x48 PNG for every string that names a .png file, plus a zip
 * holding only a manifest under the upgrade's apkKey. An upload is stored only when its token
 * field equals Api.uploadToken.
 */
public final class BackendServer {

    private static HttpServer server;
    private static ExecutorService pool;
    private static Api api;
    private static String base;
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> types = new HashMap<>();

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns its port; a second call returns the running one. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            api = new Api(loadSeed(System.getProperty("backend.seed", "stubs/backend/seed.json")));
            files.clear();
            seedFiles(api.db);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", BackendServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("backend: " + e.getMessage(), e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        api = null;
    }

    /** The code last sent to this phone number, or null (what the SMS would have said). */
    public static synchronized String lastAuthCode(String phoneNum) {
        return api == null ? null : api.lastAuthCode(phoneNum);
    }

    /** Approves the pending registration of this phone number; returns the new doctor's id, or null. */
    public static synchronized String approve(String phoneNum) {
        return api == null ? null : api.approve(phoneNum);
    }

    /** The push registration id the doctor with this phone number last sent, or null. */
    public static synchronized String pushRegId(String phoneNum) {
        return api == null ? null : Api.s(api.doctorByPhone(phoneNum), "regId");
    }

    /** The number the last call-back asked by this doctor (phone number) rang, or null. */
    public static synchronized String lastCallTo(String phoneNum) {
        String to = null;
        if (api != null) for (JsonObject c : api.where("calls", x -> phoneNum.equals(Api.s(x, "fromTel")))) to = Api.s(c, "toTel");
        return to;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject loadSeed(String path) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            JsonReader reader = new JsonReader(in);
            reader.setLenient(true);
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Makes the files the seed points at: a picture for every .png key it names and the release APK. */
    private static void seedFiles(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) seedFiles(x.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) seedFiles(x);
        } else if (e.isJsonPrimitive() && e.getAsString().matches("(\\{host}/files/)?[\\w.-]+\\.png")) {
            String key = e.getAsString().replace("{host}/files/", "");
            store(key, png(key.hashCode() & 0xffffff | 0x404040), "image/png");
        }
        if (e == api.db) {
            JsonObject u = api.db.getAsJsonObject("upgrade");
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nVersion-Name: " + Api.s(u, "name") + "\nVersion-Code: "
                        + Api.s(u, "code") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            store(Api.s(u, "apkKey"), apk.toByteArray(), "application/vnd.android.package-archive");
        }
    }

    private static void store(String key, byte[] data, String type) {
        files.put(key, data);
        types.put(key, type);
    }

    private static byte[] png(int rgb) throws IOException {
        int n = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < n; y++) {
                z.write(0);
                for (int x = 0; x < n; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (BackendServer.class) {
            try {
                if (api == null) throw new Api.Fail(503, 5003, "服务已停止");
                if (path.startsWith("/1/")) {
                    Api.Req r = new Api.Req();
                    r.verb = verb;
                    r.path = path.substring(2);
                    r.q = query;
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    if (text.startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
                    Object result = api.call(r, ex.getRequestHeaders().getFirst("x-lanmevan-user-id"),
                            ex.getRequestHeaders().getFirst("x-lanmevan-session-token"));
                    out = json(result);
                } else if (path.equals("/") && verb.equals("POST")) {
                    out = json(upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if (path.startsWith("/files/") && verb.equals("GET")) {
                    String key = URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8);
                    if (!files.containsKey(key)) throw Api.fail(404, "文件不存在");
                    out = files.get(key);
                    type = types.getOrDefault(key, "application/octet-stream");
                } else if (verb.equals("GET")) {
                    type = "text/html; charset=utf-8";
                    String[] page = page(path, query);
                    if (page == null) {
                        status = 404;
                        page = new String[]{"页面不存在", path};
                    }
                    out = html(page[0], page[1]);
                } else {
                    throw Api.fail(404, "接口不存在");
                }
            } catch (Api.Fail f) {
                status = f.status;
                type = "application/json; charset=utf-8";
                out = error(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                type = "application/json; charset=utf-8";
                out = error(5000, "服务器内部错误");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] json(Object result) {
        return api.gson.toJson(result).replace("{host}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("error", msg);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- upload host

    /** multipart/form-data with token, optional key and file; stores the file under key (or its hash). */
    private static JsonObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw Api.fail(400, "需要 multipart/form-data");
        byte[] sep = ("--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> fields = new HashMap<>();
        String fileType = null;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2, next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (headEnd > 0 && headEnd < next && m.find()) {
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                fields.put(m.group(1), value);
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                if (m.group(1).equals("file") && ct.find()) fileType = ct.group(1);
            }
            pos = next;
        }
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : null;
        if (!api.uploadToken.equals(token)) throw new Api.Fail(401, 4011, "上传凭证无效");
        byte[] file = fields.get("file");
        if (file == null) throw Api.fail(400, "缺少文件");
        String hash = sha1(file);
        String key = fields.containsKey("key") && fields.get("key").length > 0 ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
        store(key, file, key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg" : key.endsWith(".mp4") ? "video/mp4"
                : fileType != null ? fileType : "application/octet-stream");
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return o;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int n = Math.max(0, from); n <= data.length - what.length; n++) {
            for (int k = 0; k < what.length; k++) if (data[n + k] != what[k]) continue outer;
            return n;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- web pages

    /** Title and text of a web page: a stored record under /emr, or one of the seed's pages. */
    private static String[] page(String path, Map<String, String> q) {
        if (path.equals("/emr")) {
            JsonObject e = api.find("emrs", q.get("emrId"));
            if (q.get("emrId") != null && e == null) return null;
            if (e == null) return new String[]{"新建病历", "病历模板：" + q.getOrDefault("code", "通用")};
            String text = Api.s(e, "describe") + "\n" + Api.s(e, "content");
            for (JsonElement c : Api.a(e, "comments")) text += "\n点评：" + Api.s(c.getAsJsonObject(), "content");
            return new String[]{Api.s(e, "title"), text};
        }
        JsonObject p = Api.o(api.db, "pages").has(path) ? Api.o(api.db, "pages").getAsJsonObject(path) : null;
        return p == null ? null : new String[]{Api.s(p, "title"), Api.s(p, "text")};
    }

    private static byte[] html(String title, String text) {
        String esc = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        String t = String.valueOf(title).replace("&", "&amp;").replace("<", "&lt;");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>" + esc + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
