/*
 * Stand-in server for the app's protocol server (not available): chat messages, mid 0x15
 * (ImTaskProcess / ImServiceProcess / MessageParser). A message goes on to the other user, or to
 * every other member of the group named by its "g", with the sender's extra block, so both sides
 * know it by the same id; the sender gets the answer.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Im extends Module {

    static final int MID_IM = 0x15;
    static final int REVOKE_SINGLE = 22;
    static final int REVOKE_GROUP = 23;
    static final int RECEIVED = 48;
    static final int READ = 49;
    static final long REVOKE_TIME = 2 * 60 * 1000;

    @Override
    int[] mids() {
        return new int[]{MID_IM};
    }

    static boolean isGroupCid(int cid) {
        return (cid >= 14 && cid <= 21) || (cid >= 40 && cid <= 47);
    }

    static boolean isMessageCid(int cid) {
        return (cid >= 6 && cid <= 21) || (cid >= 32 && cid <= 47);
    }

    @Override
    void handle(Conn c, Frame f) {
        if (c.userId == 0) {
            if (f.kind == Frame.REQUEST) {
                c.reply(f, NOT_REGISTERED, null);
            }
            return;
        }
        if (f.kind == Frame.REVOKE) {
            revoke(c, f);
        } else if (isAck(f)) {
            // a receipt-mode message reached its receiver: tell the sender (cid 48)
            long[] m = store.messages.get(f.id());
            if (f.cid >= 32 && f.cid <= 47 && m != null && m[0] != c.userId) {
                Frame r = new Frame(MID_IM, RECEIVED, (int) m[0], c.userId, Frame.PUSH,
                        obj("g", isGroupCid(f.cid) ? m[1] : 0));
                r.ts = m[2];
                server.push((int) m[0], r);
            }
        } else if (isMessageCid(f.cid)) {
            send(c, f);
        } else if (f.cid == READ) {
            read(c, f);
        } else {
            c.ok(f);
        }
    }

    private void send(Conn c, Frame f) {
        List<Integer> receivers = new ArrayList<Integer>();
        if (isGroupCid(f.cid)) {
            Store.GroupInfo g = store.groups.get(f.to);
            if (g == null || !g.members.containsKey(c.userId)) {
                c.reply(f, NOT_IN_GROUP, null);
                return;
            }
            // the owner and helpers always speak
            if (g.members.get(c.userId) > Group.HELPER && (g.shutup == 1 || g.muted.contains(c.userId)
                    || Group.unpaid(g, c.userId))) {
                c.reply(f, NO_RIGHT, null);
                return;
            }
            receivers.addAll(g.members.keySet());
            receivers.remove(Integer.valueOf(c.userId));
        } else {
            if (store.user(f.to) == null) {
                c.reply(f, BAD_PARAM, null);
                return;
            }
            receivers.add(f.to);
        }
        long ts = store.stamp();
        store.messages.put(f.id(), new long[]{c.userId, f.to, ts});
        c.ok(f);
        for (int to : receivers) {
            Frame m = new Frame(MID_IM, f.cid, c.userId, isGroupCid(f.cid) ? f.to : to, Frame.PUSH, null);
            m.data = f.data;
            m.extra = f.extra.clone();
            m.ts = ts;
            server.push(to, m);
        }
    }

    /** A read report names the sender whose messages were read ("to", and "g" in a group); the
     *  sender is told, stamped now: all before it is read. */
    private void read(Conn c, Frame f) {
        int group = f.json().optInt("g");
        Store.GroupInfo g = store.groups.get(group);
        if (store.user(f.to) == null || (group > 0 && (g == null || !g.members.containsKey(c.userId)))) {
            c.reply(f, BAD_PARAM, null);
            return;
        }
        c.ok(f);
        Frame r = new Frame(MID_IM, READ, c.userId, f.to, Frame.PUSH, group > 0 ? obj("g", group) : obj());
        r.ts = store.stamp();
        server.push(f.to, r);
    }

    /** Only the sender may take a message back, within two minutes; the others get the same cid
     *  with its id. */
    private void revoke(Conn c, Frame f) {
        long[] m = store.messages.get(f.id());
        if (m == null || m[0] != c.userId || now() - m[2] > REVOKE_TIME) {
            c.reply(f, NO_RIGHT, null);
            return;
        }
        store.messages.remove(f.id());
        c.reply(f, OK, f.text().isEmpty() ? null : f.text());
        List<Integer> receivers = new ArrayList<Integer>();
        if (f.cid == REVOKE_GROUP) {
            Store.GroupInfo g = store.groups.get((int) m[1]);
            if (g != null) {
                receivers.addAll(g.members.keySet());
                receivers.remove(Integer.valueOf(c.userId));
            }
        } else {
            receivers.add((int) m[1]);
        }
        for (int to : receivers) {
            Frame r = new Frame(MID_IM, f.cid, c.userId, f.cid == REVOKE_GROUP ? (int) m[1] : to, Frame.PUSH, null);
            r.data = f.data;
            r.extra = f.extra.clone();
            server.push(to, r);
        }
    }
}
