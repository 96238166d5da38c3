/*
 * maple_rtc_sdk_jni.c - a plain stand-in for the native RTC engine (libmaple-rtc-sdk-jni).
 *
 * It talks to no signalling or media server. It keeps the state of one engine in static
 * globals, checks arguments against the ranges of Constants and MapleRTCManager, answers 1 for
 * done and 0 for refused, hands the device's video and audio work to BMediaNative's public
 * methods, and posts each event as the JSON that MediaEvent.parse reads,
 *   {"evtType":N,"statusCode":N,"message":"...","content":"<a JSON object as a string>"},
 * through BMediaNative.getInstance().onCallBackEvent(String).
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <limits.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SDK_VERSION 10000

#define KC_StatusOk 200
#define KC_ConnectMediaServerFailed 4003
#define KC_AppIdInvalid 4005
#define KC_DEVICE_NO_PERMISSION 4007

#define IMPL(type, name) JNIEXPORT type JNICALL Java_com_evvilio_rtc_internal_BMediaImpl_native##name
#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_evvilio_rtc_internal_BMediaNative_##name
#define RENDERER(name) JNIEXPORT jboolean JNICALL Java_org_webrtc_ViewRenderer_##name
#define BMN "com/evvilio/rtc/internal/BMediaNative"
#define SV "Landroid/view/SurfaceView;"
#define STR "Ljava/lang/String;"

/* ---- the engine's state ---- */

static jclass g_cls; /* BMediaNative, a global ref */
static int g_inited, g_joined, g_publishing;
static int g_channel_profile = 1, g_video_conf = 1, g_audio_conf = 1, g_layout = 1;
static int g_audio_profile = 1, g_video_profile = 30, g_source = 1;
static int g_local_audio = 1, g_mic_muted, g_playback_volume = 100, g_recording_volume = 100;
static int g_volume_interval, g_debug_log, g_sdk_status, g_echo_cancellation;
static char g_join_uid[256], g_channel[256], g_uid[256], g_url[1024];
static char *g_parameters;
static struct { char key[64], value[256]; } g_params[16];
static struct { char uid[128]; jboolean muted[3]; } g_remotes[16]; /* audio, video, video 2 */

/* Media players: slot 0 is the default player (index -1), slots 1..8 are indexes 1..8. */
static struct player {
    int playing, paused, muted, volume, type, cycle;
    int duration, pos; /* ms; pos is the position at the time `since` */
    int64_t since;
    char path[4096];
} g_players[9];

/* ---- helpers ---- */

static int64_t now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void copy(char *dst, size_t n, const char *src) {
    snprintf(dst, n, "%s", src);
}

