package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

/**
 * The stub server's account endpoints (see StubServer): SMS codes and login, sessions, the user's
 * profile, devices, daily sign-in and the message centre. The SMS code is written to the server's
 * log instead of being sent; third-party sign-in is not rebuilt and is refused.
 */
class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store st = s.store;

        s.route("POST app/send_sms", r -> {
            String phone = r.param("phone").trim();
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.Fail(400, 1001, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(phone, code);
            System.out.println("[stub-server] SMS to " + phone + ": code " + code);
            JsonObject sms = new JsonObject();
            sms.addProperty("Message", "OK");
            sms.addProperty("RequestId", UUID.randomUUID().toString());
            sms.addProperty("BizId", String.valueOf(st.nextId()));
            sms.addProperty("Code", "OK");
            return sms;
        });
        // The phone login: username is the phone, password the code it was sent. A phone that
        // has no user yet gets a new one.
        s.route("POST accounts/access_token", r -> {
            if (!r.param("oauth_type").equals("phone")) {
                throw new StubServer.Fail(400, 1003, "不支持的登录方式");
            }
            String phone = r.param("username").trim();
            String code = st.smsCodes.get(phone);
            if (code == null || !code.equals(r.param("password").trim())) {
                throw new StubServer.Fail(400, 1002, "验证码错误");
            }
            st.smsCodes.remove(phone);
            Store.User u = st.userByMobile(phone);
            if (u == null) {
                u = st.newUser(phone);
                st.users.put(u.id, u);
            }
            String access = UUID.randomUUID().toString().replace("-", "");
            String refresh = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(access, u.id);
            st.refreshTokens.put(refresh, access);
            JsonObject account = new JsonObject();
            account.addProperty("token_type", "Bearer");
            account.addProperty("access_token", access);
            account.addProperty("refresh_token", refresh);
            account.addProperty("scope", "all");
            account.addProperty("expires_in", 30 * 24 * 3600);
            account.add("user", st.userJson(u));
            return account;
        });
        // Ends the session of the given refresh or access token.
        s.route("POST accounts/revoke_token", r -> {
            String access = st.refreshTokens.remove(r.param("token"));
            st.sessions.remove(access != null ? access : r.param("token"));
            st.refreshTokens.values().remove(r.param("token"));
            return new JsonObject();
        });
        // unbind_channel 1 is WeChat, 2 is QQ.
        s.route("POST accounts/unbind", r -> {
            Store.User u = r.user();
            if (r.intParam("unbind_channel", 0) == 1) {
                u.bindWeixin = false;
            } else if (r.intParam("unbind_channel", 0) == 2) {
                u.bindQq = false;
            } else {
                throw new StubServer.Fail(400, 400, "未知的绑定类型");
            }
            return new JsonObject();
        });
        s.route("GET users/*", r -> st.userJson(self(r)));
        // The body is a JSON object or a form with name and/or avatar.
        s.route("POST users/*", r -> {
            Store.User u = self(r);
            JsonObject fields = r.body.trim().startsWith("{") ? r.json() : new JsonObject();
            for (String key : new String[] {"name", "avatar"}) {
                String value = fields.has(key) ? fields.get(key).getAsString() : r.params.get(key);
                if (value != null && !value.trim().isEmpty()) {
                    if (key.equals("name")) {
                        u.name = value.trim();
                    } else {
                        u.avatar = value.trim();
                    }
                }
            }
            return st.userJson(u);
        });
        // The device fields come from the query parameters that every request of the app carries.
        s.route("POST app/devices", r -> {
            Store.User u = r.userOrNull();
            JsonObject device = new JsonObject();
            device.addProperty("app_version", r.param("app_version"));
            device.addProperty("device_id", r.param("device_id"));
            device.addProperty("manufacture", r.param("manufacture"));
            device.addProperty("umeng_token", r.param("umeng_token"));
            device.addProperty("model", r.param("model"));
            device.addProperty("push_switch", 1);
            device.addProperty("user_id", u == null ? 0 : u.id);
            st.devices.put(r.param("device_id"), device);
            return device;
        });
        s.route("GET switch/app", r -> {
            JsonObject sw = new JsonObject();
            sw.addProperty("attendance", true);
            return sw;
        });
        // No ads are served: an empty answer.
        s.route("GET ad/*", r -> null);

        // ---- daily sign-in: the days of this week, Monday (index 1) to Sunday (index 7) ----
        s.route("GET get_attendance_info", r -> {
            Store.User u = r.user();
            JsonArray week = new JsonArray();
            for (int index = 1; index <= 7; index++) {
                week.add(signInDay(st, u, index));
            }
            return week;
        });
        // Checks in today. The day's reward, and the full reward once all seven days are checked
        // in, are granted as gift coins (a reward, not a payment).
        s.route("GET attendance", r -> {
            Store.User u = r.user();
            int today = today();
            if (r.intParam("index", 0) != today) {
                throw new StubServer.Fail(400, 3002, "只能签到今天");
            }
            if (!u.signInDates.add(date(today))) {
                throw new StubServer.Fail(400, 3001, "今天已经签到");
            }
            JsonObject seed = st.seed.getAsJsonObject("signIn");
            giveGiftCoins(u, seed.getAsJsonArray("rewards").get(today - 1).getAsInt());
            boolean fullWeek = true;
            for (int index = 1; index <= 7; index++) {
                fullWeek &= u.signInDates.contains(date(index));
            }
            if (fullWeek) {
                giveGiftCoins(u, seed.get("fullReward").getAsInt());
            }
            return signInDay(st, u, today);
        });

        s.route("GET my/msg_center", r -> {
            Store.User u = r.user();
            u.unreadMessages = 0;
            return Store.array(Store.page(u.messages, r.intParam("offset", 0), r.intParam("limit", 0)));
        });
    }

    /** The user of the path's id, who must be the caller. */
    private static Store.User self(StubServer.Req r) {
        Store.User u = r.user();
        if (!r.arg(0).equals(String.valueOf(u.id))) {
            throw new StubServer.Fail(403, 403, "只能查看自己的资料");
        }
        return u;
    }

    private static int today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    private static String date(int index) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, index - today());
        return Store.format("yyyy-MM-dd", c.getTimeInMillis());
    }

    /** Adds gift coins to the balance with their record, valid for 30 days. */
    private static void giveGiftCoins(Store.User u, int amount) {
        u.giftBalance += amount;
        JsonObject coin = new JsonObject();
        coin.addProperty("amount", amount);
        coin.addProperty("endTime", Store.format("yyyy-MM-dd 23:59:59",
                System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        u.giftCoins.add(0, coin);
    }

    private static JsonObject signInDay(Store st, Store.User u, int index) {
        JsonObject seed = st.seed.getAsJsonObject("signIn");
        JsonObject day = new JsonObject();
        day.addProperty("index", String.valueOf(index));
        day.addProperty("is_today", index == today());
        day.add("reward", seed.getAsJsonArray("rewards").get(index - 1));
        day.add("full_reward", seed.get("fullReward"));
        day.addProperty("consume", "0");
        day.addProperty("is_check", u.signInDates.contains(date(index)) ? "1" : "0");
        return day;
    }
}
