/*
 * Stand-in for the game's native engine, which can't be had here. Every native method of the app
 * only reports its call and arguments through android.util.Log under the tag "engine".
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"),
            (*env)->NewStringUTF(env, line));
}

/* Reports "<name> <text>" with a suffix; a null string shows as null. */
static void report_text(JNIEnv *env, const char *name, jstring text, const char *suffix) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    char line[1024];
    snprintf(line, sizeof line, "%s %s%s", name, chars ? chars : "null", suffix);
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
    report(env, line);
}

#define PLAIN(owner, name) \
    JNIEXPORT void JNICALL Java_com_talrovo_##owner##_##name(JNIEnv *env, jobject self) { \
        report(env, #name); }

PLAIN(NativeActivity, onNativeCreate)
PLAIN(NativeActivity, onNativePause)
PLAIN(NativeActivity, onNativeResume)
PLAIN(NativeActivity, onNativeStart)
PLAIN(NativeActivity, onNativeStop)
PLAIN(NativeActivity, onNativeDestroy)
PLAIN(KKImagePicker, onTakePicture)
PLAIN(KKImagePicker, onCancelTakePicture)
PLAIN(KKGLSurfaceView, nativeRender)
PLAIN(KKGLSurfaceView, nativeOnBackPressed)

JNIEXPORT void JNICALL Java_com_talrovo_NativeActivity_showScene(JNIEnv *env, jobject self,
        jstring sceneName, jboolean existInWebView) {
    report_text(env, "showScene", sceneName, existInWebView ? " true" : " false");
}

JNIEXPORT void JNICALL Java_com_talrovo_KKImagePicker_onSelectPicture(JNIEnv *env, jclass owner,
        jstring path) {
    report_text(env, "onSelectPicture", path, "");
}

JNIEXPORT void JNICALL Java_com_talrovo_KKCalenderDialog_handleDateSelected(JNIEnv *env,
        jclass owner, jstring date) {
    report_text(env, "handleDateSelected", date, "");
}

JNIEXPORT void JNICALL Java_com_talrovo_KKShareDialog_onShareResult(JNIEnv *env, jclass owner,
        jint stage, jboolean success) {
    char line[64];
    snprintf(line, sizeof line, "onShareResult %d %s", (int) stage, success ? "true" : "false");
    report(env, line);
}

JNIEXPORT void JNICALL Java_com_talrovo_KKGLSurfaceView_nativeResize(JNIEnv *env, jclass owner,
        jint width, jint height) {
    char line[64];
    snprintf(line, sizeof line, "nativeResize %d %d", (int) width, (int) height);
    report(env, line);
}
