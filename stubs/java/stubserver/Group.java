/*
 * Stand-in server for the app's protocol server (not available): groups, mid 0x17
 * (GroupNotifyProcess / GroupServiceProcess, GroupParser). Requests name the group in the "to"
 * field; answers come from the group (from = group id). Members see changes as push 6
 * {"t": status, "u": [{"a": user}]} (1 created, 2 left, 3 joined, 4 kicked, 5 disbanded,
 * 6 changed); an added user gets push 3 {"g": group}. Roles: 1 owner, 2 helper, 3 member.
 * A paid group (39) lets in free who is in when it starts; who joins later pays its fee in coins
 * (Property 0x22/33) before speaking.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Group extends Module {

    static final int MID_GROUP = 0x17;
    static final int OWNER = 1;
    static final int HELPER = 2;
    static final int MEMBER = 3;

    @Override
    int[] mids() {
        return new int[]{MID_GROUP};
    }

    @Override
    void handle(Conn c, Frame f) {
        Store.User me = requester(c, f);
        if (me == null) {
            return;
        }
        JSONObject j = f.json();
        if (f.cid == 1) {
            create(c, f, j, me);
            return;
        }
        if (f.cid == 9) {
            JSONArray list = arr();
            for (Store.GroupInfo g : store.groups.values()) {
                if (g.members.containsKey(me.id)) {
                    list.put(item(g, me.id));
                }
            }
            c.ok(f, obj("g", list, "a", list));
            return;
        }
        if (f.cid == 37 || f.cid == 41) {
            // search by id ("a") or name ("b"); recommend: groups I am not in
            JSONArray list = arr();
            for (Store.GroupInfo g : store.groups.values()) {
                boolean match = f.cid == 41 ? !g.members.containsKey(me.id)
                        : j.has("a") ? g.id == j.optInt("a") : g.name.contains(j.optString("b"));
                if (match) {
                    list.put(item(g, me.id));
                }
            }
            if (f.cid == 41) {
                // page "a" of them, 10 a page, answering the page it gives; past the last page
                // they start again at the first
                int page = (j.optInt("a", 1) - 1) * 10 < list.length() ? j.optInt("a", 1) : 1;
                JSONArray shown = arr();
                for (int i = (page - 1) * 10; i < Math.min(page * 10, list.length()); i++) {
                    shown.put(list.opt(i));
                }
                c.ok(f, obj("a", shown, "b", page));
                return;
            }
            c.ok(f, obj("a", list, "b", 1));
            return;
        }
        Store.GroupInfo g = store.groups.get(f.to);
        if (g == null) {
            c.reply(f, NOT_IN_GROUP, null);
            return;
        }
        Integer myRole = g.members.get(me.id);
        boolean manager = myRole != null && myRole <= HELPER;
        if (myRole == null && f.cid == 2 && selfOnly(j, me.id)) {
            // joining a group found by search, QR code or recommendation
            g.members.put(me.id, MEMBER);
            answer(c, f, g, OK, null);
            changed(g, 3, arr().put(obj("a", me.id)), me.id);
            push(me.id, MID_GROUP, 3, g.id, me.id, obj("g", g.id));
            return;
        }
        if (myRole == null && f.cid != 11) {
            c.reply(f, NOT_IN_GROUP, null);
            return;
        }
        switch (f.cid) {
            case 2: {
                JSONArray users = j.optJSONArray("u");
                JSONArray added = arr();
                for (int i = 0; users != null && i < users.length(); i++) {
                    int id = users.optJSONObject(i).optInt("a");
                    if (store.user(id) != null && !g.members.containsKey(id)) {
                        g.members.put(id, MEMBER);
                        added.put(obj("a", id));
                    }
                }
                answer(c, f, g, OK, null);
                changed(g, 3, added, me.id);
                for (int i = 0; i < added.length(); i++) {
                    int id = added.optJSONObject(i).optInt("a");
                    push(id, MID_GROUP, 3, g.id, id, obj("g", g.id));
                }
                break;
            }
            case 4:
                if (myRole == OWNER) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                g.members.remove(me.id);
                answer(c, f, g, OK, null);
                changed(g, 2, arr().put(obj("a", me.id)), me.id);
                break;
            case 5:
                if (myRole != OWNER) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                answer(c, f, g, OK, null);
                changed(g, 5, arr(), me.id);
                store.groups.remove(g.id);
                break;
            case 8: {
                int id = j.optInt("t");
                Integer role = g.members.get(id);
                if (!manager || role == null || role <= myRole) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                g.members.remove(id);
                answer(c, f, g, OK, null);
                JSONArray kicked = arr().put(obj("a", id));
                changed(g, 4, kicked, me.id);
                push(id, MID_GROUP, 6, g.id, id, obj("t", 4, "u", kicked));
                break;
            }
            case 10:
                if (!manager || j.optString("n").isEmpty()) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                g.name = j.optString("n");
                answer(c, f, g, OK, null);
                changed(g, 6, arr(), me.id);
                break;
            case 11:
                answer(c, f, g, OK, detail(g, me.id));
                break;
            case 15: {
                JSONArray users = arr();
                for (int id : g.members.keySet()) {
                    users.put(obj("a", id, "c", g.members.get(id)));
                }
                answer(c, f, g, OK, obj("i", g.owner, "n", g.name, "p", 0, "b", 1, "u", users));
                break;
            }
            case 35:
                if (!manager) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                if (j.optInt("a") == 1) {
                    g.notice = j.optString("b");
                } else {
                    g.intro = j.optString("b");
                }
                answer(c, f, g, OK, null);
                changed(g, 6, arr(), me.id);
                break;
            case 36:
                if (!manager) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                if (j.optInt("b") == 1) {
                    g.logo = j.optString("a");
                } else {
                    g.poster = j.optString("a");
                }
                answer(c, f, g, OK, null);
                changed(g, 6, arr(), me.id);
                break;
            case 38:
                if (!manager) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                // "c" 1 mutes, 2 lets speak again; with "b" one member (told alone), else the
                // whole group (every member told, so each keeps the group's state)
                answer(c, f, g, OK, null);
                if (j.has("b")) {
                    if (j.optInt("c") == 1) {
                        g.muted.add(j.optInt("b"));
                    } else {
                        g.muted.remove(j.optInt("b"));
                    }
                    push(j.optInt("b"), MID_GROUP, 7, g.id, j.optInt("b"), obj("a", String.valueOf(g.id),
                            "b", j.optInt("b"), "c", j.optInt("c")));
                } else {
                    g.shutup = j.optInt("c") == 1 ? 1 : 0;
                    for (int id : g.members.keySet()) {
                        push(id, MID_GROUP, 7, g.id, id, obj("a", String.valueOf(g.id), "c", j.optInt("c")));
                    }
                }
                break;
            case 39:
                if (myRole != OWNER) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                // {"b": 1 on / 0 off, "g": group, "f": price}; who is in when it starts pays nothing
                g.payType = j.optInt("b");
                g.payMoney = g.payType == 1 ? j.optInt("f") : 0;
                g.paid.addAll(g.members.keySet());
                answer(c, f, g, OK, null);
                for (int id : g.members.keySet()) {
                    if (id != me.id) {
                        push(id, MID_GROUP, 39, g.id, id, obj("a", g.payType, "b", g.payMoney, "g", g.id));
                    }
                }
                break;
            case 40:
                // {"a": price, "b": owner, "g": group}: the member tells that the entry fee is paid
                if (g.payMoney != 0 && !g.paid.contains(me.id)) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                answer(c, f, g, OK, null);
                break;
            case 43: {
                int id = j.optInt("a");
                if (myRole != OWNER || !g.members.containsKey(id) || id == me.id) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                g.members.put(id, OWNER);
                g.members.put(me.id, MEMBER);
                g.owner = id;
                answer(c, f, g, OK, null);
                roles(g, me.id);
                break;
            }
            case 44: {
                int id = j.optInt("a");
                // "b" 1 makes the member a helper, anything else takes it back
                int role = j.optInt("b") == 1 ? HELPER : MEMBER;
                if (myRole != OWNER || !g.members.containsKey(id) || id == me.id) {
                    c.reply(f, NO_RIGHT, null);
                    break;
                }
                g.members.put(id, role);
                answer(c, f, g, OK, null);
                roles(g, me.id);
                break;
            }
            case 45: {
                JSONArray list = arr();
                for (int id : g.members.keySet()) {
                    if (g.members.get(id) == HELPER) {
                        list.put(obj("b", id, "c", g.members.get(id)));
                    }
                }
                answer(c, f, g, OK, obj("a", list));
                break;
            }
            default:
                answer(c, f, g, OK, null);
        }
    }

    private void create(Conn c, Frame f, JSONObject j, Store.User me) {
        String name = j.optString("n");
        if (name.isEmpty()) {
            c.reply(f, BAD_PARAM, null);
            return;
        }
        Store.GroupInfo g = store.addGroup(name, me.id);
        g.intro = j.optString("m");
        // type 100: a meeting
        g.type = j.optInt("a");
        JSONArray users = j.optJSONArray("u");
        List<Integer> added = new ArrayList<Integer>();
        for (int i = 0; users != null && i < users.length(); i++) {
            int id = users.optJSONObject(i).optInt("a");
            if (store.user(id) != null && id != me.id) {
                g.members.put(id, MEMBER);
                added.add(id);
            }
        }
        answer(c, f, g, OK, detail(g, me.id));
        for (int id : added) {
            push(id, MID_GROUP, 3, g.id, id, obj("g", g.id));
        }
    }

    private static boolean selfOnly(JSONObject j, int self) {
        JSONArray users = j.optJSONArray("u");
        return users != null && users.length() == 1 && users.optJSONObject(0).optInt("a") == self;
    }

    /** Answers from the group: from = group id. */
    private static void answer(Conn c, Frame f, Store.GroupInfo g, int reason, Object body) {
        c.reply(f, f.mid, f.cid, g.id, c.userId, reason, body);
    }

    /** Push 6 to every member but the one who made the change. */
    private void changed(Store.GroupInfo g, int status, JSONArray users, int by) {
        g.timestamp = now();
        List<Integer> to = new ArrayList<Integer>(g.members.keySet());
        for (int id : to) {
            if (id != by) {
                push(id, MID_GROUP, 6, g.id, id, obj("t", status, "u", users));
            }
        }
    }

    /** Push 46: every member's role (GroupParser.parseGroupRoles), to all but the one who changed them. */
    private void roles(Store.GroupInfo g, int by) {
        JSONArray list = arr();
        for (int id : g.members.keySet()) {
            list.put(obj("b", id, "c", g.members.get(id)));
        }
        for (int id : g.members.keySet()) {
            if (id != by) {
                push(id, MID_GROUP, 46, g.id, id, obj("a", list));
            }
        }
    }

    /** Group details as GroupParser.parseGroupDetail reads them. */
    JSONObject detail(Store.GroupInfo g, int userId) {
        Integer role = g.members.get(userId);
        return obj("d", g.id, "n", g.name, "i", g.owner, "l", g.logo, "h", g.poster, "r", g.intro,
                "b", g.notice, "a", g.type, "f", g.payMoney, "k", unpaid(g, userId) ? 0 : g.payType, "g", g.shutup,
                "m", g.muted.contains(userId) || g.shutup == 1 ? 1 : 0, "q", role == null ? 0 : role,
                "p", g.members.size());
    }

    /** True for a member who joined a paid group and has not paid its entry fee. */
    static boolean unpaid(Store.GroupInfo g, int userId) {
        return g.payMoney != 0 && userId != g.owner && !g.paid.contains(userId);
    }

    /** A list entry as both GroupParser.parseGroupList and parseGroupPage read them. */
    JSONObject item(Store.GroupInfo g, int userId) {
        return obj("d", g.id, "n", g.name, "i", g.owner, "e", g.intro, "l", g.logo,
                "a", g.name, "b", String.valueOf(g.id), "c", g.owner, "f", g.logo,
                "k", g.members.containsKey(userId) ? 1 : 0);
    }
}
