package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's book endpoints (see StubServer): bookstore pages, book lists, rankings,
 * categories, search, details, catalogues, the shelf, comments and paragraph notes.
 */
class BookRoutes {

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject seed = st.seed;

        s.route("GET categories", r -> seed.get("categories"));
        s.route("GET pages/app_bookstore_tabs", r -> seed.get("bookstoreTabs"));
        s.route("GET pages/app_bookstore/*", r -> Store.array(Store.page(
                modules(st, page(st, r.arg(0))), r.intParam("offset", 0), r.intParam("limit", 0))));
        s.route("GET new_pages/*", r -> {
            JsonObject page = new JsonObject();
            page.add("title", page(st, r.arg(0)).get("title"));
            page.add("data", Store.array(Store.page(
                    modules(st, page(st, r.arg(0))), r.intParam("offset", 0), r.intParam("limit", 0))));
            return page;
        });
        // A module's book list; the app's getBookListAPIUrl() is the API base + "booklists/".
        s.route("GET booklists/*", r -> {
            for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("pages").entrySet()) {
                for (JsonElement m : p.getValue().getAsJsonObject().getAsJsonArray("modules")) {
                    if (m.getAsJsonObject().get("id").getAsString().equals(r.arg(0))) {
                        JsonObject list = new JsonObject();
                        list.add("title", m.getAsJsonObject().get("name"));
                        list.add("data", st.bookList(Store.page(bids(m.getAsJsonObject()),
                                r.intParam("offset", 0), r.intParam("limit", 0))));
                        return list;
                    }
                }
            }
            throw new StubServer.Fail(404, 404, "没有这个书单");
        });
        s.route("GET pages/explore", r -> {
            JsonArray cards = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("explore")) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                card.add("book", st.bookJson(card.remove("bid").getAsString()));
                cards.add(card);
            }
            return cards;
        });
        s.route("GET ranks/tabs", r -> seed.get("rankTabs"));
        s.route("GET books/ranks/*", r -> {
            String type = r.arg(0);
            String key = type.equals("hot") ? "pvCount" : type.equals("fav") ? "favCount"
                    : type.equals("vote") ? "monthVoteCount" : type.equals("new") ? "updated" : null;
            if (key == null) {
                throw new StubServer.Fail(404, 404, "没有这个榜单");
            }
            List<String> bids = new ArrayList<>(st.books.keySet());
            bids.sort(Comparator.comparing((String bid) -> {
                JsonElement v = st.books.get(bid).get(key);
                return key.equals("updated") ? v.getAsString() : String.format("%012d", v.getAsInt());
            }).reversed());
            return st.bookList(Store.page(bids, 0, r.intParam("count", 20)));
        });
        // cid 9999 is every category; status 0 every status (1 serial, 2 finished); free 1 only
        // books without paid chapters.
        s.route("GET category/books", r -> {
            List<String> bids = new ArrayList<>();
            for (JsonObject b : st.books.values()) {
                String bid = b.get("bid").getAsString();
                boolean free = st.chapters.get(bid).stream().allMatch(c -> c.price == 0);
                if ((r.intParam("cid", 9999) == 9999 || b.get("categoryId").getAsInt() == r.intParam("cid", 0))
                        && (r.intParam("status", 0) == 0 || b.get("status").getAsInt() == r.intParam("status", 0))
                        && (r.intParam("free", 0) == 0 || free)) {
                    bids.add(bid);
                }
            }
            return st.bookList(Store.page(bids, r.intParam("offset", 0), r.intParam("limit", 0)));
        });
        s.route("GET books/newcomers", r -> st.bookList(strings(seed.getAsJsonArray("newcomers"))));
        s.route("GET books/hotsearch", r -> {
            JsonObject hot = new JsonObject();
            hot.add("hot", seed.get("hotSearch"));
            return hot;
        });
        s.route("GET books/search/*", r -> {
            String word = r.arg(0).trim().toLowerCase();
            List<String> bids = new ArrayList<>();
            for (JsonObject b : st.books.values()) {
                if (!word.isEmpty() && (b.get("title").getAsString().toLowerCase().contains(word)
                        || b.get("authorNameStr").getAsString().toLowerCase().contains(word))) {
                    bids.add(b.get("bid").getAsString());
                }
            }
            return st.bookList(Store.page(bids, r.intParam("offset", 0), r.intParam("limit", 0)));
        });
        s.route("GET books/*/detail", r -> {
            JsonObject book = st.bookJson(r.arg(0));
            JsonObject detail = new JsonObject();
            detail.add("book", book);
            detail.add("latestChapterTip", book.get("latestChapterTip"));
            detail.add("copyright_statement", book.get("copyright"));
            detail.addProperty("wordCount", book.get("wordCount").getAsInt());
            detail.add("pvCount", book.get("pvCount"));
            detail.add("favCount", book.get("favCount"));
            List<Store.Comment> comments = topComments(st, r.arg(0), -1);
            detail.addProperty("commentsTotal", comments.size());
            detail.add("comments", commentArray(st, Store.page(comments, 0, 3)));
            detail.add("recommends", st.bookList(related(st, r.arg(0))));
            return detail;
        });
        s.route("GET books/hot_recomment/*", r -> st.bookList(related(st, r.arg(0))));
        s.route("GET books/*/chapters", r -> {
            JsonArray list = new JsonArray();
            st.book(r.arg(0));
            for (Store.Chapter c : st.chapters.get(r.arg(0))) {
                list.add(st.chapterJson(c, r.userOrNull()));
            }
            return list;
        });
        s.route("POST books/*/rank", r -> {
            JsonObject b = st.book(r.arg(0));
            b.addProperty("pvCount", b.get("pvCount").getAsInt() + 1);
            return null;
        });

        // ---- the shelf ----
        s.route("POST books/favs", r -> {
            addToShelf(st, r.user(), r.param("bid"));
            return new JsonObject();
        });
        s.route("DELETE books/favs", r -> {
            Store.User u = r.user();
            for (String bid : strings(r.json().getAsJsonArray("bids"))) {
                if (u.shelf.remove(bid)) {
                    JsonObject b = st.book(bid);
                    b.addProperty("favCount", b.get("favCount").getAsInt() - 1);
                }
            }
            return null;
        });
        s.route("GET books/favs", r -> shelf(st, r.user().shelf));
        // data: the local shelf's book ids, comma-separated or as a JSON array; they join the
        // user's cloud shelf (a guest has none), and the answer holds those books as they are now.
        s.route("POST books/favs/sync", r -> {
            Store.User u = r.userOrNull();
            String data = r.param("data").trim();
            Set<String> bids = new LinkedHashSet<>();
            if (data.startsWith("[")) {
                for (JsonElement e : new JsonParser().parse(data).getAsJsonArray()) {
                    bids.add(e.isJsonObject() ? e.getAsJsonObject().get("bid").getAsString() : e.getAsString());
                }
            } else {
                for (String bid : data.split(",")) {
                    bids.add(bid.trim());
                }
            }
            bids.retainAll(st.books.keySet());
            if (u != null) {
                for (String bid : bids) {
                    addToShelf(st, u, bid);
                }
            }
            return shelf(st, bids);
        });

        // ---- comments ----
        s.route("GET */comments", r -> commentArray(st, Store.page(topComments(st, r.arg(0), -1),
                r.intParam("offset", 0), r.intParam("limit", 0))));
        // type 1: reward comments only; any other type: all comments, pinned first, newest next.
        s.route("GET books/*/comments", r -> commentArray(st, Store.page(topComments(st, r.arg(0),
                r.intParam("type", -1)), r.intParam("offset", 0), r.intParam("limit", 0))));
        // Fields content and parent_id (0 or absent for a comment on the book, else a reply).
        s.route("POST books/*/comments", r -> {
            Store.User u = r.user();
            JsonObject book = st.book(r.arg(0));
            if (r.param("content").trim().isEmpty()) {
                throw new StubServer.Fail(400, 400, "评论内容不能为空");
            }
            Store.Comment parent = r.intParam("parent_id", 0) == 0 ? null
                    : comment(st, r.arg(0), r.intParam("parent_id", 0));
            Store.Comment c = addComment(st, u, r.arg(0), parent == null ? 0 : parent.id, r.param("content"));
            if (parent != null && parent.userId != 0 && parent.userId != u.id) {
                Store.User owner = st.users.get(parent.userId);
                JsonObject message = new JsonObject();
                message.addProperty("id", c.id);
                message.add("bookName", book.get("title"));
                message.addProperty("bid", c.bid);
                message.addProperty("parentId", parent.id);
                message.addProperty("content", c.content);
                message.addProperty("replyContent", parent.content);
                message.addProperty("userName", u.name);
                message.addProperty("avatar", u.avatar);
                message.addProperty("created", Store.now());
                owner.messages.add(0, message);
                owner.unreadMessages++;
            }
            return st.commentJson(c);
        });
        s.route("DELETE books/*/comment/*", r -> {
            Store.User u = r.user();
            Store.Comment c = comment(st, r.arg(0), Integer.parseInt(r.arg(1)));
            if (c.userId != u.id) {
                throw new StubServer.Fail(403, 403, "只能删除自己的评论");
            }
            c.deleted = true;
            return null;
        });
        s.route("GET book/comment/details", r -> {
            Store.Comment parent = comment(st, r.param("bid"), r.intParam("parent_id", 0));
            JsonObject o = st.commentJson(parent);
            o.add("children", commentArray(st, Store.page(st.replies(parent.id),
                    r.intParam("offset", 0), r.intParam("limit", 0))));
            return o;
        });

        // ---- paragraph notes ----
        s.route("GET get_chapter_note", r -> {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (Store.Note n : chapterNotes(st, r.param("bid"), r.param("cid"))) {
                counts.merge(n.phaseIndex, 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JsonObject count = new JsonObject();
                count.addProperty("paraghIndex", e.getKey());
                count.addProperty("noteCount", e.getValue());
                list.add(count);
            }
            return list;
        });
        s.route("GET get_note_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Note n : chapterNotes(st, r.param("bid"), r.param("cid"))) {
                if (n.phaseIndex == r.intParam("phaseIndex", -1)) {
                    JsonObject o = noteJson(n, r.userOrNull());
                    o.addProperty("noteOrder", list.size() + 1);
                    list.add(o);
                }
            }
            return Store.array(Store.page(list, r.intParam("offset", 0), r.intParam("limit", 0)));
        });
        s.route("GET get_own_note", r -> {
            Store.User u = r.user();
            JsonArray list = new JsonArray();
            for (Store.Note n : chapterNotes(st, r.param("bid"), r.param("cid"))) {
                if (n.userId == u.id) {
                    JsonObject o = new JsonObject();
                    o.addProperty("note", n.text);
                    o.addProperty("noteId", String.valueOf(n.id));
                    o.addProperty("startElement", n.startElement);
                    o.addProperty("endElement", n.endElement);
                    list.add(o);
                }
            }
            return list;
        });
        // Fields bid, cid, phaseIndex, note, startElement, endElement.
        s.route("POST note", r -> {
            Store.User u = r.user();
            st.chapter(r.param("bid"), r.param("cid"));
            if (r.param("note").trim().isEmpty()) {
                throw new StubServer.Fail(400, 400, "笔记内容不能为空");
            }
            Store.Note n = new Store.Note();
            n.id = st.nextId();
            n.bid = r.param("bid");
            n.cid = r.param("cid");
            n.phaseIndex = r.intParam("phaseIndex", 0);
            n.userId = u.id;
            n.userName = u.name;
            n.avatar = u.avatar;
            n.text = r.param("note");
            n.startElement = r.intParam("startElement", 0);
            n.endElement = r.intParam("endElement", 0);
            st.notes.add(n);
            return noteJson(n, u);
        });
        s.route("DELETE del_note/*", r -> {
            Store.User u = r.user();
            Store.Note n = note(st, r.arg(0));
            if (n.userId != u.id) {
                throw new StubServer.Fail(403, 403, "只能删除自己的笔记");
            }
            st.notes.remove(n);
            return null;
        });
        // Turns the user's like of a note (type "bookNote") on or off.
        s.route("POST like", r -> {
            Store.User u = r.user();
            if (!r.param("type").equals("bookNote")) {
                throw new StubServer.Fail(400, 400, "不支持的点赞类型");
            }
            Store.Note n = note(st, r.param("id"));
            if (!n.likers.remove(u.id)) {
                n.likers.add(u.id);
            }
            JsonObject like = new JsonObject();
            like.addProperty("likeCount", n.likers.size());
            like.addProperty("id", n.id);
            like.addProperty("liked", n.likers.contains(u.id));
            return like;
        });
    }

    private static JsonObject page(Store st, String pageId) {
        JsonObject page = st.seed.getAsJsonObject("pages").getAsJsonObject(pageId);
        if (page == null) {
            throw new StubServer.Fail(404, 404, "没有这个页面");
        }
        return page;
    }

    /** A page's modules as BookStore items, their books as module data with launch links. */
    private static List<JsonObject> modules(Store st, JsonObject page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject module = new JsonObject();
            module.add("id", m.get("id"));
            module.add("name", m.get("name"));
            module.add("templateId", m.get("templateId"));
            module.add("unfoldTip", m.get("unfoldTip"));
            module.addProperty("url", launch("book/list?id=" + m.get("id").getAsString()));
            JsonArray data = new JsonArray();
            // An entrance row (templateId 2) links to other screens instead of books.
            for (JsonElement l : m.has("links") ? m.getAsJsonArray("links") : new JsonArray()) {
                JsonObject item = new JsonObject();
                item.add("title", l.getAsJsonObject().get("title"));
                item.addProperty("poster", Store.ROOT + "/covers/cover.png");
                item.addProperty("url", launch(l.getAsJsonObject().get("route").getAsString()));
                data.add(item);
            }
            for (String bid : m.has("links") ? new ArrayList<String>() : bids(m)) {
                JsonObject b = st.book(bid);
                JsonObject extra = new JsonObject();
                extra.add("desc", b.get("recDesc"));
                extra.add("bid", b.get("bid"));
                extra.add("tags", b.get("tags"));
                extra.add("cate", b.getAsJsonArray("categories").get(0));
                extra.add("status", b.get("bookStatusStr"));
                JsonObject item = new JsonObject();
                item.add("title", b.get("title"));
                item.add("content", b.get("authorNameStr"));
                item.add("poster", b.get("poster"));
                item.addProperty("url", launch("book/detail?bid=" + bid));
                item.addProperty("extra", extra.toString());
                data.add(item);
            }
            JsonObject store = new JsonObject();
            store.add("module", module);
            store.add("data", data);
            list.add(store);
        }
        return list;
    }

    /** An in-app link: the web base's "launch" page with the route as its uri. */
    private static String launch(String route) {
        try {
            return Store.ROOT + "/launch?uri=" + URLEncoder.encode(route, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> bids(JsonObject module) {
        return strings(module.getAsJsonArray("books"));
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** The other books, those of the same category first. */
    private static List<String> related(Store st, String bid) {
        int category = st.book(bid).get("categoryId").getAsInt();
        List<String> bids = new ArrayList<>(st.books.keySet());
        bids.remove(bid);
        bids.sort(Comparator.comparing(b -> st.books.get(b).get("categoryId").getAsInt() != category));
        return bids;
    }

    private static void addToShelf(Store st, Store.User u, String bid) {
        JsonObject b = st.book(bid);
        if (u.shelf.add(bid)) {
            b.addProperty("favCount", b.get("favCount").getAsInt() + 1);
        }
    }

    private static JsonObject shelf(Store st, Set<String> bids) {
        JsonObject data = new JsonObject();
        data.add("books", st.bookList(bids));
        return data;
    }

    static Store.Comment addComment(Store st, Store.User u, String bid, int parentId, String content) {
        Store.Comment c = new Store.Comment();
        c.id = st.nextId();
        c.bid = bid;
        c.parentId = parentId;
        c.userId = u.id;
        c.userName = u.name;
        c.avatar = u.avatar;
        c.content = content;
        c.created = System.currentTimeMillis();
        st.comments.add(c);
        return c;
    }

    private static List<Store.Comment> topComments(Store st, String bid, int type) {
        st.book(bid);
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : st.comments) {
            if (c.bid.equals(bid) && c.parentId == 0 && !c.deleted
                    && (type != 1 || c.commentType.equals("REWARD"))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((Store.Comment c) -> !c.top).thenComparing(c -> -c.created));
        return list;
    }

    private static Store.Comment comment(Store st, String bid, int id) {
        for (Store.Comment c : st.comments) {
            if (c.id == id && c.bid.equals(bid)) {
                return c;
            }
        }
        throw new StubServer.Fail(404, 404, "没有这条评论");
    }

    private static JsonArray commentArray(Store st, List<Store.Comment> comments) {
        JsonArray a = new JsonArray();
        for (Store.Comment c : comments) {
            a.add(st.commentJson(c));
        }
        return a;
    }

    private static List<Store.Note> chapterNotes(Store st, String bid, String cid) {
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note n : st.notes) {
            if (n.bid.equals(bid) && n.cid.equals(cid)) {
                list.add(n);
            }
        }
        return list;
    }

    private static Store.Note note(Store st, String id) {
        for (Store.Note n : st.notes) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        throw new StubServer.Fail(404, 404, "没有这条笔记");
    }

    private static JsonObject noteJson(Store.Note n, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("noteOrder", 1);
        o.addProperty("userName", n.userName);
        o.addProperty("avatar", n.avatar);
        o.addProperty("reward", 0);
        o.addProperty("note", n.text);
        o.addProperty("liked", viewer != null && n.likers.contains(viewer.id));
        o.addProperty("isAuthor", n.author);
        o.addProperty("isOwn", viewer != null && n.userId == viewer.id);
        o.addProperty("likeCount", n.likers.size());
        o.addProperty("noteId", String.valueOf(n.id));
        return o;
    }
}
