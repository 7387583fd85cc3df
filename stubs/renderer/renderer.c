/*
 * Stand-in for the native document engine libnflifedocuments.so, which DocViewer loads and
 * which can't be had. It implements every native method of DocViewer and
 * DocViewerEngineWithSerialPageMode from the opened file alone: its text (a .txt file's
 * characters, else the runs of 4 or more printable characters) wraps at COLS characters, and
 * each lines-per-page lines make a page. 100% zoom is a page as wide as the view. Pages are
 * drawn in RGB 565: a white sheet with one dark bar per text line, the search hit and the copy
 * selection in other colours. It calls back into Java as the engine does: docViewerClient,
 * viewInterface, startTimer/processTimer, getBitmapBuffer(ForSerial) and the PageInfo setters.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define COLS 60			/* characters per line */
#define LPP 40			/* lines per page */
#define LPP_SLIDE 16		/* lines per presentation slide */
#define MARGIN 16		/* page margin, in page units */
#define CW 6			/* character width */
#define LH 12			/* line height */
#define BAR 7			/* height of a line's bar */
#define PW (2 * MARGIN + COLS * CW)
#define ZMIN 25
#define ZMAX 400
#define MAXDOCS 1024
#define T_LOAD 0
#define T_DRAW 1
#define OPEN_E_WRONG_PASSWORD 1
#define OPEN_SUCCEEDED 3
#define OPEN_FAILED 4

#define J(r, name) JNIEXPORT r JNICALL Java_com_talbeza_android_nflifedocuments_DocViewer_##name
#define S(r, name) JNIEXPORT r JNICALL Java_com_talbeza_android_nflifedocuments_DocViewerEngineWithSerialPageMode_##name
#define ARGS JNIEnv *env, jobject self
#define OBJ(f) (*env)->GetObjectField(env, self, f)
#define SET(name, type, field) J(void, name)(ARGS, type v) { get(env, self)->field = v; }
#define GET(r, name, expr) J(r, name)(ARGS) { Doc *d = get(env, self); return expr; }
#define ACT(name, stmt) J(void, name)(ARGS) { Doc *d = get(env, self); stmt; update(env, self, d); }

typedef struct { int off, len; } Line;

typedef struct {
	int used;
	jchar *text;		/* the document's text */
	int n;
	Line *lines;
	int nlines, lpp, pages;
	int page, zoom, align, hpos, vpos, pan, mode, lx, ly;
	int w[3], h[3], smode;	/* view size per screen mode: 1 portrait, 2 landscape */
	int reflow, map, trans, lang, angle, pilot;
	int copy, sel0, sel1;	/* copy mode and its selected lines */
	jchar *query;
	int qlen, from, hit;	/* find: query, start offset, offset of the current hit */
	int resized;
} Doc;

static Doc *docs[MAXDOCS];
static jfieldID f_handle, f_client, f_view, f_prefs;

/* The state of a DocViewer: its int field nativeDocViewer holds the slot number plus one. */
static Doc *get(JNIEnv *env, jobject self)
{
	int i = (*env)->GetIntField(env, self, f_handle);
	if (i > 0 && i <= MAXDOCS && docs[i - 1])
		return docs[i - 1];
	for (i = 0; i < MAXDOCS - 1 && docs[i] && docs[i]->used; i++)
		;
	if (!docs[i])
		docs[i] = calloc(1, sizeof(Doc));
	*docs[i] = (Doc){ .used = 1, .page = 1, .zoom = 100, .smode = 1, .hit = -1, .sel0 = -1, .sel1 = -1 };
	(*env)->SetIntField(env, self, f_handle, i + 1);
	return docs[i];
}

/* Calls a void method of o, unless o is null or a Java exception is pending. */
static void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...)
{
	va_list ap;
	if (!o || (*env)->ExceptionCheck(env))
		return;
	va_start(ap, sig);
	(*env)->CallVoidMethodV(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig), ap);
	va_end(ap);
}

