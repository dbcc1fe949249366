/*
 * Stand-in for JieLi's native WTS encoder libjl_wts (not served), the library behind
 * com.jieli.lib.wts.WtsEncode: its one native method,
 *   protected native int encodeWtsFile(String inFilePath, String outFilePath,
 *                                      int outSimpleRate, int inSimpleRate, float vad, int mode)
 * reads raw PCM (16-bit signed little-endian, mono, at inSimpleRate), resamples it linearly to
 * outSimpleRate when the rates differ, trims leading and trailing quiet samples when vad > 0
 * (samples whose magnitude is below vad * 32767), and writes the samples IMA ADPCM encoded
 * (4 bits a sample) in this stand-in's own WTS layout, all numbers little-endian:
 *
 *   offset size
 *        0    4  magic "JWTS"
 *        4    2  layout version: 1
 *        6    2  codec: 1 (IMA ADPCM, mono)
 *        8    4  sample rate in Hz (outSimpleRate)
 *       12    4  number of samples n
 *       16    2  first sample, signed (the decoder's starting predictor)
 *       18    1  starting step index: 0
 *       19    1  0
 *       20       n - 1 ADPCM codes for samples 1 .. n-1, two a byte, the earlier one in the low
 *                nibble (a last odd code fills the low nibble of the last byte alone)
 *
 * Returns WtsError's codes: 0 done; -1 invalid parameter (a null path, a rate <= 0, a mode
 * other than 0, no samples left to encode); -2 the input can't be read or the output written;
 * -4 out of memory. Built by the Maven build with gcc into target/native/libjl_wts.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define ERR_NONE 0
#define ERR_INVALID_PARAM (-1)
#define ERR_IO_EXCEPTION (-2)
#define ERR_MEMORY_OP (-4)

static const int INDEX_TABLE[16] = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

static const int STEP_TABLE[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
    73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
    449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
    9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
    32767};

/* Reads the whole file; returns its size or -1. */
static long read_file(const char *path, unsigned char **data) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return -1;
    long size = -1;
    if (fseek(f, 0, SEEK_END) == 0) size = ftell(f);
    if (size < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return -1;
    }
    *data = malloc(size > 0 ? (size_t) size : 1);
    if (*data == NULL) {
        fclose(f);
        return -2;
    }
    if (size > 0 && fread(*data, 1, (size_t) size, f) != (size_t) size) {
        free(*data);
        fclose(f);
        return -1;
    }
    fclose(f);
    return size;
}

/* One IMA ADPCM step: the 4-bit code for sample, updating predictor and index. */
static int adpcm_code(int sample, int *predictor, int *index) {
    int step = STEP_TABLE[*index];
    int diff = sample - *predictor;
    int code = 0;
    if (diff < 0) {
        code = 8;
        diff = -diff;
    }
    int delta = step >> 3;
    if (diff >= step) { code |= 4; diff -= step; delta += step; }
    step >>= 1;
    if (diff >= step) { code |= 2; diff -= step; delta += step; }
    step >>= 1;
    if (diff >= step) { code |= 1; delta += step; }
    *predictor += (code & 8) ? -delta : delta;
    if (*predictor > 32767) *predictor = 32767;
    if (*predictor < -32768) *predictor = -32768;
    *index += INDEX_TABLE[code];
    if (*index < 0) *index = 0;
    if (*index > 88) *index = 88;
    return code;
}

static void put16(unsigned char *p, int v) {
    p[0] = (unsigned char) (v & 0xFF);
    p[1] = (unsigned char) ((v >> 8) & 0xFF);
}

static void put32(unsigned char *p, uint32_t v) {
    put16(p, (int) (v & 0xFFFF));
    put16(p + 2, (int) (v >> 16));
}

static int encode(const char *in_path, const char *out_path, int out_rate, int in_rate, float vad) {
    unsigned char *pcm = NULL;
    long size = read_file(in_path, &pcm);
    if (size == -2) return ERR_MEMORY_OP;
    if (size < 0) return ERR_IO_EXCEPTION;
    long in_n = size / 2;
    long n = in_rate == out_rate ? in_n : (long) ((long long) in_n * out_rate / in_rate);
    int16_t *samples = malloc((n > 0 ? (size_t) n : 1) * sizeof(int16_t));
    if (samples == NULL) {
        free(pcm);
        return ERR_MEMORY_OP;
    }
    for (long i = 0; i < n; i++) {
        double pos = in_rate == out_rate ? (double) i : (double) i * in_rate / out_rate;
        long k = (long) pos;
        double frac = pos - (double) k;
        int a = (int16_t) (pcm[2 * k] | (pcm[2 * k + 1] << 8));
        int b = k + 1 < in_n ? (int16_t) (pcm[2 * k + 2] | (pcm[2 * k + 3] << 8)) : a;
        samples[i] = (int16_t) (a + (b - a) * frac);
    }
    free(pcm);

    long first = 0, last = n;
    if (vad > 0) {
        int threshold = (int) (vad * 32767);
        while (first < last && abs(samples[first]) < threshold) first++;
        while (last > first && abs(samples[last - 1]) < threshold) last--;
    }
    long count = last - first;
    if (count <= 0) {
        free(samples);
        return ERR_INVALID_PARAM;
    }

    size_t out_size = 20 + (size_t) count / 2;
    unsigned char *out = calloc(out_size, 1);
    if (out == NULL) {
        free(samples);
        return ERR_MEMORY_OP;
    }
    out[0] = 'J'; out[1] = 'W'; out[2] = 'T'; out[3] = 'S';
    put16(out + 4, 1);
    put16(out + 6, 1);
    put32(out + 8, (uint32_t) out_rate);
    put32(out + 12, (uint32_t) count);
    int predictor = samples[first], index = 0;
    put16(out + 16, predictor);
    for (long i = 1; i < count; i++) {
        int code = adpcm_code(samples[first + i], &predictor, &index);
        out[20 + (i - 1) / 2] |= (unsigned char) ((i - 1) % 2 == 0 ? code : code << 4);
    }
    free(samples);

    FILE *f = fopen(out_path, "wb");
    int result = ERR_NONE;
    if (f == NULL || fwrite(out, 1, out_size, f) != out_size) result = ERR_IO_EXCEPTION;
    if (f != NULL && fclose(f) != 0) result = ERR_IO_EXCEPTION;
    free(out);
    if (result != ERR_NONE) remove(out_path);
    return result;
}

JNIEXPORT jint JNICALL Java_com_jieli_lib_wts_WtsEncode_encodeWtsFile(JNIEnv *env, jobject self,
        jstring in_file, jstring out_file, jint out_rate, jint in_rate, jfloat vad, jint mode) {
    (void) self;
    if (in_file == NULL || out_file == NULL || out_rate <= 0 || in_rate <= 0 || mode != 0) {
        return ERR_INVALID_PARAM;
    }
    const char *in_path = (*env)->GetStringUTFChars(env, in_file, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, out_file, NULL);
    int result = in_path == NULL || out_path == NULL ? ERR_MEMORY_OP
            : encode(in_path, out_path, out_rate, in_rate, vad);
    if (in_path != NULL) (*env)->ReleaseStringUTFChars(env, in_file, in_path);
    if (out_path != NULL) (*env)->ReleaseStringUTFChars(env, out_file, out_path);
    return result;
}
