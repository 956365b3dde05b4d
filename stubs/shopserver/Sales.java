/*
 * STAND-IN, not the real thing: accounts, SMS, coupons, shipping/payment totals, orders, pay page, wallet and
 * inviter codes of one shop of the stand-in shop server (see ShopServer, Store).
 * Written from the app's requests (the links of com.mivanix.API.LinkMaker) and the keys it reads back, not from any plugin.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import static shopserver.Store.copy;
import static shopserver.Store.find;
import static shopserver.Store.list;
import static shopserver.Store.money;
import static shopserver.Store.now;
import static shopserver.Store.obj;
import static shopserver.Store.toInt;

class Sales {
    private static final Random RND = new SecureRandom();
    private final Store s;
    private final JSONObject d;

    Sales(Store s) {
        this.s = s;
        d = s.d;
    }

    Object handle(ShopServer.Req r) throws JSONException {
        JSONObject in = r.in;
        switch (r.route) {
            case "get_order_form": return obj("order_form", d.getJSONArray("order_form"));
            case "get_register_form": return obj("register_form", d.getJSONArray("register_form"), "mr2app_sms", d.getJSONObject("mr2app_sms"));
            case "": return "POST".equals(r.method) && in.has("coupon_code") ? coupon(in) : s.handle(pageReq());
            case "GET_shipping_methods": {
                Totals t = new Totals(in, customer(in));
                JSONArray rates = new JSONArray();
                for (JSONObject rate : list(d.getJSONArray("shipping_rates"))) if (t.kol >= rate.optDouble("min_amount", 0)) rates.put(rate);
                return obj("rates", rates, "v2", t.v2());
            }
            case "GET_pay_methods": return obj("payment_methods", d.getJSONArray("payment_methods"), "v2", new Totals(in, customer(in)).v2());
            case "POST_order": return postOrder(in);
            case "GET_order": return orders(in.optJSONObject("filter") == null ? new JSONObject() : in.getJSONObject("filter"));
            case "GET_orderpay": return pay(r.q("order_id"), r.q("order_key"), false);
            case "pay_confirm": return pay(r.q("order_id"), r.q("order_key"), true);
            case "GET_login": {
                JSONObject u = user(in.optString("nameKarbari"));
                return obj("result", ok(u, in.optString("")) ? login(u) : obj("status", false, "msg", "Wrong user name or password"));
            }
            case "register": return register(in);
            case "register_sms": return sms(in.optString("mobile").trim());
            case "user_edit": return edit(in);
            case "PUT_customer": {
                JSONObject u = find(d.getJSONArray("customers"), "id", toInt(in.optString("customer_id"), -1));
                if (u == null) return obj("error", -2);
                if (!ok(u, in.optString(""))) return obj("error", -3);
                String[][] map = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"phone", "phone"},
                        {"address", "address_1"}, {"city", "city"}, {"state", "state"}, {"postcode", "postcode"}};
                for (String[] m : map) if (in.has(m[0])) u.put(m[1], ShopServer.form(in.getString(m[0])));
                return obj("error", 1);
            }
            case "hami_forget": {
                JSONObject u = user(in.optString("nameKarbari"));
                if (u == null) return "-1";
                s.outbox.put(obj("type", "email", "to", u.getString("email"), "text",
                        "Reset your password: " + s.base + "/?reset_password=" + u.getString("username"), "date", now()));
                return "1";
            }
            case "generate_password": {
                JSONObject u = user(in.optString("nameKarbari"));
                if (u == null) return obj("result", obj("status", false, "msg", "No user with this name"));
                String pass = digits(6);
                u.put("password", pass);
                s.outbox.put(obj("type", "sms", "to", u.getString("phone"), "text", "Your new password: " + pass, "date", now()));
                return obj("result", obj("status", true, "msg", "The new password was sent to you by SMS"));
            }
            case "hami_changepass": {
                JSONObject u = user(in.optString("nameKarbari"));
                if (u == null) return "-2";
                if (!ok(u, in.optString("old_pass"))) return "-1";
                if (in.optString("new_pass").isEmpty()) return "0";
                u.put("password", in.getString("new_pass"));
                return "1";
            }
            case "woo2app_google_sign_in": return google(in.optString("id_token"));
            case "woo2app_current_balance": return Totals.num(balance(toInt(r.q("u_id"), -1)));
            case "get_transaction_woo_wallet": return transactions(toInt(r.q("u_id"), -1));
            case "get_icode": {
                JSONObject u = find(d.getJSONArray("customers"), "id", toInt(in.optString("uid"), -1));
                return obj("score", u == null ? "0" : String.valueOf(u.optInt("score")), "myinviter", u == null ? "" : u.optString("icode"));
            }
            case "make_icode": {
                JSONObject u = find(d.getJSONArray("customers"), "id", toInt(in.optString("uid"), -1));
                if (u == null) return obj("result", obj("status", false, "code", ""));
                while (u.optString("icode").isEmpty()) {
                    String c = "IC" + digits(6);
                    if (byCode(c) == null) u.put("icode", c);
                }
                return obj("result", obj("status", true, "code", u.getString("icode")));
            }
            case "apply_icode": {
                JSONObject u = user(in.optString("nameKarbari")), inviter = byCode(in.optString("invitor").trim());
                String msg = u == null ? "Log in first" : inviter == null ? "No such inviter code"
                        : inviter == u ? "You cannot use your own code" : !u.optString("invited_by").isEmpty() ? "You have already used an inviter code" : null;
                if (msg != null) return obj("result", obj("status", false, "msg", msg));
                u.put("invited_by", inviter.getString("icode"));
                inviter.put("score", inviter.optInt("score") + d.optInt("inviter_score"));
                return obj("result", obj("status", true, "msg", "The inviter code was applied"));
            }
            default: return null;
        }
    }

    private ShopServer.Req pageReq() {
        ShopServer.Req p = new ShopServer.Req();
        p.route = "p";
        return p;
    }

    // ---------------------------------------------------------------- accounts

    /** A customer by user name, e-mail, phone or id. */
    JSONObject user(String who) {
        String w = who.trim();
        if (w.isEmpty()) return null;
        for (JSONObject u : list(d.optJSONArray("customers")))
            if (w.equalsIgnoreCase(u.optString("username")) || w.equalsIgnoreCase(u.optString("email")) || w.equals(u.optString("phone"))) return u;
        return find(d.optJSONArray("customers"), "id", toInt(w, -1));
    }

    private static boolean ok(JSONObject u, String pass) {
        return u != null && u.optString("password").equals(pass);
    }

    private JSONObject byCode(String code) {
        for (JSONObject u : list(d.optJSONArray("customers"))) if (!code.isEmpty() && code.equalsIgnoreCase(u.optString("icode"))) return u;
        return null;
    }

    /** The login-info object (stored by the app as pref_infologin2). */
    private JSONObject login(JSONObject u) throws JSONException {
        JSONObject meta = obj("first_name", u.optString("first_name"), "last_name", u.optString("last_name"),
                "billing_first_name", u.optString("first_name"), "billing_last_name", u.optString("last_name"),
                "billing_phone", u.optString("phone"), "billing_address_1", u.optString("address_1"),
                "billing_city", u.optString("city"), "billing_state", u.optString("state"), "billing_postcode", u.optString("postcode"));
        JSONObject extra = u.optJSONObject("meta");
        if (extra != null)
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String k = it.next();
                meta.put(k, extra.get(k));
            }
        return obj("status", true, "msg", "Welcome " + u.optString("display_name"), "customer",
                obj("ID", u.getInt("id"), "user_login", u.getString("username"), "user_email", u.optString("email"),
                        "display_name", u.optString("display_name")), "meta", meta);
    }

    private static final String[][] FIELDS = {{"user_email", "email"}, {"first_name", "first_name"}, {"last_name", "last_name"},
            {"display_name", "display_name"}, {"billing_phone", "phone"}, {"billing_address_1", "address_1"},
            {"billing_city", "city"}, {"billing_state", "state"}, {"billing_postcode", "postcode"}};

    /** Copies the form values onto the customer (known fields flat, others into "meta"). */
    private void fill(JSONObject u, JSONObject in) throws JSONException {
        JSONObject meta = u.optJSONObject("meta") == null ? new JSONObject() : u.getJSONObject("meta");
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            String v = in.optString(k);
            String to = null;
            for (String[] f : FIELDS) if (f[0].equals(k)) to = f[1];
            if (to != null) u.put(to, v);
            else if (k.equals("billing_first_name") || k.equals("billing_last_name")) {
                if (u.optString(k.substring(8)).isEmpty()) u.put(k.substring(8), v);
            } else if (!k.isEmpty() && !k.equals("nameKarbari") && !k.equals("user_login") && !k.equals("user_pass")) meta.put(k, in.get(k));
        }
        u.put("meta", meta);
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String name = in.optString("nameKarbari").trim(), pass = in.optString(""), email = in.optString("user_email").trim();
        if (email.equals("-1")) email = "";
        String msg = name.isEmpty() ? "Enter a user name" : pass.isEmpty() ? "Enter a password"
                : user(name) != null ? "This user name is already registered"
                : !email.isEmpty() && user(email) != null ? "This e-mail is already registered" : null;
        if (msg != null) return obj("result", obj("status", false, "msg", msg));
        JSONArray all = d.getJSONArray("customers");
        JSONObject u = obj("id", Store.maxId(all, "id") + 1, "username", name, "password", pass, "email", email, "display_name", name,
                "first_name", "", "last_name", "", "phone", name.matches("09\\d{9}") ? name : "", "address_1", "", "city", "",
                "state", "", "postcode", "", "icode", "", "score", 0, "invited_by", "");
        fill(u, in);
        u.put("email", email);
        all.put(u);
        return obj("result", obj("status", true, "msg", "You are registered"));
    }

    /** register_sms: sends a code; a known phone user gets it as password. rand = the code XOR 0x0F per char. */
    private JSONObject sms(String mobile) throws JSONException {
        if (!mobile.matches("09\\d{9}")) return obj("result", obj("status", false, "msg", "Enter a valid mobile number"));
        String code = digits(4);
        JSONObject u = user(mobile);
        if (u != null) u.put("password", code);
        s.outbox.put(obj("type", "sms", "to", mobile, "text", "Your code: " + code, "date", now()));
        StringBuilder rand = new StringBuilder();
        for (char c : code.toCharArray()) rand.append((char) (c ^ 0x0F));
        return obj("result", obj("status", true, "rand", rand.toString(), "is_register", u != null, "msg", "The code was sent"));
    }

    /** user_edit: {"nameKarbari":<user or id>,"":<password>, ...form fields} */
    private JSONObject edit(JSONObject in) throws JSONException {
        JSONObject u = user(in.optString("nameKarbari"));
        if (u == null) u = user(in.optString("user_login"));
        if (!ok(u, in.optString(""))) return obj("result", obj("status", false, "msg", "Wrong user name or password"));
        String email = in.optString("user_email").trim();
        JSONObject other = email.isEmpty() ? null : user(email);
        if (other != null && other != u) return obj("result", obj("status", false, "msg", "This e-mail is already registered"));
        if (email.isEmpty()) in.remove("user_email");
        fill(u, in);
        return obj("result", login(u).put("msg", "Your profile was saved"));
    }

    /** Google sign-in: the e-mail of the ID token's payload (the signature is not checked here); a new e-mail registers. */
    private JSONObject google(String token) throws JSONException {
        String email;
        try {
            email = new JSONObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8)).getString("email");
        } catch (RuntimeException | JSONException e) {
            return obj("result", obj("status", false, "msg", "Bad Google token"));
        }
        JSONObject u = user(email);
        if (u == null) {
            JSONArray all = d.getJSONArray("customers");
            String name = email.split("@")[0];
            while (user(name) != null) name += "1";
            all.put(u = obj("id", Store.maxId(all, "id") + 1, "username", name, "password", digits(8), "email", email,
                    "display_name", name, "first_name", "", "last_name", "", "phone", "", "address_1", "", "city", "",
                    "state", "", "postcode", "", "icode", "", "score", 0, "invited_by", ""));
        }
        return obj("result", login(u));
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append(1 + RND.nextInt(9));
        while (b.length() < n) b.append(RND.nextInt(10));
        return b.toString();
    }

    // ---------------------------------------------------------------- coupons, totals, orders

    private JSONObject findCoupon(String code, int id) {
        for (JSONObject c : list(d.optJSONArray("coupons")))
            if ((!code.isEmpty() && c.optString("code").equalsIgnoreCase(code)) || (code.isEmpty() && c.optInt("id") == id)) return c;
        return null;
    }

    private static String couponError(JSONObject c, String code) {
        if (c == null) return "Coupon \"" + code + "\" does not exist!";
        String exp = c.optString("date_expires");
        if (!exp.isEmpty() && LocalDate.parse(exp).isBefore(LocalDate.now())) return "This coupon has expired.";
        if (c.optInt("usage_limit") > 0 && c.optInt("usage_count") >= c.optInt("usage_limit")) return "Coupon usage limit has been reached.";
        return null;
    }

    static double discount(JSONObject c, double kol) {
        double a = money(c.optString("amount"));
        return Math.round(c.optString("discount_type").equals("percent") ? kol * a / 100 : Math.min(a, kol));
    }

    private JSONObject coupon(JSONObject in) throws JSONException {
        String code = in.optString("coupon_code").trim();
        JSONObject c = findCoupon(code, 0);
        String err = couponError(c, code);
        if (err != null) return obj("success", false, "data", obj("error", err));
        return obj("success", true, "data", copy(c).put("discount", discount(c, new Totals(in, null).kol)));
    }

    /** The customer of an order document: by customer_id, or (wallet charge) by username/password. */
    private JSONObject customer(JSONObject in) {
        if (in.has("username")) return user(in.optString("username"));
        return find(d.optJSONArray("customers"), "id", toInt(in.optString("customer_id"), -1));
    }

    /** Sums of an order document, priced from the shop's data. */
    final class Totals {
        double kol, discount, shipping, tax, total, wallet, use, payment;
        boolean charge;
        String error;
        JSONObject coupon, rate;
        final JSONArray lines = new JSONArray();

        Totals(JSONObject in, JSONObject u) throws JSONException {
            int walletPid = d.getJSONObject("settings").getJSONObject("wallet").optInt("product_id");
            for (JSONObject it : list(in.optJSONArray("items"))) {
                JSONObject p = s.product(toInt(it.optString("product_id"), -1));
                int vid = toInt(it.optString("variation_id"), 0), qty = toInt(it.optString("quantity"), 1);
                JSONObject v = p == null || vid == 0 ? null : find(p.getJSONArray("variations"), "id", vid);
                if (p == null || (vid != 0 && v == null)) {
                    error = "Unknown product " + it.optString("product_id");
                    continue;
                }
                JSONObject stock = v == null ? p : v;
                charge |= p.getInt("id") == walletPid;
                if (!p.getBoolean("purchaseable") || !stock.getBoolean("in_stock") || qty < 1
                        || (stock.getBoolean("managing_stock") && stock.optInt("stock_quantity") < qty))
                    error = p.getString("title") + " cannot be bought in this quantity";
                double price = p.getInt("id") == walletPid ? money(it.optString("price")) : money(stock.getString("price"));
                String name = p.getString("title");
                for (JSONObject a : list(v == null ? null : v.getJSONArray("attributes"))) name += " - " + a.optString("option");
                lines.put(obj("product_id", p.getInt("id"), "variation_id", vid, "name", name, "quantity", qty, "price", price, "total", num(price * qty)));
                kol += price * qty;
            }
            JSONObject cl = list(in.optJSONArray("coupon_lines")).isEmpty() ? null : list(in.optJSONArray("coupon_lines")).get(0);
            if (cl != null) {
                JSONObject c = findCoupon(cl.optString("code").trim(), cl.optInt("id"));
                if (couponError(c, cl.optString("code")) == null) {
                    coupon = c;
                    discount = discount(c, kol);
                }
            }
            JSONObject sl = list(in.optJSONArray("shipping_lines")).isEmpty() ? null : list(in.optJSONArray("shipping_lines")).get(0);
            for (JSONObject r : list(d.getJSONArray("shipping_rates")))
                if (sl != null && r.getString("id").equals(sl.optString("method_id")) && kol >= r.optDouble("min_amount", 0)) rate = r;
            shipping = rate == null ? 0 : money(rate.getString("cost"));
            tax = Math.round((kol - discount) * d.optDouble("tax_percent", 0) / 100);
            total = kol - discount + shipping + tax;
            wallet = u == null ? 0 : balance(u.getInt("id"));
            use = in.optBoolean("wallet") && !charge ? Math.max(0, Math.min(wallet, total)) : 0;
            payment = total - use;
        }

        JSONObject v2() throws JSONException {
            return obj("discount", discount, "shipping_price", shipping, "tax", tax, "kol", kol, "payment", payment, "current_wallet_amount", wallet);
        }

        static String num(double v) {
            return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
        }
    }

    private JSONObject postOrder(JSONObject in) throws JSONException {
        JSONObject u = customer(in);
        boolean named = in.has("username") || toInt(in.optString("customer_id"), -1) > 0;
        if (named && u == null) return obj("error", -2, "msg", "Unknown customer");
        if (named && !ok(u, in.has("username") ? in.optString("password") : in.optString(""))) return obj("error", -3, "msg", "Wrong password");
        Totals t = new Totals(in, u);
        if (t.error != null || t.lines.length() == 0) return obj("error", -1, "msg", t.error == null ? "The basket is empty" : t.error);
        JSONObject w = d.getJSONObject("settings").getJSONObject("wallet");
        if (t.charge && (u == null || t.kol < w.optDouble("min") || t.kol > w.optDouble("max")))
            return obj("error", -1, "msg", u == null ? "Log in to charge the wallet" : "Charge between " + w.opt("min") + " and " + w.opt("max"));
        JSONArray orders = d.getJSONArray("orders");
        int id = Math.max(Store.maxId(orders, "id"), 5000) + 1;
        StringBuilder key = new StringBuilder("wc_order_");
        while (key.length() < 22) key.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(RND.nextInt(62)));
        String pm = t.payment == 0 && !t.charge ? "wallet" : in.optString("payment_method", "cod");
        String pmTitle = in.optString("payment_method_title", pm);
        for (JSONObject m : list(d.getJSONArray("payment_methods"))) if (m.getString("id").equals(pm)) pmTitle = m.getString("title");
        JSONObject o = obj("id", id, "number", String.valueOf(id), "order_key", key.toString(),
                "status", !t.charge && (t.payment == 0 || pm.equals("cod")) ? "processing" : "pending", "date_created", now(),
                "customer_id", u == null ? 0 : u.getInt("id"), "currency", d.optString("currency"),
                "payment_method", pm, "payment_method_title", pm.equals("wallet") ? "Wallet" : pmTitle,
                "shipping_total", Totals.num(t.shipping), "discount_total", Totals.num(t.discount), "total", Totals.num(t.total),
                "wallet_charge", t.charge, "wallet_used", t.use, "line_items", t.lines,
                "billing", in.optJSONObject("billing") == null ? new JSONObject() : in.getJSONObject("billing"),
                "shipping", in.optJSONObject("shipping") == null ? new JSONObject() : in.getJSONObject("shipping"),
                "customer_note", in.optString("customer_note"), "meta", in.optJSONArray("meta") == null ? new JSONArray() : in.getJSONArray("meta"),
                "shipping_lines", new JSONArray().put(obj("method_id", t.rate == null ? "" : t.rate.getString("id"),
                        "method_title", t.rate == null ? "" : t.rate.getString("label"), "total", Totals.num(t.shipping))),
                "coupon_lines", new JSONArray());
        if (t.coupon != null) {
            t.coupon.put("usage_count", t.coupon.optInt("usage_count") + 1);
            o.getJSONArray("coupon_lines").put(obj("id", t.coupon.getInt("id"), "code", t.coupon.getString("code"), "discount", Totals.num(t.discount)));
        }
        if (t.use > 0) transaction(u.getInt("id"), "debit", t.use, "For order #" + id);
        for (JSONObject l : list(t.lines)) {
            JSONObject p = s.product(l.getInt("product_id")), v = find(p.getJSONArray("variations"), "id", l.getInt("variation_id"));
            JSONObject st = v == null ? p : v;
            if (st.getBoolean("managing_stock")) {
                st.put("stock_quantity", st.optInt("stock_quantity") - l.getInt("quantity"));
                if (st.getInt("stock_quantity") <= 0) st.put("in_stock", false);
            }
            p.put("total_sales", p.optInt("total_sales") + l.getInt("quantity"));
        }
        orders.put(o);
        return obj("error", 1, "order_key", key.toString(), "order_id", id);
    }

    private static boolean paid(JSONObject o) {
        return o.optString("status").equals("processing") || o.optString("status").equals("completed");
    }

    /** An order as the app reads it, with the download links of its paid downloadable products. */
    private JSONObject orderOut(JSONObject o) throws JSONException {
        JSONArray dl = new JSONArray();
        for (JSONObject l : list(paid(o) ? o.getJSONArray("line_items") : null)) {
            JSONObject p = s.product(l.getInt("product_id"));
            for (JSONObject f : list(p == null ? null : p.getJSONArray("downloads")))
                dl.put(obj("download_id", f.getString("id"), "download_name", f.getString("name"), "product_id", p.getInt("id"),
                        "product_name", p.getString("title"), "download_url", s.base + "/?download_file=" + p.getInt("id")
                                + "&order=" + o.getString("order_key") + "&key=" + f.getString("id"),
                        "file", obj("name", f.getString("name"), "file", f.getString("file"))));
        }
        return copy(o).put("downloadable_items", dl);
    }

    private JSONObject findOrder(String id, String key) {
        String k = key.startsWith("wc_order_") ? key : "wc_order_" + key;
        for (JSONObject o : list(d.optJSONArray("orders")))
            if ((id.isEmpty() || id.equals(String.valueOf(o.optInt("id")))) && (key.isEmpty() || k.equals(o.optString("order_key")))) return o;
        return null;
    }

    /** GET_order: {"filter":{"customer_id","order_id"[,"order_key"]}} */
    private JSONObject orders(JSONObject f) throws JSONException {
        String cid = f.optString("customer_id").trim(), oid = f.optString("order_id").trim(), key = f.optString("order_key").trim();
        boolean byCustomer = toInt(cid, -1) > 0;
        if (byCustomer && find(d.getJSONArray("customers"), "id", toInt(cid, -1)) == null)
            return obj("error", -2, "out", obj("error", -2, "orders", new JSONArray()));
        if (!byCustomer && oid.isEmpty() && key.isEmpty()) return obj("error", -2, "out", obj("error", -2, "orders", new JSONArray()));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(d.getJSONArray("orders")))
            if ((!byCustomer || o.optInt("customer_id") == toInt(cid, -1)) && ((oid.isEmpty() && key.isEmpty()) || o == findOrder(oid, key)))
                l.add(orderOut(o));
        l.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
        return obj("out", obj("error", 1, "orders", Store.toArray(l)));
    }

    /**
     * GET_orderpay: the order's page, its amount and status; it leaves the order as it is. A pending order's page links to
     * pay_confirm (same order_id and order_key), which pays it (a wallet charge credits the wallet); only tests request that.
     */
    private ShopServer.Resp pay(String id, String key, boolean confirm) throws JSONException {
        JSONObject o = id.isEmpty() ? null : findOrder(id, key);
        if (o == null) return new ShopServer.Resp(404, "text/html; charset=utf-8", "<html><body><h2>Order not found</h2></body></html>");
        String note = "The order was already paid.";
        boolean pending = o.getString("status").equals("pending");
        if (pending && confirm) {
            o.put("status", o.getBoolean("wallet_charge") ? "completed" : "processing");
            if (o.getBoolean("wallet_charge")) transaction(o.getInt("customer_id"), "credit", money(o.getString("total")), "Wallet charge, order #" + o.getInt("id"));
            note = "Payment received, thank you.";
        } else if (pending)
            note = "Not paid yet. <a href=\"?pay_confirm&amp;order_id=" + o.getInt("id") + "&amp;order_key=" + o.getString("order_key") + "\">Pay</a>";
        return new ShopServer.Resp(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>Order #" + o.getInt("id")
                + "</title></head><body><h2>Order #" + o.getInt("id") + "</h2><p>Total: " + o.getString("total") + " " + o.optString("currency")
                + (o.optDouble("wallet_used") > 0 ? "</p><p>Paid from the wallet: " + Totals.num(o.optDouble("wallet_used")) : "")
                + "</p><p>Status: " + o.getString("status") + "</p><p>" + note + "</p></body></html>");
    }

    /** download_file=<product>&order=<order key>&key=<download id>: to the file, for a paid order holding the product. */
    ShopServer.Resp download(ShopServer.Req r) throws JSONException {
        JSONObject o = findOrder("", r.q("order")), p = s.product(toInt(r.q("download_file"), -1));
        JSONObject f = null;
        if (o != null && p != null && paid(o))
            for (JSONObject l : list(o.getJSONArray("line_items")))
                if (l.getInt("product_id") == p.getInt("id"))
                    for (JSONObject x : list(p.getJSONArray("downloads"))) if (x.getString("id").equals(r.q("key"))) f = x;
        if (f == null) return new ShopServer.Resp(403, "text/plain; charset=utf-8", "No permission to download this file");
        ShopServer.Resp resp = new ShopServer.Resp(302, "text/plain; charset=utf-8", "");
        resp.location = f.getString("file");
        return resp;
    }

    // ---------------------------------------------------------------- wallet

    double balance(int uid) {
        double b = 0;
        for (JSONObject t : list(d.optJSONArray("wallet_transactions")))
            if (t.optInt("user_id") == uid) b += (t.optString("type").equals("credit") ? 1 : -1) * t.optDouble("amount");
        return b;
    }

    private void transaction(int uid, String type, double amount, String details) throws JSONException {
        JSONArray all = d.getJSONArray("wallet_transactions");
        all.put(obj("transaction_id", Store.maxId(all, "transaction_id") + 1, "user_id", uid, "type", type, "amount", amount,
                "details", details, "date", now()));
    }

    /** Newest first, each with the balance after it. */
    private JSONArray transactions(int uid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        double b = 0;
        for (JSONObject t : list(d.getJSONArray("wallet_transactions")))
            if (t.optInt("user_id") == uid) {
                b += (t.optString("type").equals("credit") ? 1 : -1) * t.optDouble("amount");
                l.add(0, obj("transaction_id", t.getInt("transaction_id"), "type", t.getString("type"), "amount", Totals.num(t.getDouble("amount")),
                        "balance", Totals.num(b), "currency", d.optString("currency"), "details", t.optString("details"), "date", t.optString("date")));
            }
        return Store.toArray(l);
    }
}