static jobject buffer(JNIEnv *env, jobject self, const char *name, int w, int h)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, "(II)Ljava/nio/Buffer;");
	jobject b = (*env)->CallObjectMethod(env, self, m, w, h);
	return b && (*env)->GetDirectBufferAddress(env, b) && (*env)->GetDirectBufferCapacity(env, b) >= (jlong)w * h * 2 ? b : NULL;
}

static int clamp(int v, int lo, int hi)
{
	return v < lo ? lo : v > hi ? hi : v;
}

/* View size in the current screen mode; before initialize a page's natural width. */
static int sw(Doc *d) { return d->w[d->smode] > 0 ? d->w[d->smode] : PW; }
static int sh(Doc *d) { return d->h[d->smode] > 0 ? d->h[d->smode] : PW; }
static int ph(Doc *d) { return 2 * MARGIN + d->lpp * LH; }

/* Page units to pixels at zoom z, and back. */
static int sc(Doc *d, int v, int z) { return (int)((long long)v * sw(d) * z / (100LL * PW)); }
static int unsc(Doc *d, int px, int z) { return (int)((long long)px * 100 * PW / ((long long)sw(d) * z)); }
static int pagew(Doc *d) { return sc(d, PW, d->zoom); }
static int pageh(Doc *d) { return sc(d, ph(d), d->zoom); }

/* Positions keep the page on the view; a page smaller than the view may be centred. */
static void fix(Doc *d)
{
	int x = pagew(d) - sw(d), y = pageh(d) - sh(d);
	d->hpos = clamp(d->hpos, x < 0 ? x : 0, x > 0 ? x : 0);
	d->vpos = clamp(d->vpos, y < 0 ? y : 0, y > 0 ? y : 0);
}

/* Asks for a redraw: the engine's draw timer ticks on the viewer's handler. */
static void update(JNIEnv *env, jobject self, Doc *d)
{
	fix(d);
	call(env, self, "startTimer", "(I)V", T_DRAW);
}

static void setzoom(Doc *d, int z)
{
	z = clamp(z, ZMIN, ZMAX);
	d->hpos = d->hpos * z / d->zoom;
	d->vpos = d->vpos * z / d->zoom;
	d->zoom = z;
}

/* 5 fits the page, 6 the width, 7 the height; any other align is the page's natural size. */
static void fit(Doc *d, int align)
{
	int zh = (int)(100LL * sh(d) * PW / ((long long)sw(d) * ph(d)));
	d->align = align;
	setzoom(d, align == 6 ? 100 : align == 7 ? zh : align == 5 ? (zh < 100 ? zh : 100) : 100 * PW / sw(d));
}

static void go(JNIEnv *env, jobject self, Doc *d, int page)
{
	page = clamp(page, 1, d->pages);
	if (page != d->page) {
		d->page = page;
		d->vpos = 0;
		update(env, self, d);
	}
}

static int fold(int c)
{
	return (c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7) ? c + 32 : c;
}

/* Case-insensitive search for q from offset i, forward (dir 1) or backward (dir -1). */
static int find(Doc *d, const jchar *q, int m, int i, int dir)
{
	int k;
	if (dir < 0 && i > d->n - m)
		i = d->n - m;
	for (; m > 0 && i >= 0 && i + m <= d->n; i += dir) {
		for (k = 0; k < m && fold(d->text[i + k]) == fold(q[k]); k++)
			;
		if (k == m)
			return i;
	}
	return -1;
}

static int findc(Doc *d, const char *s, int from)
{
	jchar q[64];
	int m;
	for (m = 0; m < 64 && s[m]; m++)
		q[m] = (unsigned char)s[m];
	return find(d, q, m, from, 1);
}

