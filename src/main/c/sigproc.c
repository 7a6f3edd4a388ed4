/*
 * Native side of med.inpulse.signal_processing: the markers and complexes of an ECG, the QRS
 * complex detector with its signal average, and the linked list that hands complexes to Java.
 * Java holds each object by its address (a jlong); 0 means none.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FN(cls, name) JNICALL Java_med_inpulse_signal_1processing_##cls##__1##name
#define PTR(type, ref) ((type *)(intptr_t)(ref))
#define REF(p) ((jlong)(intptr_t)(p))

/* Status codes the Java wrappers read. */
#define E_ALLOC -2
#define E_ABSENT -3
#define E_RANGE -6
#define E_SAMPLE -7

/* Marker types, in the order of ecg.MarkerType. */
enum { M_Q, M_R, M_S, N_MARKERS };

static void throw_memory(JNIEnv *env, const char *msg)
{
	jclass c = (*env)->FindClass(env, "med/inpulse/signal_processing/exceptions/NativeMemoryException");
	if (c) (*env)->ThrowNew(env, c, msg);
}

/* ---- Marker ---- */

typedef struct { jint type; jlong sample; } marker;

static marker *marker_new(jint type, jlong sample)
{
	marker *m = malloc(sizeof *m);
	if (m) { m->type = type; m->sample = sample; }
	return m;
}

jlong FN(ecg_Marker, init)(JNIEnv *env, jobject o, jint type, jlong sample)
{
	if (type < 0 || type >= N_MARKERS) return 0;
	return REF(marker_new(type, sample));
}

void FN(ecg_Marker, free)(JNIEnv *env, jobject o, jlong m) { free(PTR(marker, m)); }
jlong FN(ecg_Marker, get_1sample_1index)(JNIEnv *env, jobject o, jlong m) { return PTR(marker, m)->sample; }
jint FN(ecg_Marker, get_1type)(JNIEnv *env, jobject o, jlong m) { return PTR(marker, m)->type; }

/* ---- Complex: at most one marker per type ---- */

typedef struct { jint order; marker *m[N_MARKERS]; } complex;

static complex *complex_new(jint order)
{
	complex *c = calloc(1, sizeof *c);
	if (c) c->order = order;
	return c;
}

static void complex_free(complex *c)
{
	if (!c) return;
	for (int t = 0; t < N_MARKERS; t++) free(c->m[t]);
	free(c);
}

static int complex_set(complex *c, jint type, jlong idx)
{
	if (idx < 0 || type < 0 || type >= N_MARKERS) return E_SAMPLE;
	if (!c->m[type] && !(c->m[type] = marker_new(type, idx))) return E_ALLOC;
	c->m[type]->sample = idx;
	return 0;
}

jlong FN(ecg_Complex, init)(JNIEnv *env, jobject o, jint order) { return REF(complex_new(order)); }
void FN(ecg_Complex, free)(JNIEnv *env, jobject o, jlong c) { complex_free(PTR(complex, c)); }

jlong FN(ecg_Complex, get_1marker)(JNIEnv *env, jobject o, jlong c, jint type)
{
	return type < 0 || type >= N_MARKERS ? 0 : REF(PTR(complex, c)->m[type]);
}

jint FN(ecg_Complex, remove_1marker)(JNIEnv *env, jobject o, jlong ref, jint type)
{
	complex *c = PTR(complex, ref);
	if (type < 0 || type >= N_MARKERS || !c->m[type]) return E_ABSENT;
	free(c->m[type]);
	c->m[type] = NULL;
	return 0;
}

jint FN(ecg_Complex, set_1marker)(JNIEnv *env, jobject o, jlong c, jint type, jlong idx)
{
	return complex_set(PTR(complex, c), type, idx);
}

/* ---- LinkedList of object addresses; freeing the list frees its links, not its elements ---- */

typedef struct node { jlong v; struct node *prev, *next; } node;
typedef struct { node *head, *tail; jlong len; } list;
typedef struct { node *cur; jlong pos; } iter;

