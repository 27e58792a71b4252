/*
 * libopencv_native_module: the object tracker behind MaterialTakeActivity's native methods
 * OpenCMT, ProcessCMT and CMTgetRect. It follows the chosen box from frame to frame by a
 * template match (least sum of absolute differences within +-SEARCH pixels of the last place)
 * on the 120 x 120 gray frame, against the patch cut out when the box was chosen.
 *
 * Plain C with the JDK's JNI headers only (built by the Maven build with gcc; x86_64 and Arm64
 * alike). The frames come as native cv::Mat addresses; their pixels are read through the public
 * leading fields of OpenCV 4's cv::Mat header (core/mat.hpp), mirrored below, so no OpenCV
 * header or library is needed. Only 8-bit one-channel Mats are read; the RGBA Mats are unused.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SEARCH 16
#define MAX_SIDE 720

/* The leading fields of cv::Mat (OpenCV 4). */
struct cv_mat {
    int flags, dims, rows, cols;
    unsigned char *data;
    const unsigned char *datastart, *dataend, *datalimit;
    void *allocator, *u;
    int *size_p;
    size_t *step_p;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned char patch[MAX_SIDE * MAX_SIDE];
static int active, bx, by, bw, bh;

/* The Mat at addr if it is a 2-D 8-bit one-channel Mat (magic 0x42FF, type CV_8UC1), else NULL. */
static const struct cv_mat *gray_mat(jlong addr) {
    const struct cv_mat *m = (const struct cv_mat *) (intptr_t) addr;
    if (m == NULL || (m->flags & 0xFFFF0000) != 0x42FF0000 || (m->flags & 0xFFF) != 0 || m->dims != 2 || m->data == NULL)
        return NULL;
    return m;
}

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

JNIEXPORT void JNICALL Java_com_jalvedor_app_materialtake_ui_activity_MaterialTakeActivity_OpenCMT(
        JNIEnv *env, jobject self, jlong gray, jlong rgba, jlong x, jlong y, jlong w, jlong h) {
    const struct cv_mat *m = gray_mat(gray);
    pthread_mutex_lock(&lock);
    active = 0;
    if (m != NULL) {
        bw = clamp((int) w, 1, m->cols < MAX_SIDE ? m->cols : MAX_SIDE);
        bh = clamp((int) h, 1, m->rows < MAX_SIDE ? m->rows : MAX_SIDE);
        bx = clamp((int) x, 0, m->cols - bw);
        by = clamp((int) y, 0, m->rows - bh);
        for (int r = 0; r < bh; r++)
            memcpy(patch + r * bw, m->data + (by + r) * m->step_p[0] + bx, bw);
        active = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_jalvedor_app_materialtake_ui_activity_MaterialTakeActivity_ProcessCMT(
        JNIEnv *env, jobject self, jlong gray, jlong rgba) {
    const struct cv_mat *m = gray_mat(gray);
    pthread_mutex_lock(&lock);
    if (active && m != NULL && m->cols >= bw && m->rows >= bh) {
        long best = -1;
        int nx = bx, ny = by;
        for (int y = clamp(by - SEARCH, 0, m->rows - bh); y <= clamp(by + SEARCH, 0, m->rows - bh); y++) {
            for (int x = clamp(bx - SEARCH, 0, m->cols - bw); x <= clamp(bx + SEARCH, 0, m->cols - bw); x++) {
                long sad = 0;
                for (int r = 0; r < bh && (best < 0 || sad < best); r++) {
                    const unsigned char *a = m->data + (y + r) * m->step_p[0] + x, *b = patch + r * bw;
                    for (int c = 0; c < bw; c++) sad += abs(a[c] - b[c]);
                }
                if (best < 0 || sad < best) {
                    best = sad;
                    nx = x;
                    ny = y;
                }
            }
        }
        bx = nx;
        by = ny;
    }
    pthread_mutex_unlock(&lock);
}

/* The box's corners: top-left, top-right, bottom-left, bottom-right as x, y pairs; all 0 with no box. */
JNIEXPORT jintArray JNICALL Java_com_jalvedor_app_materialtake_ui_activity_MaterialTakeActivity_CMTgetRect(
        JNIEnv *env, jclass cls) {
    jint box[8] = {0};
    pthread_mutex_lock(&lock);
    if (active) {
        jint r[8] = {bx, by, bx + bw, by, bx, by + bh, bx + bw, by + bh};
        memcpy(box, r, sizeof r);
    }
    pthread_mutex_unlock(&lock);
    jintArray out = (*env)->NewIntArray(env, 8);
    (*env)->SetIntArrayRegion(env, out, 0, 8, box);
    return out;
}
