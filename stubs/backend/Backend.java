/*
 * Stand-in for the app's job-board server (api.jobs-board.example, api.example,
 * api.company.example): a small working replacement on 127.0.0.1, set as the JVM's HTTP and HTTPS
 * proxy so every host the app names reaches it. It answers by path under /hrapi/ from the seed data in
 * data.json and what the app sends; users, codes, resumes, applications and feedback live in memory.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
    private static final String FILES = "http://api.jobs-board.example/hrapi/files/";
    private static final String[] EDU = {"高中", "大专", "本科", "硕士/研究生", "博士"};
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> jobs = new LinkedHashMap<>();
    private final Map<String, JsonObject> companies = new HashMap<>();
    private final Map<String, String> cities = new HashMap<>();
    private final Map<Integer, String> catNames = new LinkedHashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> resumes = new HashMap<>();
    private final Map<String, List<String[]>> applied = new HashMap<>(); // tel -> [jobId, time]
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Set<String> plain = new HashSet<>();
    private final Random random = new Random();
    private static final String TLS_PASS = "backend";
    private HttpServer server;
    private SSLContext tls;
    private ServerSocket tunnels;

    private record Raw(String type, byte[] bytes) {}

    private Backend(String file) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("jobs")) jobs.put(s(e.getAsJsonObject(), "H_Id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("companies")) companies.put(s(e.getAsJsonObject(), "H_Id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("cities")) cities.put(s(e.getAsJsonObject(), "Code"), s(e.getAsJsonObject(), "ChinaNames"));
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            catNames.put(c.get("H_Id").getAsInt(), s(c, "Name"));
            for (JsonElement p : c.getAsJsonArray("Part")) {
                catNames.put(p.getAsJsonObject().get("H_Id").getAsInt(), s(p.getAsJsonObject(), "Name"));
                parents.put(p.getAsJsonObject().get("H_Id").getAsInt(), c.get("H_Id").getAsInt());
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) users.put(s(e.getAsJsonObject(), "Tel"), e.getAsJsonObject().deepCopy());
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(System.getProperty("backend.data", "stubs/backend/data.json"));
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        b.startTls();
        b.proxyHere();
        return b;
    }

    /** Points the JVM's http and https proxies, which OkHttp follows, at this backend. */
    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    /**
     * The https hosts reach the same routes: https.proxyHost points at a socket that answers the
     * client's CONNECT, ends TLS with a certificate for the app's hosts and hands the plain requests
     * on to the HTTP server. The certificate is made once a JVM with keytool and is the JVM's trust
     * store, as a device would trust its server's certificate.
     */
    private void startTls() throws IOException {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            String store = Files.createTempDirectory("backend") + "/tls.p12";
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store, "-storetype", "PKCS12", "-storepass", TLS_PASS,
                    "-alias", "backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=api.jobs-board.example",
                    "-ext", "SAN=dns:api.jobs-board.example,dns:api.example,dns:api.company.example")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            try {
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", store);
            System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnels.isClosed()) {
                try {
                    Socket s = tunnels.accept();
                    new Thread(() -> tunnel(s)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Made at the first connection, from the security provider the host runs on by then. */
    private synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, TLS_PASS.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, TLS_PASS.toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void tunnel(Socket s) {
        try (s; Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = s.getInputStream();
            for (int c, end = 0; end < 4 && (c = in.read()) != -1; ) { // the CONNECT head, to its blank line
                end = c == "\r\n\r\n".charAt(end) ? end + 1 : c == '\r' ? 1 : 0;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
            ssl.setUseClientMode(false);
            Thread up = new Thread(() -> {
                try {
                    ssl.getInputStream().transferTo(plain.getOutputStream());
                    plain.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.start();
            plain.getInputStream().transferTo(ssl.getOutputStream());
            ssl.close();
        } catch (IOException ignored) {
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /** For tests: the paths that reached this backend through the cleartext HTTP proxy. */
    public synchronized Set<String> plainPaths() { return new HashSet<>(plain); }

    /** For tests: the last code made for this tel. */
    public synchronized String codeFor(String tel) { return codes.get(tel); }

    public static void main(String[] args) throws Exception {
        Backend b = start(Integer.getInteger("backend.port", 8086));
        System.out.println("Backend on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (ex.getRequestURI().getScheme() != null) plain.add(path); // an absolute URI: sent to the http proxy
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Object r;
        int status = 200;
        try {
            JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            r = path.startsWith("/hrapi/") ? route(Arrays.stream(path.substring(7).split("/"))
                    .map(seg -> URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8)).toArray(String[]::new), in) : null;
        } catch (RuntimeException e) {
            status = 400;
            r = new Raw("text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (r == null) { status = 404; r = new Raw("text/plain; charset=utf-8", "not found".getBytes()); }
        Raw out = r instanceof Raw raw ? raw : r instanceof String html
                ? new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8))
                : new Raw(JSON, gson.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(status, out.bytes().length);
        ex.getResponseBody().write(out.bytes());
        ex.close();
    }

    private Object route(String[] p, JsonObject in) throws IOException {
        String b = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "user": return user(p, in);
            case "city": return data.get("cities");
            case "job": return data.get("categories");
            case "seekres":
                if (p.length != 4) return null;
                Set<String> codes = set(p[1]), ids = set(p[2]);
                return list(j -> codes.contains(s(j, "City")) && (ids.contains(s(j, "Cat"))
                        || ids.contains(String.valueOf(parents.get(j.get("Cat").getAsInt())))), p[3]);
            case "reclist":
                if (p.length != 4) return null;
                if (b.equals("cl")) return list(j -> s(j, "Cl").equals(p[2]), p[3]);
                return list(j -> s(j, "Cl").equals(p[1]) && (s(j, "Title").contains(p[2])
                        || company(j).contains(p[2]) || category(j).contains(p[2])), p[3]);
            case "RelDetail": return detail(b);
            case "apply": return b.equals("v2_0") ? apply(in) : null;
            case "deliverlog":
            case "deliverbakclog": return log(b, p[0].equals("deliverbakclog"));
            case "jobrec": return jobrec();
            case "jobbook": {
                JsonObject o = new JsonObject();
                o.addProperty("maxpage", 1);
                o.addProperty("length", data.getAsJsonArray("tips").size());
                o.add("arr", data.get("tips"));
                return o;
            }
            case "aboutus": return data.get("about");
            case "useragr": return s(data, "agreement");
            case "vresions": return data.get("version");
            case "backidea":
                if (s(in, "Content").trim().isEmpty()) return fail("请输入反馈内容");
                feedback.add(in);
                return ok();
            case "banner": return b.equals("app") && p.length == 3 ? obj("img", FILES + "banner" + p[2] + ".png") : null;
            case "play": {
                JsonObject o = obj("playimg", FILES + "play.png");
                o.addProperty("playvideo", FILES + "clip.mp4");
                return o;
            }
            case "proj":
                if (b.equals("lst")) return data.get("projects");
                return b.equals("detail") && p.length == 3 ? data.getAsJsonObject("projectDetails").get(p[2]) : null;
            case "files": return file(b);
            default: return null;
        }
    }

    private Object user(String[] p, JsonObject in) {
        String op = p.length > 1 ? p[1] : "", tel = s(in, "Tel");
        JsonObject u = users.get(tel);
        switch (op) {
            case "login": {
                if (p.length != 4) return null;
                JsonObject who = users.get(p[2]);
                if (who == null || !s(who, "Pwd").equals(p[3])) return fail("用户名或密码错误");
                JsonObject o = ok();
                o.addProperty("resume", resumes.containsKey(p[2]));
                return o;
            }
            case "getcode": {
                if (s(in, "State").equals("find")) {
                    if (u == null || !s(u, "E_Mail").equals(s(in, "E_Mail"))) return fail("手机号或邮箱不正确");
                } else if (u != null) return fail("该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                System.out.println("SMS code for " + tel + ": " + code);
                return ok();
            }
            case "reg": {
                if (u != null) return fail("该手机号已注册");
                if (!codeOk(in)) return fail("验证码错误");
                codes.remove(tel);
                JsonObject n = new JsonObject();
                for (String k : new String[]{"Tel", "Pwd", "E_Mail", "Name", "Class"}) n.addProperty(k, s(in, k));
                users.put(tel, n);
                return ok();
            }
            case "codeverify":
            case "findpwd": {
                if (u == null || !s(u, "E_Mail").equals(s(in, "E_Mail")) || !codeOk(in)) return fail("验证码错误");
                if (op.equals("findpwd")) {
                    u.addProperty("Pwd", s(in, "pwd"));
                    codes.remove(tel);
                }
                return ok();
            }
            case "pwd": {
                if (u == null || !s(u, "Pwd").equals(s(in, "Pwd"))) return fail("原密码错误");
                u.addProperty("Pwd", s(in, "NewPwd"));
                return ok();
            }
            case "adresume":
                if (u == null) return fail("请先登录");
                resumes.put(tel, in);
                return ok();
            case "resume": {
                JsonObject r = p.length == 3 ? resumes.get(p[2]) : null;
                if (r == null) return fail("还没有简历");
                JsonObject o = r.deepCopy();
                String id = s(o, "EducationId");
                o.remove("EducationId");
                o.addProperty("Education", id.matches("[1-5]") ? EDU[Integer.parseInt(id) - 1] : "");
                return o;
            }
            default: return null;
        }
    }

    private boolean codeOk(JsonObject in) {
        String c = codes.get(s(in, "Tel"));
        return c != null && c.equals(s(in, "Code"));
    }

    private JsonObject list(Predicate<JsonObject> f, String page) {
        List<JsonObject> hit = jobs.values().stream().filter(f).collect(Collectors.toList());
        int pg = Integer.parseInt(page);
        JsonArray arr = new JsonArray();
        for (int i = Math.max(0, (pg - 1) * 10); i < Math.min(hit.size(), pg * 10); i++) {
            JsonObject j = hit.get(i), row = obj("H_Id", s(j, "H_Id"));
            row.addProperty("Title", s(j, "Title"));
            row.addProperty("ComName", company(j));
            row.addProperty("Time", s(j, "Time"));
            row.addProperty("ChinaNames", cities.get(s(j, "City")));
            arr.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("arr", arr);
        o.addProperty("maxpage", String.valueOf((hit.size() + 9) / 10));
        return o;
    }

    private JsonObject detail(String id) {
        JsonObject j = jobs.get(id);
        if (j == null) return null;
        JsonObject zw = obj("H_Id", id);
        zw.addProperty("Title", s(j, "Title"));
        zw.addProperty("ComName", company(j));
        zw.addProperty("ChinaNames", cities.get(s(j, "City")));
        for (String k : new String[]{"Work", "Number", "PositionType", "PositionRequire"}) zw.addProperty(k, s(j, k));
        JsonObject gs = companies.get(s(j, "Com")).deepCopy();
        JsonArray rec = new JsonArray();
        for (JsonObject o : jobs.values()) {
            if (s(o, "Com").equals(s(j, "Com")) && o != j) {
                JsonObject r = obj("H_Id", s(o, "H_Id"));
                r.addProperty("Name", s(o, "Title"));
                rec.add(r);
            }
        }
        gs.add("ResRec", rec);
        JsonObject root = new JsonObject();
        root.add("Zw", zw);
        root.add("Gs", gs);
        return root;
    }

    private JsonObject apply(JsonObject in) {
        List<String[]> mine = applied.computeIfAbsent(s(in, "Tel"), k -> new ArrayList<>());
        JsonArray dup = new JsonArray();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement e : in.getAsJsonArray("RecId")) {
            String id = e.getAsString();
            if (!jobs.containsKey(id)) continue;
            if (mine.stream().anyMatch(a -> a[0].equals(id))) dup.add(s(jobs.get(id), "Title"));
            else mine.add(new String[]{id, now});
        }
        return dup.size() == 0 ? ok() : fail(dup);
    }

    private JsonArray log(String tel, boolean back) {
        JsonArray arr = new JsonArray();
        for (String[] a : applied.getOrDefault(tel, List.of())) {
            JsonObject j = jobs.get(a[0]), o = obj("H_Id", a[0]);
            if (back && !j.has("Back")) continue;
            o.addProperty("Title", s(j, "Title"));
            o.addProperty("ComName", company(j));
            if (back) {
                o.addProperty("BackContent", s(j, "Back"));
                o.addProperty("BackTime", a[1]);
            } else {
                o.addProperty("Adress", cities.get(s(j, "City")));
                o.addProperty("Time", a[1]);
            }
            arr.add(o);
        }
        return arr;
    }

    private JsonArray jobrec() {
        Map<Integer, Long> count = jobs.values().stream()
                .collect(Collectors.groupingBy(j -> j.get("Cat").getAsInt(), Collectors.counting()));
        JsonArray arr = new JsonArray();
        catNames.keySet().stream().filter(count::containsKey)
                .sorted((x, y) -> Long.compare(count.get(y), count.get(x))).limit(6)
                .forEach(id -> {
                    JsonObject o = obj("H_Id", String.valueOf(id));
                    o.addProperty("Name", catNames.get(id));
                    arr.add(o);
                });
        return arr;
    }

    private Raw file(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 60; y++) img.setRGB(x, y, c.getRGB());
            ImageIO.write(img, "png", out);
            return new Raw("image/png", out.toByteArray());
        }
        if (name.endsWith(".mp4")) {
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
            return new Raw("video/mp4", out.toByteArray());
        }
        if (name.endsWith(".apk")) { // an unsigned package: the app's signature check must refuse it
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.sollelix.htkg\"/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Raw("application/vnd.android.package-archive", out.toByteArray());
        }
        return null;
    }

    private String company(JsonObject job) { return s(companies.get(s(job, "Com")), "Name"); }

    private String category(JsonObject job) {
        int cat = job.get("Cat").getAsInt();
        return catNames.get(cat) + "/" + catNames.getOrDefault(parents.get(cat), "");
    }

    private static Set<String> set(String list) {
        return Arrays.stream(list.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static JsonObject ok() { return obj("state", "succeed"); }

    private static JsonObject fail(String body) { return fail(new JsonPrimitive(body)); }

    private static JsonObject fail(JsonElement body) {
        JsonObject o = obj("state", "fail");
        o.add("body", body);
        return o;
    }
}