/* The word after key in the text ("(...)" when it starts with a parenthesis), or -1. */
static int word(Doc *d, const char *key, int *len)
{
	int i = findc(d, key, 0), e;
	if (i < 0)
		return -1;
	for (i += strlen(key); i < d->n && d->text[i] == ' '; i++)
		;
	if (i < d->n && d->text[i] == '(')
		for (e = ++i; e < d->n && d->text[e] != ')'; e++)
			;
	else
		for (e = i; e < d->n && d->text[e] > ' ' && d->text[e] != '/'; e++)
			;
	*len = e - i;
	return i;
}

static void unload(Doc *d)
{
	d->pages = d->nlines = d->n = d->qlen = 0;
	free(d->text);
	free(d->lines);
	free(d->query);
	d->text = d->query = NULL;
	d->lines = NULL;
}

static void addline(Doc *d, int off, int len)
{
	if (!(d->nlines & (d->nlines - 1)))
		d->lines = realloc(d->lines, (d->nlines ? 2 * d->nlines : 1) * sizeof(Line));
	d->lines[d->nlines++] = (Line){ off, len };
}

/* Reads the file's text and lays it out in lines and pages; 0 when there is none. */
static int load(Doc *d, const char *path)
{
	FILE *f = fopen(path, "rb");
	const char *ext = strrchr(path, '.');
	unsigned char *b;
	long size, i, s, k;
	unsigned c;
	int e, len;

	unload(d);
	if (!f)
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	rewind(f);
	if (size <= 0 || size > 1 << 28) {
		fclose(f);
		return 0;
	}
	b = malloc(size + 1);
	d->text = malloc((2 * size + 1) * sizeof(jchar));
	size = fread(b, 1, size, f);
	fclose(f);
	if (ext && !strcasecmp(ext, ".txt")) {
		/* UTF-8, a byte per character for Latin-1 (7) or where a sequence is broken */
		for (i = 0; i < size;) {
			c = b[i++];
			k = c >= 0xE0 && c < 0xF0 ? 2 : c >= 0xC0 && c < 0xE0;
			if (k && d->lang != 7 && i + k <= size && (b[i] & 0xC0) == 0x80 && (k == 1 || (b[i + 1] & 0xC0) == 0x80)) {
				for (c &= k == 2 ? 0x0F : 0x1F; k--; i++)
					c = c << 6 | (b[i] & 0x3F);
			}
			if (c == '\t')
				c = ' ';
			if (c >= ' ' || c == '\n')
				d->text[d->n++] = c;
		}
	} else {
		for (i = s = 0; i <= size; i++) {
			if (i < size && b[i] >= ' ' && b[i] < 0x7F)
				continue;
			if (i - s >= 4) {
				while (s < i)
					d->text[d->n++] = b[s++];
				d->text[d->n++] = '\n';
			}
			s = i + 1;
		}
	}
	free(b);
	/* paragraphs end at '\n'; a line longer than COLS breaks at its last space */
	for (i = 0; i < d->n; i = e + 1) {
		for (e = i; e < d->n && d->text[e] != '\n'; e++)
			;
		do {
			len = e - i;
			if (len > COLS) {
				for (k = i + COLS; k > i && d->text[k] != ' '; k--)
					;
				len = k > i ? k - i : COLS;
			}
			addline(d, i, len);
			i += len;
			if (i < e && d->text[i] == ' ')
				i++;
		} while (i < e);
	}
	d->lpp = ext && !strncasecmp(ext, ".ppt", 4) ? LPP_SLIDE : LPP;
	d->pages = (d->nlines + d->lpp - 1) / d->lpp;
	return d->pages > 0;
}

/* The line of the current page under page pixel row py; out of the text -1, or the nearest with near. */
static int lineat(Doc *d, int py, int near)
{
	int ny = unsc(d, py, d->zoom) - MARGIN, first = (d->page - 1) * d->lpp, last = first + d->lpp;
	int l = ny < 0 ? first - 1 : first + ny / LH;
	if (last > d->nlines)
		last = d->nlines;
	if (l >= first && l < last)
		return l;
	return near ? (l < first ? first : last - 1) : -1;
}

