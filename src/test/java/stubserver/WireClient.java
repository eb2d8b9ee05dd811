/*
 * Test client that speaks the library's Frame wire format over a plain socket to the stub server
 * on the loopback address. request() stamps each outgoing frame with a fresh id in its extra
 * block, then reads frames until a non-push frame carries the same id. push() reads until a push
 * of the given module arrives. Both read the one input stream, so a frame that either loop skips
 * is gone for good: a push that arrives during request() is lost to a later push() call.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A second user: a plain socket client of the library's wire format (Frame). */
public class WireClient {

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    /**
     * Counter for request ids; each request takes the current value and then increments it.
     */
    private long nextId = 0x10;

    public WireClient() throws IOException {
        socket = new Socket("127.0.0.1", StubServer.PROTOCOL_PORT);
        // With the 10-second read timeout, a frame that never arrives makes the read loops below
        // throw a SocketTimeoutException, which is an IOException, instead of blocking forever.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    /** Sends a request and returns the next frame that answers it (same extra block). */
    public Frame request(int mid, int cid, int from, int to, String body) throws IOException {
        Frame f = new Frame(mid, cid, from, to, 0, body);
        // 8 fixed characters plus 10 zero-padded hex digits give exactly the 18 bytes copied
        // below; for example, the first request uses counter 0x10, which becomes "0000000010".
        byte[] id = String.format("c11e0000%010x", nextId++).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(id, 0, f.extra, 0, 18);
        f.write(out);
        while (true) {
            Frame r = Frame.read(in);
            if (r.id().equals(f.id()) && r.reason != Frame.PUSH) {
                return r;
            }
        }
    }

    public int login(String phone, String password) throws IOException {
        // Only the to field of the answer is returned.
        return request(0x10, 1, 0, 0, "{\"e\":\"" + phone + "\",\"w\":\"" + password + "\"}").to;
    }

    /** The next push of this module. */
    public Frame push(int mid) throws IOException {
        while (true) {
            Frame r = Frame.read(in);
            if (r.reason == Frame.PUSH && r.mid == mid) {
                return r;
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
