/*
 * Stand-in server for the app's protocol server (not available): one client connection of the
 * protocol port, with the user logged in on it (0 while nobody is).
 */
package stubserver;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class Conn implements Runnable {

    private final StubServer server;
    private final Socket socket;
    private final DataOutputStream out;
    volatile int userId;
    volatile boolean tourist;

    Conn(StubServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                server.dispatch(this, Frame.read(in));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close();
        }
    }

    /** Sends a frame; false when the connection is gone. */
    public boolean send(Frame f) {
        if (StubServer.LOG) {
            System.out.println("stubserver -> " + userId + " " + f);
        }
        synchronized (out) {
            try {
                f.write(out);
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }
    }

    /** Answers a request: same mid, cid and extra block, the given result and body. */
    public void reply(Frame req, int reason, Object body) {
        reply(req, req.mid, req.cid, req.from, req.to, reason, body);
    }

    public void reply(Frame req, int mid, int cid, int from, int to, int reason, Object body) {
        Frame f = new Frame(mid, cid, from, to, reason, body);
        f.extra = req.extra.clone();
        send(f);
    }

    public void ok(Frame req) {
        reply(req, 0, null);
    }

    public void ok(Frame req, JSONObject body) {
        reply(req, 0, body);
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        server.closed(this);
    }
}
