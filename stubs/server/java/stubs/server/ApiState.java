/*
 * Keeps members, product comments and a comment-id counter in memory, seeded from data.json after
 * the year placeholders are filled in. Each request goes through the synchronized call. It sets
 * the language flag that shopName reads, lets dispatch pick a handler by endpoint name, and stamps
 * resultCode 0 or turns a thrown ApiError into a coded answer. It then deep-copies that answer and
 * rewrites image-name fields as placeholder URLs under baseUrl. Most handlers first look up the
 * member by barcodeNo and barcodePin, read catalogue arrays from the loaded data, and cut lists
 * with page, whose start is 1-based.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stands in for the app's API server: its in-memory state (members and their records, product
 * comments) over the data file {@code data.json}, and one method per endpoint the app's jobs
 * call. Every answer is the envelope {resultCode, errorMessage} plus the response's fields; JSON
 * keys are the app's model field names.
 * <p>
 * Result codes (the app's error table, manager/MujiApiErrorActionManager, shows response_error_N):
 * 600 a required key is missing or names nothing; 601 unknown member or wrong PIN; 602 unknown
 * JAN; 603 unknown shop; 604 already checked in at this shop today; 606 no member is linked to
 * that Facebook/card id; 607 that id is linked to another member; 608 already commented on this
 * product today.
 * <p>
 * Demo member in the data: barcode 200000000017, PIN 1234.
 */
final class ApiState {
    static final int MISSING_KEY = 600, NO_MEMBER = 601, NO_JAN = 602, NO_SHOP = 603, CHECKED_IN = 604,
            NOT_LINKED = 606, LINKED_ELSEWHERE = 607, COMMENTED_TODAY = 608;

    /** A member and what it has done; seeded from "seedMember" in the data. */
    static final class Member {
        String barcodeNo, barcodePin, nickName, birthday, mailAddress, deviceToken, languageCode;
        String facebookUserId, instagramUserId;
        int gender;
        List<JsonObject> miles = new ArrayList<>();          // Mile: mileDate, mileTypeName, mileAmount
        List<JsonObject> points = new ArrayList<>();         // Point: dateTime, name, point, expireDate
        List<JsonObject> checkIns = new ArrayList<>();       // CheckIn, newest first
        List<JsonObject> purchases = new ArrayList<>();      // purchaseDate, jan, shopCd
        List<JsonObject> giftHistory = new ArrayList<>();    // GiftHistory
        List<JsonObject> couponRedeemHistory = new ArrayList<>(); // CouponRedeemHistory
        Set<String> coupons = new LinkedHashSet<>();         // couponCd beside the coupons for all
        Set<String> favoriteProducts = new LinkedHashSet<>(), favoriteStores = new LinkedHashSet<>();
        Set<String> want = new LinkedHashSet<>(), hold = new LinkedHashSet<>(), clips = new LinkedHashSet<>();
        List<String> touched = new ArrayList<>();             // JANs wanted/held/commented, latest first
    }

    /** A failed call: answered as the envelope with this code and message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, Member> members = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(); // BaseComment + jan, barcodeNo
    private int nextCommentId = 1;
    private String baseUrl = "";
    /** The language of the call ({lan_code}): English shop names, else Chinese. */
    private boolean english;

    ApiState() {
        data = load();
        Member seed = GSON.fromJson(data.get("seedMember"), Member.class);
        members.put(seed.barcodeNo, seed);
        for (JsonElement c : data.getAsJsonArray("comments")) {
            JsonObject comment = c.getAsJsonObject().deepCopy();
            comment.addProperty("commentId", String.valueOf(nextCommentId++));
            comments.add(comment);
        }
    }

