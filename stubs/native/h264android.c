/*
 * Stands in for the app's native libH264Android (JNI class h264.com.h264Decoder), which can't be
 * had: the H.264 decoder (RGB565 out), the access-unit parser and the small "ffplay" player are
 * handed on to FFmpeg's libavcodec, libavformat and libswscale. The player gives its frames to
 * Java through h264.com.SDLBridge.
 */
#include <jni.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/avstring.h>
#include <libavutil/time.h>
#include <libswscale/swscale.h>

/* ---- RGB565 little-endian conversion, shared by the decoder and the player ---- */

struct conv { struct SwsContext *sws; uint8_t *buf; int size, linesize; };

static void conv_free(struct conv *cv)
{
	sws_freeContext(cv->sws);
	av_freep(&cv->buf);
	memset(cv, 0, sizeof *cv);
}

/* Converts f at its own size into cv->buf (rows padded to 64 bytes, room for SIMD overshoot). */
static int to_rgb(struct conv *cv, const AVFrame *f)
{
	int ls = (f->width * 2 + 63) & ~63, need = ls * f->height + 64;
	if (need > cv->size) {
		av_freep(&cv->buf);
		cv->size = (cv->buf = av_malloc(need)) ? need : 0;
		if (!cv->buf)
			return -1;
	}
	cv->sws = sws_getCachedContext(cv->sws, f->width, f->height, f->format, f->width, f->height,
			AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
	if (!cv->sws)
		return -1;
	uint8_t *dst[4] = { cv->buf };
	int dls[4] = { ls };
	cv->linesize = ls;
	return sws_scale(cv->sws, (const uint8_t * const *)f->data, f->linesize, 0, f->height, dst, dls) > 0 ? 0 : -1;
}

/* Writes the picture tightly packed (w*2 bytes a row, top-down) into out, never past its length. */
static int put_rgb(JNIEnv *env, jbyteArray out, const struct conv *cv, int w, int h)
{
	jsize cap = (*env)->GetArrayLength(env, out), n = 0;
	for (int y = 0; y < h && n < cap; y++) {
		int k = w * 2 < cap - n ? w * 2 : cap - n;
		(*env)->SetByteArrayRegion(env, out, n, k, (const jbyte *)(cv->buf + y * cv->linesize));
		n += k;
	}
	return n;
}

/* ---- Decoder: one per Java object (the class has no handle field), found with IsSameObject ---- */

struct dec { jweak obj; AVCodecContext *c; AVFrame *f; AVPacket *p; struct conv cv; };
static struct dec decs[8];
static pthread_mutex_t dec_lock = PTHREAD_MUTEX_INITIALIZER;

static void dec_free(struct dec *d)
{
	avcodec_free_context(&d->c);
	av_frame_free(&d->f);
	av_packet_free(&d->p);
	conv_free(&d->cv);
}

/* The slot of self; with add, a new one, reusing a free slot or one whose object was collected. */
static struct dec *dec_find(JNIEnv *env, jobject self, int add)
{
	struct dec *spare = NULL;
	for (int i = 0; i < 8; i++) {
		struct dec *d = &decs[i];
		if (d->obj && (*env)->IsSameObject(env, d->obj, self))
			return d;
		if (add && !spare && (!d->obj || (*env)->IsSameObject(env, d->obj, NULL)))
			spare = d;
	}
	if (spare) {
		if (spare->obj) {
			dec_free(spare);
			(*env)->DeleteWeakGlobalRef(env, spare->obj);
		}
		spare->obj = (*env)->NewWeakGlobalRef(env, self);
	}
	return spare;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_InitDecoder(JNIEnv *env, jobject self)
{
	int ret = -1;
	pthread_mutex_lock(&dec_lock);
	struct dec *d = dec_find(env, self, 1);
	if (d) {
		const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
		dec_free(d);
		d->c = avcodec_alloc_context3(codec);
		d->f = av_frame_alloc();
		d->p = av_packet_alloc();
		if (d->c) {
			/* Input may be single NALs: a picture is output once its last slice is decoded. */
			d->c->flags2 |= AV_CODEC_FLAG2_CHUNKS;
			d->c->thread_count = 1;
		}
		if (codec && d->c && d->f && d->p && avcodec_open2(d->c, codec, NULL) == 0)
			ret = 0;
		else
			dec_free(d);
	}
	pthread_mutex_unlock(&dec_lock);
	return ret;
}

/*
 * Decodes nalSize bytes of Annex-B data (one NAL or a whole access unit). Both modes (first = 0
 * probe, 1 render) write the picture into out, clamped to its length, and set size = {w, h}.
 * Returns the bytes written when a picture was produced, 0 when none, -1 on error.
 */
JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_DecoderNal(JNIEnv *env, jobject self, jbyteArray nal,
		jint nalSize, jint first, jbyteArray out, jintArray size)
{
	int ret = -1;
	pthread_mutex_lock(&dec_lock);
	struct dec *d = dec_find(env, self, 0);
	if (d && d->c && nal && out && size && nalSize > 0) {
		jsize n = (*env)->GetArrayLength(env, nal);
		if (nalSize > n)
			nalSize = n;
		if (av_new_packet(d->p, nalSize) == 0) {
			(*env)->GetByteArrayRegion(env, nal, 0, nalSize, (jbyte *)d->p->data);
			avcodec_send_packet(d->c, d->p);
			av_packet_unref(d->p);
			ret = 0;
			while (avcodec_receive_frame(d->c, d->f) == 0) {
				if (to_rgb(&d->cv, d->f) == 0) {
					jint wh[2] = { d->f->width, d->f->height };
					jsize k = (*env)->GetArrayLength(env, size);
					(*env)->SetIntArrayRegion(env, size, 0, k < 2 ? k : 2, wh);
					ret = put_rgb(env, out, &d->cv, wh[0], wh[1]);
				}
				av_frame_unref(d->f);
			}
		}
	}
	pthread_mutex_unlock(&dec_lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_UninitDecoder(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&dec_lock);
	struct dec *d = dec_find(env, self, 0);
	if (d) {
		dec_free(d);
		(*env)->DeleteWeakGlobalRef(env, d->obj);
		d->obj = NULL;
	}
	pthread_mutex_unlock(&dec_lock);
	return 0;
}

/* ---- Access-unit parser: the caller wraps every AvParser call in InitParser/CloseParser, so each
 * AvParser call has a parser of its own and nothing is kept in between (nor shared with the decoder). */

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_InitParser(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_CloseParser(JNIEnv *env, jobject self)
{
	return 0;
}

/* info[0] = bytes consumed, info[1] = size of the first complete access unit at offset 0 (0 if its
 * end is not in buf yet; only 0 < info[1] < len is reported). */
JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_AvParser(JNIEnv *env, jobject self, jbyteArray buf,
		jint len, jintArray info)
{
	jint res[2] = { 0, 0 };
	if (!buf || !info)
		return -1;
	if (len > (*env)->GetArrayLength(env, buf))
		len = (*env)->GetArrayLength(env, buf);
	if (len > 0) {
		AVCodecParserContext *p = av_parser_init(AV_CODEC_ID_H264);
		AVCodecContext *c = avcodec_alloc_context3(NULL);
		uint8_t *data = av_mallocz(len + AV_INPUT_BUFFER_PADDING_SIZE), *o = NULL;
		int osize = 0;
		if (p && c && data) {
			c->log_level_offset = AV_LOG_DEBUG - AV_LOG_ERROR;  /* a fresh parser knows no PPS: quiet */
			(*env)->GetByteArrayRegion(env, buf, 0, len, (jbyte *)data);
			res[0] = av_parser_parse2(p, c, &o, &osize, data, len, AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);
			if (o == data && osize > 0 && osize < len)
				res[1] = osize;
		}
		av_parser_close(p);
		avcodec_free_context(&c);
		av_free(data);
	}
	jsize k = (*env)->GetArrayLength(env, info);
	(*env)->SetIntArrayRegion(env, info, 0, k < 2 ? k : 2, res);
	return res[0];
}

/* ---- Player ("ffplay"): one at a time; a thread decodes the video, paces it by its timestamps
 * and hands each frame as RGB565 to SDLBridge.fillOnDrawData / SDLBridge.onFrameDrawn. Times in ms. */

static struct {
	pthread_mutex_t lock;
	pthread_t th;
	int th_on, vi;
	AVFormatContext *fmt;
	AVCodecContext *c;
	JavaVM *vm;
	jclass cls;
	jmethodID fill, drawn;
	atomic_int abort, dur_ms, cur_ms, seek_ms;
} P = { .lock = PTHREAD_MUTEX_INITIALIZER, .seek_ms = -1 };

static int interrupted(void *o)
{
	return atomic_load(&P.abort);
}

/* With P.lock held: stops the thread and frees the session. */
static void stop_player(void)
{
	atomic_store(&P.abort, 1);
	if (P.th_on)
		pthread_join(P.th, NULL);
	P.th_on = 0;
	avcodec_free_context(&P.c);
	avformat_close_input(&P.fmt);
	atomic_store(&P.dur_ms, 0);
	atomic_store(&P.cur_ms, 0);
	atomic_store(&P.seek_ms, -1);
}

/* With P.lock held, from a Java call: the bridge class is looked up here, never from the thread. */
static int find_bridge(JNIEnv *env)
{
	if (P.cls)
		(*env)->DeleteGlobalRef(env, P.cls);
	P.cls = NULL;
	jclass cls = (*env)->FindClass(env, "h264/com/SDLBridge");
	if (cls) {
		P.fill = (*env)->GetStaticMethodID(env, cls, "fillOnDrawData", "(II)[B");
		P.drawn = P.fill ? (*env)->GetStaticMethodID(env, cls, "onFrameDrawn", "()V") : NULL;
		if (P.drawn && (*env)->GetJavaVM(env, &P.vm) == 0)
			P.cls = (*env)->NewGlobalRef(env, cls);
		(*env)->DeleteLocalRef(env, cls);
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	return P.cls ? 0 : -1;
}

/* Waits until the frame's time, then hands it to Java; the clock restarts after a seek or a stall. */
static void show(JNIEnv *env, AVFrame *f, int ms, int64_t *base, struct conv *cv)
{
	int64_t now = av_gettime_relative(), d;
	if (*base == INT64_MIN || now - (*base + ms * 1000LL) > 1000000)
		*base = now - ms * 1000LL;
	while (!atomic_load(&P.abort) && atomic_load(&P.seek_ms) < 0
			&& (d = *base + ms * 1000LL - av_gettime_relative()) > 0)
		av_usleep(d > 10000 ? 10000 : d);
	if (atomic_load(&P.abort) || atomic_load(&P.seek_ms) >= 0)
		return;
	atomic_store(&P.cur_ms, ms);
	if (to_rgb(cv, f) < 0)
		return;
	jbyteArray a = (*env)->CallStaticObjectMethod(env, P.cls, P.fill, f->width, f->height);
	if (!(*env)->ExceptionCheck(env) && a) {
		put_rgb(env, a, cv, f->width, f->height);
		(*env)->CallStaticVoidMethod(env, P.cls, P.drawn);
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	if (a)
		(*env)->DeleteLocalRef(env, a);
}

static void *play(void *arg)
{
	JNIEnv *env = NULL;
	AVPacket *pkt = av_packet_alloc();
	AVFrame *f = av_frame_alloc();
	struct conv cv = { 0 };
	AVStream *st = P.fmt->streams[P.vi];
	int64_t start = st->start_time != AV_NOPTS_VALUE ? st->start_time : 0, base = INT64_MIN;
	int64_t skip = INT64_MIN;
	int eof = 0;
	if ((*P.vm)->AttachCurrentThread(P.vm, (void **)&env, NULL) != JNI_OK)
		env = NULL;
	while (env && pkt && f && !atomic_load(&P.abort)) {
		int s = atomic_exchange(&P.seek_ms, -1);
		if (s >= 0) {
			int64_t ts = av_rescale(s, AV_TIME_BASE, 1000)
					+ (P.fmt->start_time != AV_NOPTS_VALUE ? P.fmt->start_time : 0);
			if (av_seek_frame(P.fmt, -1, ts, AVSEEK_FLAG_BACKWARD) >= 0) {
				avcodec_flush_buffers(P.c);
				eof = 0;
				skip = s;
				base = INT64_MIN;
				atomic_store(&P.cur_ms, s);
			}
		}
		if (eof) {  /* at the end: wait for a seek or the close */
			av_usleep(10000);
			continue;
		}
		int r = av_read_frame(P.fmt, pkt);
		if (r == AVERROR(EAGAIN)) {
			av_usleep(10000);
			continue;
		}
		if (r < 0) {
			eof = 1;
			avcodec_send_packet(P.c, NULL);
		} else {
			if (pkt->stream_index == P.vi)
				avcodec_send_packet(P.c, pkt);
			av_packet_unref(pkt);
		}
		while (avcodec_receive_frame(P.c, f) == 0) {
			int64_t pts = f->best_effort_timestamp;
			int ms = pts == AV_NOPTS_VALUE ? atomic_load(&P.cur_ms)
					: (int)av_rescale_q(pts - start, st->time_base, (AVRational){ 1, 1000 });
			if (ms >= skip)
				show(env, f, ms, &base, &cv);
			av_frame_unref(f);
		}
	}
	conv_free(&cv);
	av_frame_free(&f);
	av_packet_free(&pkt);
	if (env)
		(*P.vm)->DetachCurrentThread(P.vm);
	return NULL;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_initffplaycom(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&P.lock);
	stop_player();
	int ret = find_bridge(env);
	pthread_mutex_unlock(&P.lock);
	return ret;
}

/* FFmpeg would ask the system resolver, which knows none of the run's host names: the URL's host is
 * resolved as the app's Java side resolves it (java.net.InetAddress, which the run's hosts file
 * serves) and put in its place; an HTTP server still gets the name in its Host header. */
static void resolve_host(JNIEnv *env, char *url, size_t size, AVDictionary **opts)
{
	char proto[16], host[256], rest[1024], hdr[300];
	int port;
	av_url_split(proto, sizeof proto, NULL, 0, host, sizeof host, &port, NULL, 0, url);
	char *at = strstr(url, "://") ? strstr(strstr(url, "://") + 3, host) : NULL;
	jclass cls = (*env)->FindClass(env, "java/net/InetAddress");
	jmethodID by = cls ? (*env)->GetStaticMethodID(env, cls, "getByName", "(Ljava/lang/String;)Ljava/net/InetAddress;") : NULL;
	jmethodID ip = by ? (*env)->GetMethodID(env, cls, "getHostAddress", "()Ljava/lang/String;") : NULL;
	jobject a = ip && *host && at ? (*env)->CallStaticObjectMethod(env, cls, by, (*env)->NewStringUTF(env, host)) : NULL;
	jstring js = a && !(*env)->ExceptionCheck(env) ? (*env)->CallObjectMethod(env, a, ip) : NULL;
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	const char *s = js ? (*env)->GetStringUTFChars(env, js, NULL) : NULL;
	if (s && strcmp(s, host)) {
		av_strlcpy(rest, at + strlen(host), sizeof rest);
		snprintf(at, size - (at - url), strchr(s, ':') ? "[%s]%s" : "%s%s", s, rest);
		if (!strncmp(proto, "http", 4)) {
			snprintf(hdr, sizeof hdr, port > 0 ? "Host: %s:%d\r\n" : "Host: %s\r\n", host, port);
			av_dict_set(opts, "headers", hdr, 0);
		}
	}
	if (s)
		(*env)->ReleaseStringUTFChars(env, js, s);
}

/* filename: the URL or path, zero-padded. Opens it, starts the play thread and returns (0 = ok). */
JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_openffplaycom(JNIEnv *env, jobject self, jbyteArray filename)
{
	char url[1024] = { 0 };
	const AVCodec *codec = NULL;
	AVDictionary *opts = NULL;
	int ret = -1;
	if (!filename)
		return -1;
	jsize n = (*env)->GetArrayLength(env, filename);
	(*env)->GetByteArrayRegion(env, filename, 0, n < (jsize)sizeof url - 1 ? n : (jsize)sizeof url - 1, (jbyte *)url);
	resolve_host(env, url, sizeof url, &opts);
	pthread_mutex_lock(&P.lock);
	stop_player();
	atomic_store(&P.abort, 0);
	if ((P.cls || find_bridge(env) == 0) && (P.fmt = avformat_alloc_context())) {
		P.fmt->interrupt_callback.callback = interrupted;
		if (avformat_open_input(&P.fmt, url, NULL, &opts) == 0
				&& avformat_find_stream_info(P.fmt, NULL) >= 0
				&& (P.vi = av_find_best_stream(P.fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0)) >= 0
				&& (P.c = avcodec_alloc_context3(codec))
				&& avcodec_parameters_to_context(P.c, P.fmt->streams[P.vi]->codecpar) >= 0
				&& avcodec_open2(P.c, codec, NULL) == 0) {
			if (P.fmt->duration != AV_NOPTS_VALUE)
				atomic_store(&P.dur_ms, (int)(P.fmt->duration / 1000));
			if (pthread_create(&P.th, NULL, play, NULL) == 0)
				P.th_on = 1, ret = 0;
		}
	}
	if (ret)
		stop_player();
	pthread_mutex_unlock(&P.lock);
	av_dict_free(&opts);
	return ret;
}

/* May come from another thread while openffplaycom still opens: the abort flag breaks that off. */
JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_closeffplaycom(JNIEnv *env, jobject self)
{
	atomic_store(&P.abort, 1);
	pthread_mutex_lock(&P.lock);
	stop_player();
	pthread_mutex_unlock(&P.lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_GetDuration(JNIEnv *env, jobject self)
{
	return atomic_load(&P.dur_ms);
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_GetCurrentTime(JNIEnv *env, jobject self)
{
	return atomic_load(&P.cur_ms);
}

JNIEXPORT jint JNICALL Java_h264_com_h264Decoder_SeekPos(JNIEnv *env, jobject self, jint pos)
{
	atomic_store(&P.seek_ms, pos < 0 ? 0 : pos);
	return 0;
}
