package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's state (part of the stand-in for the app's backend, see StubServer): users and
 * their sessions, books with their chapters, comments, notes and orders. It lives in memory and is
 * seeded from stub-server/seed.json. JSON strings may hold "{root}", which the server replaces by
 * its own address when it answers.
 */
class Store {
    static final String ROOT = "{root}";

    static class User {
        int id;
        String name;
        String avatar;
        String mobile;
        boolean bindWeixin;
        boolean bindQq;
        int primaryBalance;
        int giftBalance;
        int monthVotes;
        final Set<String> shelf = new LinkedHashSet<>();
        final Set<String> bought = new HashSet<>();
        final Set<String> autoBuy = new LinkedHashSet<>();
        final Set<String> signInDates = new HashSet<>();
        final List<JsonObject> rechargeRecords = new ArrayList<>();
        final List<JsonObject> spendRecords = new ArrayList<>();
        final List<Trade> trades = new ArrayList<>();
        final List<JsonObject> giftCoins = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        int unreadMessages;
    }

    static class Chapter {
        String bid;
        String cid;
        String title;
        int price;
        String updated;
        String text;
    }

    static class Comment {
        int id;
        String bid;
        int parentId;
        int userId;
        String userName;
        String avatar;
        String content;
        long created;
        boolean top;
        boolean author;
        boolean deleted;
        String commentType = "NORMAL";
    }

    static class Note {
        int id;
        String bid;
        String cid;
        int phaseIndex;
        int userId;
        String userName;
        String avatar;
        String text;
        int startElement;
        int endElement;
        boolean author;
        final Set<Integer> likers = new HashSet<>();
    }

    static class Trade {
        int id;
        String bid;
        String time;
        int paid;
        int gift;
        final List<Chapter> chapters = new ArrayList<>();
    }

    final JsonObject seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JsonObject> books = new LinkedHashMap<>();
    final Map<String, List<Chapter>> chapters = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Ids given out at run time, above those of the seed. */
    private int nextId = 2000;