    /** Reads data.json; "{Y}", "{Y-1}" and "{Y+1}" stand for this, last and next year. */
    private static JsonObject load() {
        try (InputStream in = ApiState.class.getResourceAsStream("data.json")) {
            int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{Y}", String.valueOf(year)).replace("{Y-1}", String.valueOf(year - 1))
                    .replace("{Y+1}", String.valueOf(year + 1));
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server data.json not readable", e);
        }
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Answers one call; null for an endpoint it doesn't serve. */
    synchronized JsonObject call(String endpoint, String lanCode, JsonObject req) {
        english = lanCode.startsWith("en");
        JsonObject answer;
        try {
            answer = dispatch(endpoint, req);
            if (answer == null) {
                return null;
            }
            answer.addProperty("resultCode", 0);
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("resultCode", e.code);
            answer.addProperty("errorMessage", e.getMessage());
        }
        answer = answer.deepCopy();
        expandImages(answer);
        return answer;
    }

    private JsonObject dispatch(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "registAccount": return registAccount(req);
            case "getAccountInfo": return accountInfo(member(req));
            case "updateAccount": return updateAccount(req);
            case "restoreAccount": return restoreAccount(req);
            case "restoreAccountByOtherIDs": return restoreAccountByOtherIDs(req);
            case "bindingAccount": return bindingAccount(req);
            case "deleteAccount": members.remove(member(req).barcodeNo); comments.removeIf(mine(req)); return new JsonObject();
            case "registerPushId": member(req).deviceToken = need(req, "deviceToken"); return new JsonObject();
            case "checkVersion": return checkVersion(req);
            case "getStatusOfStartUp": return statusOfStartUp(req);
            case "getMileHistory": return mileHistory(req);
            case "getOldMileDetail": return oldMile(req);
            case "getPointHistory": return pointHistory(req);
            case "getCouponList": return "2".equals(str(req, "type")) ? giftList(req) : couponList(req);
            case "getGiftApplicationHistory": return list("histories", page(member(req).giftHistory, req));
            case "getGiftDetail": return find("gifts", "point_gift_id", need(req, "pointQiftId"));
            case "getCouponListToRedeem": member(req); return list("coupons", page(array("couponsToRedeem"), req));
            case "getCouponDetailToRedeem": return find("couponsToRedeem", "coupon_cd", need(req, "couponCd"));
            case "getCouponRedeemHistory": return list("histories", page(member(req).couponRedeemHistory, req));
            case "getPurchaseHistory": return purchaseHistory(req);
            case "getNotificationList": member(req); return list("news", newestFirst(array("notices"), "issueDate"));
            case "getMujiNewsCategoryList": return list("categories", array("newsCategories"));
            case "getMujiNewsList": return newsList(req);
            case "addClipNews": member(req).clips.add(news(need(req, "newsId")).get("newsId").getAsString()); return new JsonObject();
            case "deleteClipNews": member(req).clips.remove(need(req, "newsId")); return new JsonObject();
            case "getShopRelatedInfo": return shopRelatedInfo(req);
            case "getCategoryTree": return list("tree", array("categories"));
            case "searchItems": return searchItems(req);
            case "getProductDetail": return productDetail(req);
            case "getStockInfo": return list("shops", stock(variant(need(req, "jan")), null));
            case "getAreaListWithShop": return areaList();
            case "getModifiedShopArray": return modifiedShops(req);
            case "getFavoriteProductList": return favoriteProducts(req);
            case "addFavoriteProduct": member(req).favoriteProducts.add(jan(req)); return new JsonObject();
            case "deleteFavoriteProduct": member(req).favoriteProducts.remove(need(req, "jan")); return new JsonObject();
            case "getFavoriteStoreList": return favoriteStores(req);
            case "addFavoriteStore": member(req).favoriteStores.add(shopKey(req)); return new JsonObject();
            case "deleteFavoriteStore": member(req).favoriteStores.remove(need(req, "countryId") + need(req, "shopCd")); return new JsonObject();
            case "checkIn": return checkIn(req);
            case "getCheckInHistory": return list("checkIn", page(member(req).checkIns, req));
            case "getWantHoldCommentList": return wantHoldComments(req);
            case "addWantProduct": return wantHold(req, true, true);
            case "deleteWantProduct": return wantHold(req, true, false);
            case "addHoldProduct": return wantHold(req, false, true);
            case "deleteHoldProduct": return wantHold(req, false, false);
            case "getCommentList": return commentList(req);
            case "addComment": return addComment(req);
            default: return null;
        }
    }

    // ---- members ----

    private JsonObject registAccount(JsonObject req) {
        Member m = new Member();
        do {
            m.barcodeNo = "2" + digits(11);
        } while (members.containsKey(m.barcodeNo));
        m.barcodePin = digits(4);
        String gender = str(req, "gender");
        m.gender = gender == null || gender.isEmpty() ? 0 : Integer.parseInt(gender);
        m.birthday = str(req, "birthday");
        m.deviceToken = need(req, "deviceToken");
        m.languageCode = str(req, "languageCode");
        members.put(m.barcodeNo, m);
        JsonObject answer = new JsonObject();
        answer.addProperty("barcodeNo", m.barcodeNo);
        answer.addProperty("barcodePin", m.barcodePin);
        return answer;
    }

    private JsonObject updateAccount(JsonObject req) {
        Member m = member(req);
        if (req.has("gender")) {
            m.gender = req.get("gender").getAsInt();
        }
        m.birthday = or(str(req, "birthday"), m.birthday);
        m.deviceToken = or(str(req, "deviceToken"), m.deviceToken);
        m.mailAddress = or(str(req, "mailAddress"), m.mailAddress);
        m.nickName = or(str(req, "nickName"), m.nickName);
        m.languageCode = or(str(req, "languageCode"), m.languageCode);
        return accountInfo(m);
    }

    /** Switches the device to the member given by the "ToRestore" pair; the "ToRemove" one goes. */
    private JsonObject restoreAccount(JsonObject req) {
        Member m = member(need(req, "barcodeNoToRestore"), need(req, "barcodePinToRestore"));
        removeOld(req, m);
        return accountInfo(m);
    }

    private JsonObject restoreAccountByOtherIDs(JsonObject req) {
        String fb = str(req, "facebookUserId"), other = str(req, "instagramUserId");
        if (fb == null && other == null) {
            throw new ApiError(MISSING_KEY, "facebookUserId or instagramUserId is required");
        }
        Member m = null;
        for (Member each : members.values()) {
            if (fb != null ? fb.equals(each.facebookUserId) : other.equals(each.instagramUserId)) {
                m = each;
            }
        }
        if (m == null) {
            throw new ApiError(NOT_LINKED, "No member is linked to this ID.");
        }
        removeOld(req, m);
        JsonObject answer = accountInfo(m);
        answer.addProperty("barcodeNoToRestore", m.barcodeNo);
        answer.addProperty("barcodePinToRestore", m.barcodePin);
        return answer;
    }

