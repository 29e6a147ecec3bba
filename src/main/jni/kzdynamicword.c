/*
 * kzdynamicword: native part of utils.DynamicWord.
 * createWord / nextWordLeaveInterval: the 6-digit dynamic password of a time window.
 * decryptData: undoes the data codec of utils.CryptoUtils (Base64 of UTF-8 bytes XORed with KEY).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define DEFAULT_INTERVAL 30000

static const char KEY[] = "KZSecProtect";
static const char DEFAULT_TABLE[] = "0123456789";

static int64_t window_interval(jlong intervalMS)
{
	return intervalMS > 0 ? intervalMS : DEFAULT_INTERVAL;
}

static int64_t server_time(jlong now, jlong offset)
{
	return (int64_t) now + (int64_t) offset;
}

/* FNV-1a over the key and the window number, then a final mix */
static uint64_t word_hash(const char *key, int64_t window)
{
	uint64_t h = 14695981039346656037ULL;
	int i;
	for (; *key; key++) {
		h ^= (unsigned char) *key;
		h *= 1099511628211ULL;
	}
	for (i = 0; i < 8; i++) {
		h ^= (uint64_t) (window >> (i * 8)) & 0xff;
		h *= 1099511628211ULL;
	}
	h ^= h >> 33;
	h *= 0xff51afd7ed558ccdULL;
	h ^= h >> 33;
	h *= 0xc4ceb9fe1a85ec53ULL;
	h ^= h >> 33;
	return h;
}

JNIEXPORT jstring JNICALL Java_com_vellavik_kzsecprotect_utils_DynamicWord_createWord(JNIEnv *env,
		jobject self, jstring serial, jstring time, jlong leaveSecond, jlong leaveNanoSecond,
		jlong intervalMS)
{
	const char *key = serial ? (*env)->GetStringUTFChars(env, serial, NULL) : NULL;
	const char *table = time ? (*env)->GetStringUTFChars(env, time, NULL) : NULL;
	const char *letters = (table && *table) ? table : DEFAULT_TABLE;
	size_t len = strlen(letters);
	int64_t window = server_time(leaveSecond, leaveNanoSecond) / window_interval(intervalMS);
	uint64_t h = word_hash(key ? key : "", window);
	char word[7];
	int i;
	for (i = 0; i < 6; i++) {
		word[i] = letters[h % len];
		h /= len;
	}
	word[6] = 0;
	if (key)
		(*env)->ReleaseStringUTFChars(env, serial, key);
	if (table)
		(*env)->ReleaseStringUTFChars(env, time, table);
	return (*env)->NewStringUTF(env, word);
}

/* seconds already passed in the current window */
JNIEXPORT jint JNICALL Java_com_vellavik_kzsecprotect_utils_DynamicWord_nextWordLeaveInterval(
		JNIEnv *env, jobject self, jlong leaveSecond, jlong leaveNanoSecond, jlong intervalMS)
{
	int64_t interval = window_interval(intervalMS);
	int64_t passed = server_time(leaveSecond, leaveNanoSecond) % interval;
	if (passed < 0)
		passed += interval;
	return (jint) (passed / 1000);
}

static int base64_value(char c)
{
	if (c >= 'A' && c <= 'Z')
		return c - 'A';
	if (c >= 'a' && c <= 'z')
		return c - 'a' + 26;
	if (c >= '0' && c <= '9')
		return c - '0' + 52;
	if (c == '+')
		return 62;
	if (c == '/')
		return 63;
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_vellavik_kzsecprotect_utils_DynamicWord_decryptData(JNIEnv *env,
		jobject self, jstring data)
{
	const char *text;
	unsigned char *out;
	size_t n = 0, i;
	int bits = 0, value, ok = 1;
	uint32_t acc = 0;
	jstring result = NULL;
	jbyteArray bytes;
	jclass stringClass;

	if (data == NULL)
		return NULL;
	text = (*env)->GetStringUTFChars(env, data, NULL);
	out = malloc(strlen(text) + 1);
	for (i = 0; text[i] && text[i] != '='; i++) {
		value = base64_value(text[i]);
		if (value < 0) {
			ok = 0;
			break;
		}
		acc = (acc << 6) | value;
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			out[n] = (unsigned char) ((acc >> bits) & 0xff) ^ KEY[n % (sizeof(KEY) - 1)];
			n++;
		}
	}
	(*env)->ReleaseStringUTFChars(env, data, text);
	if (ok && n > 0) {
		bytes = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) out);
		stringClass = (*env)->FindClass(env, "java/lang/String");
		result = (*env)->NewObject(env, stringClass,
				(*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V"),
				bytes, (*env)->NewStringUTF(env, "UTF-8"));
	}
	free(out);
	return result;
}
