/*
 * Stand-in server for the app's protocol server (not available): everything the server keeps,
 * in memory. Callers lock the store.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final class User {
        int id;
        String phone;
        String password;
        String nickname;
        int sex;
        String birthday = "";
        String signature = "";
        int headFlag;
        /** The file id of an avatar upload (file code "3..."), until the profile change takes it. */
        String headUpload;
        String deviceId = "";
        int coins;
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Users who asked this one to be friends, with the name they gave. */
        final Map<Integer, String> invites = new LinkedHashMap<Integer, String>();
        final Map<Integer, String> remarks = new HashMap<Integer, String>();
    }

    static final class GroupInfo {
        int id;
        String name;
        String intro = "";
        String notice = "";
        String logo = "";
        String poster = "";
        int owner;
        int type;
        int payMoney;
        int payType;
        int shutup;
        long timestamp;
        final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
        final Set<Integer> muted = new LinkedHashSet<Integer>();
        final Set<Integer> paid = new LinkedHashSet<Integer>();
    }

    static final class Course {
        int id;
        String name;
        String teacher;
        int teacherId;
        String teacherTitle = "";
        String logo = "";
        String intro;
        int price;
        long time;
        final List<Lesson> lessons = new ArrayList<Lesson>();
        final Set<Integer> subscribers = new LinkedHashSet<Integer>();
        final Set<Integer> likes = new LinkedHashSet<Integer>();
    }

    static final class Lesson {
        int id;
        int courseId;
        String name;
        String mediaUrl;
        int price;
        long time;
        int rewards;
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        final Set<Integer> buyers = new LinkedHashSet<Integer>();
    }

    static final class Comment {
        int id;
        String target;
        String source;
        int userId;
        String text;
        long time;
        final Set<Integer> likes = new LinkedHashSet<Integer>();
    }

    static final class Payment {
        int id;
        int userId;
        int amount;
        String title;
        long time;
    }

    /** A class of a school (class module 0x21): its teacher and students. */
    static final class SchoolClass {
        int id;
        int schoolId;
        String school;
        String name;
        int teacher;
        final List<Integer> students = new ArrayList<Integer>();
    }

    /** A message left for a user (enterprise module 0x33) and the user's reply. */
    static final class LeaveMessage {
        String id;
        int to;
        String content;
        String reply = "";
    }

    /** An organisation (org module 0x16), a home article (content 0x20), a share (circle 0x14). */
    static final class Item {
        String id;
        String name;
        String text;
        long time;
        final Set<Integer> users = new LinkedHashSet<Integer>();
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<Integer, List<Frame>> pending = new HashMap<Integer, List<Frame>>();
    final List<String> feedback = new ArrayList<String>();
    final Map<Integer, GroupInfo> groups = new LinkedHashMap<Integer, GroupInfo>();
    final Map<Integer, Course> courses = new LinkedHashMap<Integer, Course>();
    final Map<Integer, Lesson> lessons = new LinkedHashMap<Integer, Lesson>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<Payment> payments = new ArrayList<Payment>();
    /** Sent messages by id (extra bytes 0-17), for revoke and receipts: {sender, receiver or group, time}. */
    final Map<String, long[]> messages = new HashMap<String, long[]>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<Integer, SchoolClass> classes = new LinkedHashMap<Integer, SchoolClass>();
    final Map<String, LeaveMessage> leaveMessages = new LinkedHashMap<String, LeaveMessage>();
    final Map<String, Item> orgs = new LinkedHashMap<String, Item>();
    final Map<String, Item> contents = new LinkedHashMap<String, Item>();
    final Map<String, Item> shares = new LinkedHashMap<String, Item>();

    int latestMain = 1;
    int latestSub = 0;
    int minMain;
    int minSub;
    String upgradeUrl = "";
    String upgradeDesc = "";

    private int nextUser = 10001;
    private int nextGroup = 200001;
    private int nextItem = 1;
    private long nextMsg = 1;
    private long lastStamp;
    private final Random random = new Random();

    synchronized void clear() {
        users.clear();
        codes.clear();
        pending.clear();
        feedback.clear();
        groups.clear();
        courses.clear();
        lessons.clear();
        comments.clear();
        payments.clear();
        messages.clear();
        files.clear();
        classes.clear();
        leaveMessages.clear();
        orgs.clear();
        contents.clear();
        shares.clear();
        latestMain = 1;
        latestSub = 0;
        minMain = 0;
        minSub = 0;
        upgradeUrl = "";
        upgradeDesc = "";
    }

    synchronized User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    User user(int id) {
        return users.get(id);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A user by id or phone, as search boxes give them. */
    User byIdOrPhone(String s) {
        User u = byPhone(s);
        if (u == null && s.matches("\\d{1,9}")) {
            u = users.get(Integer.parseInt(s));
        }
        return u;
    }

    /** Makes (and keeps) a 6-digit code for a phone. */
    String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    /** True when the code is the last one made for the phone; a used code is gone. */
    boolean takeCode(String phone, String code) {
        String expected = codes.get(phone);
        if (expected != null && expected.equals(code)) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    List<Frame> pending(int userId) {
        List<Frame> list = pending.get(userId);
        if (list == null) {
            list = new ArrayList<Frame>();
            pending.put(userId, list);
        }
        return list;
    }

    /** A fresh extra block for a server push: "5e7e0000" + 10 hex characters of a counter. */
    synchronized byte[] newExtra() {
        byte[] extra = new byte[24];
        byte[] id = String.format("5e7e0000%010x", nextMsg++).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(id, 0, extra, 0, 18);
        return extra;
    }

    GroupInfo addGroup(String name, int owner) {
        GroupInfo g = new GroupInfo();
        g.id = nextGroup++;
        g.name = name;
        g.owner = owner;
        g.timestamp = stamp();
        g.members.put(owner, 1);
        groups.put(g.id, g);
        return g;
    }

    synchronized Course addCourse(String name, String teacher, String intro, int price) {
        Course c = new Course();
        c.id = nextItem++;
        c.name = name;
        c.teacher = teacher;
        c.intro = intro;
        c.price = price;
        c.time = stamp();
        // the teacher is the user of that name, when there is one (rewards go to them)
        for (User u : users.values()) {
            if (u.nickname != null && u.nickname.equals(teacher)) {
                c.teacherId = u.id;
            }
        }
        courses.put(c.id, c);
        return c;
    }

    synchronized Lesson addLesson(int courseId, String name, String mediaUrl, int price) {
        Lesson l = new Lesson();
        l.id = nextItem++;
        l.courseId = courseId;
        l.name = name;
        l.mediaUrl = mediaUrl;
        l.price = price;
        l.time = stamp();
        courses.get(courseId).lessons.add(l);
        lessons.put(l.id, l);
        return l;
    }

    synchronized Comment addComment(String target, String source, int userId, String text) {
        Comment c = new Comment();
        c.id = nextItem++;
        c.target = target;
        c.source = source;
        c.userId = userId;
        c.text = text;
        c.time = stamp();
        comments.add(c);
        return c;
    }

    synchronized Payment addPayment(int userId, int amount, String title) {
        Payment p = new Payment();
        p.id = nextItem++;
        p.userId = userId;
        p.amount = amount;
        p.title = title;
        p.time = stamp();
        payments.add(p);
        return p;
    }

    synchronized SchoolClass addClass(String school, String name, int teacher) {
        SchoolClass c = new SchoolClass();
        c.id = nextItem++;
        c.schoolId = c.id;
        for (SchoolClass other : classes.values()) {
            if (other.school.equals(school)) {
                c.schoolId = other.schoolId;
            }
        }
        c.school = school;
        c.name = name;
        c.teacher = teacher;
        classes.put(c.id, c);
        return c;
    }

    synchronized LeaveMessage addLeaveMessage(int to, String content) {
        LeaveMessage m = new LeaveMessage();
        m.id = "lm" + (nextItem++);
        m.to = to;
        m.content = content;
        leaveMessages.put(m.id, m);
        return m;
    }

    /** An organisation, a home article or a share, kept in one of the maps above. */
    synchronized Item addItem(Map<String, Item> into, String prefix, String name, String text) {
        Item i = new Item();
        i.id = prefix + (nextItem++);
        i.name = name;
        i.text = text;
        i.time = stamp();
        into.put(i.id, i);
        return i;
    }

    /** The current time in ms, always later than the last one given, so times order items. */
    synchronized long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    synchronized String newFileId() {
        return "f" + System.currentTimeMillis() + "_" + (nextItem++);
    }
}