    private void removeOld(JsonObject req, Member restored) {
        Member old = members.get(str(req, "barcodeNoToRemove"));
        if (old != null && old != restored && old.barcodePin.equals(str(req, "barcodePinToRemove"))) {
            members.remove(old.barcodeNo);
        }
    }

    /** Links a Facebook id (bindType 1) or a member-card / other id (bindType 2) to the member. */
    private JsonObject bindingAccount(JsonObject req) {
        Member m = member(req);
        String fb = str(req, "facebookUserId"), other = str(req, "instagramUserId");
        if ((fb == null || fb.isEmpty()) && (other == null || other.isEmpty())) {
            throw new ApiError(MISSING_KEY, "facebookUserId or instagramUserId is required");
        }
        for (Member each : members.values()) {
            if (each != m && ((fb != null && fb.equals(each.facebookUserId)) || (other != null && other.equals(each.instagramUserId)))) {
                throw new ApiError(LINKED_ELSEWHERE, "This ID is linked to another member.");
            }
        }
        m.facebookUserId = or(fb, m.facebookUserId);
        m.instagramUserId = or(other, m.instagramUserId);
        return new JsonObject();
    }

    private JsonObject accountInfo(Member m) {
        JsonObject a = new JsonObject();
        int points = 0;
        for (JsonObject p : m.points) {
            points += p.get("expireDate").getAsString().compareTo(now("yyyyMMdd")) >= 0 ? p.get("point").getAsInt() : 0;
        }
        float miles = yearMiles(m);
        a.addProperty("totalPoint", points);
        stage(a, miles);
        String year = now("yyyy");
        a.addProperty("mileExpireDate", year + "1231");
        JsonArray ticker = new JsonArray();
        if (a.get("nextStageMile").getAsFloat() > 0) {
            ticker.add(String.format("%d more miles to %s", a.get("nextStageMile").getAsInt(), a.get("nextStageName").getAsString()));
        }
        ticker.add(String.format("Your %d miles of %s count until %s/12/31", (int) miles, year, year));
        a.add("tickerMessage", ticker);
        a.addProperty("nickName", m.nickName);
        a.addProperty("birthday", m.birthday);
        a.addProperty("gender", m.gender);
        a.addProperty("mailAddress", m.mailAddress);
        a.addProperty("deviceToken", m.deviceToken);
        a.addProperty("languageCode", m.languageCode);
        a.addProperty("facebookFlag", m.facebookUserId == null ? 0 : 1);
        a.addProperty("instagramFlag", m.instagramUserId == null ? 0 : 1);
        return a;
    }

    /** totalMile, stageName, nextStageName, nextStageMile for this year's miles. */
    private void stage(JsonObject a, float miles) {
        JsonArray stages = data.getAsJsonArray("stages");
        int i = 0;
        while (i + 1 < stages.size() && stages.get(i + 1).getAsJsonObject().get("mile").getAsInt() <= miles) {
            i++;
        }
        JsonObject next = stages.get(Math.min(i + 1, stages.size() - 1)).getAsJsonObject();
        a.addProperty("totalMile", miles);
        a.addProperty("stageName", stages.get(i).getAsJsonObject().get("name").getAsString());
        a.addProperty("nextStageName", next.get("name").getAsString());
        a.addProperty("nextStageMile", Math.max(0, next.get("mile").getAsInt() - miles));
    }

    private float yearMiles(Member m) {
        String year = now("yyyy");
        float sum = 0;
        for (JsonObject mile : m.miles) {
            if (mile.get("mileDate").getAsString().startsWith(year)) {
                sum += mile.get("mileAmount").getAsInt();
            }
        }
        return sum;
    }

    private Member member(JsonObject req) {
        return member(need(req, "barcodeNo"), need(req, "barcodePin"));
    }

    private Member member(String barcodeNo, String pin) {
        Member m = members.get(barcodeNo);
        if (m == null || !m.barcodePin.equals(pin)) {
            throw new ApiError(NO_MEMBER, "The ID or PIN is wrong.");
        }
        return m;
    }

    // ---- start-up, miles, points, coupons, gifts, purchases ----

    private JsonObject checkVersion(JsonObject req) {
        JsonObject a = new JsonObject();
        a.addProperty("versionCheckResult", versionResult(need(req, "version")));
        a.addProperty("latestVersion", data.get("latestVersion").getAsString());
        return a;
    }

    /** "Latest" when the version sent is not older than the one held, else "Update". */
    private String versionResult(String version) {
        String[] sent = version.split("\\."), held = data.get("latestVersion").getAsString().split("\\.");
        for (int i = 0; i < held.length; i++) {
            int s = i < sent.length ? Integer.parseInt("0" + sent[i].replaceAll("\\D.*", "")) : 0;
            int h = Integer.parseInt(held[i]);
            if (s != h) {
                return s > h ? "Latest" : "Update";
            }
        }
        return "Latest";
    }

