/*
 * Stand-in for the vendor's native RDR line detector (libRDRLineDetection),
 * which is not part of the source. It implements the seven native methods of
 * com.ralladex.idahealth.RDRAreaAndLineDetector with plain image measurements:
 * - RDRDetectObjects finds the bright test area on the darker background of the
 *   cropped frame (luma above the border's median + threshold), refuses it when
 *   its size or aspect ratio is outside the options, and reports every dark band
 *   in the column profile of its middle rows as one line (position in % of the
 *   area's width, darkening in %, width in px, mean colour as RGB and CIELAB).
 * - RDRDetectCleanCardAndroid checks the five dark circles of the clean card at
 *   (1/4,1/4), (3/4,1/4), (1/2,1/2), (1/4,3/4), (3/4,3/4) of the crop.
 * - RDRDetectCircles reports the centre of the dark pixels of its crop as one
 *   circle, or NULL when they cover less than a circle of the minimum radius.
 * The image is the crop from ImageManipulationUtils: Y plane, then U,V interleaved.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/ralladex/idahealth/"
#define UNSET 999
#define MAX_LINES 16
#define DARK 25

typedef struct {
	int xPosition, width;
	float intensity;
	int rgb[3];
	float lab[3];
} Line;

/* the RDRDetectorOptions fields read (999: unset; aspect ratio 0/0: unset; inner ROI 0: unset) */
typedef struct {
	float threshold, widthMin, widthMax, heightMin, heightMax, aspectRatioMin, aspectRatioMax;
	float relativeInnerROIWidth, relativeInnerROIHeight, lineIntensityMin, lineIntensityMax;
	int lineWidthMin, lineWidthMax, lineAreaLeft, lineAreaRight;
} Options;

typedef struct {
	int count, xMin, xMax, yMin, yMax, reliability, lines;
	Line line[MAX_LINES];
} Detector;

/* Java keeps the handle after release and may release it again */
static Detector *released;

static float getf(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"));
}

static int geti(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static void seti(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static void setf(JNIEnv *env, jobject o, const char *name, float v)
{
	(*env)->SetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"), v);
}

static void seto(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig), v);
}

static jobject create(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	jobject o = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	(*env)->DeleteLocalRef(env, cls);
	return o;
}

static jintArray ints(JNIEnv *env, int n, const int *v)
{
	jintArray a = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, a, 0, n, v);
	return a;
}

static jfloatArray floats(JNIEnv *env, int n, const float *v)
{
	jfloatArray a = (*env)->NewFloatArray(env, n);
	(*env)->SetFloatArrayRegion(env, a, 0, n, v);
	return a;
}

/* median luma of the pixels of the w x h plane that are border px or less from its edge (border 0: all) */
static int median(const unsigned char *Y, int w, int h, int border)
{
	int hist[256] = { 0 }, n = 0, x, y, v;

	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			if (border == 0 || x < border || y < border || x >= w - border || y >= h - border) {
				hist[Y[y * w + x]]++;
				n++;
			}
	for (v = 0, n /= 2; v < 255 && n >= hist[v]; v++)
		n -= hist[v];
	return v;
}

/* longest run of c[] >= 30 % of its largest value, gaps up to 12 closed: [*a, *b); 0 if c[] is all 0 */
static int span(const int *c, int n, int *a, int *b)
{
	int i, best = 0, start = 0, last = -100;

	for (i = 0; i < n; i++)
		if (c[i] > best)
			best = c[i];
	if (best == 0)
		return 0;
	*a = 0;
	*b = -1;
	for (i = 0; i < n; i++) {
		if (c[i] * 10 < best * 3)
			continue;
		if (i - last > 13)
			start = i;
		last = i;
		if (last - start > *b - *a) {
			*a = start;
			*b = last;
		}
	}
	(*b)++;
	return 1;
}

static float linear(float c)
{
	c /= 255;
	return c <= 0.04045f ? c / 12.92f : powf((c + 0.055f) / 1.055f, 2.4f);
}

static float labf(float t)
{
	return t > 0.008856f ? cbrtf(t) : 7.787f * t + 16.0f / 116;
}

