/*
 * Stand-in for librmmp4, the native video/audio encoder and MP4 muxer behind
 * com.rm.mp4.RMMP4Native (a device-side codec). There is no codec here: the encoders accept
 * every frame and count it, and the muxer writes a small MP4 file (an "ftyp" box and a "moov"
 * box whose movie header carries the recorded time) to the opened path. Every call answers 0,
 * success, except opening a file that cannot be created (-1).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define AUDIO_INPUT_BYTES 2048 /* 1024 16-bit mono samples: one AAC frame */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *mp4_file;
static long long open_ms;
static long long video_frames;
static long long audio_frames;

static long long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

/* Writes ftyp and moov (mvhd only, time scale 1000) for a movie of duration_ms. */
static int write_mp4(FILE *f, unsigned int duration_ms) {
    static const unsigned char ftyp[] = {
        0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
        'i', 's', 'o', 'm', 'm', 'p', '4', '1'
    };
    unsigned char moov[8 + 108];
    unsigned char *mvhd = moov + 8;
    memset(moov, 0, sizeof moov);
    put32(moov, sizeof moov);
    memcpy(moov + 4, "moov", 4);
    put32(mvhd, 108);
    memcpy(mvhd + 4, "mvhd", 4);
    put32(mvhd + 20, 1000);            /* time scale */
    put32(mvhd + 24, duration_ms);     /* duration */
    put32(mvhd + 28, 0x00010000);      /* rate 1.0 */
    mvhd[32] = 0x01;                   /* volume 1.0 */
    put32(mvhd + 44, 0x00010000);      /* unity matrix */
    put32(mvhd + 60, 0x00010000);
    put32(mvhd + 76, 0x40000000);
    put32(mvhd + 104, 3);              /* next track id */
    if (fseek(f, 0, SEEK_SET) != 0) return -1;
    if (fwrite(ftyp, 1, sizeof ftyp, f) != sizeof ftyp) return -1;
    if (fwrite(moov, 1, sizeof moov, f) != sizeof moov) return -1;
    return fflush(f) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Open(JNIEnv *env, jobject obj, jbyteArray name, jint len) {
    char *path = malloc(len + 1);
    int ret = 0;
    if (path == NULL) return -1;
    (*env)->GetByteArrayRegion(env, name, 0, len, (jbyte *) path);
    path[len] = 0;
    pthread_mutex_lock(&lock);
    if (mp4_file != NULL) fclose(mp4_file);
    mp4_file = fopen(path, "wb");
    if (mp4_file == NULL) ret = -1;
    open_ms = now_ms();
    video_frames = 0;
    audio_frames = 0;
    pthread_mutex_unlock(&lock);
    free(path);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Muxer(JNIEnv *env, jobject obj) {
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (mp4_file != NULL) ret = write_mp4(mp4_file, (unsigned int) (now_ms() - open_ms));
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_Mp4Close(JNIEnv *env, jobject obj) {
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (mp4_file != NULL) {
        ret = fclose(mp4_file) == 0 ? 0 : -1;
        mp4_file = NULL;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_DemuxH264FromMp4(JNIEnv *env, jobject obj) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncOpen(JNIEnv *env, jobject obj, jint bitRate,
        jint bitsPerSample, jint samplesPerSec, jint avgBytesPerSec) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncClose(JNIEnv *env, jobject obj) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncGetMaxInputBytes(JNIEnv *env, jobject obj) {
    return AUDIO_INPUT_BYTES;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_AudioEncEncode(JNIEnv *env, jobject obj, jbyteArray src,
        jlong ts, jbyteArray dest) {
    pthread_mutex_lock(&lock);
    audio_frames++;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncOpen(JNIEnv *env, jobject obj, jint width,
        jint height, jint bitRate, jint frameRate, jint gopSize) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetSps(JNIEnv *env, jobject obj, jbyteArray sps) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncGetPps(JNIEnv *env, jobject obj, jbyteArray pps) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncClose(JNIEnv *env, jobject obj) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoEncEncode(JNIEnv *env, jobject obj, jbyteArray src,
        jlong ts, jbyteArray dest, jint flags) {
    pthread_mutex_lock(&lock);
    video_frames++;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecOpen(JNIEnv *env, jobject obj, jint width, jint height) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecClose(JNIEnv *env, jobject obj) {
    return 0;
}

/* No decoder: no frame comes out, so both sizes are 0. */
JNIEXPORT jint JNICALL Java_com_rm_mp4_RMMP4Native_VideoDecDecode(JNIEnv *env, jobject obj, jbyteArray dest,
        jint needSize, jintArray sizeVal) {
    jint zero[2] = {0, 0};
    jsize n = (*env)->GetArrayLength(env, sizeVal);
    (*env)->SetIntArrayRegion(env, sizeVal, 0, n < 2 ? n : 2, zero);
    return 0;
}
