/*
 * Stand-in for the app's TCP file transfer server (not available), loopback only, speaking the
 * frames of com.app.transfer.FileTask: [flag][u16 length of the rest][cmd][u32 sequence][payload].
 * A request (flag 0xA1) carries XML; an upload (<o>1</o>) gets <k>file id</k> and then data
 * frames (0xA2, cmd 0xFE, the last 0xFF), each acknowledged with its sequence; a resumed upload
 * (<k>id</k>) gets <t>bytes already here</t>; a download (<o>3</o><k>id</k><t>offset</t>) gets
 * <t>total size</t><a>kind</a> and the data frames. An avatar upload (code "3...") is noted for
 * its user, whose profile change then takes it (Friend). Payloads of requests are XOR-ciphered with the user key
 * (Crypto); the server knows no key, so this works while the key is empty.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileServer implements Runnable {

    static final int REQUEST = 0xA1;
    static final int DATA = 0xA2;
    static final int LAST = 0xFF;
    static final int NOT_FOUND = 7;
    static final int CHUNK = 8192;

    private final Store store;
    private final Socket socket;
    private DataOutputStream out;
    private String uploadId;
    private ByteArrayOutputStream upload;

    private FileServer(Store store, Socket socket) {
        this.store = store;
        this.socket = socket;
    }

    static ServerSocket start(final Store store, int port, InetAddress address) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, address);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread c = new Thread(new FileServer(store, server.accept()), "stubserver-file");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stubserver-file-accept");
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int flag = in.readUnsignedByte();
                int length = in.readUnsignedShort();
                byte[] rest = new byte[length];
                in.readFully(rest);
                int cmd = rest[0] & 0xFF;
                int seq = ((rest[1] & 0xFF) << 24) | ((rest[2] & 0xFF) << 16) | ((rest[3] & 0xFF) << 8) | (rest[4] & 0xFF);
                byte[] payload = new byte[length - 5];
                System.arraycopy(rest, 5, payload, 0, payload.length);
                if (flag == REQUEST) {
                    request(new String(payload, StandardCharsets.UTF_8));
                } else if (flag == DATA && upload != null && (cmd == 0xFE || cmd == LAST)) {
                    upload.write(payload);
                    synchronized (store) {
                        store.files.put(uploadId, upload.toByteArray());
                    }
                    send(DATA, 0, seq, new byte[0]);
                    if (cmd == LAST) {
                        upload = null;
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void request(String xml) throws IOException {
        String op = tag(xml, "o");
        String token = tag(xml, "k");
        if ("3".equals(op)) {
            byte[] file;
            synchronized (store) {
                file = token == null ? null : store.files.get(token);
            }
            if (file == null) {
                send(REQUEST, NOT_FOUND, 1, new byte[0]);
                return;
            }
            int offset = Math.max(0, Math.min(file.length, parseInt(tag(xml, "t"))));
            // <a> gives back the kind asked for (second character of the code): one copy is kept
            String code = tag(xml, "a");
            char kind = code != null && code.length() > 1 ? code.charAt(1) : '1';
            send(REQUEST, 0, 1, ("<t>" + file.length + "</t><a>" + kind + "</a>").getBytes(StandardCharsets.UTF_8));
            int seq = 0;
            for (int pos = offset; pos < file.length; pos += CHUNK) {
                int n = Math.min(CHUNK, file.length - pos);
                byte[] block = new byte[n];
                System.arraycopy(file, pos, block, 0, n);
                send(DATA, pos + n >= file.length ? LAST : 0xFE, ++seq, block);
            }
        } else if ("1".equals(op) || token == null) {
            String code = tag(xml, "t");
            synchronized (store) {
                uploadId = store.newFileId();
                Store.User u = store.user(parseInt(tag(xml, "i")));
                if (u != null && code != null && code.startsWith("3")) {
                    u.headUpload = uploadId;
                }
            }
            upload = new ByteArrayOutputStream();
            send(REQUEST, 0, 1, ("<k>" + uploadId + "</k>").getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] part;
            synchronized (store) {
                part = store.files.get(token);
            }
            uploadId = token;
            upload = new ByteArrayOutputStream();
            if (part != null) {
                upload.write(part);
            }
            send(REQUEST, 0, 1, ("<t>" + upload.size() + "</t>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(int flag, int cmd, int seq, byte[] payload) throws IOException {
        out.writeByte(flag);
        out.writeShort(payload.length + 5);
        out.writeByte(cmd);
        out.writeInt(seq);
        out.write(payload);
        out.flush();
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