static void bar(unsigned short *row, int bw, int x0, int x1, unsigned short color)
{
	for (x0 = x0 < 0 ? 0 : x0; x0 < x1 && x0 < bw; x0++)
		row[x0] = color;
}

/* Draws page page at zoom z into px (bw x bh), its pixel (ox, oy) at the top left. */
static void draw(Doc *d, unsigned short *px, int bw, int bh, int page, int z, int ox, int oy)
{
	int w = sc(d, PW, z), h = sc(d, ph(d), z), x, y, ny, l, k, q;
	int s0 = d->sel0 < d->sel1 ? d->sel0 : d->sel1, s1 = d->sel0 < d->sel1 ? d->sel1 : d->sel0;
	for (y = 0; y < bh; y++) {
		unsigned short *row = px + (long)y * bw;
		int in = oy + y >= 0 && oy + y < h;
		for (x = 0; x < bw; x++)
			row[x] = in && ox + x >= 0 && ox + x < w ? 0xFFFF : 0xC618;
		ny = in ? unsc(d, oy + y, z) - MARGIN : -1;
		l = (page - 1) * d->lpp + ny / LH;
		if (ny < 0 || ny % LH >= BAR || ny / LH >= d->lpp || l >= d->nlines)
			continue;
		Line *ln = &d->lines[l];
		bar(row, bw, sc(d, MARGIN, z) - ox, sc(d, MARGIN + ln->len * CW, z) - ox,
				d->copy && d->sel0 >= 0 && l >= s0 && l <= s1 ? 0x435C : 0x4208);
		k = d->hit - ln->off;
		if (d->hit >= 0 && k >= 0 && k < ln->len) {
			q = k + d->qlen < ln->len ? k + d->qlen : ln->len;
			bar(row, bw, sc(d, MARGIN + k * CW, z) - ox, sc(d, MARGIN + q * CW, z) - ox, 0xFD20);
		}
	}
}

static void search(JNIEnv *env, jobject self, Doc *d, int dir)
{
	jobject client = OBJ(f_client);
	int i = find(d, d->query, d->qlen, d->hit >= 0 ? d->hit + dir : dir > 0 ? d->from : d->from - 1, dir);
	int l, k, top, left, right;

	if (i < 0) {
		call(env, client, find(d, d->query, d->qlen, 0, 1) < 0 ? "onNoMatchesFound" : "onSearchEndOfDocument", "()V");
		return;
	}
	d->hit = i;
	for (l = 0; l + 1 < d->nlines && d->lines[l + 1].off <= i; l++)
		;
	k = i - d->lines[l].off;
	d->page = l / d->lpp + 1;
	top = sc(d, MARGIN + l % d->lpp * LH, d->zoom);
	left = sc(d, MARGIN + k * CW, d->zoom);
	right = sc(d, MARGIN + (k + d->qlen) * CW, d->zoom);
	d->vpos = top - sh(d) / 3;
	if (left < d->hpos || right > d->hpos + sw(d))
		d->hpos = left - sw(d) / 4;
	update(env, self, d);
	/* the viewer reads the hit's rectangle as left, top, width, height */
	call(env, client, "onSearchFound", "(IIIII)V", d->page, left, top, right - left, sc(d, LH, d->zoom));
}

static jstring chars(JNIEnv *env, const jchar *s, int len)
{
	return len >= 0 ? (*env)->NewString(env, s, len) : NULL;
}

J(void, jniInitialize)(JNIEnv *env, jclass cls)
{
	f_handle = (*env)->GetFieldID(env, cls, "nativeDocViewer", "I");
	f_client = (*env)->GetFieldID(env, cls, "docViewerClient", "Lcom/talbeza/android/nflifedocuments/DocViewer$DocViewerClient;");
	f_view = (*env)->GetFieldID(env, cls, "viewInterface", "Lcom/talbeza/android/nflifedocuments/DocViewer$DocViewerInterface;");
	f_prefs = (*env)->GetFieldID(env, cls, "docViewerPrefs", "Lcom/talbeza/android/nflifedocuments/DocViewer$DocViewerPrefs;");
}

