/*
 * A View that displays pages DocViewer renders into an offscreen RGB_565 bitmap and reports
 * orientation changes back to it. DocViewer pushes pixels through bitBlt, which copies them into
 * the bitmap and grows a pending dirty rectangle. refreshScreen then invalidates that region, and
 * onDraw paints the bitmap at the origin. The first onSizeChanged calls DocViewer.initialize with
 * the sizes from setSizeInfo and an orientation mode (1 portrait, 2 landscape). Later size changes
 * call resize only when the display rotation has changed. setDocViewer and setSizeInfo must run
 * before the first layout.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.nio.Buffer;

public class DocViewerView extends View implements DocViewer.DocViewerInterface {
	private boolean initialized = false;
	/**
	 * Set when a size change arrives with the width given to setRotateWidth, and cleared by the
	 * next refreshScreen that has a pending region.
	 */
	private boolean resized = false;
	private int resized_w = 0;
	private int m_nLandscapeWidth = 0;
	private int m_nLandscapeHeight = 0;
	private int m_nPortraitWidth = 0;
	private int m_nPortraitHeight = 0;
	private Bitmap backBitmap;
	/**
	 * Bounding box of all regions copied since the last refreshScreen; null means nothing is
	 * pending.
	 */
	private Rect dirtyRect;
	private DocViewer docViewer;
	private Context oContext;
	private int m_nBeforeOrientation;	// 向き取得用

	public DocViewerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		oContext = context;
		init(context);
	}
	public DocViewerView(Context context) {
		this(context, null, 0);
		oContext = context;
	}
	public DocViewerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		oContext = context;
	}
	private void init(Context context) {
		setWillNotCacheDrawing(true);
		setFocusableInTouchMode(true);
		dirtyRect = null;
	}
	public void setDocViewer(DocViewer docViewer) {
		this.docViewer = docViewer;
	}
	
	
	public boolean isInitialized() {
		return initialized;
	}
	public void setSizeInfo(int nLandscapeWidth, int nLandscapeHeight, int nPortraitWidth, int nPortraitHeight) {
		//ここではまだレイアウトが決まっていないので、計算しないこと
		
		m_nLandscapeWidth = nLandscapeWidth;
		m_nLandscapeHeight = nLandscapeHeight;
		m_nPortraitWidth = nPortraitWidth;
		m_nPortraitHeight = nPortraitHeight;
	}
	/* (非 Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (backBitmap != null) {
			canvas.drawBitmap(backBitmap, 0, 0, null);
		}
	}
	/* (非 Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		WindowManager oWindowManager = (WindowManager)oContext.getSystemService(Context.WINDOW_SERVICE);
		Display oDisplay = oWindowManager.getDefaultDisplay();

		int nMode;

		if (initialized) {
			// Page pilot state is sampled before any resize and re-entered afterwards if it was
			// on.
			boolean wasInPagePilot = false;
			if(docViewer.isInPagePilotMode()) {
				wasInPagePilot = true;
			}

			//後処理向き情報が変わっているか判定
			if(m_nBeforeOrientation != oDisplay.getOrientation()) {
				// Only a rotation change resizes; for example ROTATION_90 gives mode 2, while a
				// size change at the same rotation leaves DocViewer untouched.
				m_nBeforeOrientation = oDisplay.getOrientation();
				//縦向き
				if(m_nBeforeOrientation == Surface.ROTATION_0 || m_nBeforeOrientation == Surface.ROTATION_180) {
					nMode = 1;
				} else {
					nMode = 2;
				}
				//リサイズ
				docViewer.resize(nMode);
			}
			
			if (resized_w == w) {
				resized = true;
			}
			
			if(wasInPagePilot) {
				docViewer.enterPagePilot();
			}
		} else {
			// First size change: the layout is now known, so the stored sizes and current mode go
			// to DocViewer once, and later changes take the branch above.
			m_nBeforeOrientation = oDisplay.getOrientation();
			//縦向き
			if(m_nBeforeOrientation == Surface.ROTATION_0 || m_nBeforeOrientation == Surface.ROTATION_180) {
				nMode = 1;
			} else {
				nMode = 2;
			}
			docViewer.initialize(m_nLandscapeWidth, m_nLandscapeHeight, m_nPortraitWidth, m_nPortraitHeight, nMode);
			initialized = true;
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only INVISIBLE hides the viewer and frees the bitmap; any other value, GONE included,
		// reports it visible.
		if (visibility == View.INVISIBLE) {
			docViewer.setVisible(false);
			freeBitmap();
		} else {
			docViewer.setVisible(true);
		}
	}
	@Override
	public void refreshScreen() {
		if (dirtyRect != null) {
			invalidate(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
			
			if(resized) {
				resized = false;
			}
		}
		dirtyRect = null;
	}
	@Override
	public void resizedScreen() {
		docViewer.getDocViewerClient().onPageResized();
	}
	private void addDirtyRect(Rect r) {
		if (dirtyRect == null) {
			// The first rectangle is copied so later unions never alter the caller's Rect; for
			// example (0,0,100,100) then (50,50,200,150) leaves (0,0,200,150).
			dirtyRect = new Rect(r);
		} else {
			dirtyRect.union(r);
		}
	}
	@Override
	public void bitBlt(Buffer src, int w, int h) {
		if (backBitmap == null || backBitmap.getWidth() != w || backBitmap.getHeight() != h) {
			if (backBitmap != null) {
				backBitmap.recycle();
			}
			try {
				backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				// On allocation failure no dirty region is added, so the next refreshScreen
				// invalidates nothing for this frame.
				Log.e("Doc", "Doc: OutOfMemory at createBitmap for single page");
				backBitmap = null;
				docViewer.notifyOutOfMemory();
				return;
			}
		}
		// copyPixelsFromBuffer reads from the buffer's current position, so it is rewound first;
		// src must hold w*h two-byte RGB_565 pixels.
		src.rewind();
		backBitmap.copyPixelsFromBuffer(src);
		Rect r = new Rect(0, 0, w, h);
		addDirtyRect(r);
	}
	
	public void setRotateWidth(int w) {
		resized_w = w;
	}

	public int getLandscapeWidth() {
		return m_nLandscapeWidth;
	}
	public void freeBitmap() {
		if (backBitmap != null) {
			backBitmap.recycle();
		}
		backBitmap = null;
	}
}
