/*
 * Stand-in for the app's HTTP servers (not available), loopback only. Upload port:
 * POST /file/upLoad (and /file/test) ?fid=... with a multipart "upload_file" part
 * (HttpFileUrlHelper, FileHttpManager). Download port: GET /file/downLoad?fid=..., and the
 * OkHttpUtils addresses /photo/<id>, /photo/zoom/<id>, /audio/<id>, /api/lessionBanner,
 * /api/phoneNumber, /protocol.html, plus the course pages /course.html?id=<course>, whose lesson
 * links (classroom://period, play, comments) carry what the app's screens are opened with.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class HttpFiles implements HttpHandler {

    static final String SERVICE_TEL = "4000000000";

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        }
    };

    private final Store store;

    private HttpFiles(Store store) {
        this.store = store;
    }

    static void start(Store store, int up, int down, InetAddress address) throws IOException {
        HttpFiles handler = new HttpFiles(store);
        HttpServer upServer = HttpServer.create(new InetSocketAddress(address, up), 50);
        HttpServer downServer;
        try {
            downServer = HttpServer.create(new InetSocketAddress(address, down), 50);
        } catch (IOException e) {
            upServer.stop(0);
            throw e;
        }
        for (HttpServer server : new HttpServer[]{upServer, downServer}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool(DAEMON));
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] file = uploadedFile(ex);
                String fid = query.get("fid");
                if (file == null || fid == null || fid.isEmpty()) {
                    send(ex, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (store) {
                        store.files.put(fid, file);
                    }
                    send(ex, 200, "application/json", "{\"a\":0}".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/file/downLoad") || path.startsWith("/photo/") || path.startsWith("/audio/")) {
                String fid = path.equals("/file/downLoad") ? query.get("fid") : path.substring(path.lastIndexOf('/') + 1);
                byte[] file;
                synchronized (store) {
                    file = fid == null ? null : store.files.get(fid);
                }
                if (file == null) {
                    ex.getResponseHeaders().add("returnCode", "14");
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
            } else if (path.equals("/api/lessionBanner")) {
                JSONArray list = new JSONArray();
                synchronized (store) {
                    for (Store.Course c : store.courses.values()) {
                        list.put(Module.obj("a", c.logo, "b", Artical.courseUrl(c), "c", c.name));
                    }
                }
                send(ex, 200, "application/json", Module.obj("data", list).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/phoneNumber")) {
                send(ex, 200, "application/json", Module.obj("tel", SERVICE_TEL).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/protocol.html")) {
                html(ex, "User agreement", "<p>Use of this service follows these terms.</p>");
            } else if (path.equals("/course.html")) {
                course(ex, query.get("id"));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void course(HttpExchange ex, String id) throws IOException {
        StringBuilder body = new StringBuilder();
        String title;
        synchronized (store) {
            Store.Course c = id != null && id.matches("\\d{1,9}") ? store.courses.get(Integer.parseInt(id)) : null;
            if (c == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            title = c.name;
            body.append("<p>").append(escape(c.teacher)).append("</p><p>").append(escape(c.intro)).append("</p><ol>");
            String lessons = Artical.lessons(c).toString();
            // Each lesson links into the app (X5WebViewActivity): its period page, player and comments.
            for (Store.Lesson l : c.lessons) {
                String period = "classroom://period?lessonID=" + c.id + "&periodId=" + l.id + "&logoId=" + enc(c.logo)
                        + "&periodName=" + enc(l.name) + "&urlMsg=" + enc(Artical.courseUrl(c)) + "&type=0"
                        + "&creatorName=" + enc(c.teacher);
                String play = "classroom://play?fileId=" + enc(l.mediaUrl)
                        + "&allLesson=" + enc(lessons) + "&logoID=" + enc(c.logo);
                body.append("<li><a href=\"").append(escape(period)).append("\">").append(escape(l.name))
                        .append("</a> <a href=\"").append(escape(play)).append("\">Listen</a> <a href=\"")
                        .append(escape("classroom://comments?lessonID=" + l.id)).append("\">Comments</a></li>");
            }
            body.append("</ol><script>var lessons = ").append(lessons).append(";</script>");
        }
        html(ex, title, body.toString());
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** The "upload_file" part of a multipart body, or the whole body when it is not multipart. */
    private static byte[] uploadedFile(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return body.length > 0 ? body : null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, mark, pos + mark.length);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, pos, headEnd - pos, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"upload_file\"")) {
                int end = next - 2;
                byte[] file = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, file, 0, file.length);
                return file;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
