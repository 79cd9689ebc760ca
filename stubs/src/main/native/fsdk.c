/*
 * Stand-in for the native library fsdk of the speed-up SDK (com.evvonor.net.FastProxy), which cannot be
 * had here. It holds the one native method FastProxy declares: makeauthkey(value) gives the auth code
 * sent with the first proxy request; here it is the hex MD5 of the value's UTF-8 bytes (through the
 * JVM's MessageDigest). Built by build.sh into the build dir's native/ (java.library.path of the tests).
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_evvonor_net_FastProxy_makeauthkey(JNIEnv *env, jobject self, jstring value) {
	if (value == NULL) {
		return NULL;
	}
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, value, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
	jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, md5, digest, bytes);
	jsize n = (*env)->GetArrayLength(env, sum);
	jbyte buf[64];
	char hex[129];
	if (n > 64) {
		n = 64;
	}
	(*env)->GetByteArrayRegion(env, sum, 0, n, buf);
	for (int i = 0; i < n; i++) {
		sprintf(hex + 2 * i, "%02x", (unsigned char) buf[i]);
	}
	hex[2 * n] = 0;
	return (*env)->NewStringUTF(env, hex);
}