static int list_add(list *l, jlong v)
{
	node *n = calloc(1, sizeof *n);
	if (!n) return E_ALLOC;
	n->v = v;
	n->prev = l->tail;
	if (l->tail) l->tail->next = n; else l->head = n;
	l->tail = n;
	l->len++;
	return 0;
}

static node *list_at(list *l, jlong i)
{
	if (i < 0 || i >= l->len) return NULL;
	node *n = l->head;
	while (i--) n = n->next;
	return n;
}

static jlong list_unlink(list *l, node *n)
{
	if (!n) return 0;
	if (n->prev) n->prev->next = n->next; else l->head = n->next;
	if (n->next) n->next->prev = n->prev; else l->tail = n->prev;
	l->len--;
	jlong v = n->v;
	free(n);
	return v;
}

static void list_free(list *l)
{
	if (!l) return;
	while (l->head) list_unlink(l, l->head);
	free(l);
}

#define LL(name) FN(data_1structures_LinkedList, name)
#define LI(name) FN(data_1structures_LinkedList_00024Iterator, name)

jlong LL(init)(JNIEnv *env, jobject o) { return REF(calloc(1, sizeof(list))); }
void LL(free)(JNIEnv *env, jobject o, jlong l) { list_free(PTR(list, l)); }
jint LL(add)(JNIEnv *env, jobject o, jlong l, jlong e) { return list_add(PTR(list, l), e); }
jlong LL(length)(JNIEnv *env, jobject o, jlong l) { return PTR(list, l)->len; }

jlong LL(get)(JNIEnv *env, jobject o, jlong l, jlong i)
{
	node *n = list_at(PTR(list, l), i);
	return n ? n->v : 0;
}

jint LL(set)(JNIEnv *env, jobject o, jlong l, jlong i, jlong e)
{
	node *n = list_at(PTR(list, l), i);
	if (!n) return E_RANGE;
	n->v = e;
	return 0;
}

jlong LL(remove_1at)(JNIEnv *env, jobject o, jlong l, jlong i) { return list_unlink(PTR(list, l), list_at(PTR(list, l), i)); }
jlong LL(remove_1first)(JNIEnv *env, jobject o, jlong l) { return list_unlink(PTR(list, l), PTR(list, l)->head); }
jlong LL(remove_1last)(JNIEnv *env, jobject o, jlong l) { return list_unlink(PTR(list, l), PTR(list, l)->tail); }

jlong LI(first)(JNIEnv *env, jobject o, jlong l)
{
	iter *it = calloc(1, sizeof *it);
	if (it) it->cur = PTR(list, l)->head;
	return REF(it);
}

/* Called as _done(list, iterator). */
jint LI(done)(JNIEnv *env, jobject o, jlong l, jlong i) { return PTR(iter, i)->cur == NULL; }
void LI(free)(JNIEnv *env, jobject o, jlong i) { free(PTR(iter, i)); }
jlong LI(position)(JNIEnv *env, jobject o, jlong i) { return PTR(iter, i)->pos; }
jlong LI(value)(JNIEnv *env, jobject o, jlong i) { return PTR(iter, i)->cur ? PTR(iter, i)->cur->v : 0; }

void LI(next)(JNIEnv *env, jobject o, jlong i)
{
	iter *it = PTR(iter, i);
	if (it->cur) { it->cur = it->cur->next; it->pos++; }
}

/* ---- ComplexDetector ----
 * QRS complexes are found on the energy of the slope: the squared central difference, summed over
 * a centred 80 ms window. Each run of that feature above the threshold is one complex, its R the
 * highest sample of the run, Q and S the lowest samples in the 60 ms before and after R. Two R
 * closer than the species' shortest beat interval (60 / its maximum heart rate) are one complex,
 * the higher kept. The threshold is 0.3 of the feature's maximum over the calibration interval
 * (over the samples themselves until calibrate is called). */