/* line from columns s..e, rows y0..y1-1 of the area; 0 if the options refuse it */
static int line(Detector *d, Line *l, const unsigned char *img, int w, int h, const Options *o,
		const float *depth, int s, int e, int y0, int y1)
{
	float sum[3] = { 0, 0, 0 }, r, g, b, X, Z, L;
	const unsigned char *uv = img + w * h;
	int x, y, n;

	l->width = e - s + 1;
	l->intensity = 0;
	for (x = s; x <= e; x++)
		if (depth[x] > l->intensity)
			l->intensity = depth[x];
	if (l->intensity > o->lineIntensityMax || (o->lineWidthMin != UNSET && l->width < o->lineWidthMin)
			|| (o->lineWidthMax != UNSET && l->width > o->lineWidthMax))
		return 0;
	l->xPosition = (int) (100.0f * ((s + e) / 2.0f - d->xMin) / (d->xMax - d->xMin) + 0.5f);
	for (y = y0; y < y1; y++)
		for (x = s; x <= e; x++) {
			sum[0] += img[y * w + x];
			sum[1] += uv[(y / 2) * w + (x & ~1)] - 128;
			sum[2] += uv[(y / 2) * w + (x & ~1) + 1] - 128;
		}
	n = (y1 - y0) * l->width;
	r = (sum[0] + 1.402f * sum[2]) / n;
	g = (sum[0] - 0.344f * sum[1] - 0.714f * sum[2]) / n;
	b = (sum[0] + 1.772f * sum[1]) / n;
	l->rgb[0] = r < 0 ? 0 : r > 255 ? 255 : (int) (r + 0.5f);
	l->rgb[1] = g < 0 ? 0 : g > 255 ? 255 : (int) (g + 0.5f);
	l->rgb[2] = b < 0 ? 0 : b > 255 ? 255 : (int) (b + 0.5f);
	r = linear(l->rgb[0]);
	g = linear(l->rgb[1]);
	b = linear(l->rgb[2]);
	X = labf((0.4124f * r + 0.3576f * g + 0.1805f * b) / 0.95047f);
	L = labf(0.2126f * r + 0.7152f * g + 0.0722f * b);
	Z = labf((0.0193f * r + 0.1192f * g + 0.9505f * b) / 1.08883f);
	l->lab[0] = 116 * L - 16;
	l->lab[1] = 500 * (X - L);
	l->lab[2] = 200 * (L - Z);
	return 1;
}

static int detect(Detector *d, const unsigned char *img, int w, int h, const Options *o)
{
	int lim = median(img, w, h, 4) + (int) o->threshold;
	int *count = calloc(w > h ? w : h, sizeof(int));
	float *profile = malloc(2 * w * sizeof(float)), *depth = profile + w;
	int x, y, i, j, n, width, height, left, right, y0, y1, s, e = 0;
	float aspect, win[31], t, v;

	d->lines = 0;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			count[x] += img[y * w + x] > lim;
	if (!span(count, w, &d->xMin, &d->xMax))
		goto none;
	memset(count, 0, w * sizeof(int));
	for (y = 0; y < h; y++)
		for (x = d->xMin; x < d->xMax; x++)
			count[y] += img[y * w + x] > lim;
	span(count, h, &d->yMin, &d->yMax);
	width = d->xMax - d->xMin;
	height = d->yMax - d->yMin;
	aspect = (float) width / height;
	if (width < o->widthMin || width > o->widthMax
			|| (o->heightMin != UNSET && height < o->heightMin) || (o->heightMax != UNSET && height > o->heightMax)
			|| ((o->aspectRatioMin != 0 || o->aspectRatioMax != 0) && (aspect < o->aspectRatioMin || aspect > o->aspectRatioMax)))
		goto none;

	for (n = 0, y = d->yMin; y < d->yMax; y++)
		n += count[y];
	d->reliability = (int) (1000.0f * n / (width * height) + 0.5f);

	/* column profile of the middle rows, darkening in % against the median of +-15 columns */
	n = (int) (height * (o->relativeInnerROIHeight > 0 ? o->relativeInnerROIHeight : 0.5f));
	if (n < 1)
		n = 1;
	y0 = d->yMin + (height - n) / 2;
	y1 = y0 + n;
	n = width * 3 / 100 > 2 ? width * 3 / 100 : 2;
	if (o->relativeInnerROIWidth > 0)
		n = (int) (width * (1 - o->relativeInnerROIWidth) / 2);
	left = o->lineAreaLeft != UNSET ? d->xMin + width * o->lineAreaLeft / 100 : d->xMin + n;
	right = o->lineAreaRight != UNSET ? d->xMin + width * o->lineAreaRight / 100 : d->xMax - n;
	for (x = left; x < right; x++) {
		for (profile[x] = 0, y = y0; y < y1; y++)
			profile[x] += img[y * w + x];
		profile[x] /= y1 - y0;
	}
	for (x = left; x < right; x++) {
		for (n = 0, i = x - 15; i <= x + 15; i++) {
			if (i < left || i >= right)
				continue;
			for (j = n++, v = profile[i]; j > 0 && win[j - 1] > v; j--)
				win[j] = win[j - 1];
			win[j] = v;
		}
		v = win[n / 2];
		depth[x] = v > profile[x] ? 100 * (v - profile[x]) / v : 0;
	}

	/* each run of dark columns (1 px gaps closed) is a line */
	t = o->lineIntensityMin > 2 ? o->lineIntensityMin : 2;
	for (s = -1, x = left; x <= right; x++) {
		if (x < right && depth[x] >= t) {
			if (s < 0)
				s = x;
			e = x;
			continue;
		}
		if (s < 0 || (x < right && x - e < 2))
			continue;
		if (d->lines < MAX_LINES && line(d, &d->line[d->lines], img, w, h, o, depth, s, e, y0, y1))
			d->lines++;
		s = -1;
	}
	free(count);
	free(profile);
	return d->count = 1;
none:
	free(count);
	free(profile);
	return d->count = 0;
}

