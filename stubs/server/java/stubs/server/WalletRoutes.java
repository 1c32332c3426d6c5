package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stub server's wallet endpoints (see StubServer): paid chapters (check, options, price,
 * purchase, auto-buy), balance, recharge orders and records, month votes and tips. Billing is a
 * stand-in: a recharge order gets a pay_url, and nothing ever marks it paid.
 */
class WalletRoutes {

    static void register(StubServer s) {
        Store st = s.store;

        // A readable chapter gives its text's address; an unpaid one is bought here when the
        // user has auto-buy on for the book and enough coins, else the answer is 402 code 2001.
        s.route("POST chapter/checkurl", r -> {
            Store.User u = r.user();
            Store.Chapter c = st.chapter(r.param("bid"), r.param("cid"));
            if (!st.readable(u, c)) {
                if (!u.autoBuy.contains(c.bid) || balance(u) < c.price) {
                    throw new StubServer.Fail(402, 2001, "本章需要购买");
                }
                List<Store.Chapter> one = new ArrayList<>();
                one.add(c);
                buy(st, u, one, c.price);
            }
            JsonObject asset = new JsonObject();
            asset.addProperty("downloadUrl", Store.contentUrl(c));
            asset.addProperty("need_pay", false);
            return asset;
        });
        s.route("POST chapter/show", r -> {
            Store.User u = r.user();
            Store.Chapter c = st.chapter(r.param("bid"), r.param("cid"));
            int rest = unpaidFrom(st, u, c, Integer.MAX_VALUE).size();
            JsonArray options = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("buyOptions")) {
                JsonObject option = e.getAsJsonObject().deepCopy();
                option.addProperty("is_show", rest >= option.get("chapter_num").getAsInt() ? 1 : 0);
                option.addProperty("isAllRest", false);
                options.add(option);
            }
            JsonObject info = new JsonObject();
            info.addProperty("all_rest", rest);
            info.add("chapter_shows", options);
            info.addProperty("current_price", st.readable(u, c) ? 0 : c.price);
            info.addProperty("account_balance", balance(u));
            return info;
        });
        s.route("POST recharge/chapter", r -> {
            Store.User u = r.user();
            List<Store.Chapter> chapters = chosen(st, u, r);
            JsonObject price = new JsonObject();
            price.addProperty("need_pay", price(chapters, discount(st, r)));
            price.addProperty("original_price", price(chapters, 1));
            price.addProperty("account_balance", balance(u));
            return price;
        });
        // chapter_show_id names one of the buy options; without it, all_rest is the count of
        // chapters to buy. The server works out the price itself.
        s.route("POST purchase/chapter", r -> {
            Store.User u = r.user();
            List<Store.Chapter> chapters = chosen(st, u, r);
            if (chapters.isEmpty()) {
                throw new StubServer.Fail(400, 2004, "没有需要购买的章节");
            }
            int price = price(chapters, discount(st, r));
            if (balance(u) < price) {
                throw new StubServer.Fail(402, 2002, "余额不足");
            }
            buy(st, u, chapters, price);
            JsonObject result = new JsonObject();
            result.addProperty("download_url", Store.contentUrl(st.chapter(r.param("bid"), r.param("cid"))));
            return result;
        });
        s.route("POST wallet/setup", r -> {
            Store.User u = r.user();
            st.book(r.param("bid"));
            if (r.intParam("status", 0) == 1) {
                u.autoBuy.add(r.param("bid"));
            } else {
                u.autoBuy.remove(r.param("bid"));
            }
            return new JsonObject();
        });
        s.route("GET wallet/query", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (String bid : r.user().autoBuy) {
                JsonObject b = st.book(bid);
                JsonObject item = new JsonObject();
                item.addProperty("bid", bid);
                item.add("title", b.get("title"));
                item.add("poster", b.get("poster"));
                item.add("authorNameStr", b.get("authorNameStr"));
                item.addProperty("status", 1);
                items.add(item);
            }
            return Store.array(Store.page(items, r.intParam("offset", 0), r.intParam("limit", 0)));
        });
        s.route("POST wallet/balance", r -> {
            Store.User u = r.user();
            JsonObject balance = new JsonObject();
            balance.addProperty("primary_balance", u.primaryBalance);
            balance.addProperty("secondary_balance", u.giftBalance);
            return balance;
        });
        s.route("GET wallet/record", r -> Store.array(Store.page(r.user().rechargeRecords,
                r.intParam("offset", 0), r.intParam("limit", 0))));
        s.route("GET wallet/transaction", r -> Store.array(Store.page(r.user().spendRecords,
                r.intParam("offset", 0), r.intParam("limit", 0))));
        // The user's purchases of one book, newest first.
        s.route("GET wallet/buydetail", r -> {
            Store.User u = r.user();
            JsonObject detail = new JsonObject();
            detail.add("book", st.bookJson(r.param("bid")));
            List<JsonObject> trades = new ArrayList<>();
            for (Store.Trade t : u.trades) {
                if (t.bid.equals(r.param("bid"))) {
                    trades.add(tradeJson(st, t));
                }
            }
            detail.add("data", Store.array(Store.page(trades, r.intParam("offset", 0), r.intParam("limit", 0))));
            return detail;
        });
        s.route("GET wallet/secondlevel_detail", r -> {
            Store.User u = r.user();
            for (Store.Trade t : u.trades) {
                if (t.id == r.intParam("trade_id", -1)) {
                    List<JsonObject> list = new ArrayList<>();
                    for (Store.Chapter c : t.chapters) {
                        JsonObject o = new JsonObject();
                        o.addProperty("chapter_price", c.price);
                        o.addProperty("chapter_index", st.chapters.get(c.bid).indexOf(c) + 1);
                        o.addProperty("chapter_name", c.title);
                        list.add(o);
                    }
                    return Store.array(Store.page(list, r.intParam("offset", 0), r.intParam("limit", 0)));
                }
            }
            throw new StubServer.Fail(404, 404, "没有这笔交易");
        });
        // type "valid": gift coins not yet expired; "invalid": expired ones.
        s.route("GET gift_coin_record", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject coin : r.user().giftCoins) {
                boolean valid = coin.get("endTime").getAsString().compareTo(Store.now()) > 0;
                if (valid == r.param("type").equals("valid")) {
                    list.add(coin);
                }
            }
            return Store.array(Store.page(list, r.intParam("offset", 0), r.intParam("limit", 0)));
        });

        // ---- recharge ----
        s.route("GET recharge/rules", r -> st.seed.get("rechargePlans"));
        s.route("POST recharge/order", r -> {
            Store.User u = r.user();
            JsonObject plan = null;
            for (JsonElement e : st.seed.getAsJsonArray("rechargePlans")) {
                if (e.getAsJsonObject().get("id").getAsInt() == r.intParam("recharge_id", -1)) {
                    plan = e.getAsJsonObject();
                }
            }
            if (plan == null) {
                throw new StubServer.Fail(404, 404, "没有这个充值档位");
            }
            String id = String.valueOf(st.nextId());
            JsonObject order = new JsonObject();
            order.addProperty("order_id", id);
            order.addProperty("user_id", u.id);
            order.addProperty("pay_method", r.param("pay_method"));
            order.add("plan", plan);
            order.addProperty("status", "UNPAID");
            st.orders.put(id, order);
            JsonObject result = new JsonObject();
            result.addProperty("order_id", id);
            result.addProperty("pay_url", Store.ROOT + "/pay/" + id);
            return result;
        });

        // ---- month votes and tips ----
        s.route("GET vote", r -> {
            Store.User u = r.user();
            JsonObject b = st.book(r.param("bid"));
            if (u.monthVotes <= 0) {
                throw new StubServer.Fail(400, 2003, "月票不足");
            }
            u.monthVotes--;
            b.addProperty("monthVoteCount", b.get("monthVoteCount").getAsInt() + 1);
            JsonObject vote = new JsonObject();
            vote.addProperty("monthvote", u.monthVotes);
            return vote;
        });
        s.route("GET get_tickets", r -> ticket(st, r.user(), r.param("bid")));
        // A tip spends the prop's price, adds it to the book's tips, leaves a reward comment and
        // gives the prop's month votes.
        s.route("GET tip", r -> {
            Store.User u = r.user();
            JsonObject b = st.book(r.param("bid"));
            JsonObject prop = null;
            for (String kind : new String[] {"tipProp", "superTipProp"}) {
                for (JsonElement e : st.seed.getAsJsonArray(kind)) {
                    if (e.getAsJsonObject().get("pid").getAsString().equals(r.param("pid"))) {
                        prop = e.getAsJsonObject();
                    }
                }
            }
            if (prop == null) {
                throw new StubServer.Fail(404, 404, "没有这个道具");
            }
            int price = prop.get("price").getAsInt();
            if (balance(u) < price) {
                throw new StubServer.Fail(402, 2002, "余额不足");
            }
            int[] paid = spend(u, price);
            spendRecord(u, b, paid, "打赏");
            b.addProperty("tipTotal", b.get("tipTotal").getAsInt() + price);
            u.monthVotes += prop.get("monthvote").getAsInt();
            BookRoutes.addComment(st, u, r.param("bid"), 0, "打赏了" + prop.get("name").getAsString())
                    .commentType = "REWARD";
            return ticket(st, u, r.param("bid"));
        });
    }

    private static int balance(Store.User u) {
        return u.primaryBalance + u.giftBalance;
    }

    /** The first count chapters from c on that are paid and not yet bought by the user. */
    private static List<Store.Chapter> unpaidFrom(Store st, Store.User u, Store.Chapter c, int count) {
        List<Store.Chapter> all = st.chapters.get(c.bid);
        List<Store.Chapter> list = new ArrayList<>();
        for (int i = all.indexOf(c); i < all.size() && list.size() < count; i++) {
            if (!st.readable(u, all.get(i))) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    private static JsonObject option(Store st, StubServer.Req r) {
        for (JsonElement e : st.seed.getAsJsonArray("buyOptions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("chapter_show_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(404, 404, "没有这个购买选项");
    }

    /** The chapters a purchase request names: by buy option, else by the all_rest count. */
    private static List<Store.Chapter> chosen(Store st, Store.User u, StubServer.Req r) {
        Store.Chapter c = st.chapter(r.param("bid"), r.param("cid"));
        int count = r.param("chapter_show_id").isEmpty() ? r.intParam("all_rest", Integer.MAX_VALUE)
                : option(st, r).get("chapter_num").getAsInt();
        return unpaidFrom(st, u, c, count);
    }

    private static double discount(Store st, StubServer.Req r) {
        return r.param("chapter_show_id").isEmpty() ? 1 : option(st, r).get("discount").getAsDouble();
    }

    private static int price(List<Store.Chapter> chapters, double discount) {
        int sum = 0;
        for (Store.Chapter c : chapters) {
            sum += c.price;
        }
        return (int) Math.round(sum * discount);
    }

    /** Takes the price from the gift coins first, then from the bought ones: {bought, gift}. */
    private static int[] spend(Store.User u, int price) {
        int gift = Math.min(u.giftBalance, price);
        u.giftBalance -= gift;
        u.primaryBalance -= price - gift;
        return new int[] {price - gift, gift};
    }

    private static void buy(Store st, Store.User u, List<Store.Chapter> chapters, int price) {
        int[] paid = spend(u, price);
        Store.Trade t = new Store.Trade();
        t.id = st.nextId();
        t.bid = chapters.get(0).bid;
        t.time = Store.now();
        t.paid = paid[0];
        t.gift = paid[1];
        for (Store.Chapter c : chapters) {
            u.bought.add(c.bid + "/" + c.cid);
            t.chapters.add(c);
        }
        u.trades.add(0, t);
        spendRecord(u, st.book(t.bid), paid, "购买章节");
    }

    private static void spendRecord(Store.User u, JsonObject book, int[] paid, String type) {
        JsonObject record = new JsonObject();
        record.add("book_name", book.get("title"));
        record.addProperty("recharge_amount", paid[0]);
        record.add("bid", book.get("bid"));
        record.add("cover_url", book.get("poster"));
        record.addProperty("give_amount", paid[1]);
        record.addProperty("consumption_type", type);
        record.addProperty("trade_time", Store.now());
        u.spendRecords.add(0, record);
    }

    private static JsonObject tradeJson(Store st, Store.Trade t) {
        Store.Chapter first = t.chapters.get(0);
        JsonObject o = new JsonObject();
        o.add("book_name", st.book(t.bid).get("title"));
        o.addProperty("trade_id", t.id);
        o.addProperty("trade_index", st.chapters.get(t.bid).indexOf(first) + 1);
        o.addProperty("trade_name", first.title + (t.chapters.size() > 1 ? " 等" + t.chapters.size() + "章" : ""));
        o.addProperty("recharge_amount", t.paid);
        o.addProperty("trade_type", "购买章节");
        o.addProperty("give_amount", t.gift);
        o.addProperty("trade_time", t.time);
        return o;
    }

    private static JsonObject ticket(Store st, Store.User u, String bid) {
        JsonObject ticket = new JsonObject();
        ticket.add("bookMonthvote", st.book(bid).get("monthVoteCount"));
        ticket.addProperty("balance", balance(u));
        ticket.addProperty("monthvote", u.monthVotes);
        for (String kind : new String[] {"tipProp", "superTipProp"}) {
            JsonArray props = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray(kind)) {
                JsonObject prop = e.getAsJsonObject().deepCopy();
                prop.addProperty("canTip", balance(u) >= prop.get("price").getAsInt());
                props.add(prop);
            }
            ticket.add(kind, props);
        }
        return ticket;
    }
}
