// Stand-in for the app's REST backend: every route DoctorEndTask and DoctorCircleTask call (path
// below /1, routed on the verb too), answered from in-memory state seeded from seed.json.
package backend;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class Api {

    interface Handler {
        Object on(Req r);
    }

    /** An error answer: HTTP status plus the {"code","msg"} body the app parses into FailureBean. */
    static final class Fail extends RuntimeException {
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        String verb, path;
        Map<String, String> q = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        List<String> vars = new ArrayList<>();
        JsonObject me;

        String q(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String s(String k) {
            return Api.s(body, k);
        }

        int num(String k, int d) {
            String v = q(k);
            return v != null ? (int) Double.parseDouble(v) : i(body, k, d);
        }
    }

    private static final long CODE_TTL = 10 * 60 * 1000L;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject db;
    final Random random = new Random();
    final String uploadToken = hex(16);
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private long seq;

    Api(JsonObject seed) {
        db = seed;
        for (JsonObject d : all("doctors")) {
            fillDoctor(d);
            chatAccount(d);
        }
        routes();
    }

    /** Registers the doctor's account on the chat server, as the real backend does. */
    static void chatAccount(JsonObject d) {
        try {
            EMChatManager.getInstance().resetPasswordOnServer(s(d, "emchatUserName"), s(d, "emchatPassword"));
        } catch (LinkageError e) {
            // run alone, outside the app: there is no chat server in this process
        }
    }

    // ---------------------------------------------------------------- plumbing

    Object call(Req r, String uid, String token) {
        JsonObject d = find("doctors", uid);
        if (d != null && token != null && token.equals(s(d, "sessionToken"))) {
            if (b(d, "disabled")) throw new Fail(403, 4002, "账号已被禁用");
            r.me = d;
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] vp = e.getKey().split(" ", 2);
            if (vp[0].equals(r.verb) && match(vp[1], r.path, r.vars)) return e.getValue().on(r);
            r.vars.clear();
        }
        throw new Fail(404, 4004, "接口不存在");
    }

    private static boolean match(String pattern, String path, List<String> vars) {
        String[] p = pattern.split("/"), s = path.split("/");
        if (p.length != s.length) return false;
        for (int n = 0; n < p.length; n++) {
            if (p[n].equals("*")) vars.add(s[n]);
            else if (!p[n].equals(s[n])) return false;
        }
        return true;
    }

    private void on(String route, Handler h) {
        routes.put(route, h);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k, int d) {
        String v = s(o, k);
        try {
            return v == null ? d : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return d;
        }
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? 0 : (long) Double.parseDouble(v);
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return "true".equals(v) || "1".equals(v);
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    static JsonArray a(JsonObject o, String k) {
        if (o.get(k) == null || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject o(JsonObject o, String k) {
        if (o.get(k) == null || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static boolean in(JsonArray arr, String v) {
        for (JsonElement e : arr) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void put(JsonArray arr, String v) {
        if (!in(arr, v)) arr.add(v);
    }

    static void drop(JsonArray arr, String v) {
        for (Iterator<JsonElement> it = arr.iterator(); it.hasNext(); ) if (it.next().getAsString().equals(v)) it.remove();
    }

    static Fail fail(int status, String msg) {
        return new Fail(status, status == 404 ? 4004 : status == 403 ? 4003 : status == 401 ? 4001 : 4000, msg);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    String newId(String prefix) {
        return prefix + Long.toHexString(now()) + (++seq);
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], gson.toJsonTree(kv[n + 1]));
        return o;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a(db, coll)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all(coll)) if (p.test(x)) out.add(x);
        return out;
    }

    JsonObject find(String coll, String id) {
        for (JsonObject x : all(coll)) if (id != null && id.equals(s(x, "_id"))) return x;
        return null;
    }

    JsonObject get(String coll, String id, String what) {
        JsonObject x = find(coll, id);
        if (x == null) throw fail(404, what + "不存在");
        return x;
    }

    static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort(Comparator.comparingLong((JsonObject x) -> -Math.max(l(x, "updatedAt"), l(x, "createdAt"))));
        return items;
    }

    static JsonArray page(List<JsonObject> items, Req r) {
        int num = Math.max(0, r.num("pageNum", 0)), size = r.num("pageSize", 0);
        int from = size > 0 ? num * size : 0, to = size > 0 ? Math.min(items.size(), from + size) : items.size();
        JsonArray out = new JsonArray();
        for (int n = from; n < to; n++) out.add(items.get(n));
        return out;
    }

    static JsonObject need(Req r) {
        if (r.me == null) throw new Fail(401, 4001, "请先登录");
        return r.me;
    }

    static String id(JsonObject o) {
        return s(o, "_id");
    }

    JsonObject ok() {
        return obj("result", "ok");
    }

    // ---------------------------------------------------------------- auth codes and accounts

    String lastAuthCode(String phone) {
        JsonObject c = codes.get(phone);
        return c == null ? null : s(c, "code");
    }

    private void useCode(String phone, String codeId, String code, boolean consume) {
        JsonObject c = codes.get(phone);
        if (c == null || empty(code) || !code.equals(s(c, "code")) || (codeId != null && !codeId.equals(s(c, "authCodeId"))))
            throw new Fail(400, 4100, "验证码错误");
        if (now() - l(c, "at") > CODE_TTL) throw new Fail(400, 4101, "验证码已过期，请重新获取");
        if (consume) codes.remove(phone);
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, 4102, "手机号格式不正确");
    }

    JsonObject doctorByPhone(String phone) {
        for (JsonObject d : all("doctors")) if (phone != null && phone.equals(s(d, "phoneNum"))) return d;
        return null;
    }

    JsonObject applicationByPhone(String phone) {
        for (JsonObject x : all("applications")) if (phone != null && phone.equals(s(x, "phoneNum"))) return x;
        return null;
    }

    /** Looks up hospital and department names (and region) for a department id. */
    JsonObject[] department(String departmentId) {
        for (JsonObject h : all("hospitals"))
            for (JsonElement e : a(h, "departments"))
                if (e.getAsJsonObject().get("_id").getAsString().equals(departmentId)) return new JsonObject[]{h, e.getAsJsonObject()};
        return null;
    }

    JsonObject region(String id) {
        for (JsonObject p : all("regions")) {
            if (id != null && id.equals(id(p))) return p;
            for (JsonElement e : a(p, "subArea")) if (id != null && id.equals(id(e.getAsJsonObject()))) return e.getAsJsonObject();
        }
        return null;
    }

    private void fillDoctor(JsonObject d) {
        JsonObject[] hd = department(s(d, "departmentId"));
        if (hd != null) {
            d.addProperty("hospitalId", id(hd[0]));
            d.addProperty("hospital", s(hd[0], "name"));
            d.addProperty("department", s(hd[1], "name"));
            d.addProperty("provinceId", s(hd[0], "provinceId"));
            d.addProperty("areaId", s(hd[0], "areaId"));
            if (s(d, "zlyDeptsFirstDeptId") == null) d.addProperty("zlyDeptsFirstDeptId", s(hd[1], "zlyDeptId"));
        }
        JsonObject p = region(s(d, "provinceId")), c = region(s(d, "areaId"));
        if (p != null) d.addProperty("provinceName", s(p, "name"));
        if (c != null) d.addProperty("cityName", s(c, "name"));
        a(d, "cstTags");
        o(d, "wallet");
    }

    /** Makes the approved doctor account out of a pending application; the doctor keeps its id. */
    String approve(String phone) {
        JsonObject app = applicationByPhone(phone);
        if (app == null || i(app, "status", 0) == -1) return null;
        JsonObject d = copy(app, "_id", "phoneNum", "password", "name", "avatar", "mail", "position", "certImg",
                "departmentId", "provinceId", "areaId");
        d.addProperty("hospital", s(app, "hospitalName"));
        d.addProperty("department", s(app, "departmentName"));
        d.addProperty("emchatUserName", "doc" + id(app));
        d.addProperty("emchatPassword", hex(12));
        d.addProperty("cstCalled", true);
        d.addProperty("SMSReceivable", true);
        fillDoctor(d);
        chatAccount(d);
        a(db, "doctors").add(d);
        app.addProperty("status", -1);
        return id(d);
    }

    JsonObject accountOf(JsonObject d) {
        JsonObject u = copy(d, "_id", "phoneNum", "name", "sex", "avatar", "hospital", "department", "position",
                "specialize", "doctorIntro", "mail", "certImg", "emchatUserName", "emchatPassword", "cstCalled",
                "recommendable", "SMSReceivable", "customerCalled", "isSpecialist", "zlyDeptsFirstDeptId",
                "cstTags", "sessionToken");
        u.addProperty("applicationStatus", -1);
        u.addProperty("applicationId", id(d));
        u.add("latestWithdrawalOrderUnionPay", o(d, "unionPay").deepCopy());
        u.add("latestWithdrawalOrderAlipay", o(d, "alipay").deepCopy());
        return u;
    }

    JsonObject accountOfApplication(JsonObject app) {
        JsonObject u = copy(app, "_id", "phoneNum", "name", "avatar", "position", "mail", "certImg");
        u.addProperty("hospital", s(app, "hospitalName"));
        u.addProperty("department", s(app, "departmentName"));
        u.addProperty("applicationId", id(app));
        u.addProperty("applicationStatus", i(app, "status", 0));
        return u;
    }

    // ---------------------------------------------------------------- views

    boolean cooperating(String a, String b) {
        return !where("cooperations", c -> i(c, "status", 0) == 2 && pair(c, a, b)).isEmpty();
    }

    private static boolean pair(JsonObject c, String a, String b) {
        String x = s(c, "applicantId"), y = s(c, "approvalId");
        return (a.equals(x) && b.equals(y)) || (a.equals(y) && b.equals(x));
    }

    JsonObject group(String zlyDeptId) {
        for (JsonObject g : all("templates")) if (zlyDeptId != null && zlyDeptId.equals(s(g, "zlyDeptId"))) return g;
        return null;
    }

    JsonObject deptGrp(JsonObject d) {
        JsonObject g = group(s(d, "zlyDeptsFirstDeptId"));
        if (g == null) return null;
        JsonArray cats = new JsonArray();
        for (JsonElement t : a(g, "emrTpls")) cats.add(copy(t.getAsJsonObject(), "title", "desc", "category"));
        return obj("code", i(g, "code", 0), "categories", cats);
    }

    JsonObject doctorView(JsonObject d, JsonObject me) {
        if (d == null) return null;
        JsonObject v = copy(d, "_id", "name", "avatar", "sex", "phoneNum", "mail", "hospital", "department",
                "departmentId", "position", "specialize", "doctorIntro", "provinceName", "cityName", "emchatUserName");
        v.addProperty("doctorId", id(d));
        v.addProperty("profileId", id(d));
        v.addProperty("hospitalName", s(d, "hospital"));
        v.addProperty("departmentName", s(d, "department"));
        v.addProperty("isApproved", true);
        v.addProperty("isCooperated", me != null && cooperating(id(me), id(d)));
        v.add("deptGrp", deptGrp(d));
        return v;
    }

    JsonArray doctors(List<JsonObject> list, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list) out.add(doctorView(d, me));
        return out;
    }

    /** A consultation member as SimpleDoctor: a doctor, or the patient who asked. */
    JsonObject simple(String id) {
        JsonObject d = find("doctors", id);
        if (d != null) {
            JsonObject v = copy(d, "name", "avatar", "hospital", "department", "position", "specialize");
            v.addProperty("profileId", id);
            v.add("deptGrp", deptGrp(d));
            return v;
        }
        JsonObject p = find("patients", id);
        return p == null ? obj("profileId", id) : obj("profileId", id, "name", s(p, "name"), "avatar", s(p, "avatar"));
    }

    JsonObject matterView(JsonObject m, JsonObject me) {
        String my = id(me);
        boolean creator = my.equals(s(m, "creatorId"));
        JsonObject v = copy(m, "_id", "topic", "desc", "emrId", "emrTitle", "emrCategory", "emrPolicyCode", "imgs",
                "patientName", "patientTel", "orderNo", "status", "reason", "createdAt", "updatedAt", "lastMessage");
        int status = i(m, "status", 1);
        JsonArray doctors = new JsonArray();
        if (!creator) doctors.add(simple(s(m, "creatorId")));
        for (JsonElement e : a(m, "approvalIds")) if (!e.getAsString().equals(my)) doctors.add(simple(e.getAsString()));
        JsonObject first = doctors.size() > 0 ? doctors.get(0).getAsJsonObject() : new JsonObject();
        v.add("doctors", doctors);
        v.addProperty("name", s(first, "name"));
        v.addProperty("avatar", s(first, "avatar"));
        v.addProperty("applicationId", id(m));
        v.addProperty("profileId", s(m, "creatorId"));
        v.addProperty("userId", my);
        v.addProperty("isCreator", creator);
        v.addProperty("isConsultation", status == 2);
        v.addProperty("hasRead", in(a(m, "readBy"), my));
        v.addProperty("isVisible", !in(a(m, "hiddenBy"), my));
        v.addProperty("emchatGroupId", "grp" + id(m));
        v.add("tags", o(m, "tags").has(my) ? o(m, "tags").get(my) : new JsonArray());
        v.addProperty("emrCommentsUnreadCount", i(o(m, "unread"), my, 0));
        return v;
    }

    JsonObject matterOf(Req r, String id) {
        JsonObject m = get("matters", id, "会诊单");
        String my = id(need(r));
        if (!my.equals(s(m, "creatorId")) && !in(a(m, "approvalIds"), my)) throw fail(403, "无权查看该会诊单");
        return m;
    }

    JsonObject referralView(JsonObject t, JsonObject me) {
        JsonObject v = copy(t, "_id", "applicantId", "approvalId", "patientName", "patientSex", "patientAge",
                "diseaseDescription", "diseasePics", "reason", "status", "isApplicantRead", "isApprovalRead", "createdAt", "updatedAt");
        v.add("applicant", doctorView(find("doctors", s(t, "applicantId")), me));
        v.add("approval", doctorView(find("doctors", s(t, "approvalId")), me));
        return v;
    }

    JsonObject postView(JsonObject p, JsonObject me) {
        JsonObject d = find("doctors", s(p, "sharerId"));
        JsonObject v = copy(p, "_id", "type", "title", "sharerId", "content", "createdAt", "updatedAt", "emrUrl");
        v.addProperty("sharerAvatar", s(d, "avatar"));
        v.addProperty("sharerName", s(d, "name"));
        v.addProperty("sharerPosition", s(d, "position"));
        v.addProperty("sharerHospital", s(d, "hospital"));
        v.addProperty("sharerDepartment", s(d, "department"));
        v.add("imgs", a(p, "imgs").deepCopy());
        if (i(p, "type", 1) != 1) v.add("emr", o(p, "emr").deepCopy());
        v.add("comments", a(p, "comments").deepCopy());
        JsonArray likes = new JsonArray();
        for (JsonElement e : a(p, "likedIds")) {
            JsonObject liker = find("doctors", e.getAsString());
            likes.add(obj("_id", e.getAsString(), "name", s(liker, "name")));
        }
        v.add("likedIdList", likes);
        v.addProperty("likedNum", likes.size());
        v.addProperty("commentsNum", a(p, "comments").size());
        v.addProperty("isLiked", me != null && in(a(p, "likedIds"), id(me)));
        v.addProperty("isDeleted", false);
        return v;
    }

    JsonObject post(String id) {
        JsonObject p = get("sharings", id, "动态");
        if (b(p, "isDeleted")) throw fail(404, "该动态已被删除");
        return p;
    }

    /** A doctor-circle message to toId about post p (msgType 1 comment, 2 like), counted as unread. */
    void message(String toId, JsonObject p, JsonObject from, int type, String text) {
        JsonObject to = find("doctors", toId);
        if (to == null || toId.equals(id(from))) return;
        a(db, "messages").add(obj("_id", newId("g"), "toId", toId, "sharingId", id(p), "fromId", id(from),
                "msgType", type, "text", text, "createdAt", now()));
        to.addProperty("circleUnread", i(to, "circleUnread", 0) + 1);
    }

    JsonObject messageView(JsonObject m) {
        JsonObject f = find("doctors", s(m, "fromId")), p = find("sharings", s(m, "sharingId"));
        String img = null, desc = p == null ? null : s(p, "content");
        if (p != null && a(p, "imgs").size() > 0 && !a(p, "imgs").get(0).getAsString().startsWith("http"))
            img = a(p, "imgs").get(0).getAsString();
        if (p != null && i(p, "type", 1) != 1 && empty(desc)) desc = s(o(p, "emr"), "emrTitle");
        return obj("sharingId", s(m, "sharingId"), "fromAvatar", s(f, "avatar"), "fromName", s(f, "name"),
                "fromPosition", s(f, "position"), "fromDepartment", s(f, "department"), "msgType", i(m, "msgType", 1),
                "content", obj("text", s(m, "text")), "img", img, "desc", desc, "createdAt", String.valueOf(l(m, "createdAt")));
    }

    JsonArray list(List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject x : items) out.add(view.apply(x));
        return out;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts: auth codes, registration, login, passwords
        on("POST /common/authcodes", r -> {
            String phone = r.s("phoneNum");
            checkPhone(phone);
            JsonObject old = codes.get(phone);
            String codeId = old != null && s(old, "authCodeId").equals(r.s("authCodeId")) ? r.s("authCodeId") : newId("c");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, obj("authCodeId", codeId, "code", code, "at", now()));
            System.out.println("[backend] 短信验证码 " + phone + ": " + code);
            return obj("authCodeId", codeId);
        });
        on("POST /common/authcodes/check", r -> {
            useCode(r.s("phoneNum"), r.s("authCodeId"), r.s("authCode"), false);
            verified.put(r.s("phoneNum"), now());
            return obj("phoneNum", r.s("phoneNum"), "verified", true);
        });
        on("GET /sessions/regd/phoneNumVerify", r -> {
            checkPhone(r.q("phoneNum"));
            JsonObject app = applicationByPhone(r.q("phoneNum"));
            return obj("doctorRegStatus", doctorByPhone(r.q("phoneNum")) != null ? 1 : app != null ? 2 : 0);
        });
        on("POST /applications/reg", r -> register(r, null));
        on("POST /applications/reReg", r -> register(r, get("applications", r.s("applicationId"), "申请")));
        on("POST /applications/reg/*/cert", r -> {
            JsonObject app = find("applications", r.vars.get(0)), d = find("doctors", r.vars.get(0));
            if (app == null && d == null) throw fail(404, "申请不存在");
            if (empty(r.s("certImg"))) throw fail(400, "请上传资质证书");
            if (app != null) app.addProperty("certImg", r.s("certImg"));
            if (app != null && i(app, "status", 0) != -1) app.addProperty("status", 1);
            if (d != null) d.addProperty("certImg", r.s("certImg"));
            return obj("_id", r.vars.get(0), "status", app == null ? -1 : i(app, "status", 0));
        });
        on("GET /applications/reg/*/status", r -> {
            JsonObject app = find("applications", r.vars.get(0));
            if (app == null && find("doctors", r.vars.get(0)) == null) throw fail(404, "申请不存在");
            return obj("status", String.valueOf(app == null ? -1 : i(app, "status", 0)));
        });
        on("POST /sessions/logind", r -> {
            JsonObject d = doctorByPhone(r.s("phoneNum"));
            JsonObject acc = d != null ? d : applicationByPhone(r.s("phoneNum"));
            if (acc == null || !String.valueOf(r.s("password")).equalsIgnoreCase(s(acc, "password")))
                throw new Fail(400, 4103, "手机号或密码错误");
            if (d == null) return obj("account", accountOfApplication(acc));
            if (b(d, "disabled")) throw new Fail(403, 4002, "账号已被禁用");
            d.addProperty("sessionToken", hex(32));
            return obj("account", accountOf(d));
        });
        on("POST /summary/accounts/changePwd", r -> {
            String phone = r.s("phoneNum");
            Long at = verified.get(phone);
            if (at == null || now() - at > CODE_TTL) throw fail(400, "请先验证手机号");
            if (empty(r.s("pwd")) || !r.s("pwd").equals(r.s("repeatPwd"))) throw fail(400, "两次输入的密码不一致");
            JsonObject acc = doctorByPhone(phone) != null ? doctorByPhone(phone) : applicationByPhone(phone);
            if (acc == null) throw fail(404, "该手机号未注册");
            acc.addProperty("password", r.s("pwd"));
            verified.remove(phone);
            return ok();
        });
        on("PUT /summaries/changePassword", r -> {
            JsonObject me = need(r);
            if (!String.valueOf(r.s("oldPWD")).equalsIgnoreCase(s(me, "password"))) throw fail(400, "原密码错误");
            if (empty(r.s("newPWD")) || !r.s("newPWD").equals(r.s("retypedNewPWD"))) throw fail(400, "两次输入的密码不一致");
            me.addProperty("password", r.s("newPWD"));
            return ok();
        });
        on("PUT /summaries/emchatReset", r -> {
            JsonObject d = doctorByPhone(r.s("phoneNum"));
            if (d == null || !String.valueOf(r.s("password")).equalsIgnoreCase(s(d, "password"))) throw new Fail(400, 4103, "手机号或密码错误");
            d.addProperty("emchatPassword", r.s("password"));
            chatAccount(d);
            return obj("emchatUserName", s(d, "emchatUserName"));
        });
        on("POST /sessions/jpush/reg", r -> {
            need(r).addProperty("regId", r.s("regId"));
            return ok();
        });

        // profile and settings
        on("GET /summaries/detail", r -> doctorView(get("doctors", r.q("profileId"), "医生"), r.me));
        on("PUT /summaries/updateInfo", r -> {
            JsonObject me = need(r);
            for (String k : new String[]{"specialize", "doctorIntro", "mail", "avatar"})
                if (r.body.has(k)) me.addProperty(k, r.s(k));
            return accountOf(me);
        });
        on("PUT /summaries/settings", r -> {
            JsonObject me = need(r);
            for (String k : new String[]{"cstCalled", "recommendable", "SMSReceivable", "customerCalled"})
                if (r.body.has(k)) me.addProperty(k, b(r.body, k));
            return copy(me, "cstCalled", "recommendable", "SMSReceivable", "customerCalled");
        });
        on("GET /summaries/settings", r -> {
            need(r);
            JsonObject d = find("doctors", r.q("id"));
            if (d == null && find("patients", r.q("id")) == null) throw fail(404, "用户不存在");
            return obj("cstCalled", b(d, "cstCalled"), "customerCalled", b(d, "customerCalled"));
        });
        on("POST /suggestion/doctorCreate", r -> {
            need(r);
            if (empty(r.s("content"))) throw fail(400, "反馈内容不能为空");
            JsonObject f = copy(r.body, "content", "wx");
            f.addProperty("_id", newId("f"));
            f.addProperty("doctorId", id(r.me));
            f.addProperty("createdAt", now());
            a(db, "feedbacks").add(f);
            return obj("_id", id(f));
        });
        on("POST /common/calls/doctorCallback", r -> {
            JsonObject me = need(r);
            if (!id(me).equals(r.s("fromId"))) throw fail(403, "只能由本人发起回拨");
            String tel = r.s("toTel");
            if (r.s("toId") != null) {
                JsonObject to = find("doctors", r.s("toId")), patient = find("patients", r.s("toId"));
                if (to == null && patient == null) throw fail(404, "被叫用户不存在");
                if (to != null && !b(to, "cstCalled")) throw fail(400, "对方未开通电话会诊");
                tel = s(to != null ? to : patient, "phoneNum");
            }
            if (empty(tel)) throw fail(400, "缺少被叫号码");
            JsonObject call = obj("_id", newId("k"), "fromTel", s(me, "phoneNum"), "toTel", tel, "createdAt", now());
            a(db, "calls").add(call);
            System.out.println("[backend] 回拨 " + s(me, "phoneNum") + " -> " + tel);
            return call;
        });

        // places, templates, banners, versions, cdn
        on("GET /indexes/regions", r -> r.q("regionId") == null ? a(db, "regions")
                : a(get("regions", r.q("regionId"), "地区"), "subArea"));
        on("GET /consultation/regions", r -> a(db, "regions"));
        on("GET /indexes/hospitals", r -> {
            JsonObject p = r.q("provinceName") == null ? null : where("regions", x -> r.q("provinceName").startsWith(s(x, "name"))).stream().findFirst().orElse(null);
            String province = r.q("provinceId") != null ? r.q("provinceId") : id(p);
            return page(where("hospitals", h -> (province == null || province.equals(s(h, "provinceId")))
                    && (r.q("areaId") == null || r.q("areaId").equals(s(h, "areaId")))
                    && (r.q("q") == null || s(h, "name").contains(r.q("q")))), r);
        });
        on("GET /services/*/hospitals", r -> where("hospitals", h -> r.q("status") == null
                || r.q("status").equals(s(h, "provinceId")) || r.q("status").equals(s(h, "areaId"))));
        on("GET /indexes/departments", r -> a(get("hospitals", r.q("hospitalId"), "医院"), "departments"));
        on("GET /banner", r -> where("banners", x -> r.q("type") == null || r.q("type").equals(s(x, "type"))));
        on("GET /emr/templates/recommend", r -> page(all("recommendEmr"), r));
        on("GET /emr/deptGrpTemplates", r -> {
            List<JsonObject> groups = all("templates");
            String want = group(r.q("zlyDeptId")) != null ? r.q("zlyDeptId") : groups.isEmpty() ? null : s(groups.get(0), "zlyDeptId");
            return list(groups, g -> {
                JsonObject v = copy(g, "zlyDeptId", "zlyDeptName", "zlyDeptIcon", "emrTpls");
                v.addProperty("active", s(g, "zlyDeptId").equals(want));
                return v;
            });
        });
        on("GET /versions/latest", r -> {
            JsonObject u = db.getAsJsonObject("upgrade");
            if (!s(u, "app").equals(r.q("app")) || !s(u, "plf").equals(r.q("plf"))) throw fail(404, "没有该应用的版本信息");
            JsonObject v = copy(u, "code", "minCode", "badCode", "name", "desc", "time");
            v.addProperty("url", "{host}/files/" + s(u, "apkKey"));
            return v;
        });
        on("GET /info/cdn", r -> obj("uri", "{host}/files/", "token", uploadToken,
                "smallView", "imageView2/1/w/200/h/200", "middleView", "imageView2/1/w/600/h/600"));

        // doctors
        on("GET /summaries/recommend", r -> doctors(asList(page(where("doctors", d -> b(d, "recommendable")
                && !b(d, "disabled") && (r.me == null || !id(d).equals(id(r.me)))), r)), r.me));
        on("GET /services/doctors/recommended", r -> doctors(where("doctors", d -> b(d, "recommendable") && !b(d, "disabled")), r.me));
        on("GET /summaries/findNoOperationDoctors", r -> doctors(asList(page(searchDoctors(r, true), r)), r.me));
        on("GET /services/users/*/doctors", r -> doctors(asList(page(searchDoctors(r, false), r)), r.me));
        on("GET /summaries/emchatIdsFetchDoctors", r -> {
            List<String> names = new ArrayList<>();
            r.q.forEach((k, v) -> {
                if (k.startsWith("emchatUserNames")) names.addAll(Arrays.asList(v.replaceAll("[\\[\\]\\s]", "").split(",")));
            });
            return doctors(where("doctors", d -> names.contains(s(d, "emchatUserName"))), r.me);
        });

        // consultations (matters)
        on("GET /consultation/doctorMatters", r -> {
            String my = id(need(r));
            JsonArray tags = r.q("tags") == null ? new JsonArray() : gson.fromJson(r.q("tags"), JsonArray.class);
            List<JsonObject> mine = where("matters", m -> my.equals(s(m, "creatorId")) || in(a(m, "approvalIds"), my));
            JsonArray out = new JsonArray();
            for (JsonObject m : newestFirst(mine)) {
                boolean tagged = tags.size() == 0;
                for (JsonElement t : tags) tagged |= o(m, "tags").has(my) && in(o(m, "tags").getAsJsonArray(my), t.getAsString());
                if (tagged) out.add(matterView(m, r.me));
            }
            return out;
        });
        on("GET /consultation/getCstById", r -> matterView(matterOf(r, r.q("consultationId")), r.me));
        on("GET /apply/consultationVerify", r -> {
            JsonObject order = find("orders", r.q("orderNo"));
            return obj("status", order == null || b(order, "used") ? 1 : 0);
        });
        on("POST /apply/consultation", r -> {
            JsonObject me = need(r);
            JsonArray ids = r.body.has("approvalIds") ? r.body.getAsJsonArray("approvalIds") : new JsonArray();
            if (ids.size() == 0) throw fail(400, "请选择会诊医生");
            if (empty(r.s("topic"))) throw fail(400, "请输入会诊主题");
            for (JsonElement e : ids) if (find("doctors", e.getAsString()) == null || e.getAsString().equals(id(me))) throw fail(400, "会诊医生无效");
            JsonObject m = copy(r.body, "topic", "emrId", "desc", "imgs", "patientName", "patientTel");
            if (r.s("orderNo") != null) {
                JsonObject order = find("orders", r.s("orderNo"));
                if (order == null || b(order, "used")) throw fail(400, "订单号无效");
                order.addProperty("used", true);
                m.addProperty("orderNo", r.s("orderNo"));
                if (!m.has("patientName")) m.addProperty("patientName", s(order, "patientName"));
                if (!m.has("patientTel")) m.addProperty("patientTel", s(order, "patientTel"));
            }
            JsonObject emr = find("emrs", r.s("emrId"));
            if (emr != null) {
                m.addProperty("emrTitle", s(emr, "title"));
                m.addProperty("emrCategory", s(emr, "category"));
                m.addProperty("emrPolicyCode", i(emr, "policyCode", 0));
            }
            m.addProperty("_id", newId("m"));
            if (emr != null) emr.addProperty("consultationId", id(m));
            m.addProperty("creatorId", id(me));
            m.add("approvalIds", ids.deepCopy());
            m.addProperty("status", 1);
            m.add("readBy", gson.toJsonTree(List.of(id(me))));
            m.addProperty("createdAt", now());
            m.addProperty("updatedAt", now());
            a(db, "matters").add(m);
            return obj("_id", id(m));
        });
        on("PUT /apply/consultation", r -> {
            JsonObject me = need(r), m = get("matters", r.s("_id"), "会诊申请");
            if (!in(a(m, "approvalIds"), id(me))) throw fail(403, "无权处理该申请");
            if (i(m, "status", 0) != 1) throw new Fail(400, 4009, "该申请已处理");
            boolean approved = b(r.body, "approved");
            m.addProperty("status", approved ? 2 : 3);
            m.addProperty("reason", approved ? null : r.s("reason"));
            m.addProperty("lastMessage", approved ? "已接受会诊申请" : "已拒绝会诊申请");
            m.addProperty("updatedAt", now());
            m.add("readBy", gson.toJsonTree(List.of(id(me))));
            JsonObject order = find("orders", s(m, "orderNo"));
            if (approved && order != null) income(me, "会诊收入：" + s(m, "topic"), l100(order, "fee"));
            return obj("_id", id(m), "status", i(m, "status", 0), "updatedAt", l(m, "updatedAt"));
        });
        on("PUT /consultation/recoverApplications", r -> {
            JsonObject m = matterOf(r, r.s("_id"));
            if (!id(r.me).equals(s(m, "creatorId")) || i(m, "status", 0) != 3) throw fail(400, "只能重新提交被拒绝的申请");
            m.addProperty("status", 1);
            m.add("reason", null);
            m.add("lastMessage", null);
            m.addProperty("updatedAt", now());
            m.add("readBy", gson.toJsonTree(List.of(id(r.me))));
            return obj("_id", id(m), "status", 1);
        });
        on("PUT /consultation/doctorReadMatter", r -> {
            JsonObject m = matterOf(r, r.s("_id"));
            put(a(m, "readBy"), id(r.me));
            o(m, "unread").addProperty(id(r.me), 0);
            return ok();
        });
        on("DELETE /consultation/doctorMatter", r -> {
            put(a(matterOf(r, r.q("_id")), "hiddenBy"), id(r.me));
            return ok();
        });
        on("PUT /consultation/doctorMatter", r -> {
            drop(a(matterOf(r, r.s("_id")), "hiddenBy"), id(r.me));
            return ok();
        });
        on("PUT /consultation/updateTags", r -> {
            JsonObject m = matterOf(r, r.s("consultationId"));
            JsonArray tags = r.body.has("tags") && r.body.get("tags").isJsonArray() ? r.body.getAsJsonArray("tags") : new JsonArray();
            o(m, "tags").add(id(r.me), tags.deepCopy());
            for (JsonElement t : tags) put(a(r.me, "cstTags"), t.getAsString());
            return obj("tags", tags);
        });
        on("POST /reports/doctorCreate", r -> {
            matterOf(r, r.s("consultationId"));
            if (empty(r.s("reportSelf")) && !r.body.has("customerImgs")) throw fail(400, "病历内容不能为空");
            JsonObject rep = copy(r.body, "consultationId", "customerImgs");
            rep.addProperty("reportSelf", r.s("reportSelf") == null ? "" : r.s("reportSelf"));
            rep.addProperty("_id", newId("h"));
            rep.addProperty("authorId", id(r.me));
            rep.addProperty("createdAt", now());
            a(db, "reports").add(rep);
            return obj("_id", id(rep));
        });
        on("GET /reports/v2/userReportDetail", r -> {
            JsonObject rep = get("reports", r.q("reportId"), "病历报告");
            matterOf(r, s(rep, "consultationId"));
            JsonArray out = new JsonArray();
            JsonObject v = rep.deepCopy();
            a(v, "customerImgs");
            out.add(v);
            return out;
        });

        // medical records (EMR)
        on("POST /emr/create", r -> {
            JsonObject me = need(r);
            if (empty(r.s("content"))) throw fail(400, "病历内容不能为空");
            JsonObject e = obj("_id", newId("e"), "ownerId", id(me), "createdAt", now());
            emrContent(e, r.s("content"));
            a(db, "emrs").add(e);
            return obj("_id", id(e));
        });
        on("PUT /emr/update", r -> {
            JsonObject e = get("emrs", r.s("_id"), "病历");
            if (!id(need(r)).equals(s(e, "ownerId"))) throw fail(403, "无权修改该病历");
            if (empty(r.s("content"))) throw fail(400, "病历内容不能为空");
            emrContent(e, r.s("content"));
            if (r.s("consultationId") != null) e.addProperty("consultationId", r.s("consultationId"));
            return obj("_id", id(e));
        });
        on("GET /emr/doctor", r -> {
            JsonObject me = need(r);
            JsonObject target = r.num("cstSwitch", 0) == 1 ? find("doctors", r.q("cstProfileId")) : null;
            JsonObject grp = target == null ? null : deptGrp(target);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : newestFirst(where("emrs", x -> id(me).equals(s(x, "ownerId"))))) {
                JsonObject v = copy(e, "_id", "title", "describe", "category", "consultationId", "policyCode", "createdAt");
                boolean match = grp == null;
                if (grp != null) for (JsonElement c : a(grp, "categories")) match |= String.valueOf(s(e, "category")).equals(s(c.getAsJsonObject(), "category"));
                v.addProperty("isEMRMatch", match);
                out.add(v);
            }
            if (r.num("sortSwitch", 0) == 1) out.sort(Comparator.comparing((JsonObject v) -> !b(v, "isEMRMatch")));
            return page(out, r);
        });
        on("POST /emreport/comment", r -> {
            JsonObject me = need(r), e = get("emrs", r.s("emrReportId"), "病历");
            JsonObject c = r.body.deepCopy();
            c.addProperty("_id", newId("n"));
            c.addProperty("profileId", id(me));
            c.addProperty("createdAt", now());
            a(e, "comments").add(c);
            for (JsonObject m : where("matters", x -> id(e).equals(s(x, "emrId")))) {
                List<String> members = new ArrayList<>(List.of(s(m, "creatorId")));
                for (JsonElement x : a(m, "approvalIds")) members.add(x.getAsString());
                for (String who : members) if (!who.equals(id(me))) o(m, "unread").addProperty(who, i(o(m, "unread"), who, 0) + 1);
            }
            return obj("_id", id(c));
        });

        // cooperation between doctors
        on("POST /apply/transferTreatmentDoctor", r -> {
            JsonObject me = need(r), to = get("doctors", r.s("approvalId"), "医生");
            if (id(to).equals(id(me))) throw fail(400, "不能向自己申请合作");
            if (cooperating(id(me), id(to))) throw new Fail(400, 4009, "你们已是合作医生");
            if (!where("cooperations", c -> i(c, "status", 0) == 1 && pair(c, id(me), id(to))).isEmpty())
                throw new Fail(400, 4009, "已有待处理的合作申请");
            JsonObject c = obj("_id", newId("p"), "applicantId", id(me), "approvalId", id(to), "type", i(r.body, "type", 2),
                    "postscript", r.s("postscript"), "status", 1, "approvalRead", false, "createdAt", now());
            a(db, "cooperations").add(c);
            return obj("_id", id(c));
        });
        on("PUT /apply/transferTreatmentDoctor", r -> {
            JsonObject me = need(r), c = get("cooperations", r.s("id"), "合作申请");
            if (!id(me).equals(s(c, "approvalId"))) throw fail(403, "无权处理该申请");
            if (i(c, "status", 0) != 1) throw new Fail(400, 4009, "该申请已处理");
            c.addProperty("status", b(r.body, "approved") ? 2 : 3);
            c.addProperty("updatedAt", now());
            return obj("_id", id(c), "status", i(c, "status", 0));
        });
        on("DELETE /apply/transferTreatmentDoctor", r -> {
            JsonObject me = need(r), c = get("cooperations", r.q("_id"), "合作申请");
            if (!id(me).equals(s(c, "applicantId")) && !id(me).equals(s(c, "approvalId"))) throw fail(403, "无权删除该申请");
            put(a(c, "hiddenBy"), id(me));
            return ok();
        });
        on("GET /apply/doctorFetchTTDoctors", r -> {
            String my = id(need(r));
            JsonArray out = new JsonArray();
            for (JsonObject c : newestFirst(where("cooperations", x -> (my.equals(s(x, "applicantId")) || my.equals(s(x, "approvalId"))) && !in(a(x, "hiddenBy"), my)))) {
                boolean applicant = my.equals(s(c, "applicantId"));
                JsonObject v = doctorView(find("doctors", s(c, applicant ? "approvalId" : "applicantId")), r.me);
                v.addProperty("applyId", id(c));
                v.addProperty("status", applicant ? -i(c, "status", 1) : i(c, "status", 1));
                v.addProperty("postscript", s(c, "postscript"));
                out.add(v);
            }
            return out;
        });
        on("GET /summaries/doctorFindTransferTreatmentDoctors", r -> {
            String my = id(need(r));
            return doctors(asList(page(where("doctors", d -> cooperating(my, id(d))), r)), r.me);
        });
        on("PUT /summaries/relieveTTDoctor", r -> {
            String my = id(need(r)), other = r.s("targetDoctorId");
            if (!cooperating(my, String.valueOf(other))) throw fail(400, "你们不是合作医生");
            a(db, "cooperations").asList().removeIf(c -> i(c.getAsJsonObject(), "status", 0) == 2 && pair(c.getAsJsonObject(), my, other));
            return ok();
        });
        on("PUT /apply/allRead", r -> {
            String my = id(need(r));
            int type = i(r.body, "type", 0);
            if (type != 1) for (JsonObject c : where("cooperations", x -> my.equals(s(x, "approvalId")))) c.addProperty("approvalRead", true);
            if (type != 2) for (JsonObject t : where("referrals", x -> my.equals(s(x, "approvalId")))) t.addProperty("isApprovalRead", true);
            return ok();
        });
        on("GET /apply/unreadCount", r -> {
            String my = id(need(r));
            int coop = where("cooperations", c -> my.equals(s(c, "approvalId")) && !b(c, "approvalRead")).size();
            int ref = where("referrals", t -> (my.equals(s(t, "approvalId")) && !b(t, "isApprovalRead"))
                    || (my.equals(s(t, "applicantId")) && !b(t, "isApplicantRead"))).size();
            return obj("cooperationCount", coop, "transferTreatmentCount", ref, "count", coop + ref);
        });

        // referrals (transfer treatment)
        on("POST /apply/transferTreatment", r -> {
            JsonObject me = need(r);
            if (!id(me).equals(r.s("applicantId"))) throw fail(403, "申请人与当前账号不符");
            JsonObject to = get("doctors", r.s("approvalId"), "医生");
            if (!cooperating(id(me), id(to))) throw fail(400, "只能向合作医生转诊");
            int age = i(r.body, "patientAge", -1);
            if (empty(r.s("patientName")) || empty(r.s("patientSex")) || age < 0 || age > 120) throw fail(400, "患者信息不完整");
            JsonObject t = copy(r.body, "applicantId", "approvalId", "patientName", "patientSex", "patientAge", "diseaseDescription", "diseasePics");
            t.addProperty("_id", newId("t"));
            t.addProperty("status", 1);
            t.addProperty("isApplicantRead", true);
            t.addProperty("isApprovalRead", false);
            t.addProperty("createdAt", now());
            t.addProperty("updatedAt", now());
            a(db, "referrals").add(t);
            return obj("_id", id(t));
        });
        on("GET /apply/transferTreatment", r -> {
            String my = id(need(r)), side = r.num("stance", 0) == 0 ? "applicantId" : "approvalId";
            return list(asList(page(newestFirst(where("referrals", t -> my.equals(s(t, side)))), r)), t -> referralView(t, r.me));
        });
        on("PUT /apply/transferTreatment", r -> {
            JsonObject me = need(r), t = get("referrals", r.s("id"), "转诊申请");
            if (!id(me).equals(s(t, "approvalId"))) throw fail(403, "无权处理该转诊");
            if (i(t, "status", 0) != 1) throw new Fail(400, 4009, "该转诊已处理");
            t.addProperty("status", i(r.body, "ifConsented", 0) == 1 ? 2 : 3);
            t.addProperty("reason", r.s("reason"));
            t.addProperty("isApplicantRead", false);
            t.addProperty("isApprovalRead", true);
            t.addProperty("updatedAt", now());
            return referralView(t, me);
        });
        on("PUT /apply/isRead", r -> {
            JsonObject me = need(r), t = get("referrals", r.s("applicationId"), "转诊申请");
            String side = i(r.body, "stance", 0) == 0 ? "applicant" : "approval";
            if (!id(me).equals(s(t, side + "Id"))) throw fail(403, "无权查看该转诊");
            t.addProperty(side.equals("applicant") ? "isApplicantRead" : "isApprovalRead", true);
            return copy(t, "_id", "isApplicantRead", "isApprovalRead");
        });

        // wallet
        on("GET /users/*/accounting", r -> {
            JsonObject me = need(r);
            if (!id(me).equals(r.vars.get(0))) throw fail(403, "无权查看该账户");
            JsonObject w = o(me, "wallet");
            return obj("amount", (float) l100(w, "amount"), "income", (float) l100(w, "income"), "payment", (float) l100(w, "payment"));
        });
        on("POST /transaction/incomeAndExpenseDetail", r -> {
            String my = id(need(r));
            return list(asList(page(newestFirst(where("walletDetails", x -> my.equals(s(x, "userId")))), r)),
                    x -> copy(x, "title", "createdAt", "cash"));
        });
        on("POST /summaries/applyWithdrawal", r -> {
            JsonObject me = need(r), w = o(me, "wallet");
            if (!id(me).equals(r.s("userId"))) throw fail(403, "提现账户与当前账号不符");
            double cash = l100(r.body, "cash");
            boolean alipay = !empty(r.s("alipay"));
            if (alipay == !empty(r.s("bankCard"))) throw fail(400, "请选择一种提现账户");
            if (r.s("sid") == null || !(r.s("sid").length() == 15 || r.s("sid").length() == 18)) throw fail(400, "身份证号不正确");
            if (cash < 100 || cash > 20000) throw fail(400, "提现金额须在100至20000元之间");
            if (cash > l100(w, "amount")) throw fail(400, "余额不足");
            useCode(s(me, "phoneNum"), r.s("authCodeId"), r.s("authCode"), true);
            w.addProperty("amount", l100(w, "amount") - cash);
            w.addProperty("payment", l100(w, "payment") + cash);
            a(db, "walletDetails").add(obj("userId", id(me), "title", alipay ? "提现到支付宝" : "提现到银行卡", "cash", -cash, "createdAt", now()));
            if (alipay) me.add("alipay", obj("applicantName", r.s("alipayName"), "sid", r.s("sid"), "alipayNum", r.s("alipay")));
            else me.add("unionPay", obj("applicantName", r.s("bankCardName"), "bankCardNum", r.s("bankCard"), "area", r.s("area"),
                    "bankName", r.s("bankName"), "subBankName", r.s("subBankName"), "sid", r.s("sid")));
            return obj("_id", newId("w"), "status", "processing", "amount", l100(w, "amount"));
        });

        // doctor circle
        on("POST /summaries/sharing", r -> {
            JsonObject me = need(r);
            JsonArray imgs = r.body.has("imgs") && r.body.get("imgs").isJsonArray() ? r.body.getAsJsonArray("imgs") : new JsonArray();
            JsonObject emr = find("emrs", r.s("emrId"));
            if (empty(r.s("content")) && imgs.size() == 0 && emr == null) throw fail(400, "不能发表空动态");
            JsonObject p = obj("_id", newId("s"), "sharerId", id(me), "type", i(r.body, "type", emr == null ? 1 : 2),
                    "title", r.s("title"), "content", r.s("content"), "imgs", imgs, "createdAt", now(), "updatedAt", now());
            if (emr != null) p.add("emr", emrCard(emr, null, null, null));
            a(db, "sharings").add(p);
            return obj("_id", id(p));
        });
        on("PUT /summaries/shareEmr", r -> {
            JsonObject me = need(r), emr = find("emrs", r.s("emrId"));
            if (empty(r.s("emrId")) || (emr == null && empty(r.s("emrUrl")))) throw fail(400, "要分享的病历不存在");
            JsonObject card = emr != null ? emrCard(emr, r.s("emrDesc"), r.s("emrIcon"), r.s("emrUrl"))
                    : obj("emrId", r.s("emrId"), "emrTitle", r.s("emrDesc"), "emrDesc", r.s("emrDesc"), "emrIcon", r.s("emrIcon"), "emrUrl", withQuery(r.s("emrUrl"), r.s("emrId")));
            JsonObject p = obj("_id", newId("s"), "sharerId", id(me), "type", i(r.body, "sharedType", 2), "content", r.s("content"),
                    "emr", card, "createdAt", now(), "updatedAt", now());
            a(db, "sharings").add(p);
            return obj("_id", id(p));
        });
        on("GET /summaries/sharing", r -> list(asList(page(newestFirst(where("sharings", p -> !b(p, "isDeleted")
                && (r.q("sharerId") == null || r.q("sharerId").equals(s(p, "sharerId"))))), r)), p -> postView(p, r.me)));
        on("GET /summaries/sharing/getById", r -> postView(post(r.q("sharingId")), r.me));
        on("DELETE /summaries/sharing", r -> {
            JsonObject p = post(r.q("sharingId"));
            if (!id(need(r)).equals(s(p, "sharerId"))) throw fail(403, "只能删除自己的动态");
            p.addProperty("isDeleted", true);
            return ok();
        });
        on("PUT /summaries/sharing/like", r -> {
            JsonObject me = need(r), p = post(r.s("sharingId"));
            JsonArray likes = a(p, "likedIds");
            if (in(likes, id(me))) drop(likes, id(me));
            else {
                likes.add(id(me));
                message(s(p, "sharerId"), p, me, 2, null);
            }
            return postView(p, me);
        });
        on("PUT /summaries/sharing/comment", r -> {
            JsonObject me = need(r), p = post(r.s("sharingId"));
            if (empty(r.s("content"))) throw fail(400, "评论内容不能为空");
            int kind = i(r.body, "kind", 0);
            JsonObject to = kind == 0 ? null : get("doctors", r.s("toId"), "回复对象");
            JsonObject c = obj("_id", newId("r"), "fromId", id(me), "fromName", s(me, "name"), "toId", id(to),
                    "toName", s(to, "name"), "content", r.s("content"), "kind", kind, "createdAt", now());
            a(p, "comments").add(c);
            message(s(p, "sharerId"), p, me, 1, r.s("content"));
            if (to != null && !id(to).equals(s(p, "sharerId"))) message(id(to), p, me, 1, r.s("content"));
            return a(p, "comments");
        });
        on("DELETE /summaries/sharing/comment", r -> {
            JsonObject me = need(r), p = post(r.q("sharingId"));
            JsonObject c = null;
            for (JsonElement e : a(p, "comments")) if (id(e.getAsJsonObject()).equals(r.q("commentId"))) c = e.getAsJsonObject();
            if (c == null) throw fail(404, "评论不存在");
            if (!id(me).equals(s(c, "fromId")) && !id(me).equals(s(p, "sharerId"))) throw fail(403, "只能删除自己的评论");
            a(p, "comments").remove(c);
            return ok();
        });
        on("GET /summaries/sharing/messages", r -> {
            String my = id(need(r));
            return list(newestFirst(where("messages", m -> my.equals(s(m, "toId")))), this::messageView);
        });
        on("DELETE /summaries/sharing/messages", r -> {
            String my = id(need(r));
            long before = r.q("createdAt") == null ? now() : Long.parseLong(r.q("createdAt"));
            a(db, "messages").asList().removeIf(m -> my.equals(s(m.getAsJsonObject(), "toId")) && l(m.getAsJsonObject(), "createdAt") <= before);
            return ok();
        });
        on("GET /summaries/sharing/unreadCount", r -> obj("unreadMessagesCount", i(need(r), "circleUnread", 0)));
        on("PUT /summaries/sharing/unreadCountClear", r -> {
            need(r).addProperty("circleUnread", 0);
            return obj("unreadMessagesCount", 0);
        });
    }

    // ---------------------------------------------------------------- helpers used by routes

    private Object register(Req r, JsonObject app) {
        String phone = app == null ? r.s("phoneNum") : s(app, "phoneNum");
        checkPhone(phone);
        if (app == null) {
            if (doctorByPhone(phone) != null || applicationByPhone(phone) != null) throw new Fail(400, 4009, "该手机号已注册");
            if (verified.remove(phone) == null) useCode(phone, null, r.s("authCode"), true);
            codes.remove(phone);
            if (empty(r.s("password"))) throw fail(400, "请设置密码");
            app = obj("_id", newId("a"), "phoneNum", phone, "password", r.s("password"), "status", 0, "createdAt", now());
            a(db, "applications").add(app);
        }
        if (empty(r.s("name")) || empty(r.s("position"))) throw fail(400, "请填写姓名和职称");
        for (String k : new String[]{"name", "position", "avatar", "mail", "invitationCode", "departmentId", "areaId", "provinceId", "hospitalName", "departmentName"})
            if (r.body.has(k)) app.add(k, r.body.get(k).deepCopy());
        JsonObject[] hd = department(r.s("departmentId"));
        if (hd != null) {
            app.addProperty("hospitalName", s(hd[0], "name"));
            app.addProperty("departmentName", s(hd[1], "name"));
        }
        if (empty(s(app, "hospitalName"))) throw fail(400, "请选择医院和科室");
        if (i(app, "status", 0) > 1) app.addProperty("status", s(app, "certImg") == null ? 0 : 1);
        JsonObject d = find("doctors", id(app));
        if (d != null) {
            for (String k : new String[]{"name", "position", "avatar", "mail", "departmentId"}) if (app.has(k)) d.add(k, app.get(k).deepCopy());
            d.addProperty("hospital", s(app, "hospitalName"));
            d.addProperty("department", s(app, "departmentName"));
            fillDoctor(d);
        }
        return obj("_id", id(app), "doctorAccount", d != null ? accountOf(d) : accountOfApplication(app));
    }

    private List<JsonObject> searchDoctors(Req r, boolean excludePartners) {
        String q = r.q("query");
        return where("doctors", d -> !b(d, "disabled")
                && (r.me == null || (!id(d).equals(id(r.me)) && !(excludePartners && cooperating(id(r.me), id(d)))))
                && (q == null || (s(d, "name") + s(d, "hospital") + s(d, "department") + s(d, "specialize")).contains(q))
                && (r.q("provinceId") == null || r.q("provinceId").equals(s(d, "provinceId")))
                && (r.q("cityId") == null || r.q("cityId").equals(s(d, "areaId")))
                && (r.q("hospitalId") == null || r.q("hospitalId").equals(s(d, "hospitalId")))
                && (r.q("departmentId") == null || r.q("departmentId").equals(s(d, "departmentId")))
                && (r.q("position") == null || r.q("position").equals(s(d, "position"))));
    }

    static List<JsonObject> asList(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) out.add(e.getAsJsonObject());
        return out;
    }

    /** Money kept to the cent. */
    static double l100(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? 0 : Math.round(Double.parseDouble(v) * 100) / 100.0;
    }

    private void income(JsonObject d, String title, double cash) {
        if (cash <= 0) return;
        JsonObject w = o(d, "wallet");
        w.addProperty("amount", l100(w, "amount") + cash);
        w.addProperty("income", l100(w, "income") + cash);
        a(db, "walletDetails").add(obj("userId", id(d), "title", title, "cash", cash, "createdAt", now()));
    }

    /** Fills a record from the JSON the record page saves: title, category and "name sex age" line. */
    private void emrContent(JsonObject e, String content) {
        e.addProperty("content", content);
        try {
            JsonObject c = gson.fromJson(content, JsonObject.class);
            e.addProperty("title", empty(s(c, "title")) ? "电子病历" : s(c, "title"));
            if (s(c, "code") != null) e.addProperty("category", s(c, "code"));
            if (s(c, "policyCode") != null) e.addProperty("policyCode", i(c, "policyCode", 0));
            if (s(c, "customerName") != null)
                e.addProperty("describe", s(c, "customerName") + " " + s(c, "customerSex") + " " + s(c, "customerAge") + "岁");
        } catch (RuntimeException notJson) {
            e.addProperty("title", "电子病历");
            e.addProperty("describe", content.length() > 30 ? content.substring(0, 30) : content);
        }
    }

    private JsonObject emrCard(JsonObject emr, String desc, String icon, String url) {
        return obj("_id", newId("x"), "emrId", id(emr), "emrTitle", s(emr, "title"),
                "emrDesc", desc != null ? desc : s(emr, "describe"), "emrIcon", icon != null ? icon : "{host}/files/emr_icon.png",
                "emrUrl", withQuery(url != null ? url : "{host}/emr", id(emr)));
    }

    /** The app appends "&isDoctorCircle=1", so a shared record's address always carries a query. */
    private static String withQuery(String url, String emrId) {
        return url == null ? null : url.contains("?") ? url : url + "?emrId=" + emrId;
    }
}
