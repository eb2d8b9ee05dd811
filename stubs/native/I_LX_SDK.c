/*
 * Stand-in for the protocol library libI_LX_SDK.so behind com.lx.lxlib.LXLib (not available).
 * It keeps one TCP connection to the server named by InitSDK's JSON {"i":ip,"p":port,...}
 * (the stand-in server, stubserver.StubServer), reconnecting when it drops.
 *
 * Wire format, both directions, all integers big-endian:
 *   u32 n                 length of what follows (53 + data length)
 *   u8  kind              0 request / reply / push, 1 ack, 2 revoke
 *   i32 mid, cid, from, to, reason   (reason: 0 success, -1 push, other values errors)
 *   u8  extra[24]         bytes 0-7 sender tag, 8-17 the message id as 10 hex characters
 *   i64 ts                time in ms (the server's in what it sends)
 *   u8  data[n - 53]
 * A reply carries the extra block of its request. Connection states go to
 * LXLib.NotifyNetConnectState: 257 connecting, 258 connected, 256 disconnected.
 * The last successful login (0x10/1) is kept in the preferences through LXLib's helpers and sent
 * again (kind 3, no answer) before the first request of a new connection, so a session outlives
 * reconnects and restarts; logout (0x12/2) forgets it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <errno.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <sys/socket.h>
#include <sys/time.h>

#define HEAD_LEN 53
#define EXTRA_LEN 24
#define STATE_DISCONNECTED 256
#define STATE_CONNECTING 257
#define STATE_CONNECTED 258
#define KIND_RESUME 3
#define MID_GA 0x10
#define MID_PERSON 0x12
#define SESSION_KEY "LX_SESSION"

static JavaVM *g_vm;
static jclass g_cls;
static jmethodID g_notify, g_state;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_cond = PTHREAD_COND_INITIALIZER;
static pthread_t g_thread;
static int g_thread_started;
static volatile int g_running;
static int g_fd = -1;
static char g_ip[64] = "127.0.0.1";
static int g_port;
static char g_tag[9];
static unsigned long long g_next_id = 0x10;
static int g_net_state;
/* When the last request went out (ms); see io_thread. */
static volatile int64_t g_last_send_ms;
#define MIN_ROUND_TRIP_MS 20
static char g_location[128];
/* The connection's session was resumed, or there was none to resume (reset on each connect). */
static volatile int g_session_checked;
/* The login request awaiting its answer: its extra block and body. */
static unsigned char g_login_extra[EXTRA_LEN];
static char *g_login_body;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* Caches LXLib (the class of the calling instance, so the caller's loader) and its callbacks. */
static void cache_class(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    /* A library binds to one class loader, so the class never changes once cached. */
    if (g_cls != NULL) return;
    g_cls = (jclass) (*env)->NewGlobalRef(env, cls);
    g_notify = (*env)->GetStaticMethodID(env, g_cls, "NotifyCallBack", "(IIII[B[BIIIJ)V");
    g_state = (*env)->GetStaticMethodID(env, g_cls, "NotifyNetConnectState", "(I)V");
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void notify_state(JNIEnv *env, int state) {
    if (g_cls == NULL || g_state == NULL) return;
    (*env)->CallStaticVoidMethod(env, g_cls, g_state, (jint) state);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static int64_t now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (int64_t) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void put32(unsigned char *p, uint32_t v) {
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static uint32_t get32(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static int read_full(int fd, unsigned char *buf, size_t len) {
    while (len > 0) {
        ssize_t r = recv(fd, buf, len, 0);
        if (r <= 0) {
            if (r < 0 && errno == EINTR) continue;
            return -1;
        }
        buf += r;
        len -= r;
    }
    return 0;
}

static int write_full(int fd, const unsigned char *buf, size_t len) {
    while (len > 0) {
        ssize_t r = send(fd, buf, len, MSG_NOSIGNAL);
        if (r <= 0) {
            if (r < 0 && errno == EINTR) continue;
            return -1;
        }
        buf += r;
        len -= r;
    }
    return 0;
}

static int open_socket(void) {
    struct sockaddr_in addr;
    int one = 1;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) g_port);
    if (inet_pton(AF_INET, g_ip, &addr.sin_addr) != 1 ||
        connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        close(fd);
        return -1;
    }
    setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof(one));
    return fd;
}

static void set_session(JNIEnv *env, const char *body) {
    jmethodID m;
    jstring key, value = NULL;
    if (g_cls == NULL) return;
    key = (*env)->NewStringUTF(env, SESSION_KEY);
    if (body != NULL) {
        m = (*env)->GetStaticMethodID(env, g_cls, "setStringForKey", "(Ljava/lang/String;Ljava/lang/String;)V");
        value = (*env)->NewStringUTF(env, body);
        if (m != NULL && key != NULL && value != NULL) (*env)->CallStaticVoidMethod(env, g_cls, m, key, value);
    } else {
        m = (*env)->GetStaticMethodID(env, g_cls, "removeForkey", "(Ljava/lang/String;)V");
        if (m != NULL && key != NULL) (*env)->CallStaticVoidMethod(env, g_cls, m, key);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (key != NULL) (*env)->DeleteLocalRef(env, key);
    if (value != NULL) (*env)->DeleteLocalRef(env, value);
}

/* The kept login body as a byte array, or NULL when there is none. */
static jbyteArray get_session(JNIEnv *env) {
    jmethodID m;
    jstring key, empty, value = NULL;
    jbyteArray result = NULL;
    if (g_cls == NULL) return NULL;
    m = (*env)->GetStaticMethodID(env, g_cls, "getStringForKey",
                                  "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    key = (*env)->NewStringUTF(env, SESSION_KEY);
    empty = (*env)->NewStringUTF(env, "");
    if (m != NULL && key != NULL && empty != NULL)
        value = (jstring) (*env)->CallStaticObjectMethod(env, g_cls, m, key, empty);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        jsize len = chars == NULL ? 0 : (jsize) strlen(chars);
        if (len > 0) {
            result = (*env)->NewByteArray(env, len);
            if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) chars);
        }
        if (chars != NULL) (*env)->ReleaseStringUTFChars(env, value, chars);
        (*env)->DeleteLocalRef(env, value);
    }
    if (key != NULL) (*env)->DeleteLocalRef(env, key);
    if (empty != NULL) (*env)->DeleteLocalRef(env, empty);
    return result;
}

/* Keeps the session of a login whose answer is a success. */
static void check_login_answer(JNIEnv *env, const unsigned char *f) {
    char *body = NULL;
    if (get32(f + 1) != MID_PERSON || get32(f + 5) != 1) return;
    pthread_mutex_lock(&g_lock);
    if (g_login_body != NULL && memcmp(f + 21, g_login_extra, 18) == 0) {
        body = g_login_body;
        g_login_body = NULL;
    }
    pthread_mutex_unlock(&g_lock);
    if (body != NULL && get32(f + 17) == 0) {
        set_session(env, body);
        g_session_checked = 1;
    }
    free(body);
}

/* Hands one received frame to LXLib.NotifyCallBack. */
static void deliver(JNIEnv *env, int fd, const unsigned char *f, uint32_t n) {
    int32_t mid = (int32_t) get32(f + 1), cid = (int32_t) get32(f + 5);
    int32_t from = (int32_t) get32(f + 9), to = (int32_t) get32(f + 13);
    int32_t reason = (int32_t) get32(f + 17);
    int64_t ts = ((int64_t) get32(f + 45) << 32) | get32(f + 49);
    jsize len = (jsize) (n - HEAD_LEN);
    jbyteArray extra, data;
    if (g_cls == NULL || g_notify == NULL) return;
    extra = (*env)->NewByteArray(env, EXTRA_LEN);
    data = (*env)->NewByteArray(env, len);
    if (extra == NULL || data == NULL) {
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetByteArrayRegion(env, extra, 0, EXTRA_LEN, (const jbyte *) (f + 21));
    if (len > 0) (*env)->SetByteArrayRegion(env, data, 0, len, (const jbyte *) (f + HEAD_LEN));
    (*env)->CallStaticVoidMethod(env, g_cls, g_notify, (jint) fd, (jint) mid, (jint) cid,
                                 (jint) reason, extra, data, (jint) len, (jint) from, (jint) to,
                                 (jlong) ts);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, extra);
    (*env)->DeleteLocalRef(env, data);
}

/* Connects, reads frames until the connection drops, and reconnects while running. */
static void *io_thread(void *arg) {
    JNIEnv *env = NULL;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    while (g_running) {
        int fd;
        notify_state(env, STATE_CONNECTING);
        fd = open_socket();
        if (fd < 0) {
            notify_state(env, STATE_DISCONNECTED);
            sleep(1);
            continue;
        }
        pthread_mutex_lock(&g_lock);
        g_fd = fd;
        g_session_checked = 0;
        pthread_cond_broadcast(&g_cond);
        pthread_mutex_unlock(&g_lock);
        notify_state(env, STATE_CONNECTED);
        for (;;) {
            unsigned char head[4];
            unsigned char *frame;
            uint32_t n;
            if (read_full(fd, head, 4) != 0) break;
            n = get32(head);
            if (n < HEAD_LEN || n > (64u << 20)) break;
            frame = malloc(n);
            if (frame == NULL || read_full(fd, frame, n) != 0) {
                free(frame);
                break;
            }
            /* The SDK files a request's callback only after the send returns; like a real
             * network, hand nothing over sooner than a round trip after the last send. */
            {
                int64_t wait = g_last_send_ms + MIN_ROUND_TRIP_MS - now_ms();
                if (wait > 0) usleep((useconds_t) (wait * 1000));
            }
            check_login_answer(env, frame);
            deliver(env, fd, frame, n);
            free(frame);
        }
        pthread_mutex_lock(&g_lock);
        if (g_fd == fd) g_fd = -1;
        pthread_mutex_unlock(&g_lock);
        close(fd);
        notify_state(env, STATE_DISCONNECTED);
        if (g_running) sleep(1);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* One frame of the wire format in a new buffer; its size goes to *size. */
static unsigned char *build_frame(JNIEnv *env, int kind, jint mid, jint cid, jint from, jint to,
                                  const unsigned char *extra, jbyteArray data, size_t *size) {
    jsize len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    unsigned char *buf = malloc(4 + HEAD_LEN + len);
    int64_t ms = now_ms();
    if (buf == NULL) return NULL;
    put32(buf, HEAD_LEN + len);
    buf[4] = (unsigned char) kind;
    put32(buf + 5, mid);
    put32(buf + 9, cid);
    put32(buf + 13, from);
    put32(buf + 17, to);
    put32(buf + 21, 0);
    memcpy(buf + 25, extra, EXTRA_LEN);
    put32(buf + 49, (uint32_t) (ms >> 32));
    put32(buf + 53, (uint32_t) ms);
    if (len > 0) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) (buf + 4 + HEAD_LEN));
    *size = 4 + HEAD_LEN + len;
    return buf;
}

/* Sends the kept login (kind 3) if this connection has not been given it yet. Holds g_lock. */
static void resume_session(JNIEnv *env) {
    jbyteArray session;
    unsigned char none[EXTRA_LEN];
    unsigned char *buf;
    size_t size;
    if (g_session_checked) return;
    g_session_checked = 1;
    session = get_session(env);
    if (session == NULL) return;
    memset(none, 0, sizeof(none));
    buf = build_frame(env, KIND_RESUME, MID_GA, 1, 0, 0, none, session, &size);
    if (buf != NULL) write_full(g_fd, buf, size);
    free(buf);
    (*env)->DeleteLocalRef(env, session);
}

/* Writes one frame; waits up to 3 s for the connection. Returns 1 when sent. */
static int send_frame(JNIEnv *env, int kind, jint mid, jint cid, jint from, jint to,
                      const unsigned char *extra, jbyteArray data, int needs_session) {
    size_t size;
    unsigned char *buf = build_frame(env, kind, mid, cid, from, to, extra, data, &size);
    struct timespec until;
    int ok = 0;
    if (buf == NULL) return 0;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += 3;
    pthread_mutex_lock(&g_lock);
    while (g_fd < 0 && g_running) {
        if (pthread_cond_timedwait(&g_cond, &g_lock, &until) == ETIMEDOUT) break;
    }
    g_last_send_ms = now_ms();
    if (g_fd >= 0) {
        if (needs_session) resume_session(env);
        ok = write_full(g_fd, buf, size) == 0;
    }
    pthread_mutex_unlock(&g_lock);
    free(buf);
    return ok;
}

/* Copies an extra block given from Java (up to 24 bytes, zero padded). */
static void copy_extra(JNIEnv *env, jbyteArray src, unsigned char *dst) {
    jsize len;
    memset(dst, 0, EXTRA_LEN);
    if (src == NULL) return;
    len = (*env)->GetArrayLength(env, src);
    if (len > EXTRA_LEN) len = EXTRA_LEN;
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) dst);
}

