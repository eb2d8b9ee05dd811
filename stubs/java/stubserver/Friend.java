/*
 * Stand-in server for the app's protocol server (not available): friends and profiles, mid 0x13
 * (FriendRspProcess / FriendServiceProcess and the parsers in sdklib.parser).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class Friend extends Module {

    static final int MID_FRIEND = 0x13;

    @Override
    int[] mids() {
        return new int[]{MID_FRIEND};
    }

    @Override
    void handle(Conn c, Frame f) {
        Store.User me = requester(c, f);
        if (me == null) {
            return;
        }
        JSONObject j = f.json();
        Store.User other = store.user(f.to);
        switch (f.cid) {
            case 1: {
                // search by id or phone: {"u":[{"i","n","f"}]}
                JSONArray list = arr();
                Store.User u = store.byIdOrPhone(j.optString("a"));
                if (u != null) {
                    list.put(obj("i", u.id, "n", u.nickname, "f", u.headFlag));
                }
                c.ok(f, obj("u", list));
                break;
            }
            case 2:
                // invite: the other side gets {"n": my name} on cid 3
                if (other == null || other == me) {
                    c.reply(f, BAD_PARAM, null);
                } else if (me.friends.contains(other.id)) {
                    c.ok(f);
                } else {
                    other.invites.put(me.id, me.nickname);
                    c.ok(f);
                    push(other.id, MID_FRIEND, 3, me.id, other.id, obj("n", me.nickname, "b", j.optString("n")));
                }
                break;
            case 4:
            case 18:
                // 4: accept an invite of f.to; 18: add f.to at once (a scanned add-friend code)
                if (other == null || other == me || (f.cid == 4 && !me.invites.containsKey(other.id))) {
                    c.reply(f, BAD_PARAM, null);
                    break;
                }
                me.invites.remove(other.id);
                if (f.cid == 4 && j.optInt("a", 1) != 1) {
                    c.ok(f, obj("t", now()));
                    break;
                }
                me.friends.add(other.id);
                other.friends.add(me.id);
                other.invites.remove(me.id);
                c.ok(f, obj("t", now()));
                push(other.id, MID_FRIEND, 6, me.id, other.id, obj("i", me.id, "c", 1, "t", now()));
                break;
            case 5:
                if (other == null || !me.friends.remove(other.id)) {
                    c.reply(f, BAD_PARAM, null);
                    break;
                }
                other.friends.remove(me.id);
                c.ok(f, obj("t", now()));
                push(other.id, MID_FRIEND, 6, me.id, other.id, obj("i", me.id, "c", 2, "t", now()));
                break;
            case 8:
                if (other == null) {
                    c.reply(f, BAD_PARAM, null);
                } else {
                    c.reply(f, f.mid, f.cid, other.id, me.id, OK, basic(other));
                }
                break;
            case 9:
                if (other == null) {
                    c.reply(f, BAD_PARAM, null);
                } else {
                    c.reply(f, f.mid, f.cid, other.id, me.id, OK,
                            obj("a", other.sex, "b", other.birthday, "c", other.signature));
                }
                break;
            case 10:
                if (j.has("s")) {
                    me.sex = j.optInt("s");
                }
                me.birthday = j.optString("b", me.birthday);
                me.signature = j.optString("d", me.signature);
                c.ok(f);
                break;
            case 11: {
                String old = j.optString("a");
                String fresh = j.optString("b");
                if (!Auth.passwordMatches(me, old) || fresh.isEmpty()) {
                    c.reply(f, BAD_PASSWORD, null);
                } else {
                    me.password = fresh;
                    c.ok(f);
                }
                break;
            }
            case 12: {
                String phone = j.optString("m");
                if (!store.takeCode(phone, j.optString("c"))) {
                    c.reply(f, BAD_CODE, null);
                } else if (store.byPhone(phone) != null) {
                    c.reply(f, PHONE_REGISTERED, null);
                } else {
                    me.phone = phone;
                    c.ok(f);
                }
                break;
            }
            case 13:
                me.nickname = j.optString("n", me.nickname);
                c.ok(f);
                for (int friend : me.friends) {
                    push(friend, MID_FRIEND, 22, me.id, friend, null);
                }
                break;
            case 14:
                c.ok(f, obj("c", store.newCode(j.optString("m"))));
                break;
            case 15: {
                JSONArray ids = f.array();
                JSONArray list = arr();
                for (int i = 0; i < ids.length(); i++) {
                    Store.User u = store.user(ids.optJSONObject(i).optInt("i"));
                    if (u != null) {
                        list.put(obj("i", u.id, "n", u.nickname, "h", u.headFlag, "p", phoneNumber(u)));
                    }
                }
                c.ok(f, obj("u", list));
                break;
            }
            case 16: {
                // friend list sync: answered, then the list comes as push 17 {"t","a":[{"i","b"}]}
                c.ok(f);
                JSONArray list = arr();
                for (int id : me.friends) {
                    String remark = me.remarks.get(id);
                    list.put(obj("i", id, "b", remark == null ? "" : remark));
                }
                push(me.id, MID_FRIEND, 17, 0, me.id, obj("t", now(), "a", list));
                break;
            }
            case 19: {
                // the avatar just uploaded becomes the head, served under the user's head file id
                byte[] head = me.headUpload == null ? null : store.files.get(me.headUpload);
                if (head == null) {
                    c.reply(f, BAD_PARAM, null);
                    break;
                }
                store.files.put(headFileId(me.id), head);
                me.headUpload = null;
                me.headFlag = 1;
                c.ok(f);
                for (int friend : me.friends) {
                    push(friend, MID_FRIEND, 22, me.id, friend, null);
                }
                break;
            }
            case 21:
                me.remarks.put(f.to, j.optString("b"));
                c.ok(f);
                break;
            case 24:
                if (other == null) {
                    c.reply(f, BAD_PARAM, null);
                } else {
                    c.ok(f);
                }
                break;
            default:
                c.ok(f);
        }
    }

    /** Basic info as UserParser/UserListParser read it. */
    static JSONObject basic(Store.User u) {
        return obj("n", u.nickname, "h", u.headFlag, "p", phoneNumber(u));
    }

    /** "A" and the id in 8 upper-case hex digits (YFileHelper.getHeadFileId). */
    static String headFileId(int userId) {
        return String.format("A%08X", userId);
    }

    static long phoneNumber(Store.User u) {
        try {
            return Long.parseLong(u.phone);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
