/*
 * Stand-in for the app's servers (not available), loopback only: the protocol server that
 * libI_LX_SDK (stubs/native/I_LX_SDK.c) talks to, the TCP file transfer server of
 * com.app.transfer.FileTask, and the HTTP servers for file upload/download and the OkHttpUtils
 * URLs. Start: java -cp <classes + org.json> stubserver.StubServer [protocol [file [httpUp [httpDown]]]]
 */
package stubserver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class StubServer {

    public static final int PROTOCOL_PORT = 28010;
    public static final int FILE_PORT = 28110;
    public static final int HTTP_UP_PORT = 8111;
    public static final int HTTP_DOWN_PORT = 8112;

    private static final Object LOCAL = new Object();
    /** -Dstubserver.log=true prints every frame. */
    static final boolean LOG = Boolean.getBoolean("stubserver.log");
    private static StubServer instance;

    final Store store = new Store();
    private final Map<Integer, Module> modules = new HashMap<Integer, Module>();
    private final Map<Integer, Conn> online = new ConcurrentHashMap<Integer, Conn>();
    private final List<Conn> conns = new ArrayList<Conn>();
    private ServerSocket protocolSocket;

    private StubServer() {
        Module[] all = {new Auth(), new Friend(), new Im(), new Group(), new Artical(), new Property(),
                new Others()};
        for (Module m : all) {
            m.server = this;
            m.store = store;
            for (int mid : m.mids()) {
                modules.put(mid, m);
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int protocol = args.length > 0 ? Integer.parseInt(args[0]) : PROTOCOL_PORT;
        int file = args.length > 1 ? Integer.parseInt(args[1]) : FILE_PORT;
        int up = args.length > 2 ? Integer.parseInt(args[2]) : HTTP_UP_PORT;
        int down = args.length > 3 ? Integer.parseInt(args[3]) : HTTP_DOWN_PORT;
        start(protocol, file, up, down);
        System.out.println("stub server on 127.0.0.1: protocol " + protocol + ", file " + file
                + ", http " + up + "/" + down);
        // serve until the process is stopped
        new CountDownLatch(1).await();
    }

    /** Starts the server on the default ports once per JVM and returns when it listens. */
    public static void start() throws IOException {
        start(PROTOCOL_PORT, FILE_PORT, HTTP_UP_PORT, HTTP_DOWN_PORT);
    }

    public static synchronized void start(int protocol, int file, int up, int down) throws IOException {
        if (onSystemCopy("start", protocol, file, up, down) != LOCAL || instance != null) {
            return;
        }
        StubServer s = new StubServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.protocolSocket = new ServerSocket(protocol, 50, loopback);
        ServerSocket fileSocket = null;
        try {
            fileSocket = FileServer.start(s.store, file, loopback);
            HttpFiles.start(s.store, up, down, loopback);
        } catch (IOException e) {
            // a port is taken: give back the ones already bound
            s.protocolSocket.close();
            if (fileSocket != null) {
                fileSocket.close();
            }
            throw e;
        }
        instance = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                instance.acceptLoop();
            }
        }, "stubserver-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Drops all users, messages, groups, courses and files (the server keeps running). */
    public static synchronized void reset() {
        if (onSystemCopy("reset") != LOCAL || instance == null) {
            return;
        }
        instance.store.clear();
    }

    /** The id of the user registered with this phone, or 0. */
    public static int userId(String phone) {
        Object r = onSystemCopy("userId", phone);
        if (r != LOCAL) {
            return (Integer) r;
        }
        synchronized (instance.store) {
            Store.User u = instance.store.byPhone(phone);
            return u == null ? 0 : u.id;
        }
    }

    /** The SMS code last made for a phone (what the user reads in the SMS), or null. */
    public static String smsCode(String phone) {
        Object r = onSystemCopy("smsCode", phone);
        if (r != LOCAL) {
            return (String) r;
        }
        synchronized (instance.store) {
            return instance.store.codes.get(phone);
        }
    }

    /** Adds an account directly (tests); returns its id. */
    public static int addUser(String phone, String password, String nickname) {
        Object r = onSystemCopy("addUser", phone, password, nickname);
        if (r != LOCAL) {
            return (Integer) r;
        }
        return instance.store.addUser(phone, password, nickname).id;
    }

    /** Sets a user's coin balance. */
    public static void setCoins(int userId, int coins) {
        if (onSystemCopy("setCoins", userId, coins) != LOCAL) {
            return;
        }
        synchronized (instance.store) {
            instance.store.user(userId).coins = coins;
        }
    }

    public static int coins(int userId) {
        Object r = onSystemCopy("coins", userId);
        if (r != LOCAL) {
            return (Integer) r;
        }
        synchronized (instance.store) {
            return instance.store.user(userId).coins;
        }
    }

    /** Makes two users friends of each other. */
    public static void addFriends(int a, int b) {
        if (onSystemCopy("addFriends", a, b) != LOCAL) {
            return;
        }
        synchronized (instance.store) {
            instance.store.user(a).friends.add(b);
            instance.store.user(b).friends.add(a);
        }
    }

    /** Adds a class of a school with its teacher and students; returns its id. */
    public static int addClass(String school, String name, int teacher, int[] students) {
        Object r = onSystemCopy("addClass", school, name, teacher, students);
        if (r != LOCAL) {
            return (Integer) r;
        }
        synchronized (instance.store) {
            Store.SchoolClass c = instance.store.addClass(school, name, teacher);
            for (int id : students) {
                c.students.add(id);
            }
            return c.id;
        }
    }

    /** Leaves a message for a user; returns its id. */
    public static String addLeaveMessage(int to, String content) {
        Object r = onSystemCopy("addLeaveMessage", to, content);
        if (r != LOCAL) {
            return (String) r;
        }
        return instance.store.addLeaveMessage(to, content).id;
    }

    /** The user's reply to a left message ("" before one). */
    public static String leaveMessageReply(String id) {
        Object r = onSystemCopy("leaveMessageReply", id);
        if (r != LOCAL) {
            return (String) r;
        }
        synchronized (instance.store) {
            return instance.store.leaveMessages.get(id).reply;
        }
    }

    /** Adds an organisation (org module); returns its id. */
    public static String addOrg(String name, String subject) {
        Object r = onSystemCopy("addOrg", name, subject);
        if (r != LOCAL) {
            return (String) r;
        }
        Store st = instance.store;
        return st.addItem(st.orgs, "org", name, subject).id;
    }

    /** Publishes a home article (content module); returns its id. */
    public static String addContent(String title) {
        Object r = onSystemCopy("addContent", title);
        if (r != LOCAL) {
            return (String) r;
        }
        Store st = instance.store;
        return st.addItem(st.contents, "c", title, "").id;
    }

    /** Adds a share to the circle (circle module); returns its id. */
    public static String addShare(String text) {
        Object r = onSystemCopy("addShare", text);
        if (r != LOCAL) {
            return (String) r;
        }
        Store st = instance.store;
        return st.addItem(st.shares, "s", "", text).id;
    }

    /** Sets a user's details (sex 1 male, 2 female; birthday yyyy-MM-dd). */
    public static void setProfile(int userId, int sex, String birthday, String signature) {
        if (onSystemCopy("setProfile", userId, sex, birthday, signature) != LOCAL) {
            return;
        }
        synchronized (instance.store) {
            Store.User u = instance.store.user(userId);
            u.sex = sex;
            u.birthday = birthday;
            u.signature = signature;
        }
    }

    /** A user's profile as the server keeps it: {nickname, sex, birthday, signature, has head 0/1}. */
    public static String[] profile(int userId) {
        Object r = onSystemCopy("profile", userId);
        if (r != LOCAL) {
            return (String[]) r;
        }
        synchronized (instance.store) {
            Store.User u = instance.store.user(userId);
            return new String[]{u.nickname, String.valueOf(u.sex), u.birthday, u.signature, String.valueOf(u.headFlag)};
        }
    }

    /** Gives a user an avatar (a picture file's bytes), kept under the user's head file id. */
    public static void setAvatar(int userId, byte[] picture) {
        if (onSystemCopy("setAvatar", userId, picture) != LOCAL) {
            return;
        }
        synchronized (instance.store) {
            instance.store.files.put(Friend.headFileId(userId), picture);
            instance.store.user(userId).headFlag = 1;
        }
    }

    /** A file the server keeps (uploads, avatars under the user's head file id), or null. */
    public static byte[] file(String fileId) {
        Object r = onSystemCopy("file", fileId);
        if (r != LOCAL) {
            return (byte[]) r;
        }
        synchronized (instance.store) {
            return instance.store.files.get(fileId);
        }
    }

    /** The feedback users sent, as "userId: text". */
    public static List<String> feedback() {
        Object r = onSystemCopy("feedback");
        if (r != LOCAL) {
            @SuppressWarnings("unchecked")
            List<String> copy = (List<String>) r;
            return copy;
        }
        synchronized (instance.store) {
            return new ArrayList<String>(instance.store.feedback);
        }
    }

    /** Adds a group with its owner and members, who are told as on a creation; returns its id. */
    public static int addGroup(String name, int owner, int[] members) {
        Object r = onSystemCopy("addGroup", name, owner, members);
        if (r != LOCAL) {
            return (Integer) r;
        }
        synchronized (instance.store) {
            Store.GroupInfo g = instance.store.addGroup(name, owner);
            for (int id : members) {
                g.members.put(id, Group.MEMBER);
            }
            for (int id : g.members.keySet()) {
                instance.push(id, new Frame(Group.MID_GROUP, 3, g.id, id, Frame.PUSH, "{\"g\":" + g.id + "}"));
            }
            return g.id;
        }
    }

    /** A user's friends. */
    public static List<Integer> friends(int userId) {
        Object r = onSystemCopy("friends", userId);
        if (r != LOCAL) {
            @SuppressWarnings("unchecked")
            List<Integer> copy = (List<Integer>) r;
            return copy;
        }
        synchronized (instance.store) {
            return new ArrayList<Integer>(instance.store.user(userId).friends);
        }
    }

    /** A group's members and their roles (1 owner, 2 helper, 3 member); empty when it is gone. */
    public static Map<Integer, Integer> groupMembers(int groupId) {
        Object r = onSystemCopy("groupMembers", groupId);
        if (r != LOCAL) {
            @SuppressWarnings("unchecked")
            Map<Integer, Integer> copy = (Map<Integer, Integer>) r;
            return copy;
        }
        synchronized (instance.store) {
            Store.GroupInfo g = instance.store.groups.get(groupId);
            return g == null ? new HashMap<Integer, Integer>() : new HashMap<Integer, Integer>(g.members);
        }
    }

    /** A group's details as its owner reads them (GroupParser.parseGroupDetail); "" when it is gone. */
    public static String groupDetail(int groupId) {
        Object r = onSystemCopy("groupDetail", groupId);
        if (r != LOCAL) {
            return (String) r;
        }
        synchronized (instance.store) {
            Store.GroupInfo g = instance.store.groups.get(groupId);
            return g == null ? "" : ((Group) instance.modules.get(Group.MID_GROUP)).detail(g, g.owner).toString();
        }
    }

    /** Adds a course (curriculum); returns its id. */
    public static int addCourse(String name, String teacher, String intro, int price) {
        Object r = onSystemCopy("addCourse", name, teacher, intro, price);
        if (r != LOCAL) {
            return (Integer) r;
        }
        return instance.store.addCourse(name, teacher, intro, price).id;
    }

    /** Adds a lesson (period) to a course; returns its id. */
    public static int addLesson(int courseId, String name, String mediaUrl, int price) {
        Object r = onSystemCopy("addLesson", courseId, name, mediaUrl, price);
        if (r != LOCAL) {
            return (Integer) r;
        }
        return instance.store.addLesson(courseId, name, mediaUrl, price).id;
    }

    /** Sets the newest version and the lowest one still allowed to log in. */
    public static void setVersions(int latestMain, int latestSub, int minMain, int minSub, String url, String desc) {
        if (onSystemCopy("setVersions", latestMain, latestSub, minMain, minSub, url, desc) != LOCAL) {
            return;
        }
        Store st = instance.store;
        synchronized (st) {
            st.latestMain = latestMain;
            st.latestSub = latestSub;
            st.minMain = minMain;
            st.minSub = minSub;
            st.upgradeUrl = url;
            st.upgradeDesc = desc;
        }
    }

    /** Robolectric loads this class again in each sandbox; the server runs once per JVM, in the
     *  system class loader's copy, and these static calls go through to it. */
    private static Object onSystemCopy(String name, Object... args) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() == system) {
            return LOCAL;
        }
        Class<?> copy;
        try {
            copy = Class.forName(StubServer.class.getName(), true, system);
        } catch (ClassNotFoundException e) {
            return LOCAL;
        }
        for (Method m : copy.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = protocolSocket.accept();
                Conn c = new Conn(this, socket);
                synchronized (conns) {
                    conns.add(c);
                }
                Thread t = new Thread(c, "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void dispatch(Conn c, Frame f) {
        if (LOG) {
            System.out.println("stubserver <- " + c.userId + " " + f);
        }
        Module m = modules.get(f.mid);
        if (m == null) {
            if (f.kind == Frame.REQUEST) {
                c.reply(f, 1, null);
            }
            return;
        }
        try {
            synchronized (store) {
                m.handle(c, f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (f.kind == Frame.REQUEST) {
                c.reply(f, 1, null);
            }
        }
    }

    void closed(Conn c) {
        synchronized (conns) {
            conns.remove(c);
        }
        if (c.userId != 0) {
            online.remove(c.userId, c);
        }
    }

    /** Binds a connection to a logged-in user; a previous connection of that user is kicked. */
    void login(Conn c, int userId) {
        if (c.userId != 0 && c.userId != userId) {
            online.remove(c.userId, c);
        }
        c.userId = userId;
        Conn old = online.put(userId, c);
        if (old != null && old != c) {
            old.userId = 0;
            Frame kick = new Frame(0x12, 4, 0, userId, Frame.PUSH, null);
            kick.extra = store.newExtra();
            old.send(kick);
        }
    }

    void logout(Conn c) {
        if (c.userId != 0) {
            online.remove(c.userId, c);
        }
        c.userId = 0;
        c.tourist = false;
    }

    boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    /** Pushes a frame to a user, or keeps it until that user logs in again. */
    void push(int userId, Frame f) {
        f.reason = Frame.PUSH;
        if (f.extra[8] == 0) {
            f.extra = store.newExtra();
        }
        Conn c = online.get(userId);
        if (c == null || !c.send(f)) {
            store.pending(userId).add(f);
        }
    }

    /** Sends what was kept for a user while they were away. */
    void flushPending(Conn c) {
        List<Frame> list = store.pending(c.userId);
        List<Frame> copy = new ArrayList<Frame>(list);
        list.clear();
        for (Frame f : copy) {
            if (!c.send(f)) {
                list.add(f);
            }
        }
    }
}