static const int MAX_BPM[] = { 300, 400, 200 }; /* ecg.Species: DOG, CAT, HORSE */
#define N_SPECIES (int)(sizeof MAX_BPM / sizeof *MAX_BPM)

typedef struct { int fs; int refractory; float threshold; } detector;

static float *slope_energy(const detector *d, const float *x, int n, float *max)
{
	float *e = calloc(n ? n : 1, sizeof *e), *f = calloc(n ? n : 1, sizeof *f);
	if (!e || !f) { free(e); free(f); return NULL; }
	for (int i = 1; i + 1 < n; i++) { float s = x[i + 1] - x[i - 1]; e[i] = s * s; }
	int half = d->fs * 4 / 100; /* 80 ms window */
	double sum = 0;
	for (int i = -half; i < n; i++) {
		if (i + half < n) sum += e[i + half];
		if (i - half - 1 >= 0) sum -= e[i - half - 1];
		if (i >= 0) f[i] = (float)sum;
	}
	*max = 0;
	for (int i = 0; i < n; i++) if (f[i] > *max) *max = f[i];
	free(e);
	return f;
}

static void calibrate(detector *d, const float *x, int n)
{
	float max;
	float *f = slope_energy(d, x, n, &max);
	if (f) d->threshold = 0.3f * max;
	free(f);
}

/* R indices of x into r (n entries at most); returns their count, or -1 when out of memory. */
static int detect_r(const detector *d, const float *x, int n, int *r)
{
	float max;
	float *f = slope_energy(d, x, n, &max);
	if (!f) return -1;
	float th = d->threshold > 0 ? d->threshold : 0.3f * max;
	int count = 0;
	for (int i = 0; i < n;) {
		if (f[i] <= th || th <= 0) { i++; continue; }
		int peak = i;
		for (; i < n && f[i] > th; i++) if (x[i] > x[peak]) peak = i;
		if (count && peak - r[count - 1] < d->refractory) {
			if (x[peak] > x[r[count - 1]]) r[count - 1] = peak;
		} else {
			r[count++] = peak;
		}
	}
	free(f);
	return count;
}

static int lowest(const float *x, int from, int to)
{
	int m = from;
	for (int i = from; i <= to; i++) if (x[i] < x[m]) m = i;
	return m;
}

/* A complex for the R at index r of x, with the markers of mask at offset + their index. */
static complex *complex_at(const detector *d, const float *x, int n, int r, jint order, int mask, jlong offset)
{
	complex *c = complex_new(order);
	if (!c) return NULL;
	int w = d->fs * 6 / 100, at[N_MARKERS];
	at[M_Q] = lowest(x, r - w < 0 ? 0 : r - w, r);
	at[M_R] = r;
	at[M_S] = lowest(x, r, r + w >= n ? n - 1 : r + w);
	for (int t = 0; t < N_MARKERS; t++)
		if ((mask >> t & 1) && complex_set(c, t, offset + at[t]) != 0) { complex_free(c); return NULL; }
	return c;
}

static float *copy_array(JNIEnv *env, jfloatArray a, int *n)
{
	*n = (*env)->GetArrayLength(env, a);
	float *x = malloc((*n ? *n : 1) * sizeof *x);
	if (x) (*env)->GetFloatArrayRegion(env, a, 0, *n, x);
	return x;
}

/* Average beat of x: 250 ms before to 400 ms after each R whose window lies inside x. Returns
 * its length in *len (0 when no beat fits), or NULL when out of memory. */
static float *signal_average(const detector *d, const float *x, int n, int *len)
{
	int pre = d->fs / 4, post = d->fs * 2 / 5, beats = 0;
	int *r = malloc((n ? n : 1) * sizeof *r);
	float *avg = calloc(pre + post, sizeof *avg);
	int count = r && avg ? detect_r(d, x, n, r) : -1;
	if (count < 0) { free(r); free(avg); return NULL; }
	for (int k = 0; k < count; k++) {
		if (r[k] - pre < 0 || r[k] + post > n) continue;
		for (int i = 0; i < pre + post; i++) avg[i] += x[r[k] - pre + i];
		beats++;
	}
	for (int i = 0; i < pre + post; i++) if (beats) avg[i] /= beats;
	free(r);
	*len = beats ? pre + post : 0;
	return avg;
}