JNIEXPORT jint JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRAreaAndLineDetectionInitialize(JNIEnv *env, jobject self, jint cols, jint rows, jlongArray detectorPP)
{
	Detector *d = calloc(1, sizeof(Detector));
	jlong p = (jlong) (intptr_t) d;

	if (d == released)
		released = NULL;
	(*env)->SetLongArrayRegion(env, detectorPP, 0, 1, &p);
	return 0;
}

JNIEXPORT void JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRAreaAndLineDetectionRelease(JNIEnv *env, jobject self, jlong p)
{
	Detector *d = (Detector *) (intptr_t) p;

	if (d != NULL && d != released) {
		released = d;
		free(d);
	}
}

JNIEXPORT jint JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRDetectObjects(JNIEnv *env, jobject self, jbyteArray image, jobject options, jlong p, jint w, jint h)
{
	Options o;
	jbyte *img;
	int n;

	o.threshold = getf(env, options, "threshold");
	o.widthMin = getf(env, options, "widthMin");
	o.widthMax = getf(env, options, "widthMax");
	o.heightMin = getf(env, options, "heightMin");
	o.heightMax = getf(env, options, "heightMax");
	o.aspectRatioMin = getf(env, options, "aspectRatioMin");
	o.aspectRatioMax = getf(env, options, "aspectRatioMax");
	o.relativeInnerROIWidth = getf(env, options, "relativeInnerROIWidth");
	o.relativeInnerROIHeight = getf(env, options, "relativeInnerROIHeight");
	o.lineIntensityMin = getf(env, options, "lineIntensityMin");
	o.lineIntensityMax = getf(env, options, "lineIntensityMax");
	o.lineWidthMin = geti(env, options, "lineWidthMin");
	o.lineWidthMax = geti(env, options, "lineWidthMax");
	o.lineAreaLeft = geti(env, options, "lineAreaLeft");
	o.lineAreaRight = geti(env, options, "lineAreaRight");
	img = (*env)->GetByteArrayElements(env, image, NULL);
	n = detect((Detector *) (intptr_t) p, (const unsigned char *) img, w, h, &o);

	(*env)->ReleaseByteArrayElements(env, image, img, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRGetNumberOfObjects(JNIEnv *env, jobject self, jlong p)
{
	return ((Detector *) (intptr_t) p)->count;
}

JNIEXPORT jobject JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRGetObject(JNIEnv *env, jobject self, jint i, jlong p)
{
	Detector *d = (Detector *) (intptr_t) p;
	jobject result, area, lp;
	jobjectArray lines;
	jclass cls;
	jarray a;
	int j;

	if (i < 0 || i >= d->count)
		return NULL;
	area = create(env, PKG "RDRRect");
	seti(env, area, "xMin", d->xMin);
	seti(env, area, "xMax", d->xMax);
	seti(env, area, "yMin", d->yMin);
	seti(env, area, "yMax", d->yMax);
	cls = (*env)->FindClass(env, PKG "RDRLineParameters");
	lines = (*env)->NewObjectArray(env, d->lines, cls, NULL);
	for (j = 0; j < d->lines; j++) {
		lp = create(env, PKG "RDRLineParameters");
		seti(env, lp, "xPosition", d->line[j].xPosition);
		setf(env, lp, "intensity", d->line[j].intensity);
		seti(env, lp, "width", d->line[j].width);
		seto(env, lp, "colorRGB", "[I", a = ints(env, 3, d->line[j].rgb));
		(*env)->DeleteLocalRef(env, a);
		seto(env, lp, "colorLAB", "[F", a = floats(env, 3, d->line[j].lab));
		(*env)->DeleteLocalRef(env, a);
		(*env)->SetObjectArrayElement(env, lines, j, lp);
		(*env)->DeleteLocalRef(env, lp);
	}
	result = create(env, PKG "RDRObjectDetectionResult");
	seto(env, result, "detectedArea", "L" PKG "RDRRect;", area);
	seti(env, result, "id", i);
	seti(env, result, "areaReliability", d->reliability);
	seti(env, result, "numberOfLines", d->lines);
	seto(env, result, "lineParameters", "[L" PKG "RDRLineParameters;", lines);
	return result;
}

static jobject cardResult(JNIEnv *env, int succeed, int n, const int *xc, const int *yc, const float *radius, const float *dist)
{
	jobject r = create(env, PKG "RDRCleanCardResult");

	seti(env, r, "succeed", succeed);
	seto(env, r, "xcenter", "[I", ints(env, n, xc));
	seto(env, r, "ycenter", "[I", ints(env, n, yc));
	seto(env, r, "radius", "[F", floats(env, n, radius));
	seto(env, r, "colorDist", "[F", floats(env, n, dist));
	return r;
}

JNIEXPORT jobject JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRDetectCircles(JNIEnv *env, jobject self, jbyteArray image, jobject options, jlong p, jint w, jint h)
{
	float minRad = getf(env, options, "minRad"), radius, dist;
	jbyte *img = (*env)->GetByteArrayElements(env, image, NULL);
	const unsigned char *Y = (const unsigned char *) img;
	int bg = median(Y, w, h, 0), n = 0, x, y, xc, yc;
	long sx = 0, sy = 0, sum = 0;

	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			if (Y[y * w + x] < bg - DARK) {
				n++;
				sx += x;
				sy += y;
				sum += Y[y * w + x];
			}
	(*env)->ReleaseByteArrayElements(env, image, img, JNI_ABORT);
	if (n == 0 || n < 3.14159f * minRad * minRad)
		return NULL;
	/* centre in % of the crop, radius of a disc of the same area */
	xc = (int) (100 * sx / n / w);
	yc = (int) (100 * sy / n / h);
	radius = sqrtf(n / 3.14159f);
	dist = 100.0f * (bg - (float) sum / n) / bg;
	return cardResult(env, 1, 1, &xc, &yc, &radius, &dist);
}

JNIEXPORT jobject JNICALL Java_com_ralladex_idahealth_RDRAreaAndLineDetector_RDRDetectCleanCardAndroid(JNIEnv *env, jobject self, jbyteArray image, jobject options, jlong p, jint w, jint h)
{
	static const int fx[5] = { 1, 3, 2, 1, 3 }, fy[5] = { 1, 1, 2, 3, 3 };
	float minRad = getf(env, options, "minRad"), radius[5], dist[5];
	jbyte *img = (*env)->GetByteArrayElements(env, image, NULL);
	const unsigned char *Y = (const unsigned char *) img;
	int bg = median(Y, w, h, 0), succeed = 1, xc[5], yc[5], k, x, y, cx, cy, sum;

	/* mean luma of 5x5 px at each expected centre against the card (the crop's median) */
	for (k = 0; k < 5; k++) {
		cx = w * fx[k] / 4;
		cy = h * fy[k] / 4;
		for (sum = 0, y = cy - 2; y <= cy + 2; y++)
			for (x = cx - 2; x <= cx + 2; x++)
				sum += Y[y * w + x];
		if (bg - sum / 25.0f < DARK)
			succeed = 0;
		dist[k] = 100.0f * (bg - sum / 25.0f) / bg;
		/* DrawCircle doubles the centres */
		xc[k] = cx / 2;
		yc[k] = cy / 2;
		radius[k] = minRad;
	}
	(*env)->ReleaseByteArrayElements(env, image, img, JNI_ABORT);
	return cardResult(env, succeed, 5, xc, yc, radius, dist);
}
