/*
 * STAND-IN, not the real thing: one shop of the stand-in shop server (see ShopServer): products, categories,
 * comments, blog, Dokan vendors, feedback. Accounts, orders, coupons and the wallet are in Sales.
 * Written from the app's requests (the links of com.mivanix.API.LinkMaker) and the keys it reads back, not from any plugin.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class Store {
    final String id, base;
    final JSONObject d;   // this store's part of shop-data.json, changed in memory by the requests
    final JSONArray outbox = new JSONArray();   // e-mails and SMS the shop "sent" (GET <store>/__outbox)
    final Sales sales;

    Store(String id, JSONObject d) throws JSONException {
        this.id = id;
        this.d = d;
        // a product with "copies": n stands for n products (the next ids, numbered titles), e.g. a list longer than a page
        JSONArray ps = d.getJSONArray("products");
        for (int i = 0, n = ps.length(); i < n; i++)
            for (int k = 1; k < ps.getJSONObject(i).optInt("copies"); k++) {
                JSONObject c = copy(ps.getJSONObject(i));
                ps.put(c.put("id", c.getInt("id") + k).put("title", c.getString("title") + " " + (k + 1)).put("copies", 0));
            }
        base = ShopServer.MAIN + "/" + id;
        sales = new Sales(this);
    }

    Object handle(ShopServer.Req r) throws JSONException {
        JSONObject in = r.in;
        switch (r.route) {
            case "GET_setting": return d.getJSONObject("settings");
            case "woo2app_product_all": return products(r);
            case "woo2app_related": return related(r.q("ids"));
            case "woo2app_product_search": return search(r.q("search_word"));
            case "woocats": case "plugin_category": return categories();
            case "category_feature": {
                JSONObject f = d.getJSONObject("category_features");
                return obj("result", f.has(in.optString("slug")) ? f.getJSONArray(in.optString("slug")) : new JSONArray());
            }
            case "time_category": return d.getJSONArray("time_category");
            case "gcomments_woo": return toArray(page(comments(in.optInt("Post_id")), in.optInt("LastCount"), in.optInt("Count", 100)));
            case "scomments_woo": return addComment(in);
            case "gpost": return toArray(page(posts(-1, null, null), in.optInt("LastCount"), in.optInt("Count", 10)));
            case "gpostcat": return toArray(page(posts(in.optInt("", -1), null, null), in.optInt("LastCount"), in.optInt("Count", 10)));
            case "getPostTag": return toArray(page(posts(-1, in.optString("Tag"), null), in.optInt("LastCount"), in.optInt("Count", 10)));
            case "apost": {
                JSONObject p = find(d.getJSONArray("posts"), "post_id", in.optInt("post_id"));
                return p == null ? null : post(p);
            }
            case "cats": return postCategories();
            case "woo2app_post_search": return toArray(posts(-1, null, r.q("search_word")));
            case "search": return toArray(posts(-1, null, in.optString("search")));
            case "post/get": return postQuery(in);
            case "GetVendors": return vendors();
            case "GetStoreReview": return reviews(toInt(r.q("store_id"), 0));
            case "SubmitReview": return addReview(in);
            case "GetCatVendors": return vendorCategories(toInt(r.q("store_id"), 0));
            case "send-feedback": {
                JSONObject f = new JSONObject();
                for (String k : new String[]{"username", "msg", "rate", "install_id", "app-version", "os-version"}) f.put(k, r.q(k));
                d.getJSONArray("feedback").put(f.put("date", now()));
                return obj("result", obj("status", true));
            }
            case "__feedback": return d.getJSONArray("feedback");
            case "__outbox": return outbox;
            case "p": return sitePage(toInt(r.q("p"), 0));
            case "download_file": return sales.download(r);
            default: return sales.handle(r);
        }
    }

    // ---------------------------------------------------------------- products and categories

    JSONObject product(int pid) throws JSONException {
        return find(d.getJSONArray("products"), "id", pid);
    }

    /** A product as the app reads it, with its rating worked out from its comments. */
    JSONObject out(JSONObject p) throws JSONException {
        JSONObject o = copy(p);
        double sum = 0;
        int n = 0;
        for (JSONObject c : comments(p.getInt("id")))
            if (c.optDouble("rating", 0) > 0) {
                sum += c.getDouble("rating");
                n++;
            }
        o.put("average_rating", n == 0 ? "0" : String.format(Locale.US, "%.2f", sum / n));
        o.put("rating_count", String.valueOf(n));
        return o;
    }

    JSONObject category(String slugOrId) throws JSONException {
        for (JSONObject c : list(d.getJSONArray("product_categories")))
            if (c.getString("slug").equalsIgnoreCase(slugOrId) || String.valueOf(c.getInt("id")).equals(slugOrId)) return c;
        return null;
    }

    /** Names of the category and of all categories below it (products name their categories). */
    Set<String> withChildren(JSONObject cat) throws JSONException {
        Set<String> names = new HashSet<>();
        names.add(cat.getString("name"));
        for (JSONObject c : list(d.getJSONArray("product_categories")))
            if (c.getInt("parent") == cat.getInt("id")) names.addAll(withChildren(c));
        return names;
    }

    static boolean inAny(JSONObject p, Set<String> names) throws JSONException {
        JSONArray a = p.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) if (names.contains(a.getString(i))) return true;
        return false;
    }

    /** woo2app_product_all: category (with children), tag, author (vendor), attribute filter, stock, price; sorted and paged. */
    private JSONArray products(ShopServer.Req r) throws JSONException {
        Set<String> cats = null;
        if (!r.q("category").isEmpty()) {
            JSONObject c = category(r.q("category"));
            if (c == null) return new JSONArray();
            cats = withChildren(c);
        }
        JSONArray filter = r.in.optJSONArray("filter");
        boolean inStockOnly = r.in.optBoolean("exist") || r.q("stock_status").equals("instock");
        double min = money(r.q("min_price").isEmpty() ? r.in.optString("min_price") : r.q("min_price"));
        String maxS = r.q("max_price").isEmpty() ? r.in.optString("max_price") : r.q("max_price");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : list(d.getJSONArray("products"))) {
            if (!p.getBoolean("visible")) continue;
            if (cats != null && !inAny(p, cats)) continue;
            if (!r.q("tag").isEmpty() && !has(p.getJSONArray("tags"), r.q("tag"))) continue;
            if (!r.q("author").isEmpty() && !r.q("author").equals(String.valueOf(p.optInt("author")))) continue;
            if (inStockOnly && !p.getBoolean("in_stock")) continue;
            double price = money(p.getString("price"));
            if (price < min || (!maxS.isEmpty() && price > money(maxS))) continue;
            if (filter != null && !matches(p, filter)) continue;
            found.add(p);
        }
        found.sort(order(r.q("orderby"), r.q("order")));
        int count = toInt(r.q("count"), 10), page = toInt(r.q("page"), 1);
        JSONArray out = new JSONArray();
        for (JSONObject p : page(found, Math.max(page - 1, 0) * count, count)) out.put(out(p));
        return out;
    }

    /** Every feature of the filter with options chosen must be met by one of the product's attribute options. */
    private static boolean matches(JSONObject p, JSONArray filter) throws JSONException {
        for (JSONObject f : list(filter)) {
            Set<String> want = new HashSet<>();
            JSONArray opts = f.optJSONArray("options");
            for (int i = 0; opts != null && i < opts.length(); i++) {
                Object o = opts.get(i);
                want.add((o instanceof JSONObject ? ((JSONObject) o).optString("slug") : o.toString()).toLowerCase());
            }
            if (want.isEmpty()) continue;
            boolean ok = false;
            for (JSONObject a : list(p.getJSONArray("attributes")))
                if (a.getString("slug").equals(f.optString("slug")))
                    for (JSONObject o : list(a.getJSONArray("options"))) ok |= want.contains(o.getString("slug").toLowerCase());
            if (!ok) return false;
        }
        return true;
    }

    private Comparator<JSONObject> order(String by, String dir) {
        Comparator<JSONObject> c;
        switch (by) {
            case "price": c = Comparator.comparingDouble(p -> money(p.optString("price"))); break;
            case "popularity": case "selling": c = Comparator.comparingInt(p -> p.optInt("total_sales")); break;
            case "title": c = Comparator.comparing(p -> p.optString("title")); break;
            case "id": c = Comparator.comparingInt(p -> p.optInt("id")); break;
            default: c = Comparator.comparing(p -> p.optString("updated_at"));
        }
        c = c.thenComparingInt(p -> p.optInt("id"));
        return "ASC".equalsIgnoreCase(dir) ? c : c.reversed();
    }

    /** woo2app_related: the products with these ids, in the order asked ("1,2,3" or "[1,2,3]"). */
    private JSONArray related(String ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (String s : ids.replaceAll("[\\[\\]\\s\"]", "").split(",")) {
            JSONObject p = product(toInt(s, -1));
            if (p != null) out.put(out(p));
        }
        return out;
    }

    private JSONArray search(String word) throws JSONException {
        String w = word.trim().toLowerCase();
        JSONArray out = new JSONArray();
        if (w.isEmpty()) return out;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : list(d.getJSONArray("products")))
            if (p.getBoolean("visible") && (p.getString("title") + " " + p.getString("short_description") + " "
                    + p.getString("sku") + " " + p.getJSONArray("tags").join(" ")).toLowerCase().contains(w)) found.add(p);
        found.sort(order("date", "DESC"));
        for (JSONObject p : found) out.put(out(p));
        return out;
    }

    private JSONArray categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(d.getJSONArray("product_categories"))) {
            Set<String> one = new HashSet<>();
            one.add(c.getString("name"));
            int n = 0;
            for (JSONObject p : list(d.getJSONArray("products"))) if (p.getBoolean("visible") && inAny(p, one)) n++;
            out.put(copy(c).put("count", n));
        }
        return out;
    }

    // ---------------------------------------------------------------- comments

    List<JSONObject> comments(int postId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : list(d.getJSONArray("comments"))) if (c.getInt("comment_post_ID") == postId) l.add(c);
        l.sort(Comparator.comparing((JSONObject c) -> c.optString("comment_date")).thenComparingInt(c -> c.optInt("comment_ID")).reversed());
        return l;
    }

    private JSONObject addComment(JSONObject in) throws JSONException {
        int pid = in.optInt("comment_post_id");
        String text = in.optString("comment_content").trim();
        if ((product(pid) == null && find(d.getJSONArray("posts"), "post_id", pid) == null) || text.isEmpty())
            return obj("result", obj("status", false, "msg", text.isEmpty() ? "Write a comment first" : "No such product or post"));
        Object meta = in.opt("comment_meta");
        JSONObject m = meta instanceof JSONObject ? (JSONObject) meta : new JSONObject();
        JSONArray all = d.getJSONArray("comments");
        all.put(obj("comment_ID", maxId(all, "comment_ID") + 1, "comment_post_ID", pid,
                "comment_author", in.optString("comment_author"), "comment_author_email", in.optString("comment_author_email"),
                "comment_date", now(), "comment_content", text, "comment_parent", in.optInt("comment_parent"),
                "rating", money(m.optString("rating", m.optString("rate", "0"))), "user_id", in.optInt("user_id")));
        return obj("result", obj("status", true, "msg", "Your comment was saved"));
    }

    // ---------------------------------------------------------------- blog

    private JSONObject post(JSONObject p) throws JSONException {
        return copy(p).put("comment_count", comments(p.getInt("post_id")).size());
    }

    /** Posts newest first, of a category (with its children; -1 = any), with a tag, containing a word. */
    private List<JSONObject> posts(int cat, String tag, String word) throws JSONException {
        Set<Integer> cats = new HashSet<>();
        if (cat >= 0) cats.add(cat);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject c : list(d.getJSONArray("post_categories")))
                if (cats.contains(c.getInt("parent"))) grew |= cats.add(c.getInt("term_id"));
        }
        String w = word == null ? null : word.trim().toLowerCase();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : list(d.getJSONArray("posts"))) {
            if (cat >= 0 && !anyIn(p.getJSONArray("categories"), cats)) continue;
            if (tag != null && !has(p.getJSONArray("tags"), tag)) continue;
            if (w != null && !(p.getString("title") + " " + p.getString("content")).toLowerCase().contains(w)) continue;
            l.add(post(p));
        }
        l.sort(Comparator.comparing((JSONObject p) -> p.optString("date")).reversed());
        return l;
    }

    /** wp-json post/get: {"filter":{"tag":[],"search":urlenc,"post_id":[],"":[cat ids],"slug":""},"sort","page","count"} */
    private JSONArray postQuery(JSONObject in) throws JSONException {
        JSONObject f = in.optJSONObject("filter");
        if (f == null) f = new JSONObject();
        JSONArray cats = f.optJSONArray(""), tags = f.optJSONArray("tag"), ids = f.optJSONArray("post_id");
        Set<Integer> inCats = new HashSet<>();
        for (int i = 0; cats != null && i < cats.length(); i++)
            for (JSONObject x : posts(cats.optInt(i), null, null)) inCats.add(x.getInt("post_id"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : posts(-1, null, ShopServer.form(f.optString("search")))) {
            boolean ok = cats == null || cats.length() == 0 || inCats.contains(p.getInt("post_id"));
            if (tags != null && tags.length() > 0) {
                boolean t = false;
                for (int i = 0; i < tags.length(); i++) t |= has(p.getJSONArray("tags"), tags.getString(i));
                ok &= t;
            }
            if (ids != null && ids.length() > 0) ok &= has(ids, String.valueOf(p.getInt("post_id")));
            if (!f.optString("slug").isEmpty()) ok &= p.getString("link").endsWith(f.optString("slug"));
            if (ok) l.add(p);
        }
        if (in.optString("sort").toUpperCase().contains("ASC")) java.util.Collections.reverse(l);
        int count = in.optInt("count", 10);
        return toArray(page(l, Math.max(in.optInt("page", 1) - 1, 0) * count, count));
    }

    private JSONArray postCategories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list(d.getJSONArray("post_categories"))) {
            int n = 0;
            for (JSONObject p : list(d.getJSONArray("posts"))) if (has(p.getJSONArray("categories"), String.valueOf(c.getInt("term_id")))) n++;
            out.put(copy(c).put("count", n));
        }
        return out;
    }

    /** base/?p=<id>: the product's or post's page, else the shop's about page. */
    private String sitePage(int pid) throws JSONException {
        JSONObject p = product(pid), post = find(d.getJSONArray("posts"), "post_id", pid);
        // An id that is neither a product nor a post gets the store's about page with status 200
        // in this stub, unlike WordPress, which answers ?p= for a post that does not exist with
        // its not-found page and status 404.
        String title = p != null ? p.getString("title") : post != null ? post.getString("title") : d.getJSONObject("settings").getString("store_name");
        String body = p != null ? p.getString("description") : post != null ? post.getString("content") : d.getJSONObject("settings").getString("about");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- Dokan vendors

    private JSONArray vendors() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject v : list(d.getJSONArray("vendors"))) {
            JSONArray rv = reviews(v.getInt("store_id"));
            double sum = 0;
            for (JSONObject x : list(rv)) sum += x.getDouble("rating");
            out.put(copy(v).put("rating", rv.length() == 0 ? 0 : sum / rv.length()).put("count", rv.length()));
        }
        return out;
    }

    private JSONArray reviews(int store) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : list(d.getJSONArray("vendor_reviews"))) if (x.getInt("store_id") == store) l.add(x);
        l.sort(Comparator.comparing((JSONObject x) -> x.optString("date")).reversed());
        return toArray(l);
    }

    private JSONObject addReview(JSONObject in) throws JSONException {
        JSONObject u = sales.user(in.optString(""));
        int store = toInt(in.optString("store_id"), 0), rating = toInt(in.optString("rating"), 0);
        String msg = u == null ? "Log in first" : find(d.getJSONArray("vendors"), "store_id", store) == null ? "No such store"
                : rating < 1 || rating > 5 ? "Give a rating from 1 to 5" : null;
        if (msg != null) return obj("result", obj("status", false, "msg", msg));
        d.getJSONArray("vendor_reviews").put(obj("store_id", store, "author", u.getString("display_name"), "rating", rating,
                "title", ShopServer.form(in.optString("dokan-review-title")), "content", ShopServer.form(in.optString("dokan-review-details")),
                "date", now(), "avatar", ShopServer.MAIN + "/img/avatar.png"));
        return obj("result", obj("status", true, "msg", "Your review was saved"));
    }

    /** GetCatVendors: the categories of the vendor's products, or the literal null. */
    private Object vendorCategories(int store) throws JSONException {
        Set<String> names = new HashSet<>();
        for (JSONObject p : list(d.getJSONArray("products")))
            if (p.getBoolean("visible") && p.optInt("author") == store)
                for (int i = 0; i < p.getJSONArray("categories").length(); i++) names.add(p.getJSONArray("categories").getString(i));
        JSONArray out = new JSONArray();
        for (JSONObject c : list(d.getJSONArray("product_categories"))) if (names.contains(c.getString("name"))) out.put(c);
        return out.length() == 0 ? "null" : obj("product_categories", out);
    }

    // ---------------------------------------------------------------- small helpers

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    static JSONArray toArray(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(o);
        return a;
    }

    static <T> List<T> page(List<T> l, int from, int count) {
        if (from >= l.size()) return new ArrayList<>();
        return l.subList(Math.max(from, 0), count <= 0 ? l.size() : Math.min(l.size(), from + count));
    }

    static JSONObject find(JSONArray a, String key, int value) {
        for (JSONObject o : list(a)) if (o.optInt(key, Integer.MIN_VALUE) == value) return o;
        return null;
    }

    static boolean has(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equalsIgnoreCase(v)) return true;
        return false;
    }

    private static boolean anyIn(JSONArray a, Set<Integer> s) {
        for (int i = 0; i < a.length(); i++) if (s.contains(a.optInt(i))) return true;
        return false;
    }

    static int maxId(JSONArray a, String key) {
        int m = 0;
        for (JSONObject o : list(a)) m = Math.max(m, o.optInt(key));
        return m;
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double money(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
