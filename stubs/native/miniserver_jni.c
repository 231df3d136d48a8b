/*
 * Stand-in for libminiTrafficServer.so (no build of it is served): the JNI entry points of
 * mini.valvizo.app.MiniServer's 13 native methods and MiniTsHandler's startMiniTs/stopMiniTs.
 * Each hands its call on to the static method of the same name in
 * stubs/mini/valvizo/app/MiniServerNative.java, which does the work. FindClass from a native
 * method uses that method's class loader, so the class is found under Robolectric too.
 * Built by build.sh.
 */
#include <jni.h>

/* c, m: MiniServerNative and its static method; m is NULL (an exception pending) if not found */
#define FIND(name, sig) \
	jclass c = (*env)->FindClass(env, "mini/valvizo/app/MiniServerNative"); \
	jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL

#define MS(name) JNICALL Java_mini_valvizo_app_MiniServer_##name
#define TS(name) JNICALL Java_mini_flashapp_minits_service_MiniTsHandler_##name

JNIEXPORT void MS(setEnvValue)(JNIEnv *env, jobject self, jstring siteInfo, jstring cachePath) {
	FIND("setEnvValue", "(Ljava/lang/String;Ljava/lang/String;)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, c, m, siteInfo, cachePath);
}

JNIEXPORT jint MS(startToDownTask)(JNIEnv *env, jobject self, jstring url, jlong startPos, jlong endPos) {
	FIND("startToDownTask", "(Ljava/lang/String;JJ)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, url, startPos, endPos) : -1;
}

JNIEXPORT jint MS(stopTaskForever)(JNIEnv *env, jobject self, jstring url, jint length) {
	FIND("stopTaskForever", "(Ljava/lang/String;I)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, url, length) : -1;
}

JNIEXPORT jint MS(stopTask)(JNIEnv *env, jobject self, jstring url, jint length) {
	FIND("stopTask", "(Ljava/lang/String;I)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, url, length) : -1;
}

JNIEXPORT jint MS(stopAllTask)(JNIEnv *env, jobject self) {
	FIND("stopAllTask", "()I");
	return m ? (*env)->CallStaticIntMethod(env, c, m) : -1;
}

JNIEXPORT jint MS(getTaskProcess)(JNIEnv *env, jobject self, jstring url, jlongArray f) {
	FIND("getTaskProcess", "(Ljava/lang/String;[J)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, url, f) : -1;
}

JNIEXPORT jlong MS(getCacheFileSize)(JNIEnv *env, jobject self, jstring url, jint length) {
	FIND("getCacheFileSize", "(Ljava/lang/String;I)J");
	return m ? (*env)->CallStaticLongMethod(env, c, m, url, length) : 0;
}

JNIEXPORT jlong MS(isDownCacheFileOver)(JNIEnv *env, jobject self, jstring url, jint length) {
	FIND("isDownCacheFileOver", "(Ljava/lang/String;I)J");
	return m ? (*env)->CallStaticLongMethod(env, c, m, url, length) : 0;
}

JNIEXPORT jint MS(removeCacheFile)(JNIEnv *env, jobject self, jstring url, jint length) {
	FIND("removeCacheFile", "(Ljava/lang/String;I)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, url, length) : -1;
}

JNIEXPORT jint MS(removeAllCacheFile)(JNIEnv *env, jobject self, jlong pastTime) {
	FIND("removeAllCacheFile", "(J)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, pastTime) : -1;
}

JNIEXPORT jint MS(getRomveFileSize)(JNIEnv *env, jobject self, jlong compareTime) {
	FIND("getRomveFileSize", "(J)I");
	return m ? (*env)->CallStaticIntMethod(env, c, m, compareTime) : 0;
}

JNIEXPORT jint MS(unablePauseZipFlag)(JNIEnv *env, jobject self) {
	FIND("unablePauseZipFlag", "()I");
	return m ? (*env)->CallStaticIntMethod(env, c, m) : -1;
}

JNIEXPORT jint MS(enablePauseZipFlag)(JNIEnv *env, jobject self) {
	FIND("enablePauseZipFlag", "()I");
	return m ? (*env)->CallStaticIntMethod(env, c, m) : -1;
}

JNIEXPORT void TS(startMiniTs)(JNIEnv *env, jobject self, jint flag, jstring name, jstring option, jstring conf) {
	FIND("startMiniTs", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, c, m, flag, name, option, conf);
}

JNIEXPORT void TS(stopMiniTs)(JNIEnv *env, jobject self) {
	FIND("stopMiniTs", "()V");
	if (m)
		(*env)->CallStaticVoidMethod(env, c, m);
}