    /** Counts what came after the times the app sends: the member's coupons and the notices. */
    private JsonObject statusOfStartUp(JsonObject req) {
        JsonObject a = new JsonObject();
        a.addProperty("versionCheckResult", versionResult(need(req, "version")));
        String notification = data.get("startUpNotification").getAsString();
        a.addProperty("hasNotification", notification.isEmpty() ? 0 : 1);
        a.addProperty("notification", notification);
        int coupons = 0;
        if (req.has("barcodeNo")) {
            String since = or(str(req, "couponLastTime"), "19000101000000");
            for (JsonObject c : coupons(member(req))) {
                coupons += (c.get("startDate").getAsString() + "000000").compareTo(since) > 0 ? 1 : 0;
            }
        }
        a.addProperty("couponCount", coupons);
        a.addProperty("noticeCount", countAfter(array("notices"), or(str(req, "noticeLastTime"), "19000101000000")));
        a.addProperty("fromMujiFlag", countAfter(array("news"), or(str(req, "fromLastTime"), "19000101000000")) > 0 ? 1 : 0);
        return a;
    }

    private static int countAfter(List<JsonObject> items, String since) {
        int n = 0;
        for (JsonObject item : items) {
            n += item.get("issueDate").getAsString().compareTo(since) > 0 ? 1 : 0;
        }
        return n;
    }

