// Stand-in for the app's backend, which cannot be had. Start it with
//   mvn -q test-compile exec:exec@server
// It answers the contract in ../shared/API.md: study content from data.json; users, comments and
// posts kept in memory while it runs; uploaded files in a temporary folder.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.*;

public class BackendServer {

    // JSON keys of each model object, as answered
    static final String[] USER = {"userId", "userToken", "userName", "userAvatar", "userPhone"},
            COURSE = {"courseId", "courseTitle", "courseCover", "courseInfo", "courseLength", "courseCnt"},
            LESSON = {"lessonId", "lessonTitle", "lessonCover", "lessonContent", "lessonType", "lessonSectionId",
                    "lessonCnt", "lessonCourseId", "lessonSrc", "lessonIf", "lessonCommentCnt"},
            POST = {"postId", "postUserName", "postUserAvatar", "postTime", "postContent", "postImages",
                    "postTop", "postCommentCnt"},
            COMMENT = {"commentUserName", "commentUserAvatar", "commentTime", "commentContent"},
            BANNER = {"bannerId", "bannerTitle", "bannerImg"},
            SECTION = {"sectionId", "sectionTitle", "sectionImg"};
    /** Keys of values naming files: a bare name is answered as the address {@code <base>files/<name>}. */
    static final String FILE_KEY = ".*(Cover|Src|Img|Avatar|Images)|apk";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A record of string fields. Users also hold "psw", posts "authorId", comments "lessonId" or
      *  "postId": internal fields, never answered. */
    static class Rec extends HashMap<String, String> { }

    static HttpServer server;
    static String base;
    static Path dataDir, uploads;
    static JsonObject update;
    static int seq = 100; // next id of a user, post or comment
    static final List<Rec> banners = new ArrayList<>(), sections = new ArrayList<>(), courses = new ArrayList<>(),
            lessons = new ArrayList<>(), posts = new ArrayList<>(), comments = new ArrayList<>(), users = new ArrayList<>();
    static final Map<String, String> codes = new HashMap<>(); // phone -> last verification code
    static Map<String, Object> form; // fields of the request being answered (String, or Upload for a file)

