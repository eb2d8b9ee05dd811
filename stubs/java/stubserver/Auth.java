/*
 * Stand-in server for the app's protocol server (not available): accounts. Gateway mid 0x10
 * (login, tourist login, SMS code, phone check, register, get back password) and person mid 0x12
 * (logout, heartbeat, version, password, report, feedback). Logins are answered on 0x12/1, where
 * the client reads them (AuthProcess); a login the library resumes on a new connection is not.
 */
package stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Auth extends Module {

    static final int MID_GA = 0x10;
    static final int MID_PERSON = 0x12;
    static final int FORCE_UPGRADE = 261;

    @Override
    int[] mids() {
        return new int[]{MID_GA, MID_PERSON};
    }

    @Override
    void handle(Conn c, Frame f) {
        if (isAck(f)) {
            return;
        }
        JSONObject j = f.json();
        if (f.kind == Frame.RESUME) {
            Store.User u = store.byIdOrPhone(String.valueOf(str(j, "e")));
            String password = str(j, "w");
            if (u != null && password != null && passwordMatches(u, password)) {
                server.login(c, u.id);
                server.flushPending(c);
            }
            return;
        }
        if (f.mid == MID_GA) {
            switch (f.cid) {
                case 1:
                    login(c, f, j);
                    break;
                case 3:
                    touristLogin(c, f, j);
                    break;
                case 4:
                    String phone = str(j, "m");
                    if (phone == null) {
                        c.reply(f, BAD_PARAM, null);
                    } else {
                        c.ok(f, obj("c", store.newCode(phone)));
                    }
                    break;
                case 5:
                    phone = str(j, "a");
                    c.reply(f, phone == null ? BAD_PARAM : store.byPhone(phone) != null ? PHONE_REGISTERED : OK, null);
                    break;
                case 6:
                    register(c, f, j);
                    break;
                case 7:
                    getBackPassword(c, f, j);
                    break;
                default:
                    c.reply(f, BAD_PARAM, null);
            }
            return;
        }
        switch (f.cid) {
            case 2:
                server.logout(c);
                c.ok(f);
                break;
            case 3:
            case 8:
                c.reply(f, c.userId != 0 || c.tourist ? OK : NOT_REGISTERED, null);
                break;
            case 7:
                // the version check carries the SDK version as "b"."c"
                c.ok(f, obj("a", upgradeIndicator(j.optInt("b", -1), j.optInt("c")), "b", store.upgradeUrl, "c", store.upgradeDesc,
                        "d", store.latestMain, "e", store.latestSub));
                break;
            case 10:
                modifyPassword(c, f, j);
                break;
            case 11:
                // the client's report after login: hand over what was kept, then tell IM it is done
                c.ok(f);
                if (c.userId != 0) {
                    server.flushPending(c);
                    push(c.userId, Im.MID_IM, 1, 0, c.userId, null);
                }
                break;
            case 12:
                store.feedback.add(c.userId + ": " + str(j, "a"));
                c.ok(f);
                break;
            default:
                c.ok(f);
        }
    }

    private void login(Conn c, Frame f, JSONObject j) {
        String account = str(j, "e");
        String password = str(j, "w");
        Store.User u = account == null ? null : store.byIdOrPhone(account);
        if (u == null || password == null || !passwordMatches(u, password)) {
            c.reply(f, MID_PERSON, 1, f.from, f.to, BAD_PASSWORD, null);
            return;
        }
        int indicator = upgradeIndicator(j.optInt("h", -1), j.optInt("o"));
        JSONObject body = obj("i", u.id, "u", store.upgradeUrl, "m", store.upgradeDesc, "o", indicator,
                "f", u.deviceId, "t", now() / 1000);
        if (indicator == 2) {
            c.reply(f, MID_PERSON, 1, f.from, f.to, FORCE_UPGRADE, body);
            return;
        }
        String device = str(j, "d");
        if (device != null) {
            u.deviceId = device;
        }
        c.tourist = false;
        server.login(c, u.id);
        c.reply(f, MID_PERSON, 1, f.from, u.id, OK, body);
    }

    private void touristLogin(Conn c, Frame f, JSONObject j) {
        server.logout(c);
        c.tourist = true;
        c.reply(f, MID_PERSON, 1, f.from, f.to, OK, obj("i", 0, "u", store.upgradeUrl, "m", store.upgradeDesc,
                "o", upgradeIndicator(j.optInt("h", -1), j.optInt("o")), "f", "", "t", now() / 1000));
    }

    private void register(Conn c, Frame f, JSONObject j) {
        String phone = str(j, "m");
        String password = str(j, "w");
        String code = str(j, "c");
        String nickname = str(j, "n");
        if (phone == null || password == null) {
            c.reply(f, BAD_PARAM, null);
        } else if (store.byPhone(phone) != null) {
            c.reply(f, PHONE_REGISTERED, null);
        } else if (code == null || !store.takeCode(phone, code)) {
            c.reply(f, BAD_CODE, null);
        } else {
            c.ok(f, obj("u", store.addUser(phone, password, nickname == null ? phone : nickname).id));
        }
    }

    private void getBackPassword(Conn c, Frame f, JSONObject j) {
        String phone = str(j, "m");
        String password = str(j, "w");
        String code = str(j, "c");
        Store.User u = phone == null ? null : store.byPhone(phone);
        if (u == null) {
            c.reply(f, NOT_REGISTERED, null);
        } else if (code == null || password == null || !store.takeCode(phone, code)) {
            c.reply(f, BAD_CODE, null);
        } else {
            u.password = password;
            c.ok(f);
        }
    }

    private void modifyPassword(Conn c, Frame f, JSONObject j) {
        // ModifyPasswordActivity sends the new password as "a" and the old one as "b"
        Store.User u = store.user(c.userId);
        String old = str(j, "b");
        String fresh = str(j, "a");
        if (u == null || old == null || fresh == null) {
            c.reply(f, BAD_PARAM, null);
        } else if (!passwordMatches(u, old)) {
            c.reply(f, BAD_PASSWORD, null);
        } else {
            u.password = fresh;
            c.ok(f);
        }
    }

    /** -1 none, 1 a newer version exists, 2 the client is below the lowest allowed version. */
    private int upgradeIndicator(int main, int sub) {
        if (main < 0) {
            return -1;
        }
        if (main < store.minMain || (main == store.minMain && sub < store.minSub)) {
            return 2;
        }
        if (main < store.latestMain || (main == store.latestMain && sub < store.latestSub)) {
            return 1;
        }
        return -1;
    }

    /** The client may send the password as typed or as its MD5. */
    static boolean passwordMatches(Store.User u, String given) {
        return u.password.equals(given) || md5(u.password).equalsIgnoreCase(given);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first non-empty value among the keys. */
    static String str(JSONObject j, String... keys) {
        for (String k : keys) {
            Object v = j.opt(k);
            if (v != null && v != JSONObject.NULL && !v.toString().isEmpty()) {
                return v.toString();
            }
        }
        return null;
    }
}
