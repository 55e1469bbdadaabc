/*
 * Stand-in for the game's native unlock store (libunlock): the nine UnlockHelper natives over
 * in-memory state that starts with nothing unlocked. Unlock calls record and return true; check
 * calls report what was recorded; returnLevelLimit puts a level's limit back.
 */
#include <jni.h>

#define MAX_RECORDS 256

struct records {
    int count;
    jint ids[MAX_RECORDS];
};

static jboolean full_purchase = JNI_FALSE;
static struct records purchases, levels, level_limits, challenges;

static int find(struct records *r, jint id) {
    for (int i = 0; i < r->count; i++) {
        if (r->ids[i] == id) {
            return i;
        }
    }
    return -1;
}

static jboolean add(struct records *r, jint id) {
    if (find(r, id) < 0) {
        if (r->count == MAX_RECORDS) {
            return JNI_FALSE;
        }
        r->ids[r->count++] = id;
    }
    return JNI_TRUE;
}

static jboolean has(struct records *r, jint id) {
    return find(r, id) >= 0 ? JNI_TRUE : JNI_FALSE;
}

#define NATIVE(name) JNICALL Java_com_evtetec_chukong_WMP_UnlockHelper_##name

JNIEXPORT jboolean NATIVE(UnlockFullPurchase)(JNIEnv *env, jclass cls) {
    full_purchase = JNI_TRUE;
    return JNI_TRUE;
}

JNIEXPORT jboolean NATIVE(checkFullPurchase)(JNIEnv *env, jclass cls) {
    return full_purchase;
}

JNIEXPORT jboolean NATIVE(checkLevelLimit)(JNIEnv *env, jclass cls, jint level) {
    return has(&level_limits, level);
}

JNIEXPORT jboolean NATIVE(checkPurchase)(JNIEnv *env, jclass cls, jint id) {
    return has(&purchases, id);
}

JNIEXPORT jboolean NATIVE(returnLevelLimit)(JNIEnv *env, jclass cls, jint level) {
    int i = find(&level_limits, level);
    if (i >= 0) {
        level_limits.ids[i] = level_limits.ids[--level_limits.count];
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean NATIVE(unlockDOOFChallengeInfo)(JNIEnv *env, jclass cls, jint id) {
    return add(&challenges, id);
}

JNIEXPORT jboolean NATIVE(unlockLevel)(JNIEnv *env, jclass cls, jint level) {
    return add(&levels, level);
}

JNIEXPORT jboolean NATIVE(unlockLevelLimit)(JNIEnv *env, jclass cls, jint level) {
    return add(&level_limits, level);
}

JNIEXPORT jboolean NATIVE(unlockpurchased)(JNIEnv *env, jclass cls, jint id) {
    return add(&purchases, id);
}