/* Unreadable or textless: OPEN_FAILED. Text holding /Encrypt needs the word after /Password. */
J(jint, nativeOpenFile)(ARGS, jstring file, jstring password, jstring font)
{
	Doc *d = get(env, self);
	const char *path;
	const jchar *p;
	jobject prefs = OBJ(f_prefs);
	int ok, i, len;

	if (!file)
		return OPEN_FAILED;
	path = (*env)->GetStringUTFChars(env, file, NULL);
	ok = load(d, path);
	(*env)->ReleaseStringUTFChars(env, file, path);
	if (!ok)
		return OPEN_FAILED;
	if (findc(d, "/Encrypt", 0) >= 0) {
		i = word(d, "/Password", &len);
		ok = password && i >= 0 && (*env)->GetStringLength(env, password) == len;
		if (ok) {
			p = (*env)->GetStringChars(env, password, NULL);
			ok = !memcmp(p, d->text + i, len * sizeof(jchar));
			(*env)->ReleaseStringChars(env, password, p);
		}
		if (!ok) {
			unload(d);
			return OPEN_E_WRONG_PASSWORD;
		}
	}
	d->page = 1;
	d->hpos = d->vpos = 0;
	d->hit = d->sel0 = d->sel1 = -1;
	d->copy = 0;
	fit(d, prefs ? (*env)->CallIntMethod(env, prefs, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, prefs), "getInitialPageAlign", "()I")) : 6);
	call(env, self, "startTimer", "(I)V", T_LOAD);
	return OPEN_SUCCEEDED;
}

/* Timer ticks: the load reports the file, a draw blits the view's page and reports the page. */
J(void, processTimer)(ARGS, jint id)
{
	Doc *d = get(env, self);
	jobject view = OBJ(f_view), b;
	int w = sw(d), h = sh(d);

	if (id == T_LOAD) {
		call(env, OBJ(f_client), "onFileLoaded", "()V");
		call(env, OBJ(f_client), "onInitComplete", "()V");
		update(env, self, d);
		return;
	}
	if (d->resized) {
		d->resized = 0;
		call(env, view, "resizedScreen", "()V");
	}
	if (d->pages && !(*env)->ExceptionCheck(env) && (b = buffer(env, self, "getBitmapBuffer", w, h))) {
		draw(d, (*env)->GetDirectBufferAddress(env, b), w, h, d->page, d->zoom, d->hpos, d->vpos);
		call(env, view, "bitBlt", "(Ljava/nio/Buffer;II)V", b, w, h);
		/* a view that cannot take the pixels keeps its old picture */
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		call(env, view, "refreshScreen", "()V");
	}
	call(env, OBJ(f_client), "onPageChanged", "()V");
}

J(jboolean, nativeInitialize)(ARGS, jint w, jint h, jint wp, jint hp, jint mode)
{
	Doc *d = get(env, self);
	d->w[2] = w;
	d->h[2] = h;
	d->w[1] = wp;
	d->h[1] = hp;
	d->smode = mode == 2 ? 2 : 1;
	fix(d);
	return JNI_TRUE;
}

J(void, resize)(ARGS, jint mode)
{
	Doc *d = get(env, self);
	d->smode = mode == 2 ? 2 : 1;
	d->resized = 1;
	update(env, self, d);
}

J(void, setCurrentPage)(ARGS, jint page) { go(env, self, get(env, self), page); }
J(void, nextPage)(ARGS) { Doc *d = get(env, self); go(env, self, d, d->page + 1); }
J(void, previousPage)(ARGS) { Doc *d = get(env, self); go(env, self, d, d->page - 1); }
J(void, firstPage)(ARGS) { go(env, self, get(env, self), 1); }
J(void, lastPage)(ARGS) { Doc *d = get(env, self); go(env, self, d, d->pages); }
J(void, movePagePilot)(ARGS, jint delta, jint mode) { Doc *d = get(env, self); go(env, self, d, d->page + delta); }

