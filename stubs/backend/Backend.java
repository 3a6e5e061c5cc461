package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the state and the answers of the app's REST backend (the real one can't be reached
 * here). Doctors, patients, consultations, topics, articles and notifications are held in memory,
 * seeded from seed.json; each request is answered from that state and changes it. Verification
 * codes go to the "backend" log instead of an SMS. Nothing here marks a consultation paid: only
 * {@link #markPaid} does, which a test calls itself. BackendServer carries the HTTP.
 */
class Backend {

    static final Logger LOG = Logger.getLogger("backend");

    /** An error answer: a non-zero code and a message for the user. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Path files;
    final String base;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject seed;
    private final JSONArray doctors, patients, discussions, topics, categories, articles, notifications;
    private final Set<String> follows = new HashSet<>(), topicCollects = new HashSet<>(), articleCollects = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private int nextId = 1000;
    // The request being answered: its path, parameters and the logged-in doctor.
    private String path;
    private Map<String, String> p;
    private int me;

    Backend(Path files, String base) throws IOException {
        this.files = files;
        this.base = base;
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        doctors = seed.getJSONArray("doctors");
        patients = seed.getJSONArray("patients");
        discussions = seed.getJSONArray("discussions");
        topics = seed.getJSONArray("topics");
        categories = seed.getJSONArray("categories");
        articles = seed.getJSONArray("articles");
        notifications = seed.getJSONArray("notifications");
        follows.addAll(seed.getJSONArray("follows").toJavaList(String.class));
        topicCollects.addAll(seed.getJSONArray("topic_collects").toJavaList(String.class));
        articleCollects.addAll(seed.getJSONArray("article_collects").toJavaList(String.class));
    }

    /**
     * Answers one request and returns its data. Numeric path segments are the ids: the route key
     * is the method and the path with each of them as "#".
     */
    synchronized Object handle(String method, String path, Map<String, String> params, String authorization) {
        this.path = path;
        p = params;
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(method).append(' ');
        for (String s : path.substring(1).split("/")) {
            if (s.matches("\\d{1,9}")) {
                ids.add(Integer.parseInt(s));
                s = "#";
            }
            key.append('/').append(s);
        }
        String route = key.toString();
        int id = ids.isEmpty() ? 0 : ids.get(0);
        if (!route.equals("POST /accounts/verification-code") && !route.equals("POST /accounts/login")
                && !route.equals("GET /basic/about")) {
            me = login(authorization);
        }
        switch (route) {
            case "POST /accounts/verification-code": {
                String phone = phone(), code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                LOG.info("verification code for " + phone + ": " + code);
                return null;
            }
            case "POST /accounts/login":
                return signIn();
            case "POST /accounts/logout":
                tokens.remove(authorization.substring(6).trim());
                return null;
            case "GET /basic/about":
                return seed.getJSONObject("about");
            case "GET /basic/doctors/myself":
                return doctor(me);
            case "POST /basic/doctors/#/status": {
                String online = need("is_online");
                if (id != me) throw new Fail(403, "只能修改自己的在线状态");
                if (!online.equals("true") && !online.equals("false")) throw new Fail(400, "参数is_online有误");
                find(doctors, "doctor_id", me, "医生").put("is_online", Boolean.parseBoolean(online));
                return doctor(me);
            }
            case "GET /basic/red-badge": {
                JSONObject badge = new JSONObject();
                badge.put("notifications", mine(notifications).filter(n -> n.getBooleanValue("is_unread")).count());
                return badge;
            }
            case "GET /basic/doctors": {
                String q = p.getOrDefault("q", "");
                return page(all(doctors).filter(d -> d.getIntValue("doctor_id") != me)
                        .filter(d -> (d.getString("name") + d.getString("hospital") + d.getString("faculty")).contains(q))
                        .map(d -> doctor(d.getIntValue("doctor_id"))));
            }
            case "GET /basic/doctors/#":
                return doctor(id);
            case "POST /basic/doctors/#/follow":
            case "DELETE /basic/doctors/#/follow":
                find(doctors, "doctor_id", id, "医生");
                if (id == me) throw new Fail(403, "不能关注自己");
                toggle(follows, me + "-" + id, method.equals("POST"));
                return null;
            case "GET /basic/doctors/my_followed":
            case "GET /basic/doctors/followers": {
                boolean mineFollowed = route.endsWith("my_followed");
                return page(all(doctors).map(d -> d.getIntValue("doctor_id"))
                        .filter(d -> follows.contains(mineFollowed ? me + "-" + d : d + "-" + me)).map(this::doctor));
            }
            case "GET /basic/notifications":
                return page(mine(notifications).map(n -> {
                    JSONObject v = (JSONObject) n.clone();
                    v.remove("doctor_id");
                    return v;
                }));
            case "POST /basic/notifications/#/read": {
                JSONObject n = find(notifications, "id", id, "通知");
                if (n.getIntValue("doctor_id") != me) throw new Fail(404, "通知不存在");
                n.put("is_unread", false);
                return null;
            }
            case "GET /community/home": {
                JSONObject home = new JSONObject();
                home.put("banners", all(seed.getJSONArray("banners")).map(b -> {
                    JSONObject v = (JSONObject) b.clone();
                    v.put("image", image(b.getString("image")));
                    return v;
                }).collect(Collectors.toList()));
                return home;
            }
            case "GET /community/topics":
                return page(all(topics).map(t -> topic(t, false)));
            case "POST /community/topics": {
                JSONObject t = new JSONObject();
                t.put("title", need("title"));
                t.put("content", need("content"));
                t.put("images", uploads(p.get("images")));
                t.put("id", nextId++);
                t.put("doctor_id", me);
                t.put("created", now());
                t.put("comments", new JSONArray());
                topics.add(0, t);
                return topic(t, true);
            }
            case "GET /community/topics/#":
                return topic(find(topics, "id", id, "话题"), true);
            case "POST /community/topics/#/collect":
            case "DELETE /community/topics/#/collect":
                find(topics, "id", id, "话题");
                toggle(topicCollects, me + "-" + id, method.equals("POST"));
                return null;
            case "GET /community/topics/my_created": {
                int author = number("doctor_id", me);
                find(doctors, "doctor_id", author, "医生");
                return page(all(topics).filter(t -> t.getIntValue("doctor_id") == author).map(t -> topic(t, false)));
            }
            case "GET /community/topics/my_collected":
                return page(all(topics).filter(t -> topicCollects.contains(me + "-" + t.getIntValue("id"))).map(t -> topic(t, false)));
            case "POST /community/comments":
                return comment();
            case "GET /knowledge/categories":
                return all(categories).limit(number("limit", 20)).map(c -> {
                    JSONObject v = (JSONObject) c.clone();
                    v.put("image", image(c.getString("image")));
                    v.put("count", String.valueOf(all(articles).filter(a -> a.getIntValue("category_id") == c.getIntValue("category_id")).count()));
                    return v;
                }).collect(Collectors.toList());
            case "GET /knowledge/articles": {
                int category = number("category", 0);
                return page(all(articles).filter(a -> category == 0 || a.getIntValue("category_id") == category).map(this::article));
            }
            case "GET /knowledge/articles/#":
                return article(find(articles, "article_id", id, "文章"));
            case "POST /knowledge/articles/#/collect":
            case "DELETE /knowledge/articles/#/collect":
                find(articles, "article_id", id, "文章");
                toggle(articleCollects, me + "-" + id, method.equals("POST"));
                return null;
            case "GET /knowledge/articles/my_collected":
                return page(all(articles).filter(a -> articleCollects.contains(me + "-" + a.getIntValue("article_id"))).map(this::article));
            case "GET /consultations/patients": {
                String q = p.getOrDefault("q", "");
                return page(mine(patients).filter(x -> (x.getString("name") + x.getString("desc")).contains(q)).map(this::patient));
            }
            case "GET /consultations/patients/#":
                return patient(find(patients, "id", id, "患者"));
            case "GET /consultations/patients/#/examination_images":
                return all(find(patients, "id", id, "患者").getJSONArray("images")).map(this::picture).collect(Collectors.toList());
            case "POST /consultations/patients/#/examination_images": {
                JSONObject patient = find(patients, "id", id, "患者"), picture = new JSONObject();
                picture.put("image", upload(need("image_url")));
                picture.put("desc", need("desc"));
                patient.getJSONArray("images").add(picture);
                return picture(picture);
            }
            case "POST /consultations/record-reply": {
                int recordId = id("record_id");
                JSONObject record = all(patients).flatMap(x -> all(x.getJSONArray("records")))
                        .filter(r -> r.getIntValue("record_id") == recordId).findFirst()
                        .orElseThrow(() -> new Fail(404, "病历不存在"));
                String content = need("reply_content");
                if (!record.getBooleanValue("can_reply")) throw new Fail(403, "该病历不能回复");
                record.put("reply_content", content);
                record.put("reply_time", now());
                record.put("can_reply", false);
                return record;
            }
            case "POST /consultations/discussions":
                return startDiscussion();
            case "GET /consultations/discussions":
                return page(all(discussions).filter(d -> party(d, me)).map(this::record));
            case "GET /consultations/discussions/#/status":
                return status(discussion(id));
            case "POST /consultations/discussions/#/status":
                return changeStatus(id);
            case "GET /consultations/get-discussion": {
                int peer = id("user_id");
                int other = find(doctors, "user_id", peer, "医生").getIntValue("doctor_id");
                // The running chat between the two, else their latest consultation.
                JSONObject d = all(discussions).filter(x -> party(x, me) && party(x, other))
                        .min(Comparator.comparing(x -> x.getIntValue("status") == 6 ? 0 : 1))
                        .orElseThrow(() -> new Fail(404, "会诊不存在"));
                JSONObject result = new JSONObject();
                result.put("discussion", record(d));
                return result;
            }
            case "POST /consultations/create-charge":
                return charge();
            case "POST /files/upload": {
                JSONObject upload = new JSONObject();
                upload.put("file_url", base + "/files/" + upload(need("file")));
                upload.put("filename", p.get("file"));
                return upload;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    /** Sets a consultation that waits for payment (status 4) paid (5); false if it doesn't wait. */
    synchronized boolean markPaid(int discussionId) {
        JSONObject d = find(discussions, "id", discussionId, "会诊");
        if (d.getIntValue("status") != 4) return false;
        d.put("status", 5);
        notify(d.getIntValue("invited"), "会诊费用已支付", route("discussion_detail", "discussion_id", discussionId));
        return true;
    }

    private int login(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "token ", 0, 6)) {
            throw new Fail(401, "请先登录");
        }
        Integer doctor = tokens.get(authorization.substring(6).trim());
        if (doctor == null) throw new Fail(401, "登录已失效，请重新登录");
        return doctor;
    }

    private JSONObject signIn() {
        String phone = phone(), code = need("code");
        if (!code.equals(codes.get(phone))) throw new Fail(400, "验证码错误");
        codes.remove(phone);
        JSONObject doctor = all(doctors).filter(d -> phone.equals(d.getString("phone"))).findFirst().orElse(null);
        JSONObject result = new JSONObject();
        result.put("is_new", doctor == null);
        if (doctor == null) {
            doctor = new JSONObject();
            doctor.put("doctor_id", nextId++);
            doctor.put("user_id", nextId++);
            doctor.put("phone", phone);
            doctor.put("name", "医生" + phone.substring(7));
            doctor.put("avatar", "avatar.png");
            for (String k : new String[]{"hospital", "faculty", "professional_title", "province", "city", "intro"}) doctor.put(k, "");
            doctors.add(doctor);
        }
        String token = String.format("%040x", new BigInteger(160, random));
        me = doctor.getIntValue("doctor_id");
        tokens.put(token, me);
        result.put("token", token);
        result.put("is_verified", doctor.getBooleanValue("is_verified"));
        result.put("url", seed.getJSONObject("urls").getString("verify"));
        result.put("doctor", doctor(me));
        return result;
    }

    private JSONObject comment() {
        JSONObject topic = find(topics, "id", id("topic"), "话题");
        String content = need("content");
        int replyTo = number("reply_to", -1);
        if (replyTo <= 0) {
            JSONObject c = new JSONObject();
            c.put("id", nextId++);
            c.put("doctor_id", me);
            c.put("content", content);
            c.put("created", now());
            c.put("images", uploads(p.get("images")));
            c.put("child_comments", new JSONArray());
            topic.getJSONArray("comments").add(c);
            notify(topic.getIntValue("doctor_id"), name(me) + "评论了你的话题", route("topic_detail", "topic_id", topic.getString("id")));
            return comment(c);
        }
        JSONObject parent = find(topic.getJSONArray("comments"), "id", replyTo, "评论");
        int at = number("at_comment", -1), atDoctor = 0;
        if (at == replyTo) {
            atDoctor = parent.getIntValue("doctor_id");
        } else if (at > 0) {
            atDoctor = find(parent.getJSONArray("child_comments"), "id", at, "评论").getIntValue("doctor_id");
        }
        JSONObject child = new JSONObject();
        child.put("id", nextId++);
        child.put("doctor_id", me);
        child.put("content", content);
        child.put("at_comment", Math.max(at, 0));
        child.put("at_doctor_id", atDoctor);
        parent.getJSONArray("child_comments").add(child);
        notify(atDoctor > 0 ? atDoctor : parent.getIntValue("doctor_id"), name(me) + "回复了你的评论",
                route("topic_detail", "topic_id", topic.getString("id")));
        return comment(parent);
    }

    private JSONObject startDiscussion() {
        int invited = id("invited_doctor_id"), patientId = id("patient_id");
        find(doctors, "doctor_id", invited, "医生");
        if (invited == me) throw new Fail(403, "不能邀请自己");
        if (patientId <= 0) throw new Fail(400, "请选择患者");
        JSONObject patient = find(patients, "id", patientId, "患者");
        if (patient.getIntValue("doctor_id") != me) throw new Fail(404, "患者不存在");
        JSONObject d = new JSONObject();
        d.put("id", nextId++);
        d.put("sponsor", me);
        d.put("invited", invited);
        d.put("patient", patientId);
        d.put("status", 1);
        d.put("created", now());
        discussions.add(0, d);
        patient.put("last_consult_time", d.getString("created"));
        notify(invited, name(me) + "邀请你会诊", route("discussion_detail", "discussion_id", d.getIntValue("id")));
        return record(d);
    }

    /**
     * The sponsor cancels (1→2) and the invitee refuses or accepts (1→3, 1→4); either party starts
     * (5→6) and ends (6→7) the chat. The chat's end button may send the peer's user id instead of
     * the consultation id: then the running chat between the two is meant.
     */
    private JSONObject changeStatus(int id) {
        int to = id("status");
        JSONObject d = all(discussions).filter(x -> x.getIntValue("id") == id && party(x, me)).findFirst().orElseGet(() -> {
            JSONObject peer = all(doctors).filter(x -> x.getIntValue("user_id") == id).findFirst()
                    .orElseThrow(() -> new Fail(404, "会诊不存在"));
            return all(discussions).filter(x -> x.getIntValue("status") == 6 && party(x, me)
                    && party(x, peer.getIntValue("doctor_id"))).findFirst().orElseThrow(() -> new Fail(404, "会诊不存在"));
        });
        int from = d.getIntValue("status");
        boolean sponsor = d.getIntValue("sponsor") == me;
        if (!(from == 1 && (sponsor ? to == 2 : to == 3 || to == 4) || from == 5 && to == 6 || from == 6 && to == 7)) {
            throw new Fail(403, "当前状态不能进行此操作");
        }
        d.put("status", to);
        notify(d.getIntValue(sponsor ? "invited" : "sponsor"), name(me) + "：" + statusText(to).getString("status_title"),
                route("discussion_detail", "discussion_id", d.getIntValue("id")));
        return status(d);
    }

    private JSONObject charge() {
        String channel = need("channel");
        if (!channel.equals("wx") && !channel.equals("alipay")) throw new Fail(400, "不支持的支付方式");
        JSONObject d = discussion(id("discussion_id"));
        if (d.getIntValue("sponsor") != me) throw new Fail(403, "只有发起会诊的医生需要支付");
        if (d.getIntValue("status") != 4) throw new Fail(403, "当前会诊不需要支付");
        JSONObject charge = new JSONObject();
        charge.put("id", "ch_" + String.format("%024x", new BigInteger(96, random)));
        charge.put("object", "charge");
        charge.put("channel", channel);
        charge.put("order_no", d.getString("id"));
        charge.put("amount", find(doctors, "doctor_id", d.getIntValue("invited"), "医生").getIntValue("fee") * 100);
        charge.put("currency", "cny");
        charge.put("subject", "会诊费用");
        charge.put("paid", false);
        JSONObject payInfo = new JSONObject();
        payInfo.put("charge", charge.toJSONString());
        return payInfo;
    }

    // Views: the JSON the app's beans read, for the doctor logged in.

    private JSONObject doctor(int doctorId) {
        JSONObject d = find(doctors, "doctor_id", doctorId, "医生"), v = (JSONObject) d.clone();
        v.remove("phone");
        v.remove("is_verified");
        v.put("avatar", image(d.getString("avatar")));
        v.put("is_followed", follows.contains(me + "-" + doctorId));
        v.put("qr_image_url", base + "/files/qr" + doctorId + ".png");
        return v;
    }

    private JSONObject topic(JSONObject t, boolean detail) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "title", "content", "created"}) v.put(k, t.get(k));
        List<JSONObject> images = images(t.getJSONArray("images"));
        v.put("images", images);
        v.put("image_thumb_url", images.isEmpty() ? null : images.get(0).getString("thumb_url"));
        v.put("is_collected", topicCollects.contains(me + "-" + t.getIntValue("id")));
        v.put("doctor", doctor(t.getIntValue("doctor_id")));
        if (detail) {
            v.put("comments", all(t.getJSONArray("comments")).map(this::comment).collect(Collectors.toList()));
            v.put("share_data", share(seed.getJSONObject("urls").getString("topic") + t.getIntValue("id"),
                    images.isEmpty() ? v.getJSONObject("doctor").getJSONObject("avatar") : images.get(0), t.getString("title"), t.getString("content")));
        }
        return v;
    }

    private JSONObject comment(JSONObject c) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "content", "created"}) v.put(k, c.get(k));
        v.put("doctor", doctor(c.getIntValue("doctor_id")));
        v.put("images", images(c.getJSONArray("images")));
        v.put("child_comments", all(c.getJSONArray("child_comments")).map(k -> {
            JSONObject child = new JSONObject();
            for (String f : new String[]{"id", "content"}) child.put(f, k.get(f));
            child.put("at_comment", k.getIntValue("at_comment"));
            child.put("doctor_name", name(k.getIntValue("doctor_id")));
            child.put("at_doctor_name", k.getIntValue("at_doctor_id") == 0 ? "" : name(k.getIntValue("at_doctor_id")));
            return child;
        }).collect(Collectors.toList()));
        return v;
    }

    private JSONObject article(JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        String url = seed.getJSONObject("urls").getString("article") + a.getIntValue("article_id");
        v.put("article_id", a.getString("article_id"));
        v.put("head_image", image(a.getString("head_image")));
        v.put("article_url", url);
        v.put("is_collected", articleCollects.contains(me + "-" + a.getIntValue("article_id")));
        v.put("share_data", share(url, v.getJSONObject("head_image"), a.getString("title"), a.getString("intro")));
        return v;
    }

    private JSONObject share(String url, JSONObject icon, String title, String desc) {
        JSONObject s = new JSONObject();
        s.put("url", url);
        s.put("icon", icon.getString("thumb_url"));
        s.put("title", title);
        s.put("desc", desc);
        return s;
    }

    private JSONObject patient(JSONObject x) {
        JSONObject v = (JSONObject) x.clone();
        v.remove("doctor_id");
        v.remove("images");
        v.put("examination_url", seed.getJSONObject("urls").getString("examination") + x.getIntValue("id"));
        return v;
    }

    private JSONObject picture(JSONObject x) {
        JSONObject v = new JSONObject();
        v.put("image", image(x.getString("image")));
        v.put("desc", x.getString("desc"));
        return v;
    }

    private JSONObject record(JSONObject d) {
        JSONObject v = status(d);
        JSONObject sponsor = doctor(d.getIntValue("sponsor")), invited = doctor(d.getIntValue("invited"));
        v.put("id", d.getIntValue("id"));
        v.put("created", d.getString("created"));
        v.put("sponsor_doctor", sponsor);
        v.put("invited_doctor", invited);
        v.put("from_user_id", sponsor.getIntValue("user_id"));
        v.put("to_user_id", invited.getIntValue("user_id"));
        v.put("patient", patient(find(patients, "id", d.getIntValue("patient"), "患者")));
        return v;
    }

    private JSONObject status(JSONObject d) {
        JSONObject v = (JSONObject) statusText(d.getIntValue("status")).clone();
        v.put("status", d.getIntValue("status"));
        v.put("is_sponsor_doctor", d.getIntValue("sponsor") == me);
        return v;
    }

    private JSONObject statusText(int status) {
        return seed.getJSONObject("statuses").getJSONObject(String.valueOf(status));
    }

    /** An image held by file name, served by this server. */
    private JSONObject image(String name) {
        JSONObject i = new JSONObject();
        i.put("url", base + "/files/" + name);
        i.put("thumb_url", base + "/files/" + name);
        return i;
    }

    private List<JSONObject> images(JSONArray names) {
        return names == null ? new ArrayList<>() : names.stream().map(n -> image((String) n)).collect(Collectors.toList());
    }

    // Request helpers.

    private JSONObject page(Stream<JSONObject> items) {
        List<JSONObject> list = items.collect(Collectors.toList());
        int offset = number("offset", 0), limit = number("limit", 20), count = list.size();
        if (offset < 0 || limit <= 0) throw new Fail(400, "分页参数有误");
        JSONObject page = new JSONObject();
        page.put("count", count);
        page.put("next", offset + limit < count ? base + path + "?offset=" + (offset + limit) + "&limit=" + limit : null);
        page.put("previous", offset > 0 ? base + path + "?offset=" + Math.max(0, offset - limit) + "&limit=" + limit : null);
        page.put("results", list.subList(Math.min(offset, count), Math.min(offset + limit, count)));
        return page;
    }

    private String need(String name) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数" + name);
        return v;
    }

    private int id(String name) {
        need(name);
        return number(name, 0);
    }

    private int number(String name, int absent) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) return absent;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数" + name + "有误");
        }
    }

    private String phone() {
        String phone = need("phone");
        if (!phone.matches("\\d{11}")) throw new Fail(400, "手机号格式有误");
        return phone;
    }

    /** An uploaded file's name; refused unless the file was uploaded here. */
    private String upload(String name) {
        if (!name.matches("[0-9a-f]+\\.[a-z0-9]+") || !Files.isRegularFile(files.resolve(name))) {
            throw new Fail(404, "图片不存在");
        }
        return name;
    }

    /** A JSON array of uploaded file names, as the app sends it; nulls are skipped. */
    private JSONArray uploads(String json) {
        JSONArray names = new JSONArray();
        if (json == null || json.trim().isEmpty()) return names;
        try {
            for (Object n : JSON.parseArray(json)) {
                if (n != null) names.add(upload(n.toString()));
            }
        } catch (JSONException e) {
            throw new Fail(400, "参数images有误");
        }
        return names;
    }

    private JSONObject discussion(int id) {
        JSONObject d = find(discussions, "id", id, "会诊");
        if (!party(d, me)) throw new Fail(404, "会诊不存在");
        return d;
    }

    private static boolean party(JSONObject discussion, int doctor) {
        return discussion.getIntValue("sponsor") == doctor || discussion.getIntValue("invited") == doctor;
    }

    private String name(int doctorId) {
        return find(doctors, "doctor_id", doctorId, "医生").getString("name");
    }

    private void notify(int doctor, String content, JSONObject route) {
        if (doctor == me) return;
        JSONObject n = new JSONObject();
        n.put("id", nextId++);
        n.put("doctor_id", doctor);
        n.put("content", content);
        n.put("created", now());
        n.put("is_unread", true);
        n.put("route", route);
        notifications.add(0, n);
    }

    private static JSONObject route(String type, String key, Object value) {
        JSONObject r = new JSONObject();
        r.put("route_type", type);
        r.put(key, value);
        return r;
    }

    private static void toggle(Set<String> set, String pair, boolean add) {
        if (add) set.add(pair);
        else set.remove(pair);
    }

    private Stream<JSONObject> mine(JSONArray list) {
        return all(list).filter(x -> x.getIntValue("doctor_id") == me);
    }

    private static Stream<JSONObject> all(JSONArray list) {
        return list.stream().map(o -> (JSONObject) o);
    }

    private static JSONObject find(JSONArray list, String key, int id, String what) {
        return all(list).filter(x -> x.getIntValue(key) == id).findFirst().orElseThrow(() -> new Fail(404, what + "不存在"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
