/*
 * Stand-in server for the app's protocol server (not available): one business module, answering
 * the requests of its mids. Runs with the store locked.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class Module {

    /** Result codes the client knows (ResourceUtil.getErrorString). */
    static final int OK = 0;
    static final int BAD_PARAM = 1;
    static final int BAD_CODE = 6;
    static final int BAD_PASSWORD = 7;
    static final int NOT_REGISTERED = 8;
    static final int PHONE_REGISTERED = 12;
    static final int NOT_IN_GROUP = 17;
    static final int NO_RIGHT = 62;
    static final int NO_MONEY = 71;
    /** Not enough coins for a coin payment (the chat and lesson screens offer the wallet). */
    static final int NO_COINS = 56;

    StubServer server;
    Store store;

    abstract int[] mids();

    abstract void handle(Conn c, Frame f) throws Exception;

    /** A JSON object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray arr() {
        return new JSONArray();
    }

    /** Pushes a frame of this server (fresh extra block) to a user. */
    void push(int userId, int mid, int cid, int from, int to, Object body) {
        server.push(userId, new Frame(mid, cid, from, to, Frame.PUSH, body));
    }

    /** The user logged in on the connection that sent a request; null for an ack, or when nobody
     *  is logged in (then the request is refused). */
    Store.User requester(Conn c, Frame f) {
        if (isAck(f)) {
            return null;
        }
        Store.User u = store.user(c.userId);
        if (u == null) {
            c.reply(f, NOT_REGISTERED, null);
        }
        return u;
    }

    /** Replies only when the frame is a request (acks get no answer). */
    static boolean isAck(Frame f) {
        return f.kind == Frame.ACK;
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