SET(setReflow, jboolean, reflow)
SET(setMapOn, jboolean, map)
SET(setTransition, jboolean, trans)
SET(setPanValue, jint, pan)
SET(rotate, jint, angle)
SET(setLanguageCode, jint, lang)
ACT(fitToWidth, fit(d, 6))
ACT(fitToHeight, fit(d, 7))
ACT(fitToPage, fit(d, 5))
ACT(zoomIn, setzoom(d, d->zoom * 5 / 4))
ACT(zoomOut, setzoom(d, d->zoom * 4 / 5))
ACT(moveUp, d->vpos -= d->pan)
ACT(moveDown, d->vpos += d->pan)
ACT(moveLeft, d->hpos -= d->pan)
ACT(moveRight, d->hpos += d->pan)
ACT(enterPagePilot, d->pilot = 1)
ACT(leavePagePilot, d->pilot = 0)
ACT(quitFindMode, d->qlen = 0; d->hit = -1)
GET(jint, getZoomPercent, d->zoom)
J(jint, getMaxZoom)(ARGS) { return ZMAX; }
GET(jboolean, isZoomMax, d->zoom >= ZMAX)
GET(jboolean, isZoomMin, d->zoom <= ZMIN)
GET(jint, getHSize, pagew(d))
GET(jint, getVSize, pageh(d))
GET(jint, getScaledWidth, pagew(d))
GET(jint, getScaledHeight, pageh(d))
GET(jint, getHPos, d->hpos)
GET(jint, getVPos, d->vpos)
GET(jint, getCurrentPage, d->page)
GET(jint, getTotalPage, d->pages)
GET(jboolean, isInPagePilotMode, d->pilot)
GET(jboolean, isTextCopyMode, d->copy)
GET(jboolean, startCopy, d->pages ? (d->sel0 = d->sel1 = -1, d->copy = 1) : 0)

J(void, setPageMode)(ARGS, jint mode) { Doc *d = get(env, self); d->mode = mode; update(env, self, d); }
J(void, setZoomPercent)(ARGS, jint z) { Doc *d = get(env, self); setzoom(d, z); update(env, self, d); }
J(void, setHVPos)(ARGS, jint h, jint v) { Doc *d = get(env, self); d->hpos = h; d->vpos = v; update(env, self, d); }

J(jboolean, isInsidePagePilot)(ARGS, jint x, jint y)
{
	Doc *d = get(env, self);
	return d->pilot && x >= 0 && y >= 0 && x < sw(d) && y < sh(d);
}

J(jboolean, stopCopy)(ARGS)
{
	Doc *d = get(env, self);
	int was = d->copy;
	d->copy = 0;
	update(env, self, d);
	return was;
}

/* In copy mode a drag selects lines, otherwise it pans the page. */
J(void, processMouseEvent)(ARGS, jint x, jint y, jint type)
{
	Doc *d = get(env, self);
	if (d->copy && d->pages) {
		d->sel1 = lineat(d, y + d->vpos, 1);
		if (type == 0 || d->sel0 < 0)
			d->sel0 = d->sel1;
		update(env, self, d);
	} else if (type == 1) {
		d->hpos += d->lx - x;
		d->vpos += d->ly - y;
		update(env, self, d);
	}
	d->lx = x;
	d->ly = y;
}

J(jstring, getCopiedText)(ARGS)
{
	Doc *d = get(env, self);
	int a = d->sel0 < d->sel1 ? d->sel0 : d->sel1, b = d->sel0 < d->sel1 ? d->sel1 : d->sel0, n = 0, l;
	jchar *s;
	jstring r;
	if (a < 0 || b >= d->nlines)
		return NULL;
	s = malloc((d->n + 1) * sizeof(jchar));
	for (l = a; l <= b; l++) {
		memcpy(s + n, d->text + d->lines[l].off, d->lines[l].len * sizeof(jchar));
		n += d->lines[l].len;
		if (l < b)
			s[n++] = '\n';
	}
	r = chars(env, s, n);
	free(s);
	return r;
}