    /** A failure, answered as {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    record Upload(String filename, byte[] bytes) { }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("server.port", 8090));
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); // fails first if taken
        Path data = Paths.get(System.getProperty("server.data", "stubs/server/data.json")).toAbsolutePath();
        dataDir = data.getParent();
        JsonObject d = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        for (var e : Map.of("banners", banners, "sections", sections, "courses", courses,
                "lessons", lessons, "posts", posts).entrySet())
            for (JsonElement o : d.getAsJsonArray(e.getKey())) {
                Rec r = new Rec();
                o.getAsJsonObject().entrySet().forEach(f -> r.put(f.getKey(), f.getValue().getAsString()));
                e.getValue().add(r);
            }
        update = d.getAsJsonObject("update");
        uploads = Files.createTempDirectory("stubserver");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (var l = Files.list(uploads)) {
                l.forEach(p -> p.toFile().delete());
                Files.delete(uploads);
            } catch (IOException ignored) { }
        }));
        s.createContext("/", BackendServer::handle);
        s.start();
        server = s;
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("backend stand-in listening on " + base);
    }

    /** The last verification code made for that phone, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.equals("update")) { // the update description itself, not wrapped
            JsonObject u = update.deepCopy();
            u.addProperty("apk", url(u.get("apk").getAsString()));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(u).getBytes(UTF_8));
        } else if (path.startsWith("files/")) {
            Path p = file(path.substring(6));
            if (p == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, contentType(p.toString()), Files.readAllBytes(p));
        } else {
            Map<String, Object> answer = obj("code", "200");
            int status = 200;
            try {
                form = form(ex);
                Object data = call(path);
                if (data != null) answer.put("data", data);
            } catch (Fail f) {
                answer = obj("code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = obj("code", "500", "msg", String.valueOf(e));
                status = 500;
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
        }
    }

    static Object call(String path) {
        Rec u, p;
        switch (path) {
            case "user/register/send":
                if (byPhone() != null) throw new Fail("400", "phone already registered");
                return newCode();
            case "user/register":
                checkCode();
                if (byPhone() != null) throw new Fail("400", "phone already registered");
                String phone = t("userPhone");
                u = rec("userId", String.valueOf(seq++), "userPhone", phone, "psw", need("userPsw"),
                        "userName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                        "userAvatar", base + "files/placeholder.png");
                users.add(u);
                return newToken(u);
            case "user/forget/send":
                registered();
                return newCode();
            case "user/forget":
                checkCode();
                registered();
                return null;
            case "user/forget/setpsw":
                checkCode();
                registered().put("psw", need("userPsw"));
                return newToken(byPhone());
            case "user/login":
                u = byPhone();
                if (u == null || !u.get("psw").equals(t("userPsw"))) throw new Fail("400", "wrong phone or password");
                return newToken(u);
            case "user/changepsw":
                u = auth("401");
                if (!u.get("psw").equals(t("oldPsw"))) throw new Fail("400", "wrong old password");
                u.put("psw", need("newPsw"));
                return Map.of("user", out(u, USER));
            case "user/setinfo":
                u = auth("401");
                u.put("userName", need("userName"));
                return Map.of("user", out(u, USER));
            case "user/avatar":
                u = auth("501");
                u.put("userAvatar", store("502"));
                return Map.of("user", out(u, USER));
            case "upload/image":
                auth("401");
                return store("400");
            case "home/header":
                return obj("banners", out(banners, BANNER), "sections", out(sections, SECTION),
                        "lessons", out(where(lessons, "lessonIf", "1"), LESSON));
            case "home/course":
                return out(courses, COURSE);
            case "home/course/detail":
                Rec c = one(courses, "courseId", t("course_id"), "no such course");
                return obj("course", out(c, COURSE),
                        "lessons", out(where(lessons, "lessonCourseId", c.get("courseId")), LESSON));
            case "home/lesson/detail":
                return out(one(lessons, "lessonId", t("lesson_id"), "no such lesson"), LESSON);
            case "home/lesson/list":
            case "other/section/list":
                return out(page(where(lessons, "lessonSectionId", t("section_id"))), LESSON);
            case "comment/list":
                return out(where(comments, "lessonId", t("lessonId")), COMMENT);
            case "comment/send":
                u = auth("401");
                comments.add(comment(u, "lessonId", one(lessons, "lessonId", t("lessonId"), "no such lesson")));
                return null;
            case "post/list":
                List<Rec> all = new ArrayList<>(posts);
                Collections.reverse(all); // newest first; then pinned ahead of the rest (stable sort)
                all.sort(Comparator.comparing(m -> !"1".equals(m.get("postTop"))));
                return out(page(all), POST);
            case "post/mine":
                List<Rec> mine = where(posts, "authorId", auth("401").get("userId"));
                Collections.reverse(mine);
                return out(mine, POST);
            case "post/detail":
                p = one(posts, "postId", t("postId"), "no such post");
                return obj("post", out(p, POST), "comments", out(where(comments, "postId", p.get("postId")), COMMENT));
            case "post/reply":
                u = auth("401");
                comments.add(comment(u, "postId", one(posts, "postId", t("postId"), "no such post")));
                return null;
            case "post/send":
                u = auth("401");
                if (t("postContent").isEmpty() && t("postImages").isEmpty()) throw new Fail("400", "empty post");
                posts.add(rec("postId", String.valueOf(seq++), "authorId", u.get("userId"),
                        "postUserName", u.get("userName"), "postUserAvatar", u.get("userAvatar"),
                        "postTime", LocalDateTime.now().format(TIME), "postContent", t("postContent"),
                        "postImages", t("postImages"), "postTop", "0"));
                return null;
            case "post/delete":
                u = auth("401");
                p = one(posts, "postId", t("postId"), "no such post");
                if (!u.get("userId").equals(p.get("authorId"))) throw new Fail("400", "not the author");
                posts.remove(p);
                comments.removeIf(m -> p.get("postId").equals(m.get("postId")));
                return null;
            default:
                throw new Fail("404", "no such call: " + path);
        }
    }

    // ---- users ----

    static Rec byPhone() {
        String phone = t("userPhone");
        return users.stream().filter(m -> m.get("userPhone").equals(phone)).findFirst().orElse(null);
    }

    static Rec registered() {
        return Optional.ofNullable(byPhone()).orElseThrow(() -> new Fail("404", "phone not registered"));
    }

    static Object newCode() {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(need("userPhone"), code);
        System.out.println("code for " + t("userPhone") + ": " + code);
        return null;
    }

    static void checkCode() {
        if (!t("userCode").equals(codes.get(t("userPhone")))) throw new Fail("400", "wrong code");
    }

    static Object newToken(Rec u) {
        u.put("userToken", hex(16));
        return Map.of("user", out(u, USER));
    }

    /** The user named by userId whose current token is userToken; else a failure with badCode. */
    static Rec auth(String badCode) {
        return users.stream().filter(m -> m.get("userId").equals(t("userId")) && m.get("userToken").equals(t("userToken")))
                .findFirst().orElseThrow(() -> new Fail(badCode, "bad token"));
    }

    /** A comment by u on the lesson or post {@code on}; key says which. */
    static Rec comment(Rec u, String key, Rec on) {
        return rec(key, on.get(key), "commentUserName", u.get("userName"), "commentUserAvatar", u.get("userAvatar"),
                "commentTime", LocalDateTime.now().format(TIME), "commentContent", need("commentContent"));
    }