/* Copies a Java string into buf (cut to n - 1 bytes); answers its length, 0 for null. */
static size_t jcopy(JNIEnv *env, jstring s, char *buf, size_t n) {
    const char *c;
    buf[0] = '\0';
    if (!s || !(c = (*env)->GetStringUTFChars(env, s, NULL)))
        return 0;
    copy(buf, n, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return strlen(buf);
}

static jint keep(int *slot, int v, int lo, int hi) {
    if (v < lo || v > hi)
        return 0;
    *slot = v;
    return 1;
}

/* Prints and clears a pending Java exception. */
static void caught(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* A new string, printed as printf would. */
static char *fmt(const char *f, ...) {
    va_list ap;
    char *r;
    int n;
    va_start(ap, f);
    n = vsnprintf(NULL, 0, f, ap);
    va_end(ap);
    if (!(r = malloc((size_t)n + 1)))
        abort();
    va_start(ap, f);
    vsnprintf(r, (size_t)n + 1, f, ap);
    va_end(ap);
    return r;
}

/* A new string: s escaped for the inside of a JSON string ("" for null). */
static char *esc(const char *s) {
    char *r, *o;
    s = s ? s : "";
    if (!(r = o = malloc(strlen(s) * 6 + 1)))
        abort();
    for (; *s; s++) {
        unsigned char c = (unsigned char)*s;
        if (c == '"' || c == '\\') {
            *o++ = '\\';
            *o++ = (char)c;
        } else if (c < 0x20) {
            o += sprintf(o, "\\u%04x", c);
        } else {
            *o++ = (char)c;
        }
    }
    *o = '\0';
    return r;
}

/* ---- calls into BMediaNative ---- */

/* BMediaNative.getInstance() and the id of its method name(sig); NULL when either fails. */
static jobject engine(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jmethodID gi;
    jobject o;
    if (!g_cls) {
        jclass c = (*env)->FindClass(env, BMN);
        if (!c)
            return NULL;
        g_cls = (*env)->NewGlobalRef(env, c);
        (*env)->DeleteLocalRef(env, c);
    }
    if (!(gi = (*env)->GetStaticMethodID(env, g_cls, "getInstance", "()L" BMN ";")))
        return NULL;
    o = (*env)->CallStaticObjectMethod(env, g_cls, gi);
    if ((*env)->ExceptionCheck(env) || !o)
        return NULL;
    if (!(*m = (*env)->GetMethodID(env, g_cls, name, sig))) {
        (*env)->DeleteLocalRef(env, o);
        return NULL;
    }
    return o;
}

/* BMediaNative.getInstance().name(...); the answer is in the member that sig's return type names. */
static jvalue call(JNIEnv *env, const char *name, const char *sig, ...) {
    jvalue r;
    jmethodID m;
    va_list ap;
    jobject o = engine(env, name, sig, &m);
    r.j = 0;
    if (!o)
        return r;
    va_start(ap, sig);
    switch (strchr(sig, ')')[1]) {
    case 'Z': r.z = (*env)->CallBooleanMethodV(env, o, m, ap); break;
    case 'I': r.i = (*env)->CallIntMethodV(env, o, m, ap); break;
    case 'L': r.l = (*env)->CallObjectMethodV(env, o, m, ap); break;
    default: (*env)->CallVoidMethodV(env, o, m, ap);
    }
    va_end(ap);
    (*env)->DeleteLocalRef(env, o);
    return r;
}

/* Posts {"evtType":type,"statusCode":status,"message":message,"content":content}. */
static void post(JNIEnv *env, int type, int status, const char *message, const char *content) {
    char *m = esc(message), *c = esc(content);
    char *json = fmt("{\"evtType\":%d,\"statusCode\":%d,\"message\":\"%s\",\"content\":\"%s\"}",
                     type, status, m, c);
    jstring s = (*env)->NewStringUTF(env, json);
    free(m);
    free(c);
    free(json);
    if (s) {
        call(env, "onCallBackEvent", "(" STR ")V", s);
        (*env)->DeleteLocalRef(env, s);
    }
}

/* 10017 (stopped) or 10018 (started) with the content {"filePath":path,"soundId":index}. */
static void post_media(JNIEnv *env, int type, const char *path, int index) {
    char *p = esc(path), *c = fmt("{\"filePath\":\"%s\",\"soundId\":%d}", p, index);
    post(env, type, KC_StatusOk, type == 10018 ? "media started" : "media stopped", c);
    free(p);
    free(c);
}

/* ---- BMediaImpl: set-up and profiles ---- */

IMPL(void, RegisterAndroidObj)(JNIEnv *env, jobject o, jobject ctx) {
    jclass cu;
    jmethodID m;
    jobject app;
    if (!ctx || !(m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getApplicationContext",
                                            "()Landroid/content/Context;")))
        return;
    app = (*env)->CallObjectMethod(env, ctx, m);
    if ((*env)->ExceptionCheck(env) || !(cu = (*env)->FindClass(env, "org/webrtc/ContextUtils")))
        return;
    if ((m = (*env)->GetStaticMethodID(env, cu, "initialize", "(Landroid/content/Context;)V")))
        (*env)->CallStaticVoidMethod(env, cu, m, app);
}

IMPL(jint, KCMediaInit)(JNIEnv *env, jobject o, jstring appId) {
    char id[256];
    jint r;
    if (!jcopy(env, appId, id, sizeof id)) {
        post(env, 10001, KC_AppIdInvalid, "invalid appId", "");
        return 0;
    }
    if ((r = call(env, "initializeVideo", "()I").i) == 1)
        g_inited = 1;
    return r;
}

IMPL(jint, GetSdkVersion)(JNIEnv *env, jclass cls) { return SDK_VERSION; }
IMPL(void, EnableDebugLog)(JNIEnv *env, jclass cls, jboolean on) { g_debug_log = on; }

/* Setters that keep an int argument within [lo, hi]. */
#define KEEP(name, var, lo, hi) \
    IMPL(jint, name)(JNIEnv *env, jobject o, jint v) { return keep(&var, v, lo, hi); }
KEEP(SetChannelProfile, g_channel_profile, 0, 3)
KEEP(SetVideoConferenceProfile, g_video_conf, 1, 3)
KEEP(SetAudioConferenceProfile, g_audio_conf, 1, 3)
KEEP(SetVideoLayout, g_layout, 1, 6)
KEEP(AdjustPlaybackSignalVolume, g_playback_volume, 0, 400)
KEEP(AdjustRecordingSignalVolume, g_recording_volume, 0, 400)
KEEP(EnableAudioVolumeIndication, g_volume_interval, 0, INT_MAX)

/* The audio profile (1-4) comes first, the video profile (20, 30, 40) second; -1 is none. */
IMPL(jint, SetMediaProfile)(JNIEnv *env, jobject o, jint audio, jint video) {
    if ((audio == -1 && video == -1) || (audio != -1 && (audio < 1 || audio > 4)) ||
        (video != -1 && video != 20 && video != 30 && video != 40))
        return 0;
    g_audio_profile = audio;
    g_video_profile = video;
    return 1;
}

/* Keeps key = value in a table of 16 pairs; a new key is dropped when the table is full. */
IMPL(void, SetParameter)(JNIEnv *env, jobject o, jstring key, jstring value) {
    char k[sizeof g_params[0].key];
    int i;
    if (!jcopy(env, key, k, sizeof k))
        return;
    for (i = 0; i < 16 && g_params[i].key[0] && strcmp(g_params[i].key, k); i++)
        ;
    if (i < 16) {
        copy(g_params[i].key, sizeof g_params[i].key, k);
        jcopy(env, value, g_params[i].value, sizeof g_params[i].value);
    }
}

IMPL(void, SetParameters)(JNIEnv *env, jobject o, jstring json) {
    const char *c = json ? (*env)->GetStringUTFChars(env, json, NULL) : NULL;
    free(g_parameters);
    g_parameters = c ? strdup(c) : NULL;
    if (c)
        (*env)->ReleaseStringUTFChars(env, json, c);
}

/* ---- BMediaImpl: channel ---- */

IMPL(jint, SetJoinChannelUserId)(JNIEnv *env, jobject o, jstring uid) {
    char u[sizeof g_join_uid];
    if (!jcopy(env, uid, u, sizeof u))
        return 0;
    copy(g_join_uid, sizeof g_join_uid, u);
    return 1;
}

static jint join(JNIEnv *env, jstring jchannel, jstring juid, jboolean mic) {
    char channel[sizeof g_channel], uid[sizeof g_uid], *ec, *eu, *c;
    jmethodID m;
    jint r;
    if (!g_inited || g_joined || !jcopy(env, jchannel, channel, sizeof channel))
        return 0;
    if (!jcopy(env, juid, uid, sizeof uid))
        copy(uid, sizeof uid, g_join_uid);
    if (!uid[0])
        return 0;
    r = call(env, "checkPermissions", "(I)I", g_channel_profile == 0 ? 1 : 2).i;
    if ((*env)->ExceptionCheck(env))
        return 0;
    if (r == -1) {
        if ((m = (*env)->GetStaticMethodID(env, g_cls, "requestPermissions", "()V")))
            (*env)->CallStaticVoidMethod(env, g_cls, m);
        caught(env);
        post(env, 10001, KC_DEVICE_NO_PERMISSION, "no device permission", "");
        return 0;
    }
    g_joined = 1;
    g_local_audio = mic;
    copy(g_channel, sizeof g_channel, channel);
    copy(g_uid, sizeof g_uid, uid);
    call(env, "startAudioMonitoring", "(I)V", 3);
    caught(env);
    ec = esc(channel);
    eu = esc(uid);
    c = fmt("{\"channelid\":\"%s\",\"userid\":\"%s\"}", ec, eu);
    post(env, 10006, KC_StatusOk, "joined the channel", c);
    free(ec);
    free(eu);
    free(c);
    return 1;
}

IMPL(jint, JoinChannel)(JNIEnv *env, jobject o, jstring ch) { return join(env, ch, NULL, 1); }
IMPL(jint, JoinChannel2)(JNIEnv *env, jobject o, jstring ch, jstring uid) { return join(env, ch, uid, 1); }

IMPL(jint, JoinChannel3)(JNIEnv *env, jobject o, jstring ch, jstring uid, jboolean mic) {
    return join(env, ch, uid, mic);
}

IMPL(jint, LeaveChannel)(JNIEnv *env, jobject o) {
    int i;
    if (!g_joined)
        return 0;
    call(env, "stopAudioMonitoring", "()V");
    caught(env);
    for (i = 0; i < 9; i++)
        g_players[i].playing = 0;
    if (g_publishing) {
        g_publishing = 0;
        call(env, "stopSendLocalVideo", "()V");
        caught(env);
    }
    g_joined = 0;
    g_channel[0] = g_uid[0] = '\0';
    post(env, 10008, KC_StatusOk, "left the channel", "");
    return 1;
}

/* ---- BMediaImpl: audio ---- */

IMPL(jint, StartLocalAudio)(JNIEnv *env, jobject o) { g_local_audio = 1; return 1; }
IMPL(jint, StopLocalAudio)(JNIEnv *env, jobject o) { g_local_audio = 0; return 1; }
IMPL(jint, MuteLocalAudioStream)(JNIEnv *env, jobject o, jboolean muted) { g_mic_muted = muted; return 1; }

IMPL(jint, SetSpeakerphone)(JNIEnv *env, jobject o, jboolean on) {
    return call(env, "setSpeakerphoneOn", "(ZI)Z", on, -2).z ? 1 : 0;
}

/* Keeps the remote user uid's audio (0), video (1) or second video (2) mute. */
static jint mute_remote(JNIEnv *env, jstring juid, int what, jboolean muted) {
    char uid[sizeof g_remotes[0].uid];
    int i;
    if (!jcopy(env, juid, uid, sizeof uid))
        return 0;
    for (i = 0; i < 16 && g_remotes[i].uid[0] && strcmp(g_remotes[i].uid, uid); i++)
        ;
    if (i == 16)
        return 0;
    copy(g_remotes[i].uid, sizeof g_remotes[i].uid, uid);
    g_remotes[i].muted[what] = muted;
    return 1;
}

IMPL(jint, MuteRemoteAudioStream)(JNIEnv *env, jobject o, jstring uid, jboolean m) {
    return mute_remote(env, uid, 0, m);
}

IMPL(jint, MuteRemoteVideoStream)(JNIEnv *env, jobject o, jboolean m, jstring uid) {
    return mute_remote(env, uid, 1, m);
}

IMPL(jint, MuteRemoteVideoStream2)(JNIEnv *env, jobject o, jboolean m, jstring uid) {
    return mute_remote(env, uid, 2, m);
}

/* ---- BMediaImpl: video, BMediaNative's work ---- */

IMPL(jobject, CreateRenderView)(JNIEnv *env, jobject o) { return call(env, "createRenderView", "()" SV).l; }

IMPL(void, DestroyRenderView)(JNIEnv *env, jobject o, jobject view) {
    call(env, "destroyRenderView", "(" SV ")V", view);
}

IMPL(void, SetupLocalVideo)(JNIEnv *env, jobject o, jobject view, jint mode) {
    call(env, "setupLocalVideo", "(" SV "I)V", view, mode);
}

IMPL(void, SetupRemoteVideo)(JNIEnv *env, jobject o, jobject view, jstring uid, jint mode) {
    call(env, "setupRemoteVideo", "(" SV STR "I)V", view, uid, mode);
    if (view && g_joined) {
        caught(env);
        call(env, "startRemoteVideoStream", "(" STR "I)Z", uid, 1);
    }
}

IMPL(jint, SetLocalRenderMode)(JNIEnv *env, jobject o, jint mode) {
    return call(env, "setLocalRenderMode", "(I)Z", mode).z ? 1 : 0;
}

IMPL(jint, SetRemoteRenderMode)(JNIEnv *env, jobject o, jstring uid, jint mode) {
    return call(env, "setRemoteRenderMode", "(" STR "I)Z", uid, mode).z ? 1 : 0;
}

IMPL(jint, EnableCameraTorchOn)(JNIEnv *env, jobject o, jboolean on) {
    return call(env, "enableCameraTorchOn", "(Z)Z", on).z ? 1 : 0;
}

IMPL(jint, StartPreview)(JNIEnv *env, jobject o) { call(env, "startPreview", "()V"); return 1; }
IMPL(jint, StopPreview)(JNIEnv *env, jobject o) { call(env, "stopPreview", "()V"); return 1; }

IMPL(jint, EnableBeautify)(JNIEnv *env, jobject o, jboolean on) {
    call(env, "enableBeautify", "(Z)V", on);
    return 1;
}

IMPL(jint, SetBeautifyLevel)(JNIEnv *env, jobject o, jfloat level) {
    call(env, "setBeautify", "(F)V", level);
    return 1;
}

IMPL(jint, EnableFrontOutputMirror)(JNIEnv *env, jobject o, jboolean on) {
    call(env, "enableFrontOutputMirror", "(Z)V", on);
    return 1;
}

IMPL(jint, MuteLocalVideoStream)(JNIEnv *env, jobject o, jboolean muted) {
    call(env, muted ? "stopSendLocalVideo" : "startSendLocalVideo", "()V");
    return 1;
}

IMPL(jint, SwitchCamera)(JNIEnv *env, jobject o) {
    jmethodID m;
    jfieldID f;
    jobject e = engine(env, "switchCamera", "(Z)V", &m);
    if (e && (f = (*env)->GetFieldID(env, g_cls, "isFront", "Z")))
        (*env)->CallVoidMethod(env, e, m, !(*env)->GetBooleanField(env, e, f));
    return 1;
}

/* ---- BMediaImpl: media players ---- */

static struct player *player_at(int index) {
    return index == -1 ? &g_players[0] : index >= 1 && index <= 8 ? &g_players[index] : NULL;
}

static struct player *playing_at(int index) {
    struct player *p = player_at(index);
    return p && p->playing ? p : NULL;
}

static int play_pos(const struct player *p) {
    int64_t pos = p->pos + (p->paused ? 0 : now_ms() - p->since);
    return pos > p->duration ? p->duration : (int)pos;
}

static uint32_t le32(const unsigned char *b) {
    return (uint32_t)b[0] | (uint32_t)b[1] << 8 | (uint32_t)b[2] << 16 | (uint32_t)b[3] << 24;
}

/* Duration in ms of a RIFF/WAVE file: data chunk size / byte rate of the fmt chunk; else 0. */
static int wav_ms(FILE *f) {
    unsigned char h[12];
    uint32_t rate = 0, data = 0, size;
    int have_data = 0;
    uint64_t ms;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4))
        return 0;
    while ((!rate || !have_data) && fread(h, 1, 8, f) == 8) {
        size = le32(h + 4);
        if (!memcmp(h, "fmt ", 4) && size >= 12) {
            if (fread(h, 1, 12, f) != 12)
                break;
            rate = le32(h + 8);
            size -= 12;
        } else if (!memcmp(h, "data", 4)) {
            data = size;
            have_data = 1;
        }
        if (fseek(f, (long)size + (size & 1), SEEK_CUR))
            break;
    }
    if (!rate || !have_data)
        return 0;
    ms = (uint64_t)data * 1000 / rate;
    return ms > INT_MAX ? INT_MAX : (int)ms;
}

