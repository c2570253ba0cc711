/*
 * Stand-in for libueshell, the maker's native core, which can't be had. It binds the three
 * native methods of com.nortario.bootstrap.Glue and keeps only their plain state: init checks
 * the key and that the config (JSON text) holds a "basic" object, exit and reaccess act on the
 * state that init left.
 */
#include <jni.h>
#include <string.h>

static int started = 0;
static long reaccess_count = 0;

/* 1 when the JSON text has a key "basic" whose value is an object. */
static int has_basic_object(const char *json) {
    const char *p = json;
    while ((p = strstr(p, "\"basic\"")) != NULL) {
        p += 7;
        while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n') p++;
        if (*p != ':') continue;
        p++;
        while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n') p++;
        if (*p == '{') return 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_nortario_bootstrap_Glue_jniInit(JNIEnv *env, jobject self,
        jstring key, jstring config_json, jstring info) {
    if (key == NULL || config_json == NULL || (*env)->GetStringUTFLength(env, key) == 0) return 1;
    const char *config = (*env)->GetStringUTFChars(env, config_json, NULL);
    if (config == NULL) return 1;
    int ok = has_basic_object(config);
    (*env)->ReleaseStringUTFChars(env, config_json, config);
    if (!ok) return 2;
    started = 1;
    reaccess_count = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_nortario_bootstrap_Glue_jniExit(JNIEnv *env, jobject self) {
    started = 0;
}

JNIEXPORT void JNICALL Java_com_nortario_bootstrap_Glue_jniReaccess(JNIEnv *env, jobject self) {
    if (started) reaccess_count++;
}
