/* Stand-in for the hot-patch library libmypatch.so: InitPatch prints the two strings it is given. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_beldelin_mypatch_MypatchHelper_InitPatch(JNIEnv *env, jobject self, jstring apkPath, jstring internalDir)
{
    const char *apk = apkPath ? (*env)->GetStringUTFChars(env, apkPath, NULL) : NULL;
    const char *dir = internalDir ? (*env)->GetStringUTFChars(env, internalDir, NULL) : NULL;
    fprintf(stderr, "mypatch InitPatch: %s %s\n", apk ? apk : "null", dir ? dir : "null");
    fflush(stderr);
    if (apk) (*env)->ReleaseStringUTFChars(env, apkPath, apk);
    if (dir) (*env)->ReleaseStringUTFChars(env, internalDir, dir);
}
