/*
 * Stand-in for the app's native library "native-lib", whose source is not part of this code: it
 * holds the stand-in AES key that the bundled server list is encrypted with. Built by the Maven
 * build into target/native/libnative-lib.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_evtefen_mlight_util_NativeSecrets_getAESKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "mlight-stand-in-key");
}
