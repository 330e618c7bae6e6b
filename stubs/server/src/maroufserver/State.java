// Stands in for the app's backend (its REST API, which cannot be had): data from data.json, users, orders and points in memory.
package maroufserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    final JsonObject data;
    final Consumer<String> log;
    final SecureRandom rnd = new SecureRandom();
    final Map<String, User> users = new HashMap<>(), access = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, Pending> temp = new HashMap<>();
    final Map<Integer, Integer> stock = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    int nextId = 1001;

    static final class Req {
        final Map<String, String> query;
        final Headers headers;
        final JsonObject body;
        final String base;
        final int lang;

        Req(Map<String, String> query, Headers headers, JsonObject body, String base) {
            this.query = query; this.headers = headers; this.body = body; this.base = base;
            lang = "1".equals(headers.getFirst("UserLanguage")) ? 1 : 2;
        }

        String body(String k) { return str(body, k); }
    }

    static final class Api extends RuntimeException {
        final int http;
        final JsonObject body;

        Api(int http, JsonObject body) { this.http = http; this.body = body; }
    }

    static final class Pending { String mobile, code, country, lang; long sent; }

    static final class User {
        String mobile, first, last, birth, code, referredBy, lang = "2", notificationToken;
        int gender, country, points;
        final List<JsonObject> hist = new ArrayList<>(), notes = new ArrayList<>(), addresses = new ArrayList<>(), rewards = new ArrayList<>(), cards = new ArrayList<>();
        final Set<Integer> redeemed = new HashSet<>();
    }

    static final class Line { JsonObject product, price; int qty; Double weight; String instr; final List<JsonObject> opts = new ArrayList<>(); double total; }

    static final class Order {
        int id, status = 1, method, payType, pointsUsed, branchId;
        User user;
        long created, placed;
        boolean cancelled, rated;
        String delivery, promo, token;
        JsonObject address;
        double sub, disc, redemption, taxRate, tax, fee, total;
        final List<Line> lines = new ArrayList<>();
    }

    State(JsonObject data, Consumer<String> log) {
        this.data = data;
        this.log = log;
        for (JsonObject r : objs(data, "Rewards")) stock.put(r.get("Id").getAsInt(), r.get("Stock").getAsInt());
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("IsSucceeded", true);
        o.add("Errors", new JsonArray());
        return o;
    }

    static JsonObject fail(int code, String msg) {
        return obj("IsSucceeded", false, "Errors", List.of(obj("ErrorCode", code, "ErrorMessage", msg)));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int toInt(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static double num(JsonObject o, String k) { String s = str(o, k); return s == null ? 0 : Double.parseDouble(s); }

    static boolean bool(JsonObject o, String k) { return "true".equals(str(o, k)); }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String utc(long ms) { return ISO.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC)); }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray arr(List<? extends JsonElement> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    List<JsonObject> all(String k, Predicate<JsonObject> p) { return objs(data, k).stream().filter(p).toList(); }

    JsonObject find(String k, int id) { return all(k, x -> x.get("Id").getAsInt() == id).stream().findFirst().orElse(null); }

    JsonObject cfg(String k) { return data.getAsJsonObject(k); }

    String t(JsonObject o, String k, Req r) { return str(o, r.lang == 1 && o.has(k + "Ar") ? k + "Ar" : k); }

    JsonObject page(Req r, String key, List<JsonObject> all) {
        int pageSize = data.get("PageSize").getAsInt(), from = (Math.max(1, toInt(r.query.getOrDefault("pageNumber", "1"))) - 1) * pageSize;
        return ok(key, arr(from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + pageSize))), "TotalNumberofResult", all.size());
    }

    String token() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); }

    static String mobile(String s) { String digits = s == null ? "" : s.replaceAll("\\D", ""); return digits.length() < 8 ? null : "+" + digits; }

    User auth(Req r) {
        User u = access.get(r.headers.getFirst("Authorization"));
        if (u == null) throw new Api(401, fail(2, "Authorization is missing or not valid"));
        return u;
    }

    User authOpt(Req r) { return r.headers.getFirst("Authorization") == null ? null : auth(r); }

    void note(User u, String subject, String msg, int trigger, int id) {
        u.notes.add(0, obj("Id", nextId++, "Subject", subject, "Message", msg, "TriggerTypeId", trigger, "TriggerId", id, "IsReaded", false,
                "CreationDate", utc(System.currentTimeMillis())));
    }

    void points(User u, int delta, int trigger, String source, String sender, String receiver) {
        u.points += delta;
        u.hist.add(0, obj("NumberOfPoints", Math.abs(delta), "CreationDate", utc(System.currentTimeMillis()), "TriggerType", trigger, "Source", source,
                "CurrentStatus", 0, "SenderName", sender, "ReceiverMobileNumber", receiver));
    }

    String name(User u) { return u.first == null ? u.mobile : u.first + " " + u.last; }

    double cash(User u) {
        JsonObject c = cfg("Loyalty").getAsJsonObject("RedeemConvertionData");
        return round2(u.points * num(c, "EquivalentCashAmountPerUnit") / num(c, "NumberOfPoints"));
    }

    // ---------------------------------------------------------------- 1. common

    JsonObject appVersion(Req r) {
        JsonObject a = cfg("App");
        if (toInt(r.query.getOrDefault("applicationId", "")) != a.get("ApplicationId").getAsInt()) return fail(1, "Unknown application");
        int cur = toInt(r.query.getOrDefault("currentVersionNumber", "0")), latest = 0;
        boolean force = false, hard = false;
        String url = null, deadline = null;
        for (JsonObject v : objs(a, "Versions")) {
            int n = v.get("VersionNumber").getAsInt();
            if (n > latest) { latest = n; url = str(v, "DownLoadUrl"); }
            if (n > cur && bool(v, "ForceUpdate")) {
                force = true;
                String dl = str(v, "LastDateToUpdate");
                if (dl == null) hard = true; else if (deadline == null || dl.compareTo(deadline) < 0) deadline = dl;
            }
        }
        return ok("VersionNumber", "" + latest, "DownLoadUrl", url, "ForceUpdate", force, "LastDateToUpdate", hard ? null : deadline,
                "CanRecieveOrder", bool(a, "CanRecieveOrder"), "ReasonForStoppingOrder", t(a, "ReasonForStoppingOrder", r));
    }

    JsonObject logException(Req r) {
        String trace = String.valueOf(r.body("StackTrace")).trim();
        log.accept("App exception in " + String.valueOf(r.body("ClassName")).trim() + " (version " + r.body("ApplicationVersion") + "): " + trace.split("\n")[0]);
        return ok();
    }

    // ---------------------------------------------------------------- 2. sign-up and profile

    JsonObject countries(Req r) {
        return ok("CountriesList", objs(data, "Countries").stream().map(c -> obj("Id", c.get("Id"), "Name", t(c, "Name", r), "CallingCode", c.get("CallingCode"))).toList());
    }

    JsonObject verifyMobile(Req r) {
        String m = mobile(r.body("MobileNumber"));
        JsonObject c = find("Countries", toInt(String.valueOf(r.body("CountryId"))));
        if (m == null || m.length() > 16 || c == null || !m.startsWith("+" + str(c, "CallingCode"))) return fail(1, "Mobile number or country is not valid");
        long wait = cfg("Verification").get("ResendWaitSeconds").getAsLong() * 1000;
        for (Pending p : temp.values())
            if (p.mobile.equals(m) && System.currentTimeMillis() - p.sent < wait) return fail(8, "Wait before asking for another code");
        temp.values().removeIf(p -> p.mobile.equals(m));
        Pending p = new Pending();
        p.mobile = m;
        p.country = str(c, "Id");
        p.lang = "1".equals(r.body("Language")) ? "1" : "2";
        String tempToken = token();
        temp.put(tempToken, p);
        sms(p);
        return ok("Data", tempToken);
    }

    void sms(Pending p) {
        p.code = String.format("%04d", rnd.nextInt(10000));
        p.sent = System.currentTimeMillis();
        log.accept("SMS code for " + p.mobile + ": " + p.code);
    }

    Pending pending(Req r) {
        Pending p = temp.get(r.headers.getFirst("TempSessionToken"));
        if (p == null) throw new Api(401, fail(2, "Verification session is not valid"));
        return p;
    }

    JsonObject checkCode(Req r) {
        Pending p = pending(r);
        if (System.currentTimeMillis() - p.sent > cfg("Verification").get("CodeValidMinutes").getAsLong() * 60000) return fail(6, "The code has expired");
        if (!p.code.equals(String.valueOf(r.query.get("verificationCode")).trim())) return fail(5, "The code is not correct");
        temp.values().remove(p);
        User u = users.get(p.mobile);
        if (u == null) {
            u = new User();
            u.mobile = p.mobile;
            u.country = toInt(p.country);
            u.lang = p.lang;
            do u.code = Long.toString(60466176L + rnd.nextLong(2116316160L), 36).toUpperCase(); while (userByCode(u.code) != null);
            users.put(u.mobile, u);
        }
        String accessToken = token(), sessionToken = token();
        access.put(accessToken, u);
        sessions.put(sessionToken, u);
        return ok("AccessToken", accessToken, "SessionToken", sessionToken, "IsCompleted", u.first != null, "HasReferral", u.referredBy != null, "UserCode", u.code);
    }

    User userByCode(String c) { return users.values().stream().filter(u -> u.code.equals(c)).findFirst().orElse(null); }

    JsonObject resend(Req r) {
        Pending p = pending(r);
        if (System.currentTimeMillis() - p.sent < cfg("Verification").get("ResendWaitSeconds").getAsLong() * 1000) return fail(8, "Wait before asking for another code");
        sms(p);
        return ok();
    }

    JsonObject login(Req r) {
        User u = sessions.get(r.headers.getFirst("SessionToken"));
        if (u == null) throw new Api(401, fail(2, "Session is not valid"));
        String accessToken = token();
        access.put(accessToken, u);
        return ok("Data", accessToken);
    }

    JsonObject updateProfile(Req r) {
        User u = auth(r);
        String f = r.body("FirstName"), l = r.body("LastName"), g = r.body("Gender"), b = r.body("BirthDate"), c = r.body("CountryId");
        if (f == null || l == null || f.isBlank() || l.isBlank() || (toInt(g) != 1 && toInt(g) != 2)) return fail(1, "Name and gender are required");
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(b == null ? "" : b);
        if (m.lookingAt()) {
            LocalDate bd = LocalDate.of(toInt(m.group(1)), toInt(m.group(2)), toInt(m.group(3)));
            if (bd.isAfter(LocalDate.now())) return fail(1, "Birth date is in the future");
            u.birth = bd + "T00:00:00";
        }
        if (find("Countries", toInt(String.valueOf(c))) != null) u.country = toInt(c);
        u.first = f.trim();
        u.last = l.trim();
        u.gender = toInt(g);
        return ok();
    }

    JsonObject addReferral(Req r) {
        User u = auth(r), by = userByCode(String.valueOf(r.query.get("referralId")).trim().toUpperCase());
        if (u.referredBy != null) return fail(10, "A referral code was already entered");
        if (by == u) return fail(11, "This is your own code");
        if (by == null) return fail(9, "No such referral code");
        u.referredBy = by.code;
        int bonus = cfg("Loyalty").get("ReferralBonusPoints").getAsInt();
        points(u, bonus, 3, "Referral", null, null);
        points(by, bonus, 3, "Referral", null, null);
        note(u, "Welcome bonus", "You earned " + bonus + " points for joining with a friend's code.", 1, 0);
        note(by, "Referral bonus", name(u) + " joined with your code: you earned " + bonus + " points.", 1, 0);
        return ok();
    }

    JsonObject profile(Req r) {
        User u = auth(r);
        JsonObject c = find("Countries", u.country);
        return ok("FirstName", u.first, "LastName", u.last, "BirthDate", u.birth, "GenderType", u.gender, "MobileNumber", u.mobile,
                "CountryId", u.country, "CountryName", c == null ? null : t(c, "Name", r), "UserCode", u.code);
    }

    JsonObject userCode(Req r) { return ok("Data", auth(r).code); }

    JsonObject updateLanguage(Req r) {
        User u = auth(r);
        String l = r.query.get("languageId");
        if (!"1".equals(l) && !"2".equals(l)) return fail(1, "Unknown language");
        u.lang = l;
        return ok();
    }

    JsonObject notificationToken(Req r) {
        auth(r).notificationToken = r.query.get("updateNotificationToken");
        return ok();
    }

    // ---------------------------------------------------------------- 3. menu and branches

    JsonObject category(JsonObject c, Req r) {
        int id = c.get("Id").getAsInt();
        return obj("Id", id, "Name", t(c, "Name", r), "HasSubCategory", !all("Categories", x -> x.has("ParentId") && x.get("ParentId").getAsInt() == id).isEmpty(),
                "IsMostPopular", bool(c, "IsMostPopular"), "BackgroundImageUrl", r.base + str(c, "Image"));
    }

    JsonObject brandCategories(Req r) {
        int b = toInt(r.query.getOrDefault("brandId", ""));
        return page(r, "CategoryModel", all("Categories", c -> !c.has("ParentId") && c.get("BrandId").getAsInt() == b).stream().map(c -> category(c, r)).toList());
    }

    JsonObject subCategories(Req r) {
        int p = toInt(r.query.getOrDefault("parentCategoryId", ""));
        return page(r, "CategoryModel", all("Categories", c -> c.has("ParentId") && c.get("ParentId").getAsInt() == p).stream().map(c -> category(c, r)).toList());
    }

    boolean inCity(JsonObject p, Req r) {
        int city = toInt(String.valueOf(r.headers.getFirst("UserCity")));
        return !p.has("Cities") || city < 0 || p.getAsJsonArray("Cities").contains(GSON.toJsonTree(city));
    }

    JsonObject product(JsonObject p, Req r) {
        List<JsonObject> prices = objs(p, "Prices").stream().map(x -> obj("Id", x.get("Id"), "Size", t(x, "Size", r), "Price", x.get("Price"),
                "CurrancyDisplayName", str(data, "Currency"), "WeightUnitId", x.get("WeightUnitId"))).toList();
        return obj("Id", p.get("Id"), "CategoryId", p.get("CategoryId"), "Name", t(p, "Name", r), "Description", t(p, "Description", r), "Url", r.base + str(p, "Image"),
                "HasOnlineOrdering", bool(p, "HasOnlineOrdering"), "PricingTypes", p.get("PricingTypes"), "ProductItemPrices", prices);
    }

    JsonObject categoryItems(Req r) {
        int c = toInt(r.query.getOrDefault("categoryId", ""));
        return page(r, "ProductItems", all("Products", p -> p.get("CategoryId").getAsInt() == c && inCity(p, r)).stream().map(p -> product(p, r)).toList());
    }

    Map<Integer, Integer> sold(User except) {
        Map<Integer, Integer> n = new HashMap<>();
        for (Order o : orders) if (!o.cancelled && o.placed > 0 && o.user != except) for (Line l : o.lines) n.merge(l.product.get("Id").getAsInt(), l.qty, Integer::sum);
        return n;
    }

    List<JsonObject> byBrand(Req r, Predicate<JsonObject> p, Map<Integer, Integer> rank) {
        int b = toInt(r.query.getOrDefault("brandId", ""));
        return all("Products", x -> p.test(x) && inCity(x, r) && find("Categories", x.get("CategoryId").getAsInt()) != null && brandOf(x) == b).stream()
                .sorted((x, y) -> rank.getOrDefault(y.get("Id").getAsInt(), 0) - rank.getOrDefault(x.get("Id").getAsInt(), 0)).map(x -> product(x, r)).toList();
    }

    int brandOf(JsonObject p) {
        JsonObject c = find("Categories", p.get("CategoryId").getAsInt());
        while (c.has("ParentId")) c = find("Categories", c.get("ParentId").getAsInt());
        return c.get("BrandId").getAsInt();
    }

    JsonObject mostPopular(Req r) {
        authOpt(r);
        return page(r, "ProductItems", byBrand(r, p -> bool(p, "Popular"), sold(null)));
    }

    JsonObject alsoAdded(Req r) {
        Map<Integer, Integer> s = sold(authOpt(r));
        List<JsonObject> l = byBrand(r, p -> s.containsKey(p.get("Id").getAsInt()), s);
        return page(r, "ProductItems", l.isEmpty() ? byBrand(r, p -> bool(p, "Popular"), s) : l);
    }

    JsonObject productDetails(Req r) {
        JsonObject p = find("Products", toInt(r.query.getOrDefault("productId", "")));
        if (p == null) return fail(1, "No such product");
        JsonObject o = product(p, r), s = cfg("OrderSetup");
        List<JsonObject> opts = new ArrayList<>();
        for (JsonElement id : p.has("Options") ? p.getAsJsonArray("Options") : new JsonArray()) {
            JsonObject op = find("Options", id.getAsInt());
            opts.add(obj("OptionId", op.get("Id"), "OptionName", t(op, "Name", r), "OptionLable", t(op, "Label", r), "OptionType", op.get("Type"),
                    "OptionItems", objs(op, "Items").stream().map(x -> obj("ProductOptionItemId", x.get("Id"), "Name", t(x, "Name", r), "Price", x.get("Price"))).toList()));
        }
        o.add("ProductItemPriceModel", o.remove("ProductItemPrices"));
        o.add("ProductItemImageModel", arr(List.of(obj("Id", p.get("Id"), "Url", o.remove("Url")))));
        o.add("ProductItemOptions", arr(opts));
        o.addProperty("HasOptions", !opts.isEmpty());
        o.addProperty("IncludedInTotalPriceLimitation", true);
        o.add("OrderTotalPriceLimitation", s.get("OrderTotalPriceLimitation"));
        o.addProperty("IsSucceeded", true);
        o.add("Errors", new JsonArray());
        return o;
    }

    JsonObject slider(Req r) {
        return ok("Data", objs(data, "Slider").stream().map(s -> {
            JsonObject p = s.has("ProductId") ? find("Products", s.get("ProductId").getAsInt()) : null;
            return obj("ImageUrl", r.base + str(s, "Image"), "HasProduct", p != null, "ProductItemId", p == null ? null : p.get("Id"), "ProductName", p == null ? null : t(p, "Name", r));
        }).toList());
    }

    JsonObject rateBranch(Req r) {
        User u = auth(r);
        int v = (int) Math.round(dbl(r.body("RateValue")));
        JsonObject b = find("Branches", toInt(String.valueOf(r.body("BranchId"))));
        if (b == null || v < 1 || v > 5) return fail(1, "Branch or rating is not valid");
        log.accept("Branch " + b.get("Id") + " rated " + v + " by " + u.mobile + ": " + r.body("CustomerFeedback"));
        return ok();
    }

    JsonObject branches(Req r, boolean ordering) {
        int b = toInt(r.query.getOrDefault(ordering ? "brandId" : "merchantId", ""));
        return page(r, "BranchModel", all("Branches", x -> x.get("BrandId").getAsInt() == b && (!ordering || bool(x, "HasOrdering")))
                .stream().map(x -> obj("Id", x.get("Id"), "Name", t(x, "Name", r), "ImageUrl", r.base + objs(x, "Images").get(0).get("Url").getAsString())).toList());
    }

    JsonObject branchDetails(Req r) {
        JsonObject b = find("Branches", toInt(r.query.getOrDefault("branchId", "")));
        if (b == null) return fail(1, "No such branch");
        return ok("Id", b.get("Id"), "Name", t(b, "Name", r), "Description", t(b, "Description", r), "OpeningHours", t(b, "OpeningHours", r),
                "Address", t(b, "Address", r), "Latitude", b.get("Latitude"), "Longitude", b.get("Longitude"), "Mobile", str(b, "Mobile"),
                "BranchImageModel", objs(b, "Images").stream().map(x -> obj("ImageUrl", r.base + str(x, "Url"))).toList());
    }

    // ---------------------------------------------------------------- 4. ordering

    JsonObject orderSetup(Req r) {
        User u = auth(r);
        JsonObject o = cfg("OrderSetup").deepCopy();
        o.add("AvailablePaymentTypes", arr(objs(o, "AvailablePaymentTypes").stream().map(p -> obj("Id", p.get("Id"), "Name", t(p, "Name", r))).toList()));
        o.addProperty("UserBalance", cash(u));
        o.remove("Busy");
        o.remove("PreOrderOnly");
        o.addProperty("IsSucceeded", true);
        o.add("Errors", new JsonArray());
        return o;
    }

    JsonObject address(JsonObject a, Req r) {
        JsonObject c = find("Cities", a.get("CityId").getAsInt()), ar = find("Areas", a.get("AreaId").getAsInt());
        JsonObject o = a.deepCopy();
        o.addProperty("CityName", t(c, "Name", r));
        o.addProperty("AreaName", t(ar, "Name", r));
        o.add("DeliveryFees", ar.get("DeliveryFees"));
        return o;
    }

    JsonObject addresses(Req r) { return ok("Addresses", auth(r).addresses.stream().map(a -> address(a, r)).toList()); }

    JsonObject addAddress(Req r) {
        User u = auth(r);
        JsonObject area = find("Areas", toInt(String.valueOf(r.body("AreaId"))));
        String name = r.body("Name"), addr = r.body("Address");
        if (area == null || area.get("CityId").getAsInt() != toInt(String.valueOf(r.body("CityId"))) || name == null || name.isBlank() || addr == null || addr.isBlank()
                || r.body("Latitude") == null || r.body("Longitude") == null) return fail(1, "Address is not complete");
        int id = nextId++;
        u.addresses.add(0, obj("Id", id, "Name", name, "CityId", area.get("CityId"), "AreaId", area.get("Id"), "Address", addr, "BuildingNumber", r.body("BuildingNumber"),
                "Floor", r.body("Floor"), "Apartment", r.body("Apartment"), "Latitude", r.body("Latitude"), "Longitude", r.body("Longitude")));
        return ok("Data", "" + id);
    }

    JsonObject cities(Req r) {
        int c = toInt(r.query.getOrDefault("countryId", ""));
        return ok("CitiesList", all("Cities", x -> x.get("CountryId").getAsInt() == c).stream().map(x -> obj("Id", x.get("Id"), "Name", t(x, "Name", r))).toList());
    }

    JsonObject areas(Req r) {
        auth(r);
        int c = toInt(r.query.getOrDefault("cityId", ""));
        return ok("AreasList", all("Areas", x -> x.get("CityId").getAsInt() == c).stream().map(x -> obj("Id", x.get("Id"), "Name", t(x, "Name", r), "DeliveryFees", x.get("DeliveryFees"))).toList());
    }

    JsonObject promoData(String code) {
        return all("PromoCodes", p -> str(p, "Code").equalsIgnoreCase(code == null ? "" : code.trim())).stream().findFirst().orElse(null);
    }

    /** 0 expired, 1 used, 2 unknown, 3 not active yet, 4 valid, 5 below the minimum (only checked when the amount is above 0). */
    int promoStatus(User u, JsonObject p, double amount) {
        String now = ISO.format(LocalDateTime.now());
        if (p == null) return 2;
        if (p.has("StartDate") && str(p, "StartDate").compareTo(now) > 0) return 3;
        if (p.has("ExpiryDate") && str(p, "ExpiryDate").compareTo(now) < 0) return 0;
        if (bool(p, "OncePerUser") && orders.stream().anyMatch(o -> o.user == u && !o.cancelled && str(p, "Code").equals(o.promo))) return 1;
        return amount > 0 && amount < num(p, "MinimumOrderAmount") ? 5 : 4;
    }

    JsonObject promo(Req r) {
        User u = auth(r);
        JsonObject p = promoData(r.query.get("promotionCode"));
        int s = promoStatus(u, p, dbl(r.query.get("orderAmount")));
        return ok("PromotionCodeStatus", s, "PromotionType", s == 4 ? p.get("Type") : null, "Value", s == 4 ? p.get("Value") : 0.0,
                "MinimumOrderAmount", p == null ? 0.0 : num(p, "MinimumOrderAmount"));
    }

    JsonObject rule(LocalDate day) {
        int id = day.getDayOfWeek().getValue() % 7 + 1;
        return objs(cfg("OrderSetup").getAsJsonObject("DeliveryRuleModel"), "DeliveryRuleDefinitionsModel").stream().filter(x -> x.get("DayId").getAsInt() == id).findFirst().orElse(null);
    }

    static int mins(String hhmm) { return toInt(hhmm.substring(0, 2)) * 60 + toInt(hhmm.substring(3, 5)); }

    static boolean open(JsonObject rule, String kind, LocalDateTime t) {
        int m = t.getHour() * 60 + t.getMinute();
        return rule != null && bool(rule, kind.equals("Order") ? "CanOrder" : "CanDeliver") && m >= mins(str(rule, kind + "FromTime")) && m <= mins(str(rule, kind + "ToTime"));
    }

    JsonObject possibility(LocalDateTime now) {
        JsonObject rule = rule(now.toLocalDate());
        boolean canOrder = rule != null && bool(rule, "CanOrder"), canDeliver = rule != null && bool(rule, "CanDeliver");
        return obj("CanOrder", open(rule, "Order", now), "FromDate", canOrder ? str(rule, "OrderFromTime").substring(0, 5) : null, "ToDate", canOrder ? str(rule, "OrderToTime").substring(0, 5) : null,
                "DeliveryFromDate", canDeliver ? str(rule, "DeliveryFromTime").substring(0, 5) : null, "DeliveryToDate", canDeliver ? str(rule, "DeliveryToTime").substring(0, 5) : null);
    }

    JsonObject refuse(int code, String msg, JsonObject possibility) {
        JsonObject f = fail(code, msg);
        if (possibility != null) f.add("OrderPossibilityResult", possibility);
        return f;
    }

    JsonObject addOrder(Req r) {
        User u = auth(r);
        JsonObject s = cfg("OrderSetup"), app = cfg("App");
        LocalDateTime now = LocalDateTime.now();
        if (!bool(app, "CanRecieveOrder")) return fail(45, t(app, "ReasonForStoppingOrder", r));
        if (bool(s, "Busy")) return fail(46, "The shop is busy now");
        Order o = new Order();
        o.user = u;
        JsonArray items = r.body.has("OrderItems") ? r.body.getAsJsonArray("OrderItems") : new JsonArray();
        if (items.isEmpty()) return fail(1, "The order has no items");
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            Line l = new Line();
            l.product = find("Products", toInt(String.valueOf(str(it, "ItemID"))));
            if (l.product == null || !bool(l.product, "HasOnlineOrdering")) return fail(1, "An item cannot be ordered");
            int priceId = toInt(String.valueOf(str(it, "PriceId")));
            l.price = objs(l.product, "Prices").stream().filter(x -> x.get("Id").getAsInt() == priceId).findFirst().orElse(null);
            l.qty = toInt(String.valueOf(str(it, "Quantity")));
            l.instr = str(it, "SpecialInstructions");
            if (l.price == null || l.qty < 1) return fail(1, "An item has no valid price or quantity");
            if (l.product.get("PricingTypes").getAsInt() == 2 && (l.weight = num(it, "Weight")) <= 0) return fail(1, "An item has no weight");
            double unit = num(l.price, "Price") * (l.weight == null ? 1 : l.weight);
            Set<Integer> chosen = new HashSet<>();
            for (JsonObject itemOption : objs(it, "OrderItemOptions")) {
                String oid = str(itemOption, "ProductOptionItemId");
                if (oid == null || oid.isEmpty()) continue;
                JsonObject op = find("Options", toInt(String.valueOf(str(itemOption, "OptionId"))));
                JsonObject x = op == null || !l.product.has("Options") || !l.product.getAsJsonArray("Options").contains(op.get("Id")) ? null
                        : objs(op, "Items").stream().filter(y -> y.get("Id").getAsInt() == toInt(oid)).findFirst().orElse(null);
                if (x == null || !chosen.add(op.get("Id").getAsInt()) && op.get("Type").getAsInt() == 2) return fail(1, "An option is not valid");
                x = x.deepCopy();
                x.add("OptionId", op.get("Id"));
                l.opts.add(x);
                unit += num(x, "Price");
            }
            for (JsonElement id : l.product.has("Options") ? l.product.getAsJsonArray("Options") : new JsonArray())
                if (find("Options", id.getAsInt()).get("Type").getAsInt() == 2 && !chosen.contains(id.getAsInt())) return fail(1, "A required option is missing");
            l.total = round2(unit * l.qty);
            o.lines.add(l);
            o.sub = round2(o.sub + l.total);
        }
        if (o.sub < num(s, "OrderTotalPriceLimitation")) return fail(15, "The order is below the minimum amount");
        o.method = toInt(String.valueOf(r.body("OrderDeliveryMethod")));
        if (o.method == 1) {
            int aid = toInt(String.valueOf(r.body("ShippingAddressId")));
            o.address = u.addresses.stream().filter(a -> a.get("Id").getAsInt() == aid).findFirst().orElse(null);
            if (o.address == null) return fail(1, "Choose a delivery address");
            o.fee = num(find("Areas", o.address.get("AreaId").getAsInt()), "DeliveryFees");
        } else if (o.method == 2) {
            JsonObject b = find("Branches", o.branchId = toInt(String.valueOf(r.body("BranchId"))));
            if (b == null || !bool(b, "HasOrdering")) return fail(1, "Choose a branch");
        } else return fail(1, "Choose a delivery method");
        String kind = o.method == 1 ? "Delivery" : "Order";
        String deliveryDate = r.body("DeliveryDate");
        if (deliveryDate == null) {
            if (bool(s, "PreOrderOnly")) return fail(48, "Orders must be scheduled");
            if (!open(rule(now.toLocalDate()), "Order", now)) return refuse(37, "Ordering is closed now", possibility(now));
            if (o.method == 1 && !open(rule(now.toLocalDate()), "Delivery", now)) return refuse(47, "Delivery is closed now", possibility(now));
        } else {
            Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})T(\\d{1,2}):(\\d{1,2})").matcher(deliveryDate);
            if (!m.lookingAt()) return fail(38, "The scheduled time is not valid");
            LocalDateTime at = LocalDateTime.of(toInt(m.group(1)), toInt(m.group(2)), toInt(m.group(3)), toInt(m.group(4)), toInt(m.group(5)));
            JsonObject ruleModel = s.getAsJsonObject("DeliveryRuleModel");
            long days = ChronoUnit.DAYS.between(now.toLocalDate(), at.toLocalDate()), min = ruleModel.get("MinimumDayToOrder").getAsInt();
            if (at.isBefore(now.plusMinutes(s.get("MinimumPeriodToOrder").getAsInt())) || days < min || days > min + ruleModel.get("MaximumDayToOrder").getAsInt()
                    || !open(rule(at.toLocalDate()), kind, at)) return fail(38, "The scheduled time is not available");
            o.delivery = ISO.format(at);
        }
        String code = r.body("PromotionCode");
        if (code != null && !code.isBlank()) {
            JsonObject p = promoData(code);
            int status = promoStatus(u, p, o.sub);
            if (status != 4) return fail(new int[]{19, 18, 16, 17, 0, 15}[status], "The promotion code cannot be used");
            o.promo = str(p, "Code");
            o.disc = round2(p.get("Type").getAsInt() == 0 ? o.sub * num(p, "Value") / 100 : Math.min(num(p, "Value"), o.sub));
        }
        o.payType = toInt(String.valueOf(r.body("PaymentsType")));
        if (objs(s, "AvailablePaymentTypes").stream().noneMatch(x -> x.get("Id").getAsInt() == o.payType)) return fail(1, "Choose a payment type");
        if (bool(r.body, "DeductFromBalance")) {
            JsonObject c = cfg("Loyalty").getAsJsonObject("RedeemConvertionData");
            o.redemption = round2(Math.min(cash(u), o.sub - o.disc));
            o.pointsUsed = Math.min(u.points, (int) Math.ceil(o.redemption * num(c, "NumberOfPoints") / num(c, "EquivalentCashAmountPerUnit") - 1e-9));
        }
        o.taxRate = num(s, "Tax");
        o.tax = round2((o.sub - o.disc - o.redemption) * o.taxRate);
        o.total = round2(o.sub - o.disc - o.redemption + o.tax + o.fee);
        o.id = nextId++;
        o.created = System.currentTimeMillis();
        orders.add(o);
        if (o.pointsUsed > 0) points(u, -o.pointsUsed, 2, "Order " + o.id, null, null);
        if (o.payType == 2) o.token = token(); else place(o);
        log.accept("Order " + o.id + " by " + u.mobile + ": total " + o.total + " " + str(data, "Currency") + (o.token == null ? "" : ", awaiting payment"));
        return ok("OrderId", o.id, "PaymentToken", o.token, "CustomerEmail", str(cfg("Contact"), "ContactEmail"), "CustomerPaymentCardInfos", u.cards);
    }

    void place(Order o) {
        o.placed = System.currentTimeMillis();
        note(o.user, "Order " + o.id + " received", "We received your order " + o.id + ".", 12, o.id);
    }

    void cancel(Order o) {
        o.cancelled = true;
        o.status = 5;
        if (o.pointsUsed > 0) points(o.user, o.pointsUsed, 7, "Order " + o.id + " cancelled", null, null);
    }

    Order byToken(Req r, String token) {
        User u = auth(r);
        return orders.stream().filter(o -> o.user == u && o.token != null && o.token.equals(token)).findFirst().orElse(null);
    }

    JsonObject paymentInfo(Req r) {
        Order o = byToken(r, r.body("PaymentToken"));
        if (o == null) return fail(1, "No such payment");
        if (o.placed == 0 && !o.cancelled) {
            JsonObject sdk = null;
            try { sdk = JsonParser.parseString(String.valueOf(r.body("MobileSDKResponse"))).getAsJsonObject(); } catch (RuntimeException ignored) { }
            boolean paid = r.body("CardNumber") != null || "SYNC".equals(str(sdk, "TransactionType")) && o.token.equals(str(sdk, "PaymentCheckOutId"));
            if (paid) place(o); else cancel(o);
            String ref = r.body("CardReferenceId");
            if (paid && ref != null && o.user.cards.stream().noneMatch(c -> ref.equals(str(c, "CardReferenceId"))))
                o.user.cards.add(obj("CardNumber", r.body("CardNumber"), "CardReferenceId", ref, "ImageUrl", r.base + "img/card.png"));
            log.accept("Payment for order " + o.id + ": " + (paid ? "paid" : "not paid"));
        }
        return ok("Data", o.placed > 0 ? "1" : "0");
    }

    JsonObject cancelPayment(Req r) {
        Order o = byToken(r, r.query.get("paymentToken"));
        if (o == null) return fail(1, "No such payment");
        if (o.placed == 0 && !o.cancelled) cancel(o);
        return ok("Data", o.placed > 0 ? "1" : "0");
    }

    JsonObject deleteCard(Req r) {
        String ref = r.query.get("cardReferenceId");
        return auth(r).cards.removeIf(c -> str(c, "CardReferenceId").equals(ref)) ? ok() : fail(36, "No such card");
    }

    // ---------------------------------------------------------------- 5. orders

    /** Moves each placed order one status per OrderStepSeconds since it was placed: pending, approved, kitchen, ready, closed. */
    void advance() {
        long now = System.currentTimeMillis(), step = data.get("OrderStepSeconds").getAsLong() * 1000;
        for (Order o : orders) {
            if (o.placed == 0 || o.cancelled || o.status == 6) continue;
            int status = new int[]{1, 2, 3, 4, 6}[(int) Math.min(4, step <= 0 ? 4 : (now - o.placed) / step)];
            if (status >= 4 && o.status < 4) note(o.user, "Order " + o.id + " is ready", o.method == 1 ? "Your order is on its way." : "Your order is ready for pick-up.", 13, o.id);
            if (status == 6) {
                JsonObject c = cfg("Loyalty").getAsJsonObject("AddConvertionData");
                int pts = (int) Math.floor((o.sub - o.disc - o.redemption) * num(c, "NumberOfPoints") / num(c, "EquivalentCashAmountPerUnit") + 1e-9);
                if (pts > 0) points(o.user, pts, 1, "Order " + o.id, null, null);
                note(o.user, "Order " + o.id + " is closed", "Thank you! You earned " + pts + " points.", 16, o.id);
            }
            o.status = status;
        }
    }

    Order own(Req r) {
        User u = auth(r);
        int id = toInt(r.query.getOrDefault("id", ""));
        Order o = orders.stream().filter(x -> x.user == u && x.id == id && (x.placed > 0 || x.cancelled)).findFirst().orElse(null);
        if (o == null) throw new Api(200, fail(1, "No such order"));
        return o;
    }

    JsonObject orders(Req r) {
        User u = auth(r);
        List<JsonObject> l = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            Order o = orders.get(k);
            if (o.user == u && (o.placed > 0 || o.cancelled)) l.add(obj("Id", o.id, "CreationDate", utc(o.created), "DeliveryDate", o.delivery, "StatusID", o.status,
                    "SalesOrderNumber", "" + o.id, "DeliveryMethodId", o.method, "IsRated", o.rated, "IsScheduled", o.delivery != null));
        }
        return page(r, "UserOrderModel", l);
    }

    JsonObject orderDetails(Req r) {
        Order o = own(r);
        List<JsonObject> items = o.lines.stream().map(l -> obj("Name", t(l.product, "Name", r), "Url", r.base + str(l.product, "Image"), "Quantity", l.qty,
                "TotalPriceWithOptionItemsPrices", l.total, "SpecialInstructions", l.instr, "PricingTypes", l.product.get("PricingTypes"), "Weight", l.weight,
                "PriceName", t(l.price, "Size", r), "OrderItemOptions", l.opts.stream().map(x -> obj("Name", t(x, "Name", r))).toList())).toList();
        return ok("Id", o.id, "SalesOrderNumber", "" + o.id, "Status", o.status, "DeliveryMethodId", o.method, "IsRated", o.rated, "IsScheduled", o.delivery != null,
                "CreationDate", utc(o.created), "DeliveryDate", o.delivery, "Tax", o.taxRate, "TaxAmount", o.tax, "DeliveryFees", o.fee, "DiscountAmount", o.disc,
                "RedemptionAmount", o.redemption, "SubTotalAmount", o.sub, "TotalAmount", o.total, "CurrencyAbbreviation", str(data, "Currency"), "OrderItems", items);
    }

    JsonObject rateOrder(Req r) {
        User u = auth(r);
        int id = toInt(String.valueOf(r.body("OrderId"))), v = (int) Math.round(dbl(r.body("RateValue")));
        Order o = orders.stream().filter(x -> x.user == u && x.id == id).findFirst().orElse(null);
        if (o == null || o.status != 6 || v < 1 || v > 5) return fail(1, "Only a closed order can be rated, from 1 to 5");
        o.rated = true;
        log.accept("Order " + id + " rated " + v + ": " + r.body("CustomerFeedback"));
        return ok();
    }

    JsonObject reorder(Req r) {
        Order o = own(r);
        if (o.status != 5 && o.status != 6) return fail(1, "Only a closed or cancelled order can be ordered again");
        return ok("Data", o.lines.stream().map(l -> {
            JsonObject p = find("Products", l.product.get("Id").getAsInt());
            JsonObject price = p == null ? null : objs(p, "Prices").stream().filter(x -> x.get("Id").equals(l.price.get("Id"))).findFirst().orElse(null);
            boolean blocked = price == null || !bool(p, "HasOnlineOrdering");
            JsonObject src = blocked ? l.price : price;
            double opt = l.opts.stream().mapToDouble(x -> num(x, "Price")).sum();
            return obj("Id", l.product.get("Id"), "Label", t(l.product, "Name", r), "Name", t(l.product, "Name", r), "CategoryId", l.product.get("CategoryId"),
                    "Url", r.base + str(l.product, "Image"), "Price", src.get("Price"), "PriceId", src.get("Id"), "PriceName", t(src, "Size", r),
                    "CurrencyAbbreviation", str(data, "Currency"), "PricingTypes", l.product.get("PricingTypes"), "Weight", l.weight == null ? 0.0 : l.weight,
                    "WeightUnitId", src.get("WeightUnitId"), "Instructions", l.instr, "Quantity", l.qty, "HasOptions", !l.opts.isEmpty(), "IsBlocked", blocked,
                    "ItemTotalPrice", round2((num(src, "Price") * (l.weight == null ? 1 : l.weight) + opt) * l.qty),
                    "ReorderOptionItems", l.opts.stream().map(x -> obj("Id", x.get("Id"), "OptionId", x.get("OptionId"), "Name", t(x, "Name", r), "ItemTotalPrice", x.get("Price"))).toList());
        }).toList());
    }

    // ---------------------------------------------------------------- 6. loyalty and rewards

    JsonObject loyalty(Req r) {
        User u = auth(r);
        JsonObject l = cfg("Loyalty");
        long closed = orders.stream().filter(o -> o.user == u && o.status == 6).count(), all = orders.stream().filter(o -> o.user == u && o.placed > 0 && !o.cancelled).count();
        int redeemed = u.hist.stream().filter(h -> h.get("TriggerType").getAsInt() == 2 || h.get("TriggerType").getAsInt() == 11).mapToInt(h -> h.get("NumberOfPoints").getAsInt()).sum()
                - u.hist.stream().filter(h -> h.get("TriggerType").getAsInt() == 7).mapToInt(h -> h.get("NumberOfPoints").getAsInt()).sum();
        return ok("Balance", u.points, "NumberOfVisits", closed, "NumberOfOrders", all, "RedeemedPoints", redeemed, "ExpiredPoints", 0, "CurrencyDisplayName", str(data, "Currency"),
                "AddConvertionData", l.get("AddConvertionData"), "RedeemConvertionData", l.get("RedeemConvertionData"));
    }

    JsonObject balanceHistory(Req r) { return page(r, "UserBalanceHistoryModel", auth(r).hist); }

    JsonObject redemptionRewards(Req r) {
        auth(r);
        return ok("Data", objs(data, "Rewards").stream().map(x -> obj("Id", x.get("Id"), "Title", t(x, "Title", r), "Description", t(x, "Description", r),
                "ImageUrl", r.base + str(x, "Image"), "NumberOfPoints", x.get("NumberOfPoints"))).toList());
    }

    JsonObject redeem(Req r) {
        User u = auth(r);
        JsonObject x = find("Rewards", toInt(r.query.getOrDefault("id", "")));
        if (x == null) return fail(1, "No such reward");
        int id = x.get("Id").getAsInt(), cost = x.get("NumberOfPoints").getAsInt();
        if (u.redeemed.contains(id)) return fail(23, "This reward can be redeemed once");
        if (stock.get(id) <= 0) return fail(21, "Out of stock");
        if (u.points < cost) return fail(22, "Not enough points");
        stock.merge(id, -1, Integer::sum);
        u.redeemed.add(id);
        points(u, -cost, 11, t(x, "Title", r), null, null);
        u.rewards.add(0, obj("Id", id, "Expiry", System.currentTimeMillis() + x.get("ValidDays").getAsLong() * 86400000L));
        note(u, "Reward redeemed", "You redeemed " + t(x, "Title", r) + ".", 3, id);
        return ok();
    }

    JsonObject rewards(Req r) {
        return page(r, "RewardModel", auth(r).rewards.stream().map(w -> {
            JsonObject x = find("Rewards", w.get("Id").getAsInt());
            long exp = w.get("Expiry").getAsLong();
            return obj("Id", x.get("Id"), "Title", t(x, "Title", r), "Description", t(x, "Description", r), "ExpiryDate", utc(exp),
                    "IsExpired", exp < System.currentTimeMillis(), "ImageUrl", r.base + str(x, "Image"), "HasTaken", false);
        }).toList());
    }

    JsonObject tiers(Req r) {
        return obj("IsSucceeded", true, "Errors", new JsonArray(), "PointsSchemaModel",
                objs(data, "Tiers").stream().map(x -> obj("BrandName", t(x, "BrandName", r), "PersentValue", x.get("PersentValue"), "Discount", x.get("Discount"))).toList());
    }

    JsonObject transfer(Req r) {
        User u = auth(r), to = users.get(mobile(r.body("MobileNumber")));
        int n = toInt(String.valueOf(r.body("TransferBalance")));
        if (n < cfg("Loyalty").get("TransferMinimum").getAsInt()) return fail(1, "The amount is below the minimum");
        if (to == null) return fail(13, "No member has this mobile number");
        if (to == u) return fail(13, "You cannot transfer to yourself");
        if (u.points < n) return fail(12, "Not enough balance");
        points(u, -n, 9, "Transfer", null, to.mobile);
        points(to, n, 8, "Transfer", name(u), null);
        note(to, "Points received", name(u) + " sent you " + n + " points.", 1, 0);
        return ok("Data", "" + u.points);
    }

    // ---------------------------------------------------------------- 7. notifications and contact

    JsonObject notifications(Req r) {
        User u = auth(r);
        JsonObject p = page(r, "NotificationList", u.notes);
        p.addProperty("NumberofUnreadNotification", u.notes.stream().filter(x -> !bool(x, "IsReaded")).count());
        return p;
    }

    JsonObject notificationStatus(Req r) {
        User u = auth(r);
        Set<String> ids = Set.of(String.valueOf(r.query.get("notificationIds")).split("\\s*,\\s*"));
        u.notes.stream().filter(x -> ids.contains(str(x, "Id"))).forEach(x -> x.addProperty("IsReaded", true));
        return ok();
    }

    JsonObject unread(Req r) {
        User u = auth(r);
        return ok("Data", u.notes.stream().filter(x -> !bool(x, "IsReaded")).count(), "HasDialogReward", false, "OrderPossibilityResult", possibility(LocalDateTime.now()));
    }

    JsonObject contactInfo(Req r) {
        authOpt(r);
        JsonObject c = cfg("Contact").deepCopy();
        c.addProperty("IsSucceeded", true);
        c.add("Errors", new JsonArray());
        return c;
    }

    JsonObject sendContact(Req r) {
        User u = auth(r);
        String e = r.body("Email"), m = r.body("Message");
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || m == null || m.isBlank()) return fail(1, "Email and message are required");
        log.accept("Contact message from " + u.mobile + " <" + e + ">: " + m);
        return ok();
    }

    JsonObject systemResource(Req r) {
        authOpt(r);
        JsonObject x = all("SystemResources", g -> str(g, "Group").equalsIgnoreCase(String.valueOf(r.query.get("resourceGroup")))).stream().findFirst().orElse(null);
        return x == null ? fail(1, "No such resource group") : ok("Data", t(x, "Text", r));
    }

    String page(String path) {
        return all("SystemResources", g -> path.toLowerCase().startsWith(str(g, "Group").toLowerCase())).stream()
                .map(g -> "<html><body><p>" + str(g, "Text") + "</p></body></html>").findFirst().orElse(null);
    }
}