/* Finds "key": in a flat JSON object and copies its value (without quotes). */
static int json_value(const char *json, const char *key, char *out, size_t size) {
    char pattern[16];
    const char *p;
    size_t i = 0;
    snprintf(pattern, sizeof(pattern), "\"%s\"", key);
    p = strstr(json, pattern);
    if (p == NULL) return -1;
    p += strlen(pattern);
    while (*p == ' ' || *p == ':') p++;
    if (*p == '"') p++;
    while (*p && *p != '"' && *p != ',' && *p != '}' && i + 1 < size) out[i++] = *p++;
    out[i] = 0;
    return 0;
}

static void stop_thread(void) {
    if (!g_thread_started) return;
    g_running = 0;
    pthread_mutex_lock(&g_lock);
    if (g_fd >= 0) shutdown(g_fd, SHUT_RDWR);
    pthread_cond_broadcast(&g_cond);
    pthread_mutex_unlock(&g_lock);
    pthread_join(g_thread, NULL);
    g_thread_started = 0;
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_Create(JNIEnv *env, jobject thiz) {
    cache_class(env, thiz);
    if (g_tag[0] == 0) {
        srand((unsigned) time(NULL) ^ (unsigned) getpid());
        snprintf(g_tag, sizeof(g_tag), "%08x", (unsigned) rand());
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_Release(JNIEnv *env, jobject thiz) {
    stop_thread();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_InitSDK(JNIEnv *env, jobject thiz, jbyteArray config) {
    jsize len = (*env)->GetArrayLength(env, config);
    char *json = calloc(1, len + 1);
    char ip[sizeof(g_ip)];
    char port[16];
    if (json == NULL) return -1;
    (*env)->GetByteArrayRegion(env, config, 0, len, (jbyte *) json);
    if (json_value(json, "i", ip, sizeof(ip)) != 0 || json_value(json, "p", port, sizeof(port)) != 0) {
        free(json);
        return -1;
    }
    free(json);
    cache_class(env, thiz);
    stop_thread();
    memcpy(g_ip, ip, sizeof(g_ip));
    g_port = atoi(port);
    g_running = 1;
    if (pthread_create(&g_thread, NULL, io_thread, NULL) != 0) return -1;
    g_thread_started = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_lx_lxlib_LXLib_SetNetState(JNIEnv *env, jobject thiz, jint state) {
    g_net_state = state;
}

JNIEXPORT void JNICALL Java_com_lx_lxlib_LXLib_SetLocation(JNIEnv *env, jobject thiz, jbyteArray loc) {
    jsize len = (*env)->GetArrayLength(env, loc);
    if (len >= (jsize) sizeof(g_location)) len = sizeof(g_location) - 1;
    (*env)->GetByteArrayRegion(env, loc, 0, len, (jbyte *) g_location);
    g_location[len] = 0;
}

/* Symmetric in-place scrambling: applying it twice gives the input back. */
JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_EnDecode(JNIEnv *env, jobject thiz, jbyteArray in, jint type) {
    jsize i, len;
    jbyte *p;
    if (in == NULL) return -1;
    len = (*env)->GetArrayLength(env, in);
    p = (*env)->GetByteArrayElements(env, in, NULL);
    if (p == NULL) return -1;
    for (i = 0; i < len; i++) p[i] ^= 0x5a;
    (*env)->ReleaseByteArrayElements(env, in, p, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lx_lxlib_LXLib_SendMsgRequest(JNIEnv *env, jobject thiz, jint mid, jint cid,
                                                            jint from, jint to, jbyteArray data, jbyteArray extraOut) {
    unsigned char extra[EXTRA_LEN + 1];
    unsigned long long id;
    pthread_mutex_lock(&g_lock);
    id = g_next_id++ & 0xffffffffffULL;
    pthread_mutex_unlock(&g_lock);
    memset(extra, 0, sizeof(extra));
    memcpy(extra, g_tag[0] ? g_tag : "00000000", 8);
    snprintf((char *) extra + 8, 11, "%010llx", id);
    if (extraOut != NULL && (*env)->GetArrayLength(env, extraOut) >= EXTRA_LEN)
        (*env)->SetByteArrayRegion(env, extraOut, 0, EXTRA_LEN, (const jbyte *) extra);
    if (mid == MID_GA && cid == 1) {
        jsize len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
        char *body = calloc(1, len + 1);
        if (body != NULL && len > 0) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) body);
        pthread_mutex_lock(&g_lock);
        free(g_login_body);
        g_login_body = body;
        memcpy(g_login_extra, extra, EXTRA_LEN);
        pthread_mutex_unlock(&g_lock);
    } else if (mid == MID_PERSON && cid == 2) {
        set_session(env, NULL);
        g_session_checked = 1;
    }
    return send_frame(env, 0, mid, cid, from, to, extra, data, mid != MID_GA) ? 1 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_lx_lxlib_LXLib_SendMsgAck(JNIEnv *env, jobject thiz, jbyteArray extraData,
                                                            jbyteArray data, jint mid, jint cid, jint from, jint to) {
    unsigned char extra[EXTRA_LEN];
    copy_extra(env, extraData, extra);
    return send_frame(env, 1, mid, cid, from, to, extra, data, 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lx_lxlib_LXLib_SendRevokeMsgRequest(JNIEnv *env, jobject thiz, jbyteArray extraData,
                                                                      jbyteArray data, jint mid, jint cid,
                                                                      jint mkeyId, jint lastMid) {
    unsigned char extra[EXTRA_LEN];
    copy_extra(env, extraData, extra);
    return send_frame(env, 2, mid, cid, mkeyId, lastMid, extra, data, 1) ? JNI_TRUE : JNI_FALSE;
}
