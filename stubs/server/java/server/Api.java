package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app's API server (http://api.app.example/<path>): the in-memory state, seeded from
 * /seed.json, and one answer per API path the app calls, computed from the request and that state.
 * Lists in the state are kept newest first (new entries go to index 0).
 */
class Api {

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final long T0 = 1433116800000L; // 2015-06-01, the seed's "now"

    final JSONObject seed;
    final JSONArray users, follows, channels, blogs, blogComments, likes, categories, topics, comments, products,
            productComments, addresses, orders;
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, int[]> uploadSizes = new HashMap<String, int[]>();
    final Random rnd = new Random();
    int seq = 10000;

    Api(JSONObject seed) {
        this.seed = seed;
        users = seed.getJSONArray("users");
        follows = seed.getJSONArray("follows");
        channels = seed.getJSONArray("channels");
        blogs = seed.getJSONArray("blogs");
        blogComments = seed.getJSONArray("blogComments");
        likes = seed.getJSONArray("likes");
        categories = seed.getJSONArray("categories");
        topics = seed.getJSONArray("topics");
        comments = seed.getJSONArray("comments");
        products = seed.getJSONArray("products");
        productComments = seed.getJSONArray("productComments");
        addresses = seed.getJSONArray("addresses");
        orders = seed.getJSONArray("orders");
        for (String k : seed.keySet()) {
            Object v = seed.get(k);
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.size(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    if (!o.containsKey("createTime")) o.put("createTime", T0 - 3600000L * (i + 1));
                }
            }
        }
        for (JSONObject p : all(products)) {
            int stock = 0;
            for (JSONObject s : all(p.getJSONArray("skuList"))) {
                s.put("productId", p.get("id"));
                s.put("name", p.get("title"));
                s.put("salePrice", p.get("price"));
                s.put("salePromoPrice", p.get("promoPrice"));
                s.put("status", s.getIntValue("amount") > 0 ? "1" : "0");
                stock += s.getIntValue("amount");
            }
            if (!p.getJSONArray("skuList").isEmpty()) p.put("stockNum", stock);
            p.getJSONObject("image").put("url", p.get("mainImg"));
            if (!p.containsKey("url")) p.put("url", "/web/product/" + p.get("id"));
            p.put("shareUrl", "/web/product/" + p.get("id"));
        }
        for (JSONObject t : all(topics)) {
            t.put("shareUrl", "/web/topic/" + t.get("id"));
            if (t.getIntValue("type") == 3) {
                for (JSONObject it : all(t.getJSONArray("items"))) {
                    JSONObject p = find(products, "id", it.get("productId"));
                    it.put("magazineId", t.get("id"));
                    for (String k : new String[]{"title", "price", "priceDollar", "mainImg", "image", "url", "sourceType"}) {
                        it.put(k, p.get(k));
                    }
                }
            }
        }
        for (JSONObject o : all(orders)) {
            JSONArray items = new JSONArray();
            int pay = 0;
            for (JSONObject it : all(o.getJSONArray("itemList"))) {
                JSONObject x = item(product(it.getIntValue("productId")), it);
                pay += x.getIntValue("totalFee");
                items.add(x);
            }
            o.put("itemList", items);
            o.put("payment", pay);
            o.put("postFee", 0);
            o.put("closeTime", o.get("createTime"));
            JSONObject a = copy(find(addresses, "id", o.remove("addressId")), "id", "memberId", "isDefault", "createTime");
            o.put("shipping", a);
        }
    }

    // ---- helpers ----

    static List<JSONObject> all(JSONArray a) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        }
        return l;
    }

    static List<JSONObject> where(JSONArray a, String k, Object v) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : all(a)) {
            if (String.valueOf(v).equals(o.getString(k))) l.add(o);
        }
        return l;
    }

    static JSONObject find(JSONArray a, String k, Object v) {
        List<JSONObject> l = where(a, k, v);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject copy(JSONObject o, String... skip) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        for (String k : skip) c.remove(k);
        return c;
    }

    static String text(JSONObject q, String k) {
        String s = q.getString(k);
        return s == null ? "" : s.trim();
    }

    static JSONObject rc(String code, String message) {
        JSONObject c = new JSONObject(true);
        c.put("code", code);
        c.put("message", message);
        JSONObject r = new JSONObject(true);
        r.put("responseCode", c);
        return r;
    }

    static JSONObject ok() {
        return rc("00000", "成功");
    }

    static JSONObject ok(String k, Object v) {
        JSONObject r = ok();
        r.put(k, v);
        return r;
    }

    static JSONObject whole(JSONObject model) {
        JSONObject r = ok();
        r.putAll(model);
        return r;
    }

    static JSONObject page(JSONObject q, List<JSONObject> l) {
        int size = q.getIntValue("size") > 0 ? q.getIntValue("size") : 10;
        int from = Math.min(l.size(), Math.max(0, q.getIntValue("page")) * size);
        JSONObject r = ok("data", new ArrayList<JSONObject>(l.subList(from, Math.min(l.size(), from + size))));
        r.put("total", l.size());
        return r;
    }

    static JSONObject all(JSONObject q, JSONArray a) {
        return page(q, all(a));
    }

    JSONObject need(JSONObject me) {
        if (me == null) throw new Fail("10002", "请先登录");
        return me;
    }

    static int id(JSONObject o) {
        return o == null ? 0 : o.getIntValue("id");
    }

    int viewer(JSONObject me, JSONObject q) {
        return me != null ? id(me) : q.getIntValue("memberId");
    }

    JSONObject user(int id) {
        JSONObject u = find(users, "id", id);
        if (u == null) throw new Fail("10003", "用户不存在");
        return u;
    }

    JSONObject product(int id) {
        JSONObject p = find(products, "id", id);
        if (p == null) throw new Fail("10003", "商品不存在");
        return p;
    }

    JSONObject topic(int id, int type) {
        JSONObject t = find(topics, "id", id);
        if (t == null || (type > 0 && t.getIntValue("type") != type)) throw new Fail("10003", "内容不存在");
        return t;
    }

    JSONObject blog(int id) {
        JSONObject b = find(blogs, "id", id);
        if (b == null) throw new Fail("10003", "动态不存在");
        return b;
    }

    boolean following(int fan, int member) {
        for (JSONObject f : where(follows, "fansId", fan)) {
            if (f.getIntValue("memberId") == member) return true;
        }
        return false;
    }

    JSONObject like(int member, String kind, int objectId) {
        for (JSONObject l : where(likes, "objectId", objectId)) {
            if (kind.equals(l.getString("kind")) && l.getIntValue("memberId") == member) return l;
        }
        return null;
    }

    int likeCount(String kind, int objectId) {
        int n = 0;
        for (JSONObject l : where(likes, "objectId", objectId)) {
            if (kind.equals(l.getString("kind"))) n++;
        }
        return n;
    }

    List<JSONObject> liked(int member, String kind) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject x : where(likes, "memberId", member)) {
            if (kind.equals(x.getString("kind"))) l.add(x);
        }
        return l;
    }

    JSONObject added(JSONArray a, JSONObject o) {
        if (!o.containsKey("id")) o.put("id", ++seq);
        o.put("createTime", System.currentTimeMillis());
        a.add(0, o);
        return o;
    }

    // ---- output models ----

    JSONObject userOut(JSONObject u, int viewer, boolean self) {
        JSONObject o = copy(u, "password", "token", "oauth");
        int id = id(u);
        o.put("fansNum", where(follows, "memberId", id).size());
        o.put("attentionNum", where(follows, "fansId", id).size());
        o.put("likeNum", where(likes, "memberId", id).size());
        o.put("messageNum", String.valueOf(messages(id).size()));
        o.put("isFans", following(viewer, id));
        o.put("isLike", false);
        o.put("tags", u.get("tagsName"));
        if (self) {
            if (u.getString("token") == null) u.put("token", "tk" + id + Long.toHexString(rnd.nextLong()));
            o.put("token", u.get("token"));
        }
        return o;
    }

    JSONObject self(JSONObject u) {
        return whole(userOut(u, id(u), true));
    }

    JSONObject topicOut(JSONObject t, int viewer) {
        JSONObject o = copy(t, "items", "categoryId");
        JSONObject u = user(t.getIntValue("publishUser"));
        JSONObject c = find(categories, "id", t.get("categoryId"));
        o.put("publishName", u.get("name"));
        o.put("publishHeadImg", u.get("headImg"));
        o.put("categoryName", c == null ? "" : c.get("name"));
        o.put("likeNum", likeCount("t", id(t)));
        o.put("commentNum", where(comments, "objectId", id(t)).size());
        o.put("isLike", like(viewer, "t", id(t)) != null);
        return o;
    }

    List<JSONObject> topicsOut(List<JSONObject> l, int viewer) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject t : l) r.add(topicOut(t, viewer));
        return r;
    }

    JSONObject productOut(JSONObject p, int viewer) {
        JSONObject o = copy(p, "imageList", "propertyList", "sellPropertyList", "skuList", "topicIds");
        o.put("isLike", like(viewer, "p", id(p)) != null);
        return o;
    }

    List<JSONObject> productsOut(List<JSONObject> l, int viewer) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject p : l) r.add(productOut(p, viewer));
        return r;
    }

    JSONObject feedOut(JSONObject b, int viewer) {
        JSONObject o = copy(b);
        JSONObject u = user(b.getIntValue("publishUser"));
        JSONArray imgs = b.getJSONArray("blogImageList");
        o.put("publishName", u.get("name"));
        o.put("publishHeadImg", u.get("headImg"));
        o.put("authorityType", u.get("authorityType"));
        o.put("tagName", u.get("tagsName"));
        o.put("mainImg", imgs.isEmpty() ? "" : imgs.getJSONObject(0).get("url"));
        o.put("shareUrl", "/web/blog/" + id(b));
        o.put("likeNum", likeCount("b", id(b)));
        o.put("commentNum", where(blogComments, "blogId", id(b)).size());
        o.put("isLike", like(viewer, "b", id(b)) != null);
        o.put("isFans", following(viewer, u.getIntValue("id")));
        return o;
    }

    List<JSONObject> feedsOut(List<JSONObject> l, int viewer) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject b : l) r.add(feedOut(b, viewer));
        return r;
    }

    /** The person fields of a comment or message, from member id. */
    JSONObject by(JSONObject o, String prefix, int member) {
        JSONObject u = user(member);
        o.put(prefix + "Name", u.get("name"));
        o.put(prefix + "HeadImg", u.get("headImg"));
        return o;
    }

    JSONObject item(JSONObject p, JSONObject it) {
        int num = Math.max(1, it.getIntValue("num"));
        JSONObject x = new JSONObject(true);
        for (String k : new String[]{"title", "mainImg", "price", "promoPrice", "url"}) x.put(k, p.get(k));
        x.put("productId", p.get("id"));
        x.put("num", num);
        x.put("skuProperty", it.get("skuProperty"));
        x.put("skuId", it.get("skuId"));
        x.put("totalFee", p.getIntValue("price") * num);
        return x;
    }

    /** What reaches user me from others: follows (6), likes of my posts (7), comments on or to me (8). */
    List<JSONObject> messages(int me) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject f : where(follows, "memberId", me)) {
            l.add(message(f.getIntValue("fansId"), 6, f.getIntValue("fansId"), "关注了你", null, f));
        }
        for (JSONObject lk : all(likes)) {
            JSONObject b = find(blogs, "id", lk.get("objectId"));
            if ("b".equals(lk.getString("kind")) && b != null && b.getIntValue("publishUser") == me
                    && lk.getIntValue("memberId") != me) {
                l.add(message(lk.getIntValue("memberId"), 7, id(b), "赞了你的动态：" + b.getString("content"), b, lk));
            }
        }
        for (JSONObject c : all(blogComments)) {
            JSONObject b = find(blogs, "id", c.get("blogId"));
            if (b != null && c.getIntValue("publishUser") != me
                    && (b.getIntValue("publishUser") == me || c.getIntValue("toMemberId") == me)) {
                l.add(message(c.getIntValue("publishUser"), 8, id(b), "评论：" + c.getString("content"), b, c));
            }
        }
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
            }
        });
        return l;
    }

    JSONObject message(int actor, int type, int objectId, String content, JSONObject blog, JSONObject src) {
        JSONObject m = by(new JSONObject(true), "actionUser", actor);
        m.put("actionUser", actor);
        m.put("objectType", type);
        m.put("objectId", objectId);
        m.put("objectContent", content);
        JSONArray imgs = blog == null ? null : blog.getJSONArray("blogImageList");
        m.put("objectMainImg", imgs == null || imgs.isEmpty() ? "" : imgs.getJSONObject(0).get("url"));
        m.put("url", blog == null ? "" : "/web/blog/" + id(blog));
        m.put("createTime", src.get("createTime"));
        return m;
    }

    JSONObject charge(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.put("id", "ch_" + o.get("orderId"));
        c.put("object", "charge");
        c.put("orderNo", o.get("orderId"));
        c.put("amount", o.get("payment"));
        c.put("channel", new String[]{"alipay", "wx", "upacp"}[Math.max(1, Math.min(3, o.getIntValue("paymentType"))) - 1]);
        c.put("currency", "cny");
        c.put("subject", o.getJSONArray("itemList").getJSONObject(0).get("title"));
        c.put("paid", false);
        return c;
    }

    // ---- users ----

    String phone(JSONObject q) {
        String p = text(q, "phoneNumber");
        if (!p.matches("1\\d{10}")) throw new Fail("10001", "请输入正确的手机号");
        return p;
    }

    String password(JSONObject q) {
        String p = q.getString("password");
        if (p == null || p.length() < 6) throw new Fail("10001", "密码不能少于6位");
        return p;
    }

    void checkCode(String phone, String type, JSONObject q) {
        String c = codes.get(phone + "|" + type);
        if (c == null || !c.equals(text(q, "authCode"))) throw new Fail("10004", "验证码错误");
        codes.remove(phone + "|" + type);
    }

    JSONObject newUser(String phone, String name) {
        JSONObject u = new JSONObject(true);
        u.put("id", ++seq);
        u.put("mobilePhone", phone);
        u.put("account", phone);
        u.put("name", name);
        u.put("headImg", "/img/u" + seq + ".png");
        u.put("sex", "1");
        u.put("introduce", "");
        u.put("authorityType", "0");
        u.put("tagsName", "");
        u.put("email", "");
        u.put("address", "");
        u.put("isAdmin", false);
        return added(users, u);
    }

    // ---- dispatch ----

    synchronized JSONObject call(String path, String token, JSONObject q) {
        JSONObject me = token == null || token.length() == 0 ? null : find(users, "token", token);
        try {
            return answer(path, me, q);
        } catch (Fail f) {
            return rc(f.code, f.getMessage());
        }
    }

    JSONObject answer(String path, JSONObject me, JSONObject q) {
        int v = viewer(me, q);
        switch (path) {
            // users
            case "getAuthCode": {
                String phone = phone(q), type = text(q, "type");
                JSONObject u = find(users, "mobilePhone", phone);
                if ("02".equals(type) && u != null) throw new Fail("10005", "该手机号已注册");
                if ("01".equals(type) && u == null) throw new Fail("10003", "该手机号未注册");
                String code = String.valueOf(100000 + rnd.nextInt(900000));
                codes.put(phone + "|" + type, code);
                System.out.println("[server] 验证码 phone=" + phone + " type=" + type + " code=" + code);
                return rc("00000", "验证码已发送");
            }
            case "registerNew": {
                String phone = phone(q), pwd = password(q);
                if (find(users, "mobilePhone", phone) != null) throw new Fail("10005", "该手机号已注册");
                checkCode(phone, "02", q);
                JSONObject u = newUser(phone, "用户" + phone.substring(7));
                u.put("password", pwd);
                return self(u);
            }
            case "login": {
                JSONObject u = find(users, "mobilePhone", text(q, "phoneNumber"));
                if (u == null) throw new Fail("10003", "该手机号未注册");
                if (!u.getString("password").equals(q.getString("password"))) throw new Fail("10004", "密码错误");
                return self(u);
            }
            case "updatePassword": {
                String phone = phone(q), pwd = password(q);
                JSONObject u = find(users, "mobilePhone", phone);
                if (u == null) throw new Fail("10003", "该手机号未注册");
                checkCode(phone, "01", q);
                u.put("password", pwd);
                return rc("00000", "密码修改成功");
            }
            case "validAuthCode":
                checkCode(phone(q), "03", q);
                return ok();
            case "oauth/oauth": {
                String openid = text(q, "openid"), type = "wechat".equals(q.getString("oauthType")) ? "wechat" : "qq";
                if (openid.length() == 0) throw new Fail("10001", "授权失败");
                JSONObject u = find(users, "oauth", type + ":" + openid);
                if (u == null) {
                    u = newUser(null, ("qq".equals(type) ? "QQ用户" : "微信用户") + openid.substring(0, Math.min(4, openid.length())));
                    u.put("oauth", type + ":" + openid);
                }
                return self(u);
            }
            case "member/getMemberInfo": {
                int id = q.getIntValue("memberId") > 0 ? q.getIntValue("memberId") : id(need(me));
                return whole(userOut(user(id), v, id == id(me)));
            }
            case "setting/updateMember":
                for (String k : new String[]{"headImg", "name", "sex", "mobilePhone", "introduce"}) {
                    if (q.getString(k) != null) need(me).put(k, q.getString(k));
                }
                return self(need(me));
            case "fans/attention": {
                int to = id(user(q.getIntValue("memberId")));
                if (to == id(need(me))) throw new Fail("10001", "不能关注自己");
                for (JSONObject f : where(follows, "fansId", id(me))) {
                    if (f.getIntValue("memberId") == to) {
                        follows.remove(f);
                        return rc("00000", "已取消关注");
                    }
                }
                JSONObject f = new JSONObject(true);
                f.put("fansId", id(me));
                f.put("memberId", to);
                added(follows, f).remove("id");
                return rc("00000", "关注成功");
            }
            case "fans/list": {
                int x = q.getIntValue("toMemberId") > 0 ? q.getIntValue("toMemberId")
                        : q.getIntValue("memberId") > 0 ? q.getIntValue("memberId") : id(need(me));
                boolean attention = q.getBooleanValue("isAttention");
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject f : where(follows, attention ? "fansId" : "memberId", x)) {
                    JSONObject u = user(f.getIntValue(attention ? "memberId" : "fansId"));
                    JSONObject o = new JSONObject(true);
                    o.put("id", id(u));
                    o.put("memberId", f.get("memberId"));
                    o.put("fansId", f.get("fansId"));
                    for (String k : new String[]{"name", "headImg", "tagsName", "authorityType"}) o.put(k, u.get(k));
                    o.put("tags", u.get("tagsName"));
                    o.put("isAttention", following(v, id(u)));
                    o.put("isCommon", following(v, id(u)) && following(id(u), v));
                    l.add(o);
                }
                return page(q, l);
            }
            // content
            case "magazine/list":
                return page(q, topicsOut(where(topics, "type", 3), v));
            case "topic/getTopicList":
                return page(q, topicsOut(where(topics, "type", 1), v));
            case "topic/getTopicListOfCategory":
                return page(q, topicsOut(where(topics, "categoryId", q.getIntValue("categoryId")), v));
            case "magazine/detail": {
                JSONObject t = topic(q.getIntValue("magazineId"), 3);
                JSONObject r = ok("detailList", t.get("items"));
                r.put("magazine", topicOut(t, v));
                return r;
            }
            case "topic/getTopicDetail": {
                JSONObject t = topic(q.getIntValue("topicId"), 1);
                JSONObject r = ok("topicDetailList", t.get("items"));
                r.put("topic", topicOut(t, v));
                return r;
            }
            case "topic/getPhotoDetail": {
                JSONObject t = topic(q.getIntValue("galleryId"), 2);
                JSONObject r = ok("photoDetailList", t.get("items"));
                r.put("gallery", topicOut(t, v));
                return r;
            }
            case "bannerlist":
                return all(q, seed.getJSONArray("banners"));
            case "category/list":
                return all(q, categories);
            case "title/list":
                return all(q, seed.getJSONArray("titles"));
            case "kit/list":
                return all(q, seed.getJSONArray("kits"));
            case "comment/getCommentList": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : where(comments, "objectId", q.getIntValue("objectId"))) {
                    JSONObject o = by(copy(c, "memberId", "objectId", "type"), "actor", c.getIntValue("memberId"));
                    o.put("topicId", c.get("objectId"));
                    l.add(o);
                }
                return page(q, l);
            }
            case "comment/addComment": {
                need(me);
                topic(q.getIntValue("objectId"), 0);
                if (text(q, "content").length() == 0) throw new Fail("10001", "评论内容不能为空");
                JSONObject c = new JSONObject(true);
                c.put("objectId", q.getIntValue("objectId"));
                c.put("type", q.getIntValue("type"));
                c.put("memberId", id(me));
                c.put("content", text(q, "content"));
                added(comments, c);
                return rc("00000", "评论成功");
            }
            case "collect/like": {
                int type = q.getIntValue("type"), oid = q.getIntValue("objectId");
                String kind = type == 0 ? "p" : type == 4 ? "b" : "t";
                if (type == 0) product(oid);
                else if (type == 4) blog(oid);
                else topic(oid, type);
                JSONObject l = like(id(need(me)), kind, oid);
                boolean want = q.getBooleanValue("like");
                if (want && l == null) {
                    l = new JSONObject(true);
                    l.put("memberId", id(me));
                    l.put("kind", kind);
                    l.put("objectId", oid);
                    added(likes, l).remove("id");
                } else if (!want && l != null) {
                    likes.remove(l);
                }
                return ok("isLike", want);
            }
            case "collect/list": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : liked(id(need(me)), "t")) l.add(topicOut(topic(x.getIntValue("objectId"), 0), v));
                return page(q, l);
            }
            case "action/addAction": {
                JSONObject o = find(topics, "id", q.getIntValue("objectId"));
                if (o == null) o = find(blogs, "id", q.getIntValue("objectId"));
                if (o != null && q.getBooleanValue("isAdd")) o.put("shareNum", o.getIntValue("shareNum") + 1);
                return ok();
            }
            // shop
            case "product/category/list":
                return ok("categoryList", seed.getJSONArray("productCategories"));
            case "product/list":
                return page(q, productsOut(all(products), v));
            case "product/listOfNew": {
                List<JSONObject> l = productsOut(all(products), v);
                Collections.reverse(l);
                return page(q, l);
            }
            case "product/list_v2": {
                String pv = text(q, "propertyValue");
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject p : all(products)) {
                    boolean match = pv.length() == 0;
                    for (JSONObject s : all(p.getJSONArray("sellPropertyList"))) {
                        for (JSONObject d : all(s.getJSONArray("data"))) match |= pv.contains(d.getString("name"));
                    }
                    if (match && (q.getIntValue("categoryId") == 0 || p.getIntValue("categoryId") == q.getIntValue("categoryId"))) {
                        l.add(productOut(p, v));
                    }
                }
                return page(q, l);
            }
            case "product/listOfLike": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : liked(id(need(me)), "p")) l.add(productOut(product(x.getIntValue("objectId")), v));
                return page(q, l);
            }
            case "product/getProductList": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject p : all(products)) {
                    if (p.getJSONArray("topicIds").contains(q.getIntValue("topicId"))) l.add(productOut(p, v));
                }
                return page(q, l);
            }
            case "product/detail": {
                JSONObject p = product(q.getIntValue("productId"));
                JSONObject r = ok("product", productOut(p, v));
                for (String k : new String[]{"imageList", "propertyList", "sellPropertyList", "skuList"}) r.put(k, p.get(k));
                List<JSONObject> cs = where(productComments, "productId", id(p));
                if (!cs.isEmpty()) r.put("comment", by(copy(cs.get(0)), "publish", cs.get(0).getIntValue("publishUser")));
                return r;
            }
            case "product/comment/list": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : where(productComments, "productId", q.getIntValue("productId"))) {
                    l.add(by(copy(c), "publish", c.getIntValue("publishUser")));
                }
                return page(q, l);
            }
            case "product/comment/add": {
                JSONObject o = order(need(me), q);
                product(q.getIntValue("productId"));
                if (o.getIntValue("status") != 4) throw new Fail("10006", "该订单不能评价");
                if (text(q, "content").length() == 0) throw new Fail("10001", "评价内容不能为空");
                JSONObject c = new JSONObject(true);
                c.put("productId", q.getIntValue("productId"));
                c.put("orderId", o.get("orderId"));
                c.put("publishUser", id(me));
                c.put("content", text(q, "content"));
                added(productComments, c);
                o.put("status", 5);
                return rc("00000", "评价成功");
            }
            // orders and addresses
            case "shipping/create": {
                need(me);
                if (text(q, "name").length() == 0 || text(q, "mobile").length() == 0 || text(q, "address").length() == 0) {
                    throw new Fail("10001", "请填写完整的收货信息");
                }
                JSONObject a = new JSONObject(true);
                for (String k : new String[]{"name", "mobile", "phone", "state", "stateId", "city", "cityId", "district",
                        "districtId", "address", "zip"}) {
                    a.put(k, q.get(k));
                }
                a.put("memberId", id(me));
                boolean def = q.getBooleanValue("isDefault") || where(addresses, "memberId", id(me)).isEmpty();
                if (def) {
                    for (JSONObject x : where(addresses, "memberId", id(me))) x.put("isDefault", false);
                }
                a.put("isDefault", def);
                added(addresses, a);
                return rc("00000", "添加成功");
            }
            case "shipping/list": {
                List<JSONObject> l = where(addresses, "memberId", id(need(me)));
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject a : l) {
                    r.add(a.getBooleanValue("isDefault") ? 0 : r.size(), a);
                }
                return page(q, r);
            }
            case "shipping/def": {
                List<JSONObject> l = where(addresses, "memberId", id(need(me)));
                JSONObject def = l.isEmpty() ? null : l.get(0);
                for (JSONObject a : l) {
                    if (a.getBooleanValue("isDefault")) def = a;
                }
                return def == null ? ok() : ok("shipping", def);
            }
            case "order/create": {
                JSONObject o = new JSONObject(true);
                o.put("orderId", "201506" + (++seq));
                o.put("memberId", id(need(me)));
                o.put("status", 1);
                fill(o, q);
                added(orders, o).remove("id");
                o.put("closeTime", o.get("createTime"));
                JSONObject r = ok("orderId", o.get("orderId"));
                r.put("charge", charge(o));
                return r;
            }
            case "order/edit": {
                JSONObject o = order(need(me), q);
                if (o.getIntValue("status") != 1) throw new Fail("10006", "订单状态已改变");
                fill(o, q);
                JSONObject r = ok("orderId", o.get("orderId"));
                r.put("charge", charge(o));
                return r;
            }
            case "pingpp/charge": {
                JSONObject o = order(need(me), q);
                if (o.getIntValue("status") != 1) throw new Fail("10006", "该订单无需付款");
                return ok("charge", charge(o));
            }
            case "order/list": {
                List<JSONObject> l = where(orders, "memberId", id(need(me)));
                List<JSONObject> r = new ArrayList<JSONObject>();
                for (JSONObject o : l) {
                    if (q.getIntValue("status") == 0 || o.getIntValue("status") == q.getIntValue("status")) r.add(o);
                }
                return page(q, r);
            }
            case "order/detail": {
                JSONObject r = whole(order(need(me), q));
                r.put("orderFeedback", new JSONObject());
                return r;
            }
            case "order/close": {
                JSONObject o = order(need(me), q);
                if (o.getIntValue("status") != 1) throw new Fail("10006", "该订单不能取消");
                o.put("status", 6);
                o.put("closeType", 1);
                return rc("00000", "订单已取消");
            }
            case "order/receipt": {
                JSONObject o = order(need(me), q);
                if (o.getIntValue("status") != 3) throw new Fail("10006", "该订单不能确认收货");
                o.put("status", 4);
                o.put("finishTime", System.currentTimeMillis());
                return rc("00000", "已确认收货");
            }
            case "express/list": {
                JSONArray l = seed.getJSONObject("express").getJSONArray(text(q, "shippingCode"));
                return all(q, l == null ? new JSONArray() : l);
            }
            // feed and messages
            case "channel/list":
                return all(q, channels);
            case "blog/publish": {
                need(me);
                JSONArray imgs = new JSONArray();
                for (Object u : q.getJSONArray("imageList") == null ? new JSONArray() : q.getJSONArray("imageList")) {
                    String url = String.valueOf(u);
                    int[] s = uploadSizes.get(url.substring(url.lastIndexOf('/') + 1));
                    JSONObject img = new JSONObject(true);
                    img.put("url", url);
                    img.put("width", s == null ? 640 : s[0]);
                    img.put("height", s == null ? 640 : s[1]);
                    imgs.add(img);
                }
                if (text(q, "content").length() == 0 && imgs.isEmpty()) throw new Fail("10001", "内容不能为空");
                JSONObject b = new JSONObject(true);
                b.put("publishUser", id(me));
                b.put("channelId", q.getIntValue("channelId"));
                b.put("content", text(q, "content"));
                b.put("shareNum", 0);
                b.put("blogImageList", imgs);
                added(blogs, b);
                return rc("00000", "发布成功");
            }
            case "blog/listOfNew": {
                List<JSONObject> l = q.getIntValue("channelId") > 0 ? where(blogs, "channelId", q.getIntValue("channelId")) : all(blogs);
                return page(q, feedsOut(l, v));
            }
            case "blog/listOfFans": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject b : all(blogs)) {
                    if (following(id(need(me)), b.getIntValue("publishUser"))) l.add(b);
                }
                return page(q, feedsOut(l, v));
            }
            case "blog/listOfMine": {
                int author = q.getIntValue("toMemberId") > 0 ? q.getIntValue("toMemberId") : id(need(me));
                return page(q, feedsOut(where(blogs, "publishUser", author), v));
            }
            case "blog/listOfLike": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : liked(v > 0 ? v : id(need(me)), "b")) l.add(blog(x.getIntValue("objectId")));
                return page(q, feedsOut(l, v));
            }
            case "blog/likeMembers": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject x : where(likes, "objectId", q.getIntValue("blogId"))) {
                    if ("b".equals(x.getString("kind"))) {
                        JSONObject u = user(x.getIntValue("memberId"));
                        JSONObject o = new JSONObject(true);
                        for (String k : new String[]{"id", "name", "headImg"}) o.put(k, u.get(k));
                        l.add(o);
                    }
                }
                return page(q, l);
            }
            case "blogComment/list": {
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject c : where(blogComments, "blogId", q.getIntValue("blogId"))) {
                    JSONObject o = by(copy(c), "publish", c.getIntValue("publishUser"));
                    o.put("authorityType", user(c.getIntValue("publishUser")).get("authorityType"));
                    o.put("memberBlogId", c.get("blogId"));
                    if (c.getIntValue("toMemberId") > 0) by(o, "toMember", c.getIntValue("toMemberId"));
                    l.add(o);
                }
                return page(q, l);
            }
            case "blogComment/add": {
                need(me);
                blog(q.getIntValue("blogId"));
                if (text(q, "content").length() == 0) throw new Fail("10001", "评论内容不能为空");
                JSONObject c = new JSONObject(true);
                c.put("blogId", q.getIntValue("blogId"));
                c.put("publishUser", id(me));
                c.put("content", text(q, "content"));
                c.put("toMemberId", q.getIntValue("toMemberId"));
                c.put("likeNum", 0);
                added(blogComments, c);
                return rc("00000", "评论成功");
            }
            case "blogComment/like": {
                need(me);
                JSONObject c = find(blogComments, "id", q.getIntValue("commentId"));
                if (c == null) throw new Fail("10003", "评论不存在");
                c.put("likeNum", c.getIntValue("likeNum") + 1);
                return ok();
            }
            case "message/list":
                return all(q, seed.getJSONArray("sysMessages"));
            case "message/listOfOther":
                return page(q, messages(id(need(me))));
            case "setting/apps":
                return all(q, seed.getJSONArray("apps"));
            case "initImage":
                return ok("initImageList", seed.getJSONArray("initImages"));
            default:
                throw new Fail("10404", "接口不存在：" + path);
        }
    }

    JSONObject order(JSONObject me, JSONObject q) {
        JSONObject o = find(orders, "orderId", text(q, "orderId"));
        if (o == null || o.getIntValue("memberId") != id(me)) throw new Fail("10003", "订单不存在");
        return o;
    }

    /** Items, payment (stored price x amount + postage), shipping and payment type of an order from the request. */
    void fill(JSONObject o, JSONObject q) {
        List<JSONObject> in = all(q.getJSONArray("itemList"));
        if (in.isEmpty()) throw new Fail("10001", "请选择商品");
        JSONObject ship = q.getJSONObject("shipping");
        if (ship == null || text(ship, "name").length() == 0) throw new Fail("10001", "请选择收货地址");
        JSONArray items = new JSONArray();
        int pay = q.getIntValue("postFee");
        for (JSONObject it : in) {
            JSONObject p = product(it.getIntValue("productId"));
            if (p.getIntValue("price") <= 0) throw new Fail("10006", "该商品不能在此购买");
            JSONObject x = item(p, it);
            if (p.getIntValue("stockNum") < x.getIntValue("num")) throw new Fail("10006", "库存不足");
            pay += x.getIntValue("totalFee");
            items.add(x);
        }
        o.put("itemList", items);
        o.put("payment", pay);
        o.put("postFee", q.getIntValue("postFee"));
        o.put("paymentType", q.getIntValue("paymentType") > 0 ? q.getIntValue("paymentType") : 1);
        o.put("buyerMessage", text(q, "buyerMessage"));
        o.put("shipping", ship);
    }

    synchronized String upload(byte[] b, String ext, int[] size) {
        String name = "f" + (++seq) + ext;
        uploads.put(name, b);
        if (size != null) uploadSizes.put(name, size);
        return name;
    }

    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }
}