IMPL(jint, StartPlayMedia)(JNIEnv *env, jobject o, jstring jpath, jint type, jint cycle, jobject view,
                           jint index) {
    struct player *p = player_at(index);
    char path[sizeof g_players[0].path];
    FILE *f;
    if (!p || !jcopy(env, jpath, path, sizeof path) || !(f = fopen(path, "rb")))
        return 0;
    p->duration = wav_ms(f);
    fclose(f);
    copy(p->path, sizeof p->path, path);
    p->type = type;
    p->cycle = cycle;
    p->playing = 1;
    p->paused = p->muted = p->pos = 0;
    p->volume = 100;
    p->since = now_ms();
    if (view) {
        call(env, "startMovieVideo", "(Z" SV ")Z", JNI_TRUE, view);
        caught(env);
    }
    post_media(env, 10018, path, index);
    return 1;
}

IMPL(jint, StopPlayMedia)(JNIEnv *env, jobject o, jint index) {
    struct player *p = playing_at(index);
    if (!p)
        return 0;
    p->playing = 0;
    post_media(env, 10017, p->path, index);
    return 1;
}

IMPL(jint, MutePlayMedia)(JNIEnv *env, jobject o, jboolean mute, jint index) {
    struct player *p = playing_at(index);
    return p ? (p->muted = mute, 1) : 0;
}