    Store() {
        try (Reader in = new InputStreamReader(
                Store.class.getResourceAsStream("/stub-server/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub-server/seed.json not on the class path", e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("mobile").getAsString());
            u.id = o.get("id").getAsInt();
            u.name = o.get("name").getAsString();
            u.monthVotes = o.get("monthvote").getAsInt();
            for (JsonElement m : o.getAsJsonArray("messages")) {
                u.messages.add(m.getAsJsonObject());
            }
            for (JsonElement g : o.getAsJsonArray("giftCoins")) {
                u.giftCoins.add(g.getAsJsonObject());
            }
            u.unreadMessages = u.messages.size();
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            String bid = b.get("bid").getAsString();
            List<Chapter> list = new ArrayList<>();
            int words = 0;
            for (JsonElement c : b.remove("chapters").getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                Chapter ch = new Chapter();
                ch.bid = bid;
                ch.cid = o.get("cid").getAsString();
                ch.title = o.get("title").getAsString();
                ch.price = o.get("price").getAsInt();
                ch.updated = o.get("updated").getAsString();
                StringBuilder text = new StringBuilder();
                for (JsonElement p : o.getAsJsonArray("text")) {
                    text.append(p.getAsString()).append('\n');
                }
                ch.text = text.toString();
                words += ch.text.replace("\n", "").length();
                list.add(ch);
            }
            b.addProperty("wordCount", String.valueOf(words));
            b.addProperty("bookStatusStr", b.get("status").getAsInt() == 2 ? "完结" : "连载");
            JsonArray categories = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").equals(b.get("categoryId"))) {
                    categories.add(c.getAsJsonObject().get("name"));
                }
            }
            b.add("categories", categories);
            books.put(bid, b);
            chapters.put(bid, list);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.bid = o.get("bid").getAsString();
            c.parentId = o.get("parentId").getAsInt();
            c.userId = o.has("userId") ? o.get("userId").getAsInt() : 0;
            c.userName = o.get("userName").getAsString();
            c.avatar = ROOT + "/covers/cover.png";
            c.content = o.get("content").getAsString();
            c.created = o.get("created").getAsLong();
            c.top = o.has("isTop") && o.get("isTop").getAsBoolean();
            c.author = o.has("isAuthor") && o.get("isAuthor").getAsBoolean();
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("notes")) {
            JsonObject o = e.getAsJsonObject();
            Note n = new Note();
            n.id = nextId();
            n.bid = o.get("bid").getAsString();
            n.cid = o.get("cid").getAsString();
            n.phaseIndex = o.get("phaseIndex").getAsInt();
            n.userName = o.get("userName").getAsString();
            n.avatar = ROOT + "/covers/cover.png";
            n.text = o.get("note").getAsString();
            n.startElement = o.get("startElement").getAsInt();
            n.endElement = o.get("endElement").getAsInt();
            n.author = o.has("isAuthor") && o.get("isAuthor").getAsBoolean();
            notes.add(n);
        }
    }

    int nextId() {
        return nextId++;
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = nextId();
        u.name = "书友" + mobile.substring(mobile.length() - 4);
        u.avatar = ROOT + "/covers/cover.png";
        u.mobile = mobile;
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    JsonObject book(String bid) {
        JsonObject b = books.get(bid);
        if (b == null) {
            throw new StubServer.Fail(404, 404, "没有这本书");
        }
        return b;
    }

    Chapter chapter(String bid, String cid) {
        book(bid);
        for (Chapter c : chapters.get(bid)) {
            if (c.cid.equals(cid)) {
                return c;
            }
        }
        throw new StubServer.Fail(404, 404, "没有这一章");
    }

    /** Free chapters, and paid ones the user has bought, may be read. */
    boolean readable(User u, Chapter c) {
        return c.price == 0 || (u != null && u.bought.contains(c.bid + "/" + c.cid));
    }

    // ---- JSON in the shapes the app's beans read ----

    JsonObject bookJson(String bid) {
        JsonObject b = book(bid).deepCopy();
        List<Chapter> list = chapters.get(bid);
        Chapter last = list.get(list.size() - 1);
        b.add("latestChapter", chapterJson(last, null));
        b.addProperty("latestChapterTip", last.title);
        b.addProperty("isUpdate", 0);
        return b;
    }

    JsonArray bookList(Iterable<String> bids) {
        JsonArray a = new JsonArray();
        for (String bid : bids) {
            a.add(bookJson(bid));
        }
        return a;
    }

    JsonObject chapterJson(Chapter c, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", c.cid);
        o.addProperty("bid", c.bid);
        o.addProperty("title", c.title);
        o.addProperty("isFree", c.price == 0);
        if (readable(u, c)) {
            o.addProperty("url", contentUrl(c));
        }
        o.addProperty("updated", c.updated);
        o.addProperty("updatedFormated", c.updated.substring(0, 10));
        return o;
    }

    static String contentUrl(Chapter c) {
        return ROOT + "/content/" + c.bid + "/" + c.cid + ".txt";
    }

    JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        JsonObject user = new JsonObject();
        user.addProperty("name", c.userName);
        user.addProperty("avatar", c.avatar);
        o.add("user", user);
        o.addProperty("content", c.deleted ? "" : c.content);
        o.addProperty("replies", replies(c.id).size());
        o.addProperty("created", c.created);
        o.addProperty("createdFormated", format("yyyy-MM-dd HH:mm", c.created));
        o.addProperty("isTop", c.top);
        o.addProperty("isAuthor", c.author);
        o.addProperty("isDelete", c.deleted);
        o.addProperty("commentType", c.commentType);
        return o;
    }

    /** The thread under a comment: its replies and the replies to those, oldest first. */
    List<Comment> replies(int parentId) {
        List<Comment> list = new ArrayList<>();
        Set<Integer> thread = new HashSet<>();
        thread.add(parentId);
        for (Comment c : comments) {
            if (parentId != 0 && thread.contains(c.parentId)) {
                thread.add(c.id);
                if (!c.deleted) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("mobile", u.mobile);
        o.addProperty("unreadMsgCount", u.unreadMessages);
        o.addProperty("is_bind_weixin", u.bindWeixin);
        o.addProperty("is_bind_qq", u.bindQq);
        return o;
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /** The items from offset on, at most limit of them (all of them for a limit of 0 or less). */
    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }
}
