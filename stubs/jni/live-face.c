/* Stand-in for the native face-detect library that com.alivc.live.detect.TaoFaceJNI loads
 * (liblive-face.so; libAliFaceAlignmentModule.so, loaded first, can be an empty library).
 * No detector is rebuilt: init succeeds when the three model files are in the given folder,
 * a frame gives 0 (no face data) and destroy forgets the init.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o liblive-face.so live-face.c
 *        gcc -shared -fPIC -o libAliFaceAlignmentModule.so -x c /dev/null */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

static int inited;

static int has(const char *dir, const char *name) {
    char path[4096];
    snprintf(path, sizeof path, "%s%s", dir, name);
    return access(path, R_OK) == 0;
}

JNIEXPORT jint JNICALL Java_com_alivc_live_detect_TaoFaceJNI_initFace(JNIEnv *env, jobject self, jstring modelPath) {
    const char *dir = modelPath ? (*env)->GetStringUTFChars(env, modelPath, NULL) : NULL;
    int ok = dir && has(dir, "ldClassifier.jpg") && has(dir, "fdmodel.jpg") && has(dir, "fa68_37v2_0308_5.jpg");
    if (dir) {
        (*env)->ReleaseStringUTFChars(env, modelPath, dir);
    }
    inited = ok;
    return ok ? 0 : -1;
}

JNIEXPORT jlong JNICALL Java_com_alivc_live_detect_TaoFaceJNI_processFrame(JNIEnv *env, jobject self, jlong textureIn,
        jint width, jint height, jint format, jint rotation, jlong inputTime) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_alivc_live_detect_TaoFaceJNI_destroyFace(JNIEnv *env, jobject self) {
    inited = 0;
}