/* The http://, https:// or mailto: word on the line under the point. */
J(jstring, getUrlAt)(ARGS, jint x, jint y)
{
	Doc *d = get(env, self);
	static const char *schemes[] = { "http://", "https://", "mailto:" };
	int l = d->pages ? lineat(d, y + d->vpos, 0) : -1, i, e, best = -1, k;
	if (l < 0)
		return NULL;
	for (k = 0; k < 3; k++) {
		i = findc(d, schemes[k], d->lines[l].off);
		if (i >= 0 && i < d->lines[l].off + d->lines[l].len && (best < 0 || i < best))
			best = i;
	}
	for (e = best; best >= 0 && e < d->lines[l].off + d->lines[l].len && d->text[e] != ' '; e++)
		;
	return best < 0 ? NULL : chars(env, d->text + best, e - best);
}

/* Sets the query; the search starts on the current page with findNext or findPrev. */
J(void, findString)(ARGS, jstring s)
{
	Doc *d = get(env, self);
	d->qlen = s ? (*env)->GetStringLength(env, s) : 0;
	d->query = realloc(d->query, (d->qlen + 1) * sizeof(jchar));
	if (s)
		(*env)->GetStringRegion(env, s, 0, d->qlen, d->query);
	d->hit = -1;
	d->from = d->pages ? d->lines[(d->page - 1) * d->lpp].off : 0;
	update(env, self, d);
}

J(void, findNext)(ARGS) { search(env, self, get(env, self), 1); }
J(void, findPrev)(ARGS) { search(env, self, get(env, self), -1); }

J(jstring, getSheetNameString)(ARGS, jint sheet)
{
	char name[32];
	if (sheet < 1 || sheet > get(env, self)->pages)
		return NULL;
	snprintf(name, sizeof name, "Sheet %d", sheet);
	return (*env)->NewStringUTF(env, name);
}

/* The word after /key in the text, e.g. getPdfInfo("Title"). */
J(jstring, getPdfInfo)(ARGS, jstring key)
{
	Doc *d = get(env, self);
	char k[64] = "/";
	int i, len;
	(*env)->GetStringUTFRegion(env, key, 0, (*env)->GetStringLength(env, key) < 60 ? (*env)->GetStringLength(env, key) : 60, k + 1);
	i = word(d, k, &len);
	return i < 0 ? NULL : chars(env, d->text + i, len);
}

J(void, cleanUp)(ARGS)
{
	Doc *d = get(env, self);
	unload(d);
	d->used = 0;
	(*env)->SetIntField(env, self, f_handle, 0);
}

S(jint, getPageInfo)(ARGS, jint page, jint zoom, jobject pi, jboolean thumb)
{
	Doc *d = get(env, self);
	zoom = zoom < 1 ? 1 : zoom;
	call(env, pi, "setWidth", "(I)V", sc(d, PW, zoom));
	call(env, pi, "setHeight", "(I)V", sc(d, ph(d), zoom));
	return page >= 1 && page <= d->pages ? 0 : -1;
}

/* Draws the (left, top, w, h) part of a page into getBitmapBufferForSerial's buffer. */
S(jboolean, getPageBuffer)(ARGS, jint page, jint zoom, jint left, jint top, jint w, jint h, jboolean async, jboolean thumb)
{
	Doc *d = get(env, self);
	jobject b = d->pages && w > 0 && h > 0 ? buffer(env, self, "getBitmapBufferForSerial", w, h) : NULL;
	if (!b) {
		call(env, OBJ(f_client), "onPageBufferError", "()V");
		return JNI_FALSE;
	}
	draw(d, (*env)->GetDirectBufferAddress(env, b), w, h, clamp(page, 1, d->pages), zoom < 1 ? 1 : zoom, left, top);
	call(env, OBJ(f_client), "onPageBufferSuccess", "()V");
	return JNI_TRUE;
}
