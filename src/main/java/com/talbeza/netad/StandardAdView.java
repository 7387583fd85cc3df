/*
 * Draws a text ad with an optional icon and opens its URL when touched. The constructor renders
 * the whole ad once into an offscreen bitmap sized to the ad dimensions. onSizeChanged allocates a
 * black surface that matches the view, and onDraw copies the prerendered ad onto it, centred
 * horizontally. onSizeChanged must run before onDraw, because the surface is created there.
 */
package com.talbeza.netad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

final class StandardAdView extends View {
	private int width;
	private int height;
	private Bitmap surface;
	private Canvas surfaceCanvas;
	private int bannerWidth;
	private int bannerHeight;
	/**
	 * The icon's destination: the image is scaled into a 36x36 square set 6 pixels in from the
	 * top-left corner.
	 */
	private final Rect iconRect = new Rect(6, 6, 42, 42);

	private Bitmap cachedBitmap;
	private Canvas cacheCanvas;
	private Bitmap image = null;
	private int backgroundColor;
	private String title;
	private String description;
	private Context context;

	private String clickUrl;

	public StandardAdView(Context context, AdData ad) {
		super(context);

		// スタイルデータを反映させる
		this.context = context;
		this.backgroundColor = ad.backgroundColor;
		this.clickUrl = ad.url;
		
		// Both lines are cut to 38 characters before drawing, and nothing wraps.
		this.title = truncate(ad.line1);
		this.description = truncate(ad.line2);
		
		this.bannerWidth = AdRequestBuilder.getAdWidth(this.context);
		this.bannerHeight = AdRequestBuilder.getAdHeight(this.context);
		
		// キャッシュアドレスを初期化
		this.cachedBitmap = Bitmap.createBitmap(AdRequestBuilder.getAdWidth(this.context),
						AdRequestBuilder.getAdHeight(this.context), Bitmap.Config.ARGB_8888);
		this.cacheCanvas = new Canvas(this.cachedBitmap);

		// ロード済みbitmapを参照
		this.image = ad.bitmap;
		
		// style
		cacheCanvas.drawColor(this.backgroundColor);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTextSize(14);
		// ascent is negative, so 7 - ascent puts the title's top about 7 pixels below the top
		// edge, while the description's baseline sits 7 pixels above the bottom. Text starts at
		// x=49, to the right of the icon, which ends at 42.
		cacheCanvas.drawText(this.title, 49, 7-p.getFontMetrics().ascent, p);
		cacheCanvas.drawText(this.description, 49, this.bannerHeight-7, p);

		// icon image
		if (this.image != null) {
			int width = this.image.getWidth();
			int height = this.image.getHeight();
			// The whole source image is stretched into iconRect whatever its aspect ratio.
			cacheCanvas.drawBitmap(this.image, new Rect(0, 0, width, height), this.iconRect, null);
		}
	}

	/**
	 * 文字列を先頭から最大 NEWLINE_LINE_LENGTH 文字に切り詰めます。
	 * 
	 * @param line 文字列
	 * @return String 切り詰めた文字列。nullの場合はnull
	 */
	private static String truncate(String line) {
		if (line == null) { return null; }
		
		// A 50-character line keeps its first 38 characters; a shorter line is returned whole.
		return line.substring(0, line.length() <= NEWLINE_LINE_LENGTH ? line.length() : NEWLINE_LINE_LENGTH);
	}

	private static final int NEWLINE_LINE_LENGTH = 38;
	@Override
	protected final void onDraw (Canvas canvas) {
		// Centres the banner: with a view width of 480 and a banner width of 320, x = 240 - 160 =
		// 80; a narrower view gives a negative x and clips both sides.
		int x = (width / 2) - (this.bannerWidth / 2);
		surfaceCanvas.drawBitmap(this.cachedBitmap, x, 0, null);
		canvas.drawBitmap(surface, 0, 0, null);
	}
	
	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) { 
		this.width = width;
		this.height = height;
		// Recreated at every size change; the black fill shows on both sides of a banner narrower
		// than the view.
		this.surface = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		surfaceCanvas = new Canvas(surface);
		surfaceCanvas.drawColor(Color.BLACK);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A press, not a release, opens clickUrl through an ACTION_VIEW intent; true is
			// returned for every event, so the view keeps receiving the gesture.
			if (this.clickUrl != null) {
				Uri uri = Uri.parse(this.clickUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
				context.startActivity(intent);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE : {
			break;
		}
		case MotionEvent.ACTION_UP : {
			break;
		}
		}  
		return true;
	}
}
