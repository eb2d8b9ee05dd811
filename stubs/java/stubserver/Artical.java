/*
 * Stand-in server for the app's protocol server (not available): courses, lessons and their
 * comments, mid 0x18 (ArticalProcess / ArticalService, ArticalParser). Lists come newest first,
 * 10 at a time; the paging cursor is the timestamp of the last item the client has.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Artical extends Module {

    static final int MID_ARTICAL = 0x18;
    static final int PAGE = 10;
    static final int TAB_HOT = 3;
    static final int HOME_BANNER = 1;
    static final int HOME_TEACHER = 2;

    @Override
    int[] mids() {
        return new int[]{MID_ARTICAL};
    }

    @Override
    void handle(Conn c, Frame f) {
        if (isAck(f)) {
            return;
        }
        JSONObject j = f.json();
        Store.User me = store.user(c.userId);
        switch (f.cid) {
            case 16:
                c.ok(f, obj("e", String.valueOf(store.addComment("", "", c.userId, "").id), "t", now()));
                break;
            case 17:
            case 22:
                c.ok(f, obj("a", arr()));
                break;
            case 19: {
                Store.Comment cm = store.addComment(j.optString("d"), "", c.userId, j.optString("e"));
                c.ok(f, obj("a", String.valueOf(cm.id), "c", cm.time));
                break;
            }
            case 20:
            case 21:
                c.ok(f, obj("a", arr()));
                break;
            case 25:
                if (me == null) {
                    c.reply(f, NOT_REGISTERED, null);
                } else {
                    Store.Lesson l = lesson(j.optString("d"));
                    Store.Course course = course(j.optString("d"));
                    if (l == null && course == null) {
                        c.reply(f, BAD_PARAM, null);
                    } else {
                        (l != null ? l.likes : course.likes).add(me.id);
                        c.ok(f);
                    }
                }
                break;
            case 26:
                c.ok(f, courses(courseList(j.optInt("t") == TAB_HOT), j.optLong("c")));
                break;
            case 27:
                if (me == null || j.optString("b").trim().isEmpty()) {
                    c.reply(f, me == null ? NOT_REGISTERED : BAD_PARAM, null);
                } else {
                    store.addComment(j.optString("d"), j.optString("a"), me.id, j.optString("b"));
                    c.ok(f);
                }
                break;
            case 29:
            case 33:
                c.ok(f, comments(j.optString("d"), f.cid == 33, j.optLong("c")));
                break;
            case 30: {
                Store.Comment cm = comment(j.optString("a"));
                if (me == null || cm == null) {
                    c.reply(f, BAD_PARAM, null);
                } else {
                    cm.likes.add(me.id);
                    c.ok(f);
                }
                break;
            }
            case 31:
                buy(c, f, j, me);
                break;
            case 32: {
                List<Store.Course> mine = new ArrayList<Store.Course>();
                for (Store.Course course : courseList(false)) {
                    if (me != null && (course.subscribers.contains(me.id) || boughtIn(course, me.id))) {
                        mine.add(course);
                    }
                }
                c.ok(f, courses(mine, j.optLong("c")));
                break;
            }
            case 34: {
                List<Store.Course> published = new ArrayList<Store.Course>();
                for (Store.Course course : courseList(false)) {
                    if (course.teacherId != 0 && course.teacherId == j.optLong("c")) {
                        published.add(course);
                    }
                }
                c.ok(f, courses(published, 0));
                break;
            }
            case 35: {
                Store.Lesson l = lesson(j.optString("a"));
                JSONArray hours = arr();
                if (l != null) {
                    hours.put(obj("c", "00:00 " + l.name));
                }
                c.ok(f, obj("b", hours));
                break;
            }
            case 36: {
                // the five hottest courses as the banner (type 1), and their teachers (type 2)
                JSONArray banner = arr();
                List<Store.Course> list = courseList(true);
                for (int i = 0; i < list.size() && i < 5; i++) {
                    Store.Course course = list.get(i);
                    banner.put(obj("b", HOME_BANNER, "c", course.logo, "d", courseUrl(course), "e", 1));
                }
                for (int i = 0; i < list.size() && i < 3; i++) {
                    Store.Course course = list.get(i);
                    banner.put(obj("b", HOME_TEACHER, "c", course.logo, "d", courseUrl(course), "e", 1));
                }
                c.ok(f, obj("a", banner));
                break;
            }
            case 37: {
                JSONArray list = arr();
                for (Store.Course course : page(courseList(false), j.optLong("t"))) {
                    list.put(obj("a", course.logo, "b", courseUrl(course), "c", course.teacher,
                            "d", course.teacherTitle, "e", course.name, "f", course.intro,
                            "g", String.valueOf(course.id), "h", course.time));
                }
                c.ok(f, obj("u", list));
                break;
            }
            case 38: {
                String word = j.optString("c");
                List<Store.Course> found = new ArrayList<Store.Course>();
                for (Store.Course course : courseList(false)) {
                    if (!word.isEmpty() && (course.name.contains(word) || course.teacher.contains(word)
                            || course.intro.contains(word))) {
                        found.add(course);
                    }
                }
                int from = Math.max(0, j.optInt("p", 1) - 1) * PAGE;
                c.ok(f, courses(found.subList(Math.min(from, found.size()),
                        Math.min(from + PAGE, found.size())), 0));
                break;
            }
            default:
                c.ok(f);
        }
    }

    /** Buying a lesson (or all of a course) with coins; other pay types go through billing. */
    private void buy(Conn c, Frame f, JSONObject j, Store.User me) {
        Store.Lesson l = lesson(j.optString("a"));
        Store.Course course = course(j.optString("a"));
        if (me == null || (l == null && course == null)) {
            c.reply(f, BAD_PARAM, null);
            return;
        }
        int price = l != null ? l.price : course.price;
        if (me.coins < price) {
            c.reply(f, NO_MONEY, null);
            return;
        }
        me.coins -= price;
        store.addPayment(me.id, -price, l != null ? l.name : course.name);
        if (l != null) {
            l.buyers.add(me.id);
        } else {
            course.subscribers.add(me.id);
        }
        c.ok(f, obj("a", 0));
        Property.pushBalance(this, me);
    }

    static String courseUrl(Store.Course course) {
        return "http://127.0.0.1:" + StubServer.HTTP_DOWN_PORT + "/course.html?id=" + course.id;
    }

    private List<Store.Course> courseList(final boolean hot) {
        List<Store.Course> list = new ArrayList<Store.Course>(store.courses.values());
        Collections.sort(list, new Comparator<Store.Course>() {
            @Override
            public int compare(Store.Course a, Store.Course b) {
                if (hot) {
                    int d = (b.likes.size() + b.subscribers.size()) - (a.likes.size() + a.subscribers.size());
                    if (d != 0) {
                        return d;
                    }
                }
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    /** The page after the item with the cursor timestamp (0: the first page). */
    private static List<Store.Course> page(List<Store.Course> list, long cursor) {
        int from = 0;
        if (cursor > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).time == cursor) {
                    from = i + 1;
                    break;
                }
            }
        }
        return list.subList(from, Math.min(from + PAGE, list.size()));
    }

    /** {"a":[...]} as ArticalParser.parseCurriculumList reads it. */
    private JSONObject courses(List<Store.Course> list, long cursor) {
        JSONArray items = arr();
        for (Store.Course course : page(list, cursor)) {
            items.put(obj("b", String.valueOf(course.id), "c", course.name, "d", course.logo, "e", course.teacher,
                    "f", course.teacherId, "g", course.price, "h", course.subscribers.size(),
                    "k", courseUrl(course), "j", course.time, "n", course.likes.size()));
        }
        return obj("a", items);
    }

    /** Lessons as ArticalParser.parseLessonList reads them (for the course page). */
    static JSONArray lessons(Store.Course course) {
        JSONArray list = arr();
        for (Store.Lesson l : course.lessons) {
            list.put(obj("a", l.name, "b", l.mediaUrl, "d", String.valueOf(course.id), "e", l.time,
                    "id", String.valueOf(l.id)));
        }
        return list;
    }

    /** {"a":[...]} as ArticalParser.parseLessonLeaveList reads it. */
    private JSONObject comments(String target, boolean orSource, long cursor) {
        List<Store.Comment> list = new ArrayList<Store.Comment>();
        for (int i = store.comments.size() - 1; i >= 0; i--) {
            Store.Comment cm = store.comments.get(i);
            if ((target.equals(cm.target) || (orSource && target.equals(cm.source)))
                    && (cursor <= 0 || cm.time < cursor)) {
                list.add(cm);
            }
        }
        JSONArray items = arr();
        for (int i = 0; i < list.size() && i < PAGE; i++) {
            Store.Comment cm = list.get(i);
            Store.User u = store.user(cm.userId);
            items.put(obj("a", String.valueOf(cm.id), "b", cm.text, "c", u == null ? "" : u.nickname,
                    "h", cm.userId, "t", cm.time, "g", cm.likes.size()));
        }
        return obj("a", items);
    }

    private Store.Lesson lesson(String id) {
        return id.matches("\\d{1,9}") ? store.lessons.get(Integer.parseInt(id)) : null;
    }

    private Store.Course course(String id) {
        return id.matches("\\d{1,9}") ? store.courses.get(Integer.parseInt(id)) : null;
    }

    private Store.Comment comment(String id) {
        for (Store.Comment cm : store.comments) {
            if (String.valueOf(cm.id).equals(id)) {
                return cm;
            }
        }
        return null;
    }

    private static boolean boughtIn(Store.Course course, int userId) {
        for (Store.Lesson l : course.lessons) {
            if (l.buyers.contains(userId)) {
                return true;
            }
        }
        return false;
    }
}