IMPL(jint, PausePlayMedia)(JNIEnv *env, jobject o, jboolean pause, jint index) {
    struct player *p = playing_at(index);
    if (!p)
        return 0;
    if (pause && !p->paused)
        p->pos = play_pos(p);
    else if (!pause && p->paused)
        p->since = now_ms();
    p->paused = pause;
    return 1;
}

IMPL(jint, AdjustPlayMediaVolume)(JNIEnv *env, jobject o, jint volume, jint index) {
    struct player *p = playing_at(index);
    return p ? keep(&p->volume, volume, 0, 100) : 0;
}

IMPL(jint, SetPlayMediaPosition)(JNIEnv *env, jobject o, jint pos, jint index) {
    struct player *p = playing_at(index);
    if (!p || !keep(&p->pos, pos, 0, p->duration))
        return 0;
    p->since = now_ms();
    return 1;
}

IMPL(jint, GetPlayMediaTotalDuration)(JNIEnv *env, jobject o, jint index) {
    struct player *p = playing_at(index);
    return p ? p->duration : 0;
}

IMPL(jint, GetPlayMediaCurrentPosition)(JNIEnv *env, jobject o, jint index) {
    struct player *p = playing_at(index);
    return p ? play_pos(p) : 0;
}

/* ---- BMediaImpl: publishing and the local video source ---- */

