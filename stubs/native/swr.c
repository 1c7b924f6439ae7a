/*
 * Stands in for the app's native libswr (JNI class h264.com.swr), which can't be had: resamples
 * the microphone's s16 interleaved audio to 8000 Hz mono s16 with FFmpeg's libswresample.
 */
#include <jni.h>
#include <pthread.h>
#include <libavutil/channel_layout.h>
#include <libavutil/mem.h>
#include <libswresample/swresample.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct SwrContext *ctx;
static int in_ch;

/* Declared (out_sample_rate, channels, out_channels) but called as (in channels, 16, in rate). */
JNIEXPORT jint JNICALL Java_h264_com_swr_InitAudioSWR(JNIEnv *env, jobject self, jint channels, jint bits, jint rate)
{
	AVChannelLayout in, out = AV_CHANNEL_LAYOUT_MONO;
	int ret = -1;
	pthread_mutex_lock(&lock);
	swr_free(&ctx);
	if (channels > 0 && rate > 0) {
		av_channel_layout_default(&in, channels);
		if (swr_alloc_set_opts2(&ctx, &out, AV_SAMPLE_FMT_S16, 8000, &in, AV_SAMPLE_FMT_S16, rate, 0, NULL) == 0
				&& swr_init(ctx) == 0)
			in_ch = channels, ret = 0;
		else
			swr_free(&ctx);
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

/* Converts the whole of in; writes at most out.length bytes and returns the count written. */
JNIEXPORT jint JNICALL Java_h264_com_swr_RunAudioSWR(JNIEnv *env, jobject self, jbyteArray in, jbyteArray out)
{
	int ret = -1;
	pthread_mutex_lock(&lock);
	if (ctx && in && out) {
		int n = (*env)->GetArrayLength(env, in) / (2 * in_ch), cap = (*env)->GetArrayLength(env, out) / 2;
		jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
		uint8_t *dst = av_malloc(cap * 2 + 2);
		if (src && dst) {
			const uint8_t *ip = (const uint8_t *)src;
			ret = swr_convert(ctx, &dst, cap, &ip, n);
			if (ret > 0)
				(*env)->SetByteArrayRegion(env, out, 0, ret * 2, (const jbyte *)dst);
			ret = ret > 0 ? ret * 2 : ret;
		}
		if (src)
			(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
		av_free(dst);
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_h264_com_swr_CloseAudioSWR(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	swr_free(&ctx);
	pthread_mutex_unlock(&lock);
	return 0;
}
