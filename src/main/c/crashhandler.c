/* Native side of CrashHandler.makeNativeCrash: raises an error from native code. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_beldelin_tools_crashhandler_CrashHandler_nativeCrash(JNIEnv *env, jclass cls)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "native crash");
}