IMPL(jint, StartPublishing)(JNIEnv *env, jobject o, jstring url) {
    char u[sizeof g_url];
    jcopy(env, url, u, sizeof u);
    if (strncmp(u, "rtmp://", 7)) {
        post(env, 10019, KC_ConnectMediaServerFailed, "could not connect to the media server", "");
        return 0;
    }
    copy(g_url, sizeof g_url, u);
    call(env, "startSendLocalVideo", "()V");
    caught(env);
    g_publishing = 1;
    post(env, 10019, KC_StatusOk, "publishing", "");
    return 1;
}

IMPL(jint, StopPublishing)(JNIEnv *env, jobject o) {
    if (!g_publishing)
        return 0;
    g_publishing = 0;
    call(env, "stopSendLocalVideo", "()V");
    return 1;
}

/* 1 front camera, 2 back camera, 3 media file, 4 screen, as VideoInstance.CaptureSource. */
IMPL(jint, SwitchLocalVideoStream)(JNIEnv *env, jobject o, jint type) {
    char *c;
    if (!keep(&g_source, type, 1, 4))
        return 0;
    if (type <= 2) {
        call(env, "switchCamera", "(Z)V", type == 1);
        caught(env);
    }
    c = fmt("{\"sourceType\":%d,\"status\":%d}", type, KC_StatusOk);
    post(env, 10021, KC_StatusOk, "local video source changed", c);
    free(c);
    return 1;
}