    private JsonObject mileHistory(JsonObject req) {
        Member m = member(req);
        String from = pad(need(req, "startDate"), '0'), to = pad(need(req, "endDate"), '9');
        List<JsonObject> miles = new ArrayList<>();
        for (JsonObject mile : m.miles) {
            String date = mile.get("mileDate").getAsString();
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                miles.add(mile);
            }
        }
        JsonObject a = list("miles", page(newestFirst(miles, "mileDate"), req));
        stage(a, yearMiles(m));
        a.remove("stageName");
        return a;
    }

    private JsonObject oldMile(JsonObject req) {
        Member m = member(req);
        String from = need(req, "startYear"), to = need(req, "endYear");
        List<JsonObject> miles = new ArrayList<>();
        int sum = 0;
        for (JsonObject mile : m.miles) {
            String year = mile.get("mileDate").getAsString().substring(0, 4);
            if (year.compareTo(from) >= 0 && year.compareTo(to) <= 0) {
                miles.add(mile);
                sum += mile.get("mileAmount").getAsInt();
            }
        }
        JsonObject a = list("miles", page(newestFirst(miles, "mileDate"), req));
        a.addProperty("sum", sum);
        return a;
    }

    /**
     * "points": the usable balance per expiry date; "historyPoints": every entry, newest first,
     * with its own balance and usableFlag (0 once expired).
     */
    private JsonObject pointHistory(JsonObject req) {
        Member m = member(req);
        String today = now("yyyyMMdd");
        Map<String, Integer> balances = new java.util.TreeMap<>();
        for (JsonObject p : m.points) {
            String expire = p.get("expireDate").getAsString();
            if (expire.compareTo(today) >= 0) {
                balances.merge(expire, p.get("point").getAsInt(), Integer::sum);
            }
        }
        JsonArray usable = new JsonArray();
        for (Map.Entry<String, Integer> e : balances.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("expireDate", e.getKey());
            p.addProperty("balance", e.getValue());
            p.addProperty("usableFlag", 1);
            usable.add(p);
        }
        List<JsonObject> history = new ArrayList<>();
        for (JsonObject p : newestFirst(m.points, "dateTime")) {
            boolean live = p.get("expireDate").getAsString().compareTo(today) >= 0;
            JsonObject h = p.deepCopy();
            h.addProperty("usableFlag", live ? 1 : 0);
            h.addProperty("balance", live ? p.get("point").getAsInt() : 0);
            history.add(h);
        }
        JsonObject a = list("historyPoints", history);
        a.add("points", usable);
        return a;
    }

    /** The coupons for every member plus the member's own, while they last. */
    private List<JsonObject> coupons(Member m) {
        String today = now("yyyyMMdd");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : array("coupons")) {
            if ((c.get("forAll").getAsBoolean() || m.coupons.contains(c.get("couponCd").getAsString()))
                    && c.get("endDate").getAsString().compareTo(today) >= 0) {
                result.add(c);
            }
        }
        return result;
    }

    private JsonObject couponList(JsonObject req) {
        return list("items", coupons(member(req)));
    }

    private JsonObject giftList(JsonObject req) {
        JsonObject a = list("gifts", page(array("gifts"), req));
        a.add("totalPoint", accountInfo(member(req)).get("totalPoint"));
        return a;
    }

    private JsonObject purchaseHistory(JsonObject req) {
        Member m = member(req);
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> purchases = newestFirst(m.purchases, "purchaseDate");
        if ("1".equals(str(req, "sortKey"))) {
            java.util.Collections.reverse(purchases);
        }
        for (JsonObject p : purchases) {
            JsonObject v = variant(p.get("jan").getAsString());
            JsonObject item = p.deepCopy();
            item.addProperty("itemName", product(v).get("itemName").getAsString());
            item.addProperty("itemImgUrl", firstImage(v));
            item.addProperty("shopName", shopName(shop("HK", p.get("shopCd").getAsString())));
            flags(item, m, item.get("jan").getAsString());
            items.add(item);
        }
        return list("items", page(items, req));
    }

    // ---- news ----

    private JsonObject news(String newsId) {
        for (JsonObject n : array("news")) {
            if (n.get("newsId").getAsString().equals(newsId)) {
                return n;
            }
        }
        throw new ApiError(MISSING_KEY, "Unknown newsId " + newsId);
    }

    private List<JsonObject> newsFor(Member m, Predicate<JsonObject> which) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject n : array("news")) {
            if (which.test(n)) {
                JsonObject copy = n.deepCopy();
                copy.addProperty("clipFlag", m != null && m.clips.contains(n.get("newsId").getAsString()) ? 1 : 0);
                result.add(copy);
            }
        }
        return newestFirst(result, "issueDate");
    }

    /** By shop (shopCd, no member), by category (newsCategoryId) with paging, or all. */
    private JsonObject newsList(JsonObject req) {
        Member m = req.has("barcodeNo") ? member(req) : null;
        String shopCd = str(req, "shopCd"), category = str(req, "newsCategoryId");
        List<JsonObject> news = newsFor(m, n -> (shopCd == null || shopCd.equals(str(n, "shopCd")))
                && (category == null || "0".equals(category) || category.equals(str(n, "newsCategoryId"))));
        JsonObject a = list("news", page(news, req));
        a.addProperty("hitCount", news.size());
        return a;
    }

    private JsonObject shopRelatedInfo(JsonObject req) {
        Member m = member(req);
        JsonObject shop = shop(need(req, "countryId"), need(req, "shopCd"));
        String shopCd = shop.get("shopCd").getAsString();
        JsonObject a = list("news", newsFor(m, n -> shopCd.equals(str(n, "shopCd"))));
        a.addProperty("favorite", m.favoriteStores.contains(shop.get("countryId").getAsString() + shopCd) ? 1 : 0);
        return a;
    }

    // ---- shops ----

    private JsonObject shop(String countryId, String shopCd) {
        for (JsonObject s : array("shops")) {
            if (s.get("countryId").getAsString().equals(countryId) && s.get("shopCd").getAsString().equals(shopCd)
                    && open(s)) {
                return s;
            }
        }
        throw new ApiError(NO_SHOP, "Unknown shop " + countryId + shopCd);
    }

    private static boolean open(JsonObject shop) {
        return !shop.has("deleted") || shop.get("deleted").getAsInt() != 1;
    }

    private String shopKey(JsonObject req) {
        JsonObject s = shop(need(req, "countryId"), need(req, "shopCd"));
        return s.get("countryId").getAsString() + s.get("shopCd").getAsString();
    }

    private String shopName(JsonObject shop) {
        return shop.getAsJsonObject(english ? "englishInfo" : "chineseInfo").get("shopName").getAsString();
    }

    /**
     * getAllFlg 1 (nothing stored): every open shop; 2 (home shops stored): the home shops changed
     * after "from" and every open shop abroad; none: every shop changed after "from". A closed shop
     * changed after "from" comes with deleted = 1.
     */
    private JsonObject modifiedShops(JsonObject req) {
        String flag = str(req, "getAllFlg"), from = or(str(req, "from"), "19000101000000");
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : array("shops")) {
            boolean changed = s.get("updated").getAsString().compareTo(from) > 0;
            boolean open = open(s);
            boolean home = "HK".equals(s.get("countryId").getAsString());
            if ("1".equals(flag) ? open : "2".equals(flag) && !home ? open : changed) {
                shops.add(s);
            }
        }
        return list("shops", shops);
    }

    /** The areas that have open shops, in the data's order, and the countries with open shops. */
    private JsonObject areaList() {
        Set<String> areaNames = new LinkedHashSet<>(), countries = new LinkedHashSet<>();
        for (JsonObject s : array("shops")) {
            if (open(s)) {
                areaNames.add(s.getAsJsonObject("chineseInfo").get("prefName").getAsString());
                countries.add(s.get("countryId").getAsString());
            }
        }
        List<JsonObject> areas = new ArrayList<>(), countryList = new ArrayList<>();
        for (JsonObject area : array("areas")) {
            if (areaNames.contains(area.get("areaName").getAsString())) {
                areas.add(area);
            }
        }
        for (JsonObject c : array("countries")) {
            if (countries.contains(c.get("countryId").getAsString())) {
                countryList.add(c);
            }
        }
        JsonObject a = list("area1", areas);
        a.add("countryList", GSON.toJsonTree(countryList));
        return a;
    }

    private JsonObject favoriteStores(JsonObject req) {
        List<JsonObject> shops = new ArrayList<>();
        for (String key : member(req).favoriteStores) {
            JsonObject s = new JsonObject();
            s.addProperty("countryId", key.substring(0, 2));
            s.addProperty("shopCd", key.substring(2));
            shops.add(s);
        }
        return list("shops", page(shops, req));
    }

    /** Records one visit a shop a day, adds the check-in miles and answers the stamp's index. */
    private JsonObject checkIn(JsonObject req) {
        Member m = member(req);
        JsonObject shop = shop(need(req, "countryId"), need(req, "shopCd"));
        String key = shop.get("countryId").getAsString() + shop.get("shopCd").getAsString();
        String today = now("yyyyMMdd");
        for (JsonObject c : m.checkIns) {
            if (c.get("checkInDateTime").getAsString().startsWith(today)
                    && key.equals(c.get("countryId").getAsString() + c.get("shopCd").getAsString())) {
                throw new ApiError(CHECKED_IN, "You have already checked in at this shop today.");
            }
        }
        String stampIndex = String.valueOf(m.checkIns.size() % data.get("stampCount").getAsInt() + 1);
        JsonObject visit = new JsonObject();
        visit.addProperty("checkInDateTime", now("yyyyMMddHHmmss"));
        visit.add("countryId", shop.get("countryId"));
        visit.add("shopCd", shop.get("shopCd"));
        visit.addProperty("shopName", shopName(shop));
        visit.addProperty("stampIndex", stampIndex);
        m.checkIns.add(0, visit);
        JsonObject mile = new JsonObject();
        mile.add("mileDate", visit.get("checkInDateTime"));
        mile.addProperty("mileTypeName", "Check-in: " + visit.get("shopName").getAsString());
        mile.add("mileAmount", data.get("checkInMile"));
        m.miles.add(mile);
        JsonObject a = new JsonObject();
        a.addProperty("stampIndex", stampIndex);
        return a;
    }

    // ---- products ----

    /** The product (sjan group) that holds a variant. */
    private JsonObject product(JsonObject variant) {
        for (JsonObject p : array("products")) {
            if (p.getAsJsonArray("items").contains(variant)) {
                return p;
            }
        }
        throw new IllegalStateException();
    }

    /** The variant with this JAN, or the first variant of the product with this sjan. */
    private JsonObject variant(String jan) {
        for (JsonObject p : array("products")) {
            for (JsonElement v : p.getAsJsonArray("items")) {
                if (jan.equals(v.getAsJsonObject().get("jan").getAsString()) || jan.equals(p.get("sjan").getAsString())) {
                    return v.getAsJsonObject();
                }
            }
        }
        throw new ApiError(NO_JAN, "No product has the JAN " + jan + ".");
    }

    private String jan(JsonObject req) {
        return variant(need(req, "jan")).get("jan").getAsString();
    }

    private static String firstImage(JsonObject variant) {
        JsonArray imgs = variant.getAsJsonArray("imgs");
        return imgs.size() == 0 ? "" : imgs.get(0).getAsJsonObject().get("itemImgUrl").getAsString();
    }

    /** ShopStock rows of a variant; sorted by distance when a location is given. */
    private List<JsonObject> stock(JsonObject variant, JsonObject req) {
        List<JsonObject> shops = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : variant.getAsJsonObject("stock").entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("shopCd", e.getKey());
            s.add("stock", e.getValue());
            shops.add(s);
        }
        if (req != null && req.has("latitude") && req.has("longitude")) {
            double lat = req.get("latitude").getAsDouble(), lng = req.get("longitude").getAsDouble();
            shops.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        return shops;
    }

    private double distance(JsonObject shopStock, double lat, double lng) {
        JsonObject s = shop("HK", shopStock.get("shopCd").getAsString());
        double dLat = s.get("latitude").getAsDouble() - lat, dLng = s.get("longitude").getAsDouble() - lng;
        return dLat * dLat + dLng * dLng;
    }

    private List<String> categoryAndBelow(JsonArray tree, String id, boolean inside, List<String> out) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            boolean in = inside || id.equals(c.get("id").getAsString());
            if (in) {
                out.add(c.get("id").getAsString());
            }
            if (c.has("child")) {
                categoryAndBelow(c.getAsJsonArray("child"), id, in, out);
            }
        }
        return out;
    }

    private String categoryName(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            String name = id.equals(c.get("id").getAsString()) ? c.get("name").getAsString()
                    : c.has("child") ? categoryName(c.getAsJsonArray("child"), id) : null;
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** Items whose name, text or JAN holds the keyword, in the category or below it; paged. */
    private JsonObject searchItems(JsonObject req) {
        String keyword = or(str(req, "keyword"), "").trim().toLowerCase();
        String category = or(str(req, "categoryId"), "");
        List<String> categories = categoryAndBelow(data.getAsJsonArray("categories"), category, false, new ArrayList<>());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : array("products")) {
            JsonObject first = p.getAsJsonArray("items").get(0).getAsJsonObject();
            StringBuilder text = new StringBuilder(p.get("itemName").getAsString() + " " + p.get("detail").getAsString());
            for (JsonElement v : p.getAsJsonArray("items")) {
                text.append(' ').append(str(v.getAsJsonObject(), "standardName")).append(' ').append(str(v.getAsJsonObject(), "jan"));
            }
            if ((category.isEmpty() || categories.contains(p.get("categoryId").getAsString()))
                    && (keyword.isEmpty() || text.toString().toLowerCase().contains(keyword))) {
                JsonObject item = new JsonObject();
                item.add("sjan", p.get("sjan"));
                item.add("price", first.get("itemPrice"));
                item.add("itemName", p.get("itemName"));
                item.add("standardName", first.get("standardName"));
                item.addProperty("itemImgUrl", firstImage(first));
                items.add(item);
            }
        }
        JsonObject a = list("items", page(items, req));
        if (!category.isEmpty()) {
            a.addProperty("categoryName", categoryName(data.getAsJsonArray("categories"), category));
        }
        return a;
    }

    /** The product of the JAN sent, that variant first, each with the member's flags and stock. */
    private JsonObject productDetail(JsonObject req) {
        Member m = req.has("barcodeNo") ? member(req) : null;
        JsonObject asked = variant(need(req, "jan"));
        JsonObject p = product(asked);
        JsonObject a = new JsonObject();
        a.add("deliveryFlag", p.get("deliveryFlag"));
        a.add("sjan", p.get("sjan"));
        a.add("itemName", p.get("itemName"));
        a.add("detail", p.get("detail"));
        JsonArray items = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("items")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            String jan = v.get("jan").getAsString();
            v.remove("stock");
            v.add("shops", GSON.toJsonTree(stock(e.getAsJsonObject(), req)));
            v.addProperty("netstoreLink", str(p, "netstoreLink"));
            v.addProperty("favorite", m != null && m.favoriteProducts.contains(jan) ? 1 : 0);
            v.addProperty("wantFlag", m != null && m.want.contains(jan) ? 1 : 0);
            v.addProperty("holdFlag", m != null && m.hold.contains(jan) ? 1 : 0);
            v.addProperty("wantCount", count(jan, true));
            v.addProperty("holdCount", count(jan, false));
            String today = now("yyyyMMdd");
            v.addProperty("todayCommentFlag", m == null || comments.stream().anyMatch(c -> jan.equals(str(c, "jan"))
                    && m.barcodeNo.equals(str(c, "barcodeNo")) && str(c, "dateTime").startsWith(today)) ? 0 : 1);
            v.add("commentList", GSON.toJsonTree(publicComments(jan, c -> true)));
            if (e.getAsJsonObject() == asked) {
                items.asList().add(0, v);
            } else {
                items.add(v);
            }
        }
        a.add("items", items);
        return a;
    }

    private JsonObject favoriteProducts(JsonObject req) {
        Member m = member(req);
        List<JsonObject> items = new ArrayList<>();
        for (String jan : m.favoriteProducts) {
            JsonObject v = variant(jan), p = product(v);
            JsonObject item = new JsonObject();
            item.addProperty("jan", jan);
            item.add("itemName", p.get("itemName"));
            item.addProperty("itemImgUrl", firstImage(v));
            item.add("deliveryFlag", p.get("deliveryFlag"));
            flags(item, m, jan);
            List<JsonObject> stocked = stock(v, req);
            stocked.removeIf(s -> s.get("stock").getAsInt() == 0);
            if (!stocked.isEmpty()) {
                item.add("shopCd", stocked.get(0).get("shopCd"));
            }
            items.add(item);
        }
        return list("items", page(items, req));
    }

    /** wantFlag, holdFlag, commentFlag and favorite of a member for a JAN. */
    private void flags(JsonObject item, Member m, String jan) {
        item.addProperty("wantFlag", m.want.contains(jan) ? 1 : 0);
        item.addProperty("holdFlag", m.hold.contains(jan) ? 1 : 0);
        item.addProperty("commentFlag", comments.stream().anyMatch(c -> jan.equals(str(c, "jan")) && m.barcodeNo.equals(str(c, "barcodeNo"))) ? 1 : 0);
        item.addProperty("favorite", m.favoriteProducts.contains(jan) ? 1 : 0);
    }

    private int count(String jan, boolean want) {
        int n = 0;
        for (Member m : members.values()) {
            n += (want ? m.want : m.hold).contains(jan) ? 1 : 0;
        }
        return n;
    }

    private JsonObject wantHold(JsonObject req, boolean want, boolean add) {
        Member m = member(req);
        String jan = jan(req);
        Set<String> set = want ? m.want : m.hold;
        if (add) {
            set.add(jan);
            touch(m, jan);
        } else {
            set.remove(jan);
        }
        JsonObject a = new JsonObject();
        a.addProperty(want ? "wantCount" : "holdCount", count(jan, want));
        return a;
    }

    private static void touch(Member m, String jan) {
        m.touched.remove(jan);
        m.touched.add(0, jan);
    }

    /** The JANs the member wants, holds or commented on, latest first. */
    private JsonObject wantHoldComments(JsonObject req) {
        Member m = member(req);
        List<JsonObject> janList = new ArrayList<>();
        for (String jan : m.touched) {
            JsonObject v = variant(jan), p = product(v);
            JsonObject item = new JsonObject();
            item.add("standardName", v.get("standardName"));
            item.addProperty("netstoreLink", str(p, "netstoreLink"));
            item.addProperty("jan", jan);
            item.add("itemName", p.get("itemName"));
            item.addProperty("productImgUrl", firstImage(v));
            flags(item, m, jan);
            item.remove("favorite");
            List<JsonObject> mine = publicComments(jan, c -> m.barcodeNo.equals(str(c, "barcodeNo")));
            if (!mine.isEmpty()) {
                item.add("commentId", mine.get(0).get("commentId"));
                item.add("comment", mine.get(0).get("comment"));
            }
            item.addProperty("commentCount", publicComments(jan, c -> true).size());
            if (item.get("wantFlag").getAsInt() + item.get("holdFlag").getAsInt() + item.get("commentFlag").getAsInt() > 0) {
                janList.add(item);
            }
        }
        return list("janList", page(janList, req));
    }

    // ---- comments ----

    /**
     * BaseComment rows on a JAN (commentId, nickName, comment, dateTime, and sendToFBFlag for
     * comments posted here), newest first.
     */
    private List<JsonObject> publicComments(String jan, Predicate<JsonObject> which) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : comments) {
            if (jan.equals(str(c, "jan")) && which.test(c)) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"commentId", "nickName", "comment", "dateTime"}) {
                    row.add(key, c.get(key));
                }
                if (c.has("sendToFBFlag")) {
                    row.add("sendToFBFlag", c.get("sendToFBFlag"));
                }
                result.add(row);
            }
        }
        return newestFirst(result, "dateTime");
    }

    private Predicate<JsonObject> mine(JsonObject req) {
        String barcodeNo = str(req, "barcodeNo");
        return c -> barcodeNo != null && barcodeNo.equals(str(c, "barcodeNo"));
    }

    /**
     * autherFlag 1: the member's comments, 2: the others', 3: both; the list asked for (the others'
     * unless 1) is paged: totalCount is its length, hitCount the rows of this page.
     */
    private JsonObject commentList(JsonObject req) {
        Member m = member(req);
        JsonObject v = variant(need(req, "jan")), p = product(v);
        String jan = v.get("jan").getAsString();
        int flag = req.has("autherFlag") ? req.get("autherFlag").getAsInt() : 3;
        List<JsonObject> mine = publicComments(jan, c -> m.barcodeNo.equals(str(c, "barcodeNo")));
        List<JsonObject> others = publicComments(jan, c -> !m.barcodeNo.equals(str(c, "barcodeNo")));
        JsonObject a = new JsonObject();
        a.addProperty("itemImgUrl", firstImage(v));
        a.add("itemName", p.get("itemName"));
        a.addProperty("netstoreLink", str(p, "netstoreLink"));
        a.add("standardName", v.get("standardName"));
        List<JsonObject> paged = flag == 1 ? mine : others, hits = page(paged, req);
        a.addProperty("totalCount", paged.size());
        a.addProperty("hitCount", hits.size());
        a.add("mineCommentList", GSON.toJsonTree(flag == 2 ? new ArrayList<>() : flag == 1 ? hits : mine));
        a.add("otherCommentList", GSON.toJsonTree(flag == 1 ? new ArrayList<>() : hits));
        return a;
    }

    /** A new comment (one a product a day), or an edit of the member's own when commentId is sent. */
    private JsonObject addComment(JsonObject req) {
        Member m = member(req);
        String jan = jan(req), text = need(req, "comment"), id = str(req, "commentId");
        String now = now("yyyyMMddHHmmss");
        JsonObject c;
        if (id != null) {
            c = ownComment(req, m);
            c.addProperty("comment", text);
            c.addProperty("nickName", or(str(req, "nickName"), ""));
            c.addProperty("dateTime", now);
        } else {
            for (JsonObject other : comments) {
                if (jan.equals(str(other, "jan")) && m.barcodeNo.equals(str(other, "barcodeNo")) && str(other, "dateTime").startsWith(now("yyyyMMdd"))) {
                    throw new ApiError(COMMENTED_TODAY, "You have already commented on this product today.");
                }
            }
            c = new JsonObject();
            c.addProperty("commentId", String.valueOf(nextCommentId++));
            c.addProperty("jan", jan);
            c.addProperty("barcodeNo", m.barcodeNo);
            c.addProperty("nickName", or(str(req, "nickName"), ""));
            c.addProperty("comment", text);
            c.addProperty("dateTime", now);
            comments.add(c);
        }
        c.addProperty("sendToFBFlag", req.has("sendToFBFlag") ? req.get("sendToFBFlag").getAsInt() : 0);
        touch(m, jan);
        return new JsonObject();
    }

    private JsonObject ownComment(JsonObject req, Member m) {
        String id = need(req, "commentId");
        for (JsonObject c : comments) {
            if (id.equals(str(c, "commentId")) && m.barcodeNo.equals(str(c, "barcodeNo"))) {
                return c;
            }
        }
        throw new ApiError(MISSING_KEY, "Unknown commentId " + id);
    }

    // ---- helpers ----

    private List<JsonObject> array(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String idKey, String id) {
        for (JsonObject o : array(key)) {
            if (id.equals(str(o, idKey))) {
                return o.deepCopy();
            }
        }
        throw new ApiError(MISSING_KEY, "Unknown " + idKey + " " + id);
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonObject a = new JsonObject();
        a.add(key, GSON.toJsonTree(items));
        return a;
    }

    /** The part of a list the app asks for: "start" is 1-based, "num" rows (all when absent). */
    private static List<JsonObject> page(List<JsonObject> all, JsonObject req) {
        int start = req.has("start") && !req.get("start").isJsonNull() ? Math.max(1, req.get("start").getAsInt()) : 1;
        int num = req.has("num") && !req.get("num").isJsonNull() ? req.get("num").getAsInt() : all.size();
        int from = Math.min(all.size(), start - 1);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, num))));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String dateKey) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString()));
        return sorted;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(JsonObject req, String key) {
        String value = str(req, key);
        if (value == null || value.isEmpty()) {
            throw new ApiError(MISSING_KEY, "Missing parameter: " + key);
        }
        return value;
    }

    private static String or(String value, String otherwise) {
        return value != null ? value : otherwise;
    }

    private static String pad(String date, char fill) {
        StringBuilder b = new StringBuilder(date);
        while (b.length() < 14) {
            b.append(fill);
        }
        return b.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Image fields hold a name in the data; answers carry the URL of its placeholder here. */
    private void expandImages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                expandImages(item);
            }
        } else if (e.isJsonObject()) {
            for (Iterator<Map.Entry<String, JsonElement>> it = e.getAsJsonObject().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> entry = it.next();
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && entry.getKey().toLowerCase().matches(".*(img_?url|imageurl)")
                        && !value.getAsString().isEmpty() && !value.getAsString().startsWith("http")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(baseUrl + "/img/" + value.getAsString() + ".png"));
                } else {
                    expandImages(value);
                }
            }
        }
    }
}
