/*
 * Stand-in server for the app's protocol server (not available): wallet and coins, mid 0x22
 * (PropertyProcess / PropertyServiceProcess, module.property.protocol). Coins move only on the
 * server's own checks; WeChat and Alipay orders are made but never paid (billing stand-ins).
 * A balance change is pushed as 20 {"a": 2, "b": coins}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class Property extends Module {

    static final int MID_PROPERTY = 0x22;
    static final int SEND_TO_CHAT = 1;
    static final int SEND_TO_LESSON = 2;
    /** Coins and price in hundredths ({"a", "c"}), as the wallet shows them: 10.00 coins for 1.00 yuan. */
    static final int[][] RECHARGES = {{1000, 100}, {6000, 600}, {30000, 3000}, {98000, 9800}};

    @Override
    int[] mids() {
        return new int[]{MID_PROPERTY};
    }

    @Override
    void handle(Conn c, Frame f) {
        Store.User me = requester(c, f);
        if (me == null) {
            return;
        }
        JSONObject j = f.json();
        switch (f.cid) {
            case 16:
            case 17:
                c.ok(f, property(me, j.optLong("a"), j.optInt("b", 20)));
                break;
            case 18:
            case 32:
                // Alipay order: {"a" order, "b" notify url, "c" merchant, "d" account, "e" sign}
                c.ok(f, obj("a", store.newFileId(), "b", "", "c", "", "d", "", "e", ""));
                break;
            case 19:
            case 31:
                // WeChat order as parseWechatPay reads it
                c.ok(f, obj("a", "", "b", "", "c", store.newFileId(), "d", "Sign=WXPay", "e", "",
                        "f", String.valueOf(now() / 1000), "g", "", "h", store.newFileId()));
                break;
            case 24:
                // nothing was paid
                c.reply(f, BAD_PARAM, null);
                break;
            case 23: {
                JSONArray list = arr();
                for (int[] r : RECHARGES) {
                    list.put(obj("a", r[0], "c", r[1]));
                }
                c.ok(f, obj("a", list));
                break;
            }
            case 27: {
                JSONArray list = arr();
                for (Store.Course course : store.courses.values()) {
                    list.put(obj("e", course.logo, "f", Artical.courseUrl(course)));
                }
                c.ok(f, obj("b", list));
                break;
            }
            case 28: {
                // presents coins: the amount travels in the "to" field, the receiver in "c"
                Store.User to = store.user(j.optInt("c"));
                if (to == null || to == me || f.to <= 0) {
                    c.reply(f, BAD_PARAM, null);
                } else if (!transfer(me, to, f.to, "present")) {
                    c.reply(f, NO_MONEY, null);
                } else {
                    c.ok(f);
                }
                break;
            }
            case 33: {
                // coins for a paid group
                Store.GroupInfo g = store.groups.get(f.to);
                if (g == null) {
                    c.reply(f, NOT_IN_GROUP, null);
                } else if (!transfer(me, store.user(g.owner), g.payMoney, g.name)) {
                    c.reply(f, NO_COINS, null);
                } else {
                    g.members.put(me.id, Group.MEMBER);
                    g.paid.add(me.id);
                    c.ok(f);
                }
                break;
            }
            case 35: {
                JSONArray list = arr();
                for (int[] r : RECHARGES) {
                    list.put(obj("b", r[1]));
                }
                c.ok(f, obj("a", list));
                break;
            }
            case 36:
                reward(c, f, j, me);
                break;
            default:
                c.ok(f);
        }
    }

    /** Rewards a chat ("e" or the "to" field: user or group) or a lesson ("f"); "a" is whole coins. */
    private void reward(Conn c, Frame f, JSONObject j, Store.User me) {
        int count = j.optInt("a") * 100;
        Store.User to = null;
        Store.GroupInfo group = null;
        Store.Lesson lesson = null;
        String title = "reward";
        String target = j.has("e") ? j.optString("e") : j.optString("f");
        if (j.optInt("d") == SEND_TO_CHAT) {
            int id = f.to != 0 ? f.to : j.optInt("e");
            group = store.groups.get(id);
            to = group != null ? store.user(group.owner) : store.user(id);
            title = "reward: " + (group != null ? group.name : to != null ? to.nickname : "");
        } else if (target.matches("\\d{1,9}")) {
            lesson = store.lessons.get(Integer.parseInt(target));
            if (lesson != null) {
                Store.Course course = store.courses.get(lesson.courseId);
                to = store.user(course.teacherId);
                title = "reward: " + lesson.name;
            } else if (store.courses.containsKey(Integer.parseInt(target))) {
                to = store.user(store.courses.get(Integer.parseInt(target)).teacherId);
            }
        }
        if (count <= 0 || (to == null && lesson == null && group == null)) {
            c.reply(f, BAD_PARAM, null);
            return;
        }
        if (!transfer(me, to == me ? null : to, count, title)) {
            c.reply(f, NO_COINS, null);
            return;
        }
        if (lesson != null) {
            lesson.rewards += count;
        }
        c.ok(f, obj("a", 0));
    }

    /** Moves coins from one user to another (or to nobody); false when there are not enough. */
    private boolean transfer(Store.User from, Store.User to, int count, String title) {
        if (count < 0 || from.coins < count) {
            return false;
        }
        from.coins -= count;
        store.addPayment(from.id, -count, title);
        pushBalance(this, from);
        if (to != null && to != from) {
            to.coins += count;
            store.addPayment(to.id, count, title);
            pushBalance(this, to);
        }
        return true;
    }

    static void pushBalance(Module m, Store.User u) {
        m.push(u.id, MID_PROPERTY, 20, 0, u.id, obj("a", 2, "b", u.coins));
    }

    /** The wallet as ResponseParser.parsePropertyEntity reads it, with records before lastTime. */
    private JSONObject property(Store.User me, long lastTime, int rows) {
        JSONArray records = arr();
        for (int i = store.payments.size() - 1; i >= 0 && records.length() < Math.max(rows, 1); i--) {
            Store.Payment p = store.payments.get(i);
            if (p.userId == me.id && (lastTime <= 0 || p.time < lastTime)) {
                records.put(obj("a", p.time, "b", p.title, "c", (p.amount > 0 ? "+" : "") + p.amount));
            }
        }
        return obj("a", me.coins, "b", 0, "c", 0, "d", "", "k", records);
    }
}
