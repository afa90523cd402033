package com.meldeVex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stands in for the app's own REST API, which can't be had here. A small working server on the
 * JDK's HTTP server and Gson, on the loopback address, port api.port (8089): it loads /seed.json (users, batches,
 * sessions, transactions, tutor payments, tests, dashboards, time zones) and serves the app's calls
 * under /api/ (BASE_URL) and /api2/ (NEW_BASE_URL), and the parent payment page under /payment/,
 * doing the work on that data: tokens, paging, balances, payroll, payments and attendance.
 */
public final class StubApi {
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            HOUR_MIN = DateTimeFormatter.ofPattern("H:mm"), CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static HttpServer server;
    private static JsonObject db;
    private static long epoch;

    /** A refusal: the status code and the message the app shows. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    public static synchronized void start() {
        if (server != null) return;
        if (db == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("api.port", 8089)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubApi::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Reloads the seed; its time offsets count from now. */
    public static synchronized void reset() {
        try (InputStream in = StubApi.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.add("payments", new JsonArray());
        epoch = System.currentTimeMillis();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub API on http://localhost:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (StubApi.class) {
                out = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Authorization"), body);
            }
        } catch (Fail f) {
            code = f.code;
            out = obj("message", f.getMessage()).toString();
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            code = 400;
            out = obj("message", "Malformed request: " + e.getMessage()).toString();
        } catch (RuntimeException e) {
            code = 500;
            out = obj("message", "Server error: " + e).toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (out.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String dispatch(String method, String path, String token, String body) {
        if (path.startsWith("/payment/")) return paymentPage(method, path.substring(9));
        boolean api2 = path.startsWith("/api2/");
        if (!api2 && !path.startsWith("/api/")) throw new Fail(404, "No such page: " + path);
        String[] p = path.substring(api2 ? 6 : 5).split("/");
        JsonObject me = token == null ? null : find("users", "token", token);
        if (me == null) throw new Fail(401, "Unknown token, please sign in again");
        JsonObject b = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String call = method + " " + (api2 ? "2:" : "") + p[0] + (p.length > 1 ? "/" + p[1] : "");
        JsonElement data = switch (call) {
            case "GET dashboard/get-banner" -> {
                JsonObject d = dashboard(self(me, arg(p, 2)));
                yield obj("user_banner", list(d, "user_banner"), "banner", list(d, "banner"));
            }
            case "POST dashboard/get-dashboard-session" -> obj("session", dashboardSessions(self(me, s(b, "user_id")), zoneOf(s(b, "time_zone"))));
            case "POST dashboard/get-dashboard-videos" -> obj("videos", page(list(dashboard(self(me, s(b, "user_id"))), "videos"), pageNo(s(b, "page_no"), 0)));
            case "POST dashboard/get-dashboard-pdf" -> obj("resource_pdf", page(list(dashboard(self(me, s(b, "user_id"))), "resource_pdf"), pageNo(s(b, "page_no"), 0)));
            case "POST dashboard/get-dashboard-study-notes" -> obj("study_notes", page(list(dashboard(self(me, s(b, "user_id"))), "study_notes"), pageNo(s(b, "page_no"), 0)));
            case "POST dashboard/get-dashboard-tests" -> obj("test_data", page(tests(dashboard(self(me, s(b, "user_id")))), pageNo(s(b, "page_no"), 0)));
            case "POST dashboard/get-dashboard-shop-course" -> shopCourse(self(me, s(b, "user_id")), b);
            case "POST dashboard/get-calender" -> calendar(self(me, s(b, "user_id")), s(b, "start_date"));
            case "GET 2:test/get-test-detail" -> testDetail(self(me, arg(p, 2)), arg(p, 3));
            case "GET user/get-session-url" -> sessionUrl(self(me, arg(p, 4)), arg(p, 2), arg(p, 3));
            case "GET user/get-timezone" -> timeZones(arg(p, 2));
            case "POST user/create-student" -> createUser(me, b);
            case "POST user/update-user-details" -> updateUser(me, b);
            case "POST tutors/get-payment-session-details" -> sessionPayment(me, b, false);
            case "POST tutors/pay-student-per-session" -> sessionPayment(me, b, true);
            case "GET tutors/get-tutors" -> tutors(self(me, arg(p, 2)), pageNo(arg(p, 3), 1) - 1);
            case "GET tutors/get-profile" -> profile(tutor(me, arg(p, 2)));
            case "GET tutors/view-payroll" -> payroll(me, tutor(me, arg(p, 2)));
            case "POST tutors/add-outstaning" -> addOutstanding(self(me, s(b, "user_id")), b);
            case "POST tutors/mark-tutor-absent" -> markTutorAbsent(me, b);
            case "GET tutors/view-students" -> tutorStudents(me, tutor(me, arg(p, 2)));
            case "POST tutors/mark-student-absent" -> markStudentAbsent(me, b);
            case "GET tutors/get-parents" -> parents(self(me, arg(p, 2)));
            case "GET tutors/get-parent-details" -> parentDetails(me, arg(p, 2));
            case "POST tutors/add-makeup" -> addMakeup(me, b);
            case "POST tutors/get-parent-payment-url" -> paymentUrl(me, b);
            case "GET tutors/get-students" -> students(self(me, arg(p, 2)), pageNo(arg(p, 3), 1) - 1);
            case "GET tutors/get-students-tutors" -> studentTutors(self(me, arg(p, 2)), arg(p, 3));
            case "GET tutors/get-student-details" -> studentDetails(self(me, arg(p, 2)));
            default -> throw new Fail(404, "No such call: " + method + " " + path);
        };
        return obj("data", data).toString();
    }

    /* ------------------------------ dashboard ------------------------------ */

    private static JsonObject dashboard(JsonObject u) {
        JsonElement d = db.getAsJsonObject("dashboards").get(uid(u));
        if (d != null && d.isJsonPrimitive()) d = db.getAsJsonObject("dashboards").get(d.getAsString());
        return d == null ? new JsonObject() : d.getAsJsonObject();
    }

    private static JsonArray dashboardSessions(JsonObject u, ZoneId z) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        all("sessions").stream().filter(se -> inBatch(u, batchOf(se)) && start(se) + minutes(batchOf(se)) * 60000L > now)
                .sorted(Comparator.comparingLong(StubApi::start)).forEach(se -> {
                    JsonObject bt = batchOf(se);
                    ZonedDateTime t = at(start(se), z);
                    out.add(obj("session_id", s(se, "session_id"), "batch_id", s(bt, "batch_id"), "course_id", s(bt, "course_id"),
                            "course_name", s(bt, "course_name"), "title", s(se, "title"), "date", DAY.format(t),
                            "from_time", HOUR_MIN.format(t), "frequency", s(bt, "frequency"), "session_paid", !mustPay(u, bt, se)));
                });
        return out;
    }

    private static JsonArray tests(JsonObject dash) {
        JsonArray out = new JsonArray();
        for (String id : strs(dash, "tests")) {
            JsonObject t = need("tests", "quiz_id", id, "test " + id);
            out.add(obj("test_id", id, "title", s(t, "title"), "course_id", s(t, "course_id"), "course_name", s(t, "course_name")));
        }
        return out;
    }

    private static JsonObject shopCourse(JsonObject u, JsonObject b) {
        JsonObject d = dashboard(u);
        int page = pageNo(s(b, "page_no"), 0);
        String type = String.valueOf(s(b, "request_type"));
        return switch (type) {
            case "shop" -> obj("shop_data", page(list(d, "shop_data"), page),
                    "is_shop_avilable", d.has("is_shop_avilable") && d.get("is_shop_avilable").getAsBoolean());
            case "course" -> obj("course_data", page(list(d, "course_data"), page));
            default -> throw new Fail(400, "request_type must be shop or course");
        };
    }

    private static JsonObject testDetail(JsonObject u, String quizId) {
        need("tests", "quiz_id", quizId, "test " + quizId);
        JsonObject states = db.getAsJsonObject("take_test").getAsJsonObject(uid(u));
        return obj("quiz_id", quizId, "take_test", states == null ? null : s(states, quizId));
    }

    private static JsonObject calendar(JsonObject u, String startDate) {
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(startDate));
        } catch (DateTimeException e) {
            throw new Fail(400, "start_date must be yyyy-MM-dd");
        }
        ZoneId z = zone(u);
        JsonArray out = new JsonArray();
        all("sessions").stream().filter(se -> inBatch(u, batchOf(se)) && at(start(se), z).toLocalDate().equals(day))
                .sorted(Comparator.comparingLong(StubApi::start)).forEach(se -> {
                    JsonObject bt = batchOf(se);
                    ZonedDateTime t = at(start(se), z);
                    out.add(obj("course_name", s(bt, "course_name"), "batch_name", s(bt, "name"), "teacher_name", name(user(s(bt, "teacher_id"))),
                            "date", DAY.format(t), "start_time", CLOCK.format(t), "duration", String.valueOf(minutes(bt)), "type", s(bt, "type")));
                });
        return obj("calendar", out);
    }

    /* ------------------------------ sessions and their payment ------------------------------ */

    private static JsonObject sessionUrl(JsonObject u, String batchId, String sessionId) {
        JsonObject bt = need("batches", "batch_id", batchId, "batch " + batchId), se = sessionIn(bt, sessionId);
        if (!inBatch(u, bt)) throw new Fail(403, "You are not in this batch");
        if (mustPay(u, bt, se)) throw new Fail(402, "Pay for this session before joining it");
        return obj("meetingUrl", s(bt, "meeting_url"));
    }

    /** Per-class sessions are paid by their students (or a parent for them); others never ask. */
    private static boolean mustPay(JsonObject u, JsonObject bt, JsonObject se) {
        List<String> payers = payers(u);
        return "per_class".equals(s(bt, "frequency")) && !payers.isEmpty() && strs(se, "paid_by").stream().noneMatch(payers::contains);
    }

    private static JsonObject sessionPayment(JsonObject me, JsonObject b, boolean pay) {
        JsonObject st = user(s(b, "student_id"));
        if (!payers(me).contains(uid(st))) throw new Fail(403, "You can't pay for this student");
        JsonObject bt = need("batches", "batch_id", s(b, "group_id"), "batch " + s(b, "group_id")), se = sessionIn(bt, s(b, "session_id"));
        if (s(b, "course_id") != null && !s(b, "course_id").equals(s(bt, "course_id"))) throw new Fail(404, "Unknown course " + s(b, "course_id"));
        if (!strs(bt, "students").contains(uid(st))) throw new Fail(403, "The student is not in this batch");
        if (!"per_class".equals(s(bt, "frequency"))) throw new Fail(400, "This session is not paid per class");
        int fee = (int) num(bt, "fee");
        if (pay) {
            if (strs(se, "paid_by").contains(uid(st))) throw new Fail(409, "This session is already paid");
            if (balance(uid(st)) < fee) throw new Fail(400, "Insufficient balance");
            array(se, "paid_by").add(uid(st));
            addTransaction(uid(st), "charge", fee, s(bt, "batch_id"));
            return obj("session_id", s(se, "session_id"), "current_balance", money(balance(uid(st))));
        }
        return obj("student_account_currency", s(st, "currency"), "amount", fee, "student_current_balance", money(balance(uid(st))));
    }

    /* ------------------------------ users and tutors ------------------------------ */

    private static JsonArray timeZones(String country) {
        String code = country.toUpperCase(Locale.ROOT);
        JsonObject aliases = db.getAsJsonObject("country_aliases");
        if (aliases.has(code)) code = aliases.get(code).getAsString();
        JsonArray out = new JsonArray();
        for (String id : strs(db.getAsJsonObject("time_zones"), code)) {
            ZoneOffset off = ZoneId.of(id).getRules().getOffset(Instant.now());
            out.add(obj("time_zone", id, "value", "(GMT" + (off.getTotalSeconds() == 0 ? "+00:00" : off.getId()) + ") " + id));
        }
        if (out.isEmpty()) throw new Fail(404, "No time zones for " + country);
        return out;
    }

    private static JsonObject createUser(JsonObject me, JsonObject b) {
        JsonObject inst = self(me, s(b, "user_id"));
        if (!is(inst, "institute")) throw new Fail(403, "Only an institute can add people");
        String type = b.has("user_type") ? s(b, "user_type") : "teacher";
        if (!List.of("teacher", "student").contains(type)) throw new Fail(400, "user_type must be teacher or student");
        for (String k : List.of("first_name", "last_name", "email_id", "password", "mobile_number"))
            if (blank(s(b, k)) && !(k.equals("password") && type.equals("student"))) // the student form has no password
                throw new Fail(400, k.replace('_', ' ') + " is required");
        JsonObject u = obj("user_id", String.valueOf(all("users").stream().mapToInt(x -> Integer.parseInt(uid(x))).max().orElse(0) + 1),
                "user_type", type, "token", "tok-" + UUID.randomUUID(), "institute_id", uid(inst),
                "time_zone", s(inst, "time_zone"), "currency", s(inst, "currency"));
        apply(u, b);
        db.getAsJsonArray("users").add(u);
        return pick(u, "user_id", "first_name", "last_name");
    }

    private static JsonObject updateUser(JsonObject me, JsonObject b) {
        if (blank(s(b, "user_id"))) throw new Fail(400, "user_id is required");
        JsonObject u = user(s(b, "user_id"));
        if (!canManage(me, u)) throw new Fail(403, "You can't change this user");
        for (String k : List.of("first_name", "last_name", "mobile_number"))
            if (b.has(k) && blank(s(b, k))) throw new Fail(400, k.replace('_', ' ') + " can't be empty");
        apply(u, b);
        return pick(u, "user_id", "first_name", "last_name", "login_id", "mobile_number", "time_zone");
    }

    /** Copies the given fields of a create or update body onto the user, after checking them. */
    private static void apply(JsonObject u, JsonObject b) {
        String email = s(b, "email_id"), colour = s(b, "colour"), zone = s(b, "time_zone");
        if (!blank(email) && all("users").stream().anyMatch(x -> email.trim().equalsIgnoreCase(s(x, "login_id")) && !uid(x).equals(uid(u))))
            throw new Fail(409, "Email already in use");
        if (!blank(colour) && !colour.trim().matches("#[0-9A-Fa-f]{6}")) throw new Fail(400, "colour must be #RRGGBB");
        if (!blank(zone)) u.addProperty("time_zone", zoneOf(zone.trim()).getId());
        if (!blank(email)) u.addProperty("login_id", email.trim());
        if (!blank(s(b, "payment_currency"))) u.addProperty("currency", s(b, "payment_currency").trim());
        for (String k : List.of("first_name", "last_name", "mobile_number", "country", "colour", "meeting_url", "live_session_type",
                "one_on_one_currency", "one_on_one_amount", "group_currency", "group_amount"))
            if (s(b, k) != null) u.addProperty(k, s(b, k).trim());
    }

    private static JsonObject tutors(JsonObject u, int page) {
        List<JsonObject> list = is(u, "institute") ? people(u, "teacher") : is(u, "teacher") ? List.of(u) : null;
        if (list == null) throw new Fail(403, "Only an institute lists tutors");
        return obj("tutors", page(list.stream().map(t -> pick(t, "user_id", "first_name", "last_name", "mobile_number", "login_id", "time_zone"))
                .collect(Collectors.toList()), page));
    }

    private static JsonObject tutor(JsonObject me, String id) {
        JsonObject t = user(id);
        if (!is(t, "teacher")) throw new Fail(404, "Unknown tutor " + id);
        if (!canManage(me, t)) throw new Fail(403, "Not your tutor");
        return t;
    }

    private static JsonObject profile(JsonObject t) {
        JsonObject o = pick(t, "user_id", "first_name", "last_name", "login_id", "mobile_number", "colour", "time_zone", "live_session_type",
                "meeting_url", "one_on_one_currency", "one_on_one_amount", "group_currency", "group_amount");
        o.addProperty("payment_currency", s(t, "currency"));
        return o;
    }

    /** Sessions of the tutor's batches that have started, newest first. */
    private static List<JsonObject> taught(JsonObject t) {
        long now = System.currentTimeMillis();
        return all("sessions").stream().filter(se -> uid(t).equals(s(batchOf(se), "teacher_id")) && start(se) <= now)
                .sorted(Comparator.comparingLong((JsonObject se) -> start(se)).reversed()).collect(Collectors.toList());
    }

    private static boolean absent(JsonObject se) {
        return "Absent".equals(s(se, "status"));
    }

    /** Earned minus paid over the sessions the tutor attended, minus what was paid on the outstanding. */
    private static int outstanding(JsonObject t) {
        double due = taught(t).stream().filter(se -> !absent(se)).mapToDouble(se -> num(se, "amount") - num(se, "paid_amount")).sum()
                - all("tutor_payments").stream().filter(x -> uid(t).equals(s(x, "tutor_id"))).mapToDouble(x -> num(x, "amount")).sum();
        return (int) Math.max(0, Math.round(due));
    }

    private static JsonObject payroll(JsonObject me, JsonObject t) {
        ZoneId z = zone(me);
        JsonArray groups = new JsonArray();
        for (JsonObject se : taught(t)) {
            JsonObject bt = batchOf(se);
            int amount = absent(se) ? 0 : (int) num(se, "amount"), paid = (int) num(se, "paid_amount");
            ZonedDateTime when = at(start(se), z);
            groups.add(obj("group_id", s(bt, "batch_id"), "teacher_id", uid(t), "session_id", s(se, "session_id"), "course_name", s(bt, "course_name"),
                    "currency", s(t, "currency"), "amount", amount, "paid_amount", String.valueOf(paid),
                    "balance", String.valueOf(absent(se) ? 0 : amount - paid), "start_date", DAY.format(when), "start_time", CLOCK.format(when),
                    "duration", String.valueOf(minutes(bt)), "type", s(bt, "type"), "status", s(se, "status"),
                    "students", strs(bt, "students").stream().map(id -> name(user(id))).collect(Collectors.toList())));
        }
        return obj("outstanding", outstanding(t), "groups", groups);
    }

    private static JsonObject addOutstanding(JsonObject inst, JsonObject b) {
        JsonObject t = user(s(b, "tutor_id"));
        if (!is(inst, "institute") || !is(t, "teacher") || !uid(inst).equals(s(t, "institute_id"))) throw new Fail(403, "Not your tutor");
        int amount;
        try {
            amount = Integer.parseInt(String.valueOf(s(b, "amount")).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Enter a valid amount");
        }
        if (amount <= 0) throw new Fail(400, "Enter a valid amount");
        if (amount > outstanding(t)) throw new Fail(400, "Amount can't be greater than outstanding amount (" + outstanding(t) + ")");
        db.getAsJsonArray("tutor_payments").add(obj("tutor_id", uid(t), "amount", amount, "at", sinceEpoch()));
        return obj("tutor_id", uid(t), "outstanding", outstanding(t));
    }

    /** The batch and session a mark-absent body names, after checking the caller runs that batch. */
    private static JsonObject[] markable(JsonObject me, JsonObject b) {
        JsonObject bt = need("batches", "batch_id", s(b, "group_id"), "batch " + s(b, "group_id")), se = sessionIn(bt, s(b, "session_id"));
        if (!uid(me).equals(s(b, "institute_id")) || !(uid(me).equals(s(bt, "institute_id")) || uid(me).equals(s(bt, "teacher_id"))))
            throw new Fail(403, "You can't change this batch");
        if (start(se) > System.currentTimeMillis()) throw new Fail(400, "This session hasn't started yet");
        return new JsonObject[]{bt, se};
    }

    private static JsonObject markTutorAbsent(JsonObject me, JsonObject b) {
        JsonObject[] m = markable(me, b);
        if (!s(m[0], "teacher_id").equals(s(b, "teacher_id"))) throw new Fail(404, "Tutor " + s(b, "teacher_id") + " doesn't teach this batch");
        if (absent(m[1])) throw new Fail(409, "The tutor is already marked absent for this session");
        m[1].addProperty("status", "Absent");
        return obj("session_id", s(m[1], "session_id"), "status", "Absent", "outstanding", outstanding(user(s(m[0], "teacher_id"))));
    }

    private static JsonObject tutorStudents(JsonObject me, JsonObject t) {
        ZoneId z = zone(me);
        JsonArray out = new JsonArray();
        for (JsonObject se : taught(t)) {
            JsonObject bt = batchOf(se), att = se.getAsJsonObject("attendance");
            if (att != null) att.entrySet().forEach(e -> out.add(obj("name", name(user(e.getKey())), "course", s(bt, "course_name"),
                    "batch", s(bt, "name"), "date", DAY.format(at(start(se), z)), "attendance", e.getValue().getAsString(),
                    "group_id", s(bt, "batch_id"), "student_id", e.getKey(), "session_id", s(se, "session_id"))));
        }
        return obj("student_details", out);
    }

    private static JsonObject markStudentAbsent(JsonObject me, JsonObject b) {
        JsonObject[] m = markable(me, b);
        JsonObject att = m[1].getAsJsonObject("attendance");
        String sid = s(b, "student_id");
        if (att == null || sid == null || !att.has(sid)) throw new Fail(404, "No attendance of student " + sid + " in this session");
        if (!"Absent".equals(s(att, sid))) throw new Fail(409, "Only an absent student can be marked Absent-Billable");
        att.addProperty(sid, "Absent-Billable");
        return obj("session_id", s(m[1], "session_id"), "student_id", sid, "attendance", "Absent-Billable");
    }

    /* ------------------------------ parents, students, money ------------------------------ */

    private static JsonObject parents(JsonObject u) {
        List<JsonObject> list = is(u, "institute") ? people(u, "parent") : is(u, "parent") ? List.of(u) : null;
        if (list == null) throw new Fail(403, "Only an institute lists parents");
        JsonArray out = new JsonArray();
        for (JsonObject par : list)
            out.add(obj("parent_id", s(par, "parent_id"), "name", name(par),
                    "children_names", strs(par, "children").stream().map(id -> name(user(id))).collect(Collectors.joining(", ")),
                    "mobile_number", s(par, "mobile_number"), "login_id", s(par, "login_id"), "balance", money(balance(strs(par, "children")))));
        return obj("parents", out);
    }

    private static JsonObject parentDetails(JsonObject me, String parentId) {
        JsonObject par = parent(me, parentId);
        List<String> kids = strs(par, "children");
        JsonArray children = new JsonArray();
        for (String id : kids) children.add(obj("student_name", name(user(id)), "student_id", Integer.parseInt(id)));
        return obj("details", obj("default_currency", s(par, "currency"), "due_amount", money(balance(kids)), "child_details", children),
                "children", transactions(kids, zone(me)));
    }

    private static JsonObject parent(JsonObject me, String parentId) {
        JsonObject par = need("users", "parent_id", parentId, "parent " + parentId);
        if (!canManage(me, par)) throw new Fail(403, "Not your parent account");
        return par;
    }

    private static JsonObject addMakeup(JsonObject me, JsonObject b) {
        if (!is(me, "institute") || !uid(me).equals(s(b, "institute_id"))) throw new Fail(403, "Only the institute adds makeups");
        String sid = s(b, "student_id");
        if (!strs(parent(me, s(b, "parent_id")), "children").contains(sid)) throw new Fail(400, "Student " + sid + " is not this parent's child");
        addTransaction(sid, "makeup", amount(s(b, "amount")).doubleValue(), null);
        return obj("student_id", sid, "current_balance", money(balance(sid)));
    }

    private static JsonObject paymentUrl(JsonObject me, JsonObject b) {
        JsonObject par = parent(me, s(b, "parent_id"));
        if (!uid(me).equals(uid(par))) throw new Fail(403, "Only the parent pays");
        String sid = s(b, "student_id");
        if (!strs(par, "children").contains(sid)) throw new Fail(400, "Student " + sid + " is not your child");
        BigDecimal amount = amount(s(b, "amount")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal charge = amount.multiply(BigDecimal.valueOf(num(db, "convenience_percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        String id = String.valueOf(db.getAsJsonArray("payments").size() + 1);
        JsonObject pay = obj("id", id, "parent_id", s(par, "parent_id"), "student_id", sid, "amount", amount.toPlainString(),
                "convenience_charge", charge.toPlainString(), "total_amount", amount.add(charge).toPlainString(), "payment_url", "payment/" + id);
        db.getAsJsonArray("payments").add(pay);
        return pick(pay, "amount", "convenience_charge", "total_amount", "payment_url");
    }

    /** The payment page a parent is sent to; its form takes the payment and credits the child. */
    private static String paymentPage(String method, String id) {
        JsonObject pay = need("payments", "id", id, "payment " + id);
        String cur = s(need("users", "parent_id", s(pay, "parent_id"), "parent"), "currency"), child = name(user(s(pay, "student_id")));
        String head = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Payment</title></head><body>";
        if ("POST".equals(method)) {
            if (pay.has("paid")) throw new Fail(409, "This payment is already made");
            pay.addProperty("paid", true);
            addTransaction(s(pay, "student_id"), "payment", num(pay, "amount"), null);
            return head + "<h1>Payment received</h1><p>" + cur + " " + s(pay, "amount") + " added to " + child + "'s balance.</p></body></html>";
        }
        return head + "<h1>Pay " + cur + " " + s(pay, "total_amount") + "</h1><p>For " + child + ": amount " + cur + " " + s(pay, "amount")
                + ", convenience charge " + cur + " " + s(pay, "convenience_charge") + ".</p>"
                + (pay.has("paid") ? "<p>Paid.</p>" : "<form method='post'><button type='submit'>Pay now</button></form>") + "</body></html>";
    }

    private static JsonObject students(JsonObject u, int page) {
        if (!is(u, "institute")) throw new Fail(403, "Only an institute lists students");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : people(u, "student")) {
            JsonObject row = pick(st, "user_id", "first_name", "last_name", "login_id", "mobile_number");
            all("users").stream().filter(x -> is(x, "parent") && strs(x, "children").contains(uid(st))).findFirst()
                    .ifPresent(par -> row.add("parent_details", pick(par, "parent_id", "first_name", "last_name", "login_id", "mobile_number")));
            rows.add(row);
        }
        return obj("users", page(rows, page));
    }

    private static JsonObject studentTutors(JsonObject me, String studentId) {
        JsonObject st = user(studentId);
        if (!is(st, "student") || !canManage(me, st)) throw new Fail(403, "Not your student");
        JsonArray out = new JsonArray();
        for (JsonObject bt : all("batches"))
            if (strs(bt, "students").contains(studentId))
                out.add(obj("teacher_name", name(user(s(bt, "teacher_id"))), "course_name", s(bt, "course_name"), "batch_name", s(bt, "name"),
                        "duration", minutes(bt) + " mins", "type", s(bt, "type")));
        return obj("tutor_details", out);
    }

    private static JsonObject studentDetails(JsonObject u) {
        List<String> kids = payers(u);
        return obj("user_details", obj("default_currency", s(u, "currency"), "due_amount", money(balance(kids))),
                "payment_details", transactions(kids, zone(u)));
    }

    /** The students' transactions, newest first, each with the student's balance after it. */
    private static JsonArray transactions(List<String> students, ZoneId z) {
        Map<String, Double> running = new HashMap<>();
        JsonArray out = new JsonArray();
        all("transactions").stream().sorted(Comparator.comparingDouble(t -> num(t, "at"))).forEach(t -> {
            String sid = s(t, "student_id"), kind = s(t, "kind");
            double after = running.merge(sid, delta(t), Double::sum);
            if (!students.contains(sid)) return;
            ZonedDateTime when = at(epoch + Math.round(num(t, "at") * 60000), z);
            JsonObject row = obj("student_name", name(user(sid)), "paid_by", "makeup".equals(kind) ? "institute" : "payment".equals(kind) ? "parent" : "student",
                    "current_balence", money(after), "date", DAY.format(when), "time", CLOCK.format(when));
            if ("charge".equals(kind)) {
                JsonObject bt = need("batches", "batch_id", s(t, "batch_id"), "batch");
                row.addProperty("price", money(num(t, "amount")));
                row.addProperty("course", s(bt, "course_name"));
                row.addProperty("duration", minutes(bt) + " mins");
                row.addProperty("type", s(bt, "type"));
            } else row.addProperty("paid_price", money(num(t, "amount")));
            out.add(row);
        });
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newestFirst.add(out.get(i));
        return newestFirst;
    }

    private static double delta(JsonObject t) {
        return ("charge".equals(s(t, "kind")) ? -1 : 1) * num(t, "amount");
    }

    private static double balance(String studentId) {
        return all("transactions").stream().filter(t -> studentId.equals(s(t, "student_id"))).mapToDouble(StubApi::delta).sum();
    }

    private static double balance(List<String> students) {
        return students.stream().mapToDouble(StubApi::balance).sum();
    }

    private static void addTransaction(String studentId, String kind, double amount, String batchId) {
        db.getAsJsonArray("transactions").add(obj("student_id", studentId, "kind", kind, "batch_id", batchId, "amount", amount, "at", sinceEpoch()));
    }

    private static BigDecimal amount(String value) {
        try {
            BigDecimal a = new BigDecimal(String.valueOf(value).trim());
            if (a.signum() > 0) return a;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "Enter a valid amount");
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf(Math.round(v)) : String.format(Locale.US, "%.2f", v);
    }

    /* ------------------------------ helpers ------------------------------ */

    private static String arg(String[] p, int i) {
        if (i >= p.length || p[i].isEmpty()) throw new Fail(404, "Missing path part " + i);
        return p[i];
    }

    private static int pageNo(String value, int first) {
        try {
            int n = value == null ? first : Integer.parseInt(value.trim());
            if (n >= first) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "Bad page number: " + value);
    }

    private static JsonArray page(Iterable<? extends JsonElement> items, int index) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : items) if (i++ / PAGE_SIZE == index) out.add(e);
        return out;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        db.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(String key, String field, String value) {
        return all(key).stream().filter(o -> value != null && value.equals(s(o, field))).findFirst().orElse(null);
    }

    private static JsonObject need(String key, String field, String value, String what) {
        JsonObject o = find(key, field, value);
        if (o == null) throw new Fail(404, "Unknown " + what);
        return o;
    }

    private static JsonObject user(String id) {
        return need("users", "user_id", id, "user " + id);
    }

    /** The caller, when the id the call names is the caller's own. */
    private static JsonObject self(JsonObject me, String id) {
        if (!uid(me).equals(id)) throw new Fail(403, "You can't act for user " + id);
        return me;
    }

    /** The user themself, their institute, or their parent. */
    private static boolean canManage(JsonObject me, JsonObject u) {
        return uid(me).equals(uid(u)) || (is(me, "institute") && uid(me).equals(s(u, "institute_id")))
                || (is(me, "parent") && strs(me, "children").contains(uid(u)));
    }

    private static List<JsonObject> people(JsonObject institute, String type) {
        return all("users").stream().filter(x -> is(x, type) && uid(institute).equals(s(x, "institute_id"))).collect(Collectors.toList());
    }

    /** The students whose sessions and balance the user answers for: a student, or a parent's children. */
    private static List<String> payers(JsonObject u) {
        return is(u, "student") ? List.of(uid(u)) : is(u, "parent") ? strs(u, "children") : List.of();
    }

    private static boolean inBatch(JsonObject u, JsonObject bt) {
        List<String> in = strs(bt, "students");
        return uid(u).equals(s(bt, "teacher_id")) || (is(u, "institute") && uid(u).equals(s(bt, "institute_id")))
                || payers(u).stream().anyMatch(in::contains);
    }

    private static JsonObject batchOf(JsonObject se) {
        return need("batches", "batch_id", s(se, "batch_id"), "batch " + s(se, "batch_id"));
    }

    private static JsonObject sessionIn(JsonObject bt, String sessionId) {
        JsonObject se = need("sessions", "session_id", sessionId, "session " + sessionId);
        if (!s(bt, "batch_id").equals(s(se, "batch_id"))) throw new Fail(404, "Session " + sessionId + " is not in batch " + s(bt, "batch_id"));
        return se;
    }

    private static long start(JsonObject se) {
        return epoch + Math.round(num(se, "start") * 60000);
    }

    private static double sinceEpoch() {
        return (System.currentTimeMillis() - epoch) / 60000.0;
    }

    private static int minutes(JsonObject bt) {
        return (int) num(bt, "duration");
    }

    private static ZonedDateTime at(long millis, ZoneId z) {
        return Instant.ofEpochMilli(millis).atZone(z);
    }

    private static ZoneId zoneOf(String id) {
        try {
            return ZoneId.of(String.valueOf(id).trim());
        } catch (DateTimeException e) {
            throw new Fail(400, "Unknown time zone: " + id);
        }
    }

    private static ZoneId zone(JsonObject u) {
        try {
            return ZoneId.of(s(u, "time_zone"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static String uid(JsonObject u) {
        return s(u, "user_id");
    }

    private static boolean is(JsonObject u, String type) {
        return type.equals(s(u, "user_type"));
    }

    private static String name(JsonObject u) {
        return s(u, "first_name") + " " + s(u, "last_name");
    }

    private static boolean blank(String v) {
        return v == null || v.isBlank();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static List<String> strs(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