/* ---- BMediaNative's natives ---- */

NATIVE(void, nativePostEvent)(JNIEnv *env, jobject o, jint id, jstring message) {
    const char *m = message ? (*env)->GetStringUTFChars(env, message, NULL) : NULL;
    post(env, id, 0, m, "");
    if (m)
        (*env)->ReleaseStringUTFChars(env, message, m);
}

NATIVE(void, nativeKCSetSdkStatus)(JNIEnv *env, jobject o, jint status) { g_sdk_status = status; }
NATIVE(void, nativeSetEchoCancellation)(JNIEnv *env, jobject o, jboolean on) { g_echo_cancellation = on; }

/* The stand-in has no native listener: an event that found no Java handler ends here. */
NATIVE(void, callBackMainThread)(JNIEnv *env, jobject o, jint evtType, jstring json) {}

/* ---- org.webrtc.ViewRenderer ---- */

RENDERER(nativeAddLocalMediaViewRenderer)(JNIEnv *env, jclass cls, jlong renderer) {
    return renderer ? JNI_TRUE : JNI_FALSE;
}

RENDERER(nativeAddRemoteViewRenderer)(JNIEnv *env, jclass cls, jlong renderer, jstring peer, jint stream) {
    return renderer ? JNI_TRUE : JNI_FALSE;
}