#define CD(name) FN(ecg_ComplexDetector, name)

jlong CD(init)(JNIEnv *env, jobject o, jint species, jint fs)
{
	if (species < 0 || species >= N_SPECIES || fs <= 0) return 0;
	detector *d = calloc(1, sizeof *d);
	if (d) { d->fs = fs; d->refractory = fs * 60 / MAX_BPM[species]; }
	return REF(d);
}

void CD(free)(JNIEnv *env, jobject o, jlong d) { free(PTR(detector, d)); }

void CD(calibrate)(JNIEnv *env, jobject o, jlong d, jfloatArray itv)
{
	int n;
	float *x = copy_array(env, itv, &n);
	if (!x) { throw_memory(env, "Failed to allocate memory."); return; }
	calibrate(PTR(detector, d), x, n);
	free(x);
}

/* A list of the complexes of samples, in order; marker indices are offset by calibration_idx. */
jlong CD(detect)(JNIEnv *env, jobject o, jlong ref, jfloatArray samples, jint mask, jlong calibration_idx)
{
	detector *d = PTR(detector, ref);
	int n, count = -1;
	float *x = copy_array(env, samples, &n);
	int *r = malloc((n ? n : 1) * sizeof *r);
	list *l = calloc(1, sizeof *l);
	if (x && r && l) count = detect_r(d, x, n, r);
	for (int k = 0; k < count; k++) {
		complex *c = complex_at(d, x, n, r[k], k, mask, calibration_idx);
		if (!c || list_add(l, REF(c)) != 0) { complex_free(c); count = -1; }
	}
	if (count < 0) {
		if (l) while (l->head) complex_free(PTR(complex, list_unlink(l, l->head)));
		list_free(l);
		l = NULL;
		throw_memory(env, "Failed to allocate memory.");
	}
	free(x);
	free(r);
	return REF(l);
}

jfloatArray CD(get_1signal_1average)(JNIEnv *env, jobject o, jlong ref, jfloatArray itv, jfloatArray samples, jlong calibration_idx)
{
	detector *d = PTR(detector, ref);
	int n, len = 0;
	jfloatArray result = NULL;
	CD(calibrate)(env, o, ref, itv);
	if ((*env)->ExceptionCheck(env)) return NULL;
	float *x = copy_array(env, samples, &n);
	float *avg = x ? signal_average(d, x, n, &len) : NULL;
	if (!avg) throw_memory(env, "Failed to allocate memory.");
	else if (len && (result = (*env)->NewFloatArray(env, len)))
		(*env)->SetFloatArrayRegion(env, result, 0, len, avg);
	free(x);
	free(avg);
	return result;
}

/* The complex of the average beat of samples; its marker indices are positions in that beat. */
jlong CD(detect_1average)(JNIEnv *env, jobject o, jlong ref, jfloatArray itv, jfloatArray samples, jint mask, jlong calibration_idx)
{
	detector *d = PTR(detector, ref);
	jfloatArray avg_array = CD(get_1signal_1average)(env, o, ref, itv, samples, calibration_idx);
	if (!avg_array) return 0;
	int n;
	float *avg = copy_array(env, avg_array, &n);
	complex *c = NULL;
	if (avg) {
		int pre = d->fs / 4, w = d->fs * 6 / 100, r = pre;
		for (int i = pre - w; i <= pre + w; i++) if (i >= 0 && i < n && avg[i] > avg[r]) r = i;
		c = complex_at(d, avg, n, r, 0, mask, 0);
	}
	if (!c) throw_memory(env, "Failed to allocate memory.");
	free(avg);
	return REF(c);
}
