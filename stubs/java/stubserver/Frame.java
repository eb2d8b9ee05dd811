/*
 * Stand-in server for the app's protocol server (not available): one frame of the wire format
 * shared with stubs/native/I_LX_SDK.c. Big-endian: u32 n, u8 kind, i32 mid, cid, from, to,
 * reason, u8 extra[24], i64 ts, then n - 53 bytes of data.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Frame {

    public static final int REQUEST = 0;
    public static final int ACK = 1;
    public static final int REVOKE = 2;
    /** A login the library sends again on a new connection; it gets no answer. */
    public static final int RESUME = 3;
    public static final int PUSH = -1;
    static final int HEAD = 53;

    public int kind;
    public int mid;
    public int cid;
    public int from;
    public int to;
    public int reason;
    public byte[] extra = new byte[24];
    public long ts;
    public byte[] data = new byte[0];

    public Frame() {
    }

    public Frame(int mid, int cid, int from, int to, int reason, Object body) {
        this.mid = mid;
        this.cid = cid;
        this.from = from;
        this.to = to;
        this.reason = reason;
        this.ts = System.currentTimeMillis();
        this.data = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static Frame read(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < HEAD || n > (64 << 20)) {
            throw new IOException("bad frame length " + n);
        }
        Frame f = new Frame();
        f.kind = in.readUnsignedByte();
        f.mid = in.readInt();
        f.cid = in.readInt();
        f.from = in.readInt();
        f.to = in.readInt();
        f.reason = in.readInt();
        in.readFully(f.extra);
        f.ts = in.readLong();
        f.data = new byte[n - HEAD];
        in.readFully(f.data);
        return f;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(HEAD + data.length);
        out.writeByte(kind);
        out.writeInt(mid);
        out.writeInt(cid);
        out.writeInt(from);
        out.writeInt(to);
        out.writeInt(reason);
        out.write(extra, 0, 24);
        out.writeLong(ts);
        out.write(data);
        out.flush();
    }

    public String text() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    public JSONObject json() {
        try {
            String s = text().trim();
            return s.startsWith("{") ? new JSONObject(s) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The body as a JSON array; an empty or non-array body gives an empty array. */
    public JSONArray array() {
        try {
            String s = text().trim();
            return s.startsWith("[") ? new JSONArray(s) : new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The message id part of the extra block (bytes 0-17), as the client keeps it. */
    public String id() {
        return new String(extra, 0, 18, StandardCharsets.ISO_8859_1);
    }

    /** The message id the client parses from the extra block (10 hex characters at offset 8). */
    public long msgId() {
        return Long.parseLong(new String(extra, 8, 10, StandardCharsets.ISO_8859_1), 16);
    }

    @Override
    public String toString() {
        return "Frame{kind=" + kind + " mid=0x" + Integer.toHexString(mid) + " cid=" + cid + " from=" + from
                + " to=" + to + " reason=" + reason + " id=" + id().trim() + " data=" + text() + "}";
    }
}