    // ---- files ----

    /** Stores the "file" part under a new name and answers its address; noFileCode if there is none. */
    static String store(String noFileCode) {
        if (!(form.get("file") instanceof Upload up) || up.bytes.length == 0) throw new Fail(noFileCode, "no file");
        Matcher m = Pattern.compile("\\.(png|jpe?g|gif|webp)$", Pattern.CASE_INSENSITIVE).matcher(up.filename);
        String name = hex(8) + (m.find() ? m.group().toLowerCase() : ".jpg");
        try {
            Files.write(uploads.resolve(name), up.bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return base + "files/" + name;
    }

    /** An uploaded file or the placeholder image, or null. */
    static Path file(String name) {
        if (!name.matches("[\\w-]+\\.\\w+")) return null;
        Path p = name.equals("placeholder.png") ? dataDir.resolve(name) : uploads.resolve(name);
        return Files.isRegularFile(p) ? p : null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return "image/" + (Set.of("png", "gif", "webp").contains(ext) ? ext : "jpeg");
    }

    static String url(String v) {
        return v.isEmpty() || v.contains("://") ? v : base + "files/" + v;
    }

    // ---- answers ----

    /** The public fields of a record: counts computed, file names turned into addresses. */
    static Map<String, String> out(Rec m, String[] keys) {
        Map<String, String> o = new LinkedHashMap<>();
        for (String k : keys) {
            String v = switch (k) {
                case "courseLength" -> count(lessons, "lessonCourseId", m.get("courseId"));
                case "lessonCommentCnt" -> count(comments, "lessonId", m.get("lessonId"));
                case "postCommentCnt" -> count(comments, "postId", m.get("postId"));
                default -> m.getOrDefault(k, "");
            };
            if (k.matches(FILE_KEY)) // postImages holds "a|b|c"
                v = Arrays.stream(v.split("\\|", -1)).map(BackendServer::url).collect(Collectors.joining("|"));
            o.put(k, v);
        }
        return o;
    }

    static List<Map<String, String>> out(List<Rec> l, String[] keys) {
        return l.stream().map(m -> out(m, keys)).collect(Collectors.toList());
    }

    static Rec rec(String... kv) {
        Rec r = new Rec();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<Rec> where(List<Rec> l, String key, String value) {
        return l.stream().filter(m -> value.equals(m.get(key))).collect(Collectors.toList());
    }

    static String count(List<Rec> l, String key, String value) {
        return String.valueOf(value == null ? 0 : where(l, key, value).size());
    }

    static Rec one(List<Rec> l, String key, String value, String msg) {
        return l.stream().filter(m -> value.equals(m.get(key))).findFirst().orElseThrow(() -> new Fail("404", msg));
    }

    /** The page of l from offset start_id, at most limit long; an empty page is a "404". */
    static List<Rec> page(List<Rec> l) {
        long start = num("start_id", 0), limit = num("limit", 10);
        List<Rec> p = l.subList((int) Math.min(start, l.size()), (int) Math.min(l.size(), start + limit));
        if (p.isEmpty()) throw new Fail("404", "nothing there");
        return p;
    }

    /** A number field, dflt if absent; a "400" if it is not a number >= 0. */
    static long num(String name, long dflt) {
        try {
            long n = t(name).isEmpty() ? dflt : Long.parseLong(t(name));
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) { }
        throw new Fail("400", "bad " + name);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ---- requests ----

    /** A text field of the request, "" if absent. */
    static String t(String name) {
        return form.get(name) instanceof String s ? s : "";
    }

    /** A text field that must not be empty, else a "400". */
    static String need(String name) {
        if (t(name).isEmpty()) throw new Fail("400", "no " + name);
        return t(name);
    }

    /** Fields of the query and of the body (urlencoded or multipart). */
    static Map<String, Object> form(HttpExchange ex) throws IOException {
        Map<String, Object> f = new HashMap<>();
        urlencoded(ex.getRequestURI().getRawQuery(), f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), f);
        else urlencoded(new String(body, UTF_8), f);
        return f;
    }

    static void urlencoded(String s, Map<String, Object> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    /** Parts between the boundary lines: a part with a filename becomes an Upload of its bytes. */
    static void multipart(byte[] body, String boundary, Map<String, Object> f) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int i = indexOf(body, delim, 0), next; i >= 0; i = next) {
            int start = i + delim.length + 2; // past the delimiter and its CRLF ("--" after the last one)
            next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) return;
            String head = new String(body, start, headEnd - start, UTF_8), name = attr(head, "name"), file = attr(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // without the CRLF before the delimiter
            if (name != null) f.put(name, file != null ? new Upload(file, content) : new String(content, UTF_8));
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
