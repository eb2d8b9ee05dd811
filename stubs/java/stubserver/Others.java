/*
 * Stand-in server for the app's protocol server (not available): the modules without a screen
 * here (circle 0x14, org 0x16, content 0x20, class 0x21, ent 0x33, push 0x64), the demo module
 * (0x55, which echoes what it is sent) and third-party messages (0x70, passed on to the user in
 * "to"). Requests are answered with success and an empty object.
 */
package stubserver;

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
            if (f.mid == MID_TH && (f.cid == 1 || f.cid == 4) && f.to != c.userId && store.user(f.to) != null) {
                Frame p = new Frame(MID_TH, f.cid, c.userId, f.to, Frame.PUSH, null);
                p.data = f.data;
                server.push(f.to, p);
            }
            return;
        }
        c.ok(f, obj());
    }
}
