/*
 * Stand-in server for the app's protocol server (not available): the modules without a screen
 * here (circle 0x14, org 0x16, content 0x20, class 0x21, ent 0x33, push 0x64), the demo module
 * (0x55, which echoes what it is sent) and third-party messages (0x70, passed on to their target).
 * Stored organisations, home articles, shares, classes and left messages answer the requests the
 * SDK sends for them; other requests are answered with success and an empty object.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Others extends Module {

    static final int MID_DEMO = 0x55;
    static final int MID_TH = 0x70;

    @Override
    int[] mids() {
        return new int[]{0x14, 0x16, 0x20, 0x21, 0x33, MID_DEMO, 0x64, MID_TH};
    }

    @Override
    void handle(Conn c, Frame f) {
        if (isAck(f)) {
            return;
        }
        if (f.mid == MID_DEMO || f.mid == MID_TH) {
            c.reply(f, OK, f.text());
            // a p2p message names its target in "s" (P2pCodec.encodeRequest); it arrives with "t"
            int to = f.to != 0 ? f.to : f.json().optInt("s");
            if (f.mid == MID_TH && (f.cid == 1 || f.cid == 4) && to != c.userId && store.user(to) != null) {
                JSONObject j = f.json();
                server.push(to, new Frame(MID_TH, f.cid, c.userId, to, Frame.PUSH,
                        obj("f", c.userId, "t", to, "e", j.optString("e"), "d", j.opt("d"))));
            }
            return;
        }
        Store.User me = store.user(c.userId);
        JSONObject j = f.json();
        if (f.mid == 0x14 && f.cid == 19) {
            // report a share
            Store.Item share = store.shares.get(j.optString("f"));
            if (requester(c, f) == null) {
                return;
            } else if (share == null) {
                c.reply(f, BAD_PARAM, null);
            } else {
                share.users.add(me.id);
                c.ok(f);
            }
        } else if (f.mid == 0x16 && f.cid == 43) {
            // recommended organisations {"a":[{"z","n","t","d","b","c","e"}]}
            JSONArray list = arr();
            for (Store.Item org : store.orgs.values()) {
                list.put(obj("z", org.id, "n", org.name, "t", "", "d", 0, "b", org.users.size(), "c", org.text, "e", 0));
            }
            c.ok(f, obj("a", list));
        } else if (f.mid == 0x16 && f.cid == 7) {
            // an organisation's detail {"z","n","t","d","b","c"} (OrgResponseParser.parseOrgEntity)
            Store.Item org = store.orgs.get(j.optString("z"));
            if (org == null) {
                c.reply(f, BAD_PARAM, null);
            } else {
                c.ok(f, obj("z", org.id, "n", org.name, "t", "", "d", 0, "b", org.users.size(), "c", org.text));
            }
        } else if (f.mid == 0x20 && f.cid == 18) {
            // home articles older than "a" (0: the newest), "b" at most: {"a":[{"t","n","f","c"}],"b"}
            List<Store.Item> all = new ArrayList<Store.Item>(store.contents.values());
            Collections.reverse(all);
            JSONArray list = arr();
            long last = 0;
            for (Store.Item item : all) {
                if ((j.optLong("a") <= 0 || item.time < j.optLong("a")) && list.length() < j.optInt("b", 10)) {
                    list.put(obj("t", item.time, "n", item.id, "f", 0, "c", 0));
                    last = item.time;
                }
            }
            c.ok(f, obj("a", list, "b", String.valueOf(last)));
        } else if (f.mid == 0x21 && f.cid == 21) {
            // schools by name {"a":[{"b":id,"c":name}]}
            JSONArray list = arr();
            Set<Integer> seen = new HashSet<Integer>();
            for (Store.SchoolClass k : store.classes.values()) {
                if (k.school.contains(j.optString("p")) && seen.add(k.schoolId)) {
                    list.put(obj("b", k.schoolId, "c", k.school));
                }
            }
            c.ok(f, obj("a", list));
        } else if (f.mid == 0x21 && f.cid == 92) {
            // students of the class in "to", for its teacher: {"a":[{"c":id,"d":name}]}
            Store.SchoolClass k = store.classes.get(f.to);
            if (requester(c, f) == null) {
                return;
            } else if (k == null || k.teacher != me.id) {
                c.reply(f, NO_RIGHT, null);
            } else {
                JSONArray list = arr();
                for (int id : k.students) {
                    list.put(obj("c", id, "d", store.user(id).nickname));
                }
                c.ok(f, obj("a", list));
            }
        } else if (f.mid == 0x33 && f.cid == 6) {
            // reply to a message left for the user: {"d": message id, "c": reply}
            Store.LeaveMessage m = store.leaveMessages.get(j.optString("d"));
            if (requester(c, f) == null) {
                return;
            } else if (m == null || m.to != me.id || j.optString("c").trim().isEmpty()) {
                c.reply(f, BAD_PARAM, null);
            } else {
                m.reply = j.optString("c");
                c.ok(f);
            }
        } else {
            c.ok(f, obj());
        }
    }
}
