/*
 * Renders document pages into per-page image views through one shared background renderer thread.
 * Each view builds a request for its page in setPage, and onDraw queues that request when the view
 * has no bitmap or has been invalidated. The renderer takes requests in order and skips those
 * whose thumbnail flag differs from the viewer's mode. It asks the engine for the page, polls
 * until the engine finishes, then copies the engine buffer into the view's bitmap and posts
 * setImageBitmap through the shared handler. A page-ordered list caps how many views keep bitmaps.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.Buffer;
import java.util.Vector;

public class DocViewerSerialPageView extends ImageView {
	private FrameLayout mParent;
	private TextView mTextView;
	private Bitmap backBitmap;
	private DocViewerEngineWithSerialPageMode docViewer;
	/**
	 * Set by setLastPage and never cleared here; onSizeChanged uses it to decide whether to call
	 * doScrollY.
	 */
	private boolean last_page;
	/**
	 * Compared with the viewer's thumbnail mode: the renderer skips requests from views whose flag
	 * disagrees, and for PowerPoint files it drops their bitmaps.
	 */
	private boolean m_bThumbnailView = false;

	// For the thread
	public static SerialPageRenderer renderer_thread;
	/**
	 * Every view update made by the renderer is posted through this one handler, so it runs on the
	 * handler's thread rather than on the renderer thread.
	 */
	private static Handler handler = new Handler();

	private Rect dirtyRect;
	private Context mContext;

	// Set when the bitmap has to be re-rendered on the next draw
	private boolean invalidateBitmap_flag = false;
	
	// page array number
	private final static int RENDERER_BITMAP_ARRAY_LENGTH__THUMBNAIL_PPT = 6;
	/**
	 * Polling interval in milliseconds used by get_response while the engine is busy.
	 */
	private final static int RENDERER_SLEEP_TIME = 200;

	// This class holds messages which is to request to renderer thread
	class MyMessage {
		public int page;
		public int paint_request_count;
		public DocViewerSerialPageView view; // pointer to this
		/**
		 * Display captured in setPage; outside thumbnail mode its height sizes the bitmap budget
		 * in getBitmapArrayLength.
		 */
		public Display oDisplay = null;

		public MyMessage(int set_page, DocViewerSerialPageView v, Display oDisplays)
		{
			page = set_page;
			view = v;
			paint_request_count = 0;
			oDisplay = oDisplays;
		}
	}
	
	private int page;
	/**
	 * Built by setPage and reused for every request from this view; onDraw queues it, so setPage
	 * must run before the first draw.
	 */
	private MyMessage request_message;

	public DocViewerSerialPageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}
	
	private void init(Context context) {
		setWillNotCacheDrawing(true);
		setFocusableInTouchMode(true);
		
		dirtyRect = null;
		mContext = context;
		
		if (renderer_thread == null) {
			renderer_thread = new SerialPageRenderer();
			renderer_thread.start();
		}
	}

	public DocViewerSerialPageView(Context context) {
		this(context, null, 0);
	}

	public DocViewerSerialPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The cast requires a DocViewerEngineWithSerialPageMode; any other DocViewer makes it throw
	 * ClassCastException.
	 */
	public void setDocViewer(DocViewer docViewer) {
		this.docViewer = (DocViewerEngineWithSerialPageMode)docViewer;
	}

	public void setDummyTextView(TextView t) {
		mTextView = t;
	}

	public TextView getDummyTextView() {
		return mTextView;
	}
	
	public void setLastPage() {
		last_page = true;
	}
	
	public boolean isLastPage() {
		return last_page;
	}
	public void setParentView(FrameLayout fl) {
		mParent = fl;
	}
	
	public FrameLayout getParentView() {
		return mParent;
	}

	public void setPage(int page) {
		WindowManager oWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display oDisplay = oWindowManager.getDefaultDisplay();
		
		this.page = page;
		// A fresh message replaces the old one, so a request that is already queued keeps its
		// previous page number.
		request_message = new MyMessage(page, this, oDisplay);
	}
	
	public int getPage() {
		return page;
	}

	public Bitmap getBitmap() {
		return backBitmap;
	}

	public void setThumbnailView() {
		m_bThumbnailView = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Render a new image if a new page is current.
		synchronized (this) {
			// Drawing holds the same view lock that renderBitmap and invalidateBitmapWithRecycle
			// take, so the bitmap is not replaced or recycled in the middle of a draw; runtime
			// errors raised while drawing are ignored.
			try {
				super.onDraw(canvas);
			} catch (RuntimeException e) {
			}
		}

		// The flag is cleared before queueing, so one invalidation yields one request; later draws
		// take the else branch until the bitmap is invalidated again.
		if (backBitmap == null || invalidateBitmap_flag == true) {
			invalidateBitmap_flag = false;

			try {
				if (renderer_thread != null)
					renderer_thread.putMessage(request_message);
			} catch (InterruptedException e) {
				Log.e("Doc","Doc: exception request message");
			}
		} else {
			// Calculate information about pages, which is shown on the screen.
			Thread page_updater = new Thread () {
				@Override
				public void run() {
					if (renderer_thread != null)
						renderer_thread.calculate_pages();
				}
			};

			// A new thread is started on each draw that finds a valid bitmap, so waiting for the
			// renderer's lock inside calculate_pages happens off the drawing thread.
			page_updater.start();
		}
	}

	// Set the bitmap and notify the engine.
	@Override
	public void setImageBitmap(Bitmap oBitmap)
	{
		super.setImageBitmap(oBitmap);
		
		// Scroll only once all pending render requests have been processed.
		if (renderer_thread != null)
		{
			// The scroll flag and coordinates come from setScrollPosition and are read here
			// without the renderer's lock; after use they are reset to false and -1.
			if (renderer_thread.m_bDoScrolling)
			{
				if(renderer_thread.messages.size() < 1)
				{
					docViewer.doManualScroll(renderer_thread.m_nScrollX, renderer_thread.m_nScrollY);
					renderer_thread.m_bDoScrolling = false;
					renderer_thread.m_nScrollX = -1;
					renderer_thread.m_nScrollY = -1;
				}
			}
		}
		
		// In thumbnail mode the scroll is applied even while requests are pending, but skipped
		// thumbnails are interpolated only once the queue is empty. When the queue is empty, the
		// block above has already scrolled and cleared the flag, so the scroll is not repeated.
		if (renderer_thread != null && docViewer.isThumbnailMode())
		{
			if(renderer_thread.messages.size() < 1)	
			{
				docViewer.interpolateSkipedThumbPages();
			}
			if (renderer_thread.m_bDoScrolling)
			{
				docViewer.doManualScroll(renderer_thread.m_nScrollX, renderer_thread.m_nScrollY);
				renderer_thread.m_bDoScrolling = false;
				renderer_thread.m_nScrollX = -1;
				renderer_thread.m_nScrollY = -1;
			}
		}
	}

	// Invalidate the whole image.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

  		// While the viewer reports an operation in progress, a size change does not mark the
  		// bitmap for re-rendering.
  		if (docViewer.isOperating() == false) {
			// Invalidate the current bitmap and repaint the page.
			invalidateBitmap();
		}

		if (isLastPage()) {
			// Only the view marked by setLastPage asks the viewer to adjust its vertical scroll
			// after a resize.
			docViewer.doScrollY();
		}
	}

	/**
	 * Frees the bitmap and shows the dummy text view as a placeholder, so the next onDraw sees a
	 * null bitmap and queues a new request; it does nothing if the bitmap is already gone.
	 */
	public void invalidateBitmapWithRecycle() {
		synchronized (this) {
			if (backBitmap != null) {
				backBitmap.recycle();
				backBitmap = null;

				getDummyTextView().setVisibility(View.VISIBLE);
			}
		}
	}

	// Mark the current bitmap to be re-rendered on the next draw.
	public void invalidateBitmap() {
		// Only sets the flag; the request is queued by the next onDraw, which is why doRendering
		// also calls invalidate() after this.
		synchronized(this) {
			invalidateBitmap_flag = true;
		}
	}

	// Copy the buffer into the back bitmap, re-creating it if its size changed.
	// Returns false if the bitmap could not be created or filled.
	public boolean renderBitmap(Buffer buffer) {
		synchronized (this) {
			// The bitmap is kept only while it matches the engine's current output size; for
			// example, an engine size of 800x1200 makes an existing 600x900 bitmap be recycled and
			// recreated.
			int w = docViewer.getEngineWidth();
			int h = docViewer.getEngineHeight();
	
			if (backBitmap == null || backBitmap.getWidth() != w || backBitmap.getHeight() != h) {
				if (backBitmap != null) {
					backBitmap.recycle();
					backBitmap = null;
				}

				try {
					// RGB_565 stores two bytes per pixel, so the copy below needs a buffer of at
					// least w*h*2 bytes.
					backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError e) {
					Log.e("Doc","Doc: OutOfMemory at createBitmap");

					// On allocation failure the renderer frees its bitmaps and drops pending
					// requests, and the viewer zooms out; the thread goes on rendering.
					if (renderer_thread != null)
						renderer_thread.refresh();

					docViewer.forceZoomOut();				
					return false;
				}
			}

			try {
				// Copying starts at the buffer's current position, so rewinding lets the same
				// engine buffer be copied again for each page.
				buffer.rewind();
				backBitmap.copyPixelsFromBuffer(buffer);
			} catch (Exception e) {
				Log.e("Doc","Doc: buffer alignment error");
				return false;
			}

			return true;
		}
	}
	
	/**
	 * Stops the current renderer, which frees its bitmaps and drops its queue, then starts a fresh
	 * one; views keep their request messages and reach the new thread on their next draw.
	 */
	public static void renew_renderer_thread() {
		if (renderer_thread != null)
			renderer_thread.terminate();
		
		renderer_thread = new SerialPageRenderer();
		renderer_thread.start();
	}
	
	// This thread gets request messages from each DocViewerSerialPageView, then
	// execute actual rendering.
	public static class SerialPageRenderer extends Thread {
		private boolean waiting = false;

		/**
		 * Pending requests in first-in, first-out order; putMessage keeps this queue to about
		 * three entries.
		 */
		private Vector messages = new Vector();
		/**
		 * Requests for pages registered as holding bitmaps, kept in ascending page order and
		 * capped by getBitmapArrayLength.
		 */
		private Vector drawed_pages = new Vector();
		
		private int m_nScrollX = -1;
		private int m_nScrollY = -1;
		// For scroll after page rendering
		private boolean m_bDoScrolling = false;
	
		/**
		 * Cleared only by terminate; once it is false, run and getMessage stop.
		 */
		private boolean started = true;
		
		/**
		 * notify wakes a renderer blocked in getMessage; it then sees started as false, returns
		 * null and ends run.
		 */
		public synchronized void terminate() {
			started = false;
			try{
				notify();
			}catch(Exception e){
				Log.e("Doc","Doc: try terminate:error:"+ e.toString());
			}
			
			// Release no longer used bitmaps.
			freeBitmaps();

			messages.clear();
			drawed_pages.clear();
		}
		
		// Release bitmaps and pending requests without stopping the thread.
		public synchronized void refresh() {
			// Release no longer used bitmaps.
			freeBitmaps();

			messages.clear();
			drawed_pages.clear();
		}

		@Override
		public void run()
 		{
			try {
				while (started) {
					// Blocks until a request arrives; null means the thread was terminated.
					MyMessage message = getMessage();
					if (message == null)
						return;

					//　サムネイルモードが一致していないばあいはスキップ
					if( (message.view.docViewer.isThumbnailMode() && !message.view.m_bThumbnailView) ||
						(!message.view.docViewer.isThumbnailMode() && message.view.m_bThumbnailView) )
					{
						continue;
					}
					
					//request render call_back
					render_request(message);
					// render_request locks the engine with setOnProcessing(true); get_response
					// waits until the engine clears it, or until terminate, before the buffer is
					// read.
					get_response(message);

					//　メモリ枯渇を防ぐため、不要な画像は削除する
					clean_up_unncessary_bitmap(message);
			
					Buffer buffer = message.view.docViewer.getBitmapBufferForSerial();
					// If renderBitmap fails to allocate or copy, nothing is posted, but the page
					// has already been registered by clean_up_unncessary_bitmap.
					if (buffer != null && message.view.renderBitmap(buffer) ) { 
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Hiding the dummy text view reveals the rendered page; both
								// updates run on the handler's thread.
								message.view.getDummyTextView().setVisibility(View.INVISIBLE);
								message.view.setImageBitmap( message.view.getBitmap() );	
							}
						});

						// Calculate information about pages, which is shown on the screen.
						calculate_pages();
					}				
				}
			} catch (InterruptedException e) {
				Log.e("Doc","Doc: Exception renderer thread");
			}
		}
		
		public synchronized void removeMessage(MyMessage mes) throws InterruptedException {
			messages.removeElement(mes);
		}
		
		public synchronized MyMessage getMessage() throws InterruptedException {
			while(messages.size()==0 && started){
				wait();
			}
			if(!started){
				return null;
			}
			// Requests are served in arrival order.
			final MyMessage message = (MyMessage)messages.firstElement();
			messages.removeElement(message);
			return message;
		}
		
		public synchronized void putMessage(MyMessage message) throws InterruptedException{
			// With three or more requests queued, one entry is replaced: the last one for the same
			// page, or index 0 if none matches. For example, queued pages [4,5,6] plus page 5 give
			// [4,6,5], and plus page 9 give [5,6,9].
			if(messages.size() >= 3){
				int remove_item = 0;
				for(int i=0; i<messages.size(); i++) {
					MyMessage mes = (MyMessage)messages.get(i);
					if (message.page == mes.page) {
						remove_item = i;
					}
				}
				messages.removeElementAt(remove_item);
				messages.addElement(message);
			}else{
				messages.addElement(message);
			}
			// Wakes the renderer if it is waiting in getMessage.
			notify();
		}

		// After this call calls docViewer.setOnProcessing(true),
		// get_response() must be called to release docviewer lock.
		private void render_request(MyMessage mes) {
			// Lock docviewer to perform rendering.
			mes.view.docViewer.setOnProcessing(true);
			// If the engine refuses the request, the lock is released at once, so get_response
			// returns immediately.
			boolean accepted = mes.view.docViewer.getPageBuffer(mes.page,mes.view);
			if( accepted == false ){
				mes.view.docViewer.setOnProcessing(false);
				return;
			}
		}
		
		// Wait until the engine has finished processing the request.
		private void get_response(MyMessage mes) {
			// Also returns when terminate clears started, so a stopped renderer does not keep
			// polling.
			while (mes.view.docViewer.isProcessing() && started == true){
				try{
					Thread.sleep(RENDERER_SLEEP_TIME);
				}catch(Exception e){}
			}
		}

		// Number of page bitmaps kept for the given page and display heights.
		public int getBitmapArrayLength(int docHeight, int disHeight)
		{
			// Returns the number of whole docHeight pages that fit in disHeight plus one, or plus
			// two when there is a remainder: 1200 and 400 give 3+1=4, while 1280 and 400 give
			// 3+2=5. docHeight must be nonzero because it is a divisor.
			int nLength = 0;
			int divideHeight = disHeight / docHeight;
			int mod = disHeight % docHeight;
			if (mod == 0)
			{
				nLength = divideHeight + 1;
			}
			else
			{
				nLength = divideHeight +2;
			}
			
			return nLength;
		}

		/**
		 * Same count as the public overload, using the view's current height and the display
		 * height captured in setPage; thumbnail mode uses a fixed six.
		 */
		private int getBitmapArrayLength(MyMessage mes)
		{
			int nLength = 0;

			if(mes.view.docViewer.isThumbnailMode() == true)
			{
				// in case of thumbnail view, allocate a fixed number of pages
				nLength = RENDERER_BITMAP_ARRAY_LENGTH__THUMBNAIL_PPT;
			}
			else
			{
				int docHeight = mes.view.getHeight();
				int disHeight = mes.oDisplay.getHeight();
				int divideHeight = disHeight / docHeight;
				int mod = disHeight % docHeight;
				if (mod == 0)
				{
					nLength = divideHeight + 1;
				}
				else
				{
					nLength = divideHeight +2;
				}
			}

			return nLength;
		}
		
		// To save memory, delete bitmaps which are unneeded.
		public synchronized void clean_up_unncessary_bitmap(MyMessage oTargetMessage) {

			// For PowerPoint files, every registered view whose thumbnail flag disagrees with the
			// current mode first loses its bitmap and its entry.
			if(oTargetMessage.view.docViewer.getFileType() == DocViewer.FILE_TYPE_POWERPOINT){

				final boolean bThumbMode = oTargetMessage.view.docViewer.isThumbnailMode();
				Vector<MyMessage> oDeleteMessages = new Vector<MyMessage>();
				
				for (int i = 0; i < drawed_pages.size(); i++) {
					final MyMessage oMessage = (MyMessage) drawed_pages.get(i);
					if((bThumbMode == true && oMessage.view.m_bThumbnailView == false)
					|| (bThumbMode == false && oMessage.view.m_bThumbnailView == true))
					{
						// when thumbnail mode is different from whole page mode,
						// we has necessarity to clean up immediately
						oDeleteMessages.add(oMessage);
					}
				}
				
				// Entries are gathered first and removed afterwards, so drawed_pages is not
				// changed while it is being scanned.
				if (oDeleteMessages.size() > 0)
				{
					for (int k = 0; k < oDeleteMessages.size(); k++) 
					{
						final MyMessage oMessage = oDeleteMessages.get(k);
						final DocViewerSerialPageView oView = oMessage.view;
						
						if(oMessage.view.backBitmap != null)
						{
							// The ImageView is cleared later on the handler's thread, while the
							// bitmap itself is recycled right away here.
							handler.post(new Runnable() {
								@Override
								public void run() {
									oView.setImageBitmap(null);
									oView.getDummyTextView().setVisibility(View.VISIBLE);
								}
							});
							oView.backBitmap.recycle();
							oView.backBitmap = null;
						}
						
						drawed_pages.removeElement(oMessage);
					}
				}

				if((bThumbMode == true && oTargetMessage.view.m_bThumbnailView == false)
				|| (bThumbMode == false && oTargetMessage.view.m_bThumbnailView == true))
				{
					// the target page does not match the current mode, so it is not kept
					return;
				}
			
			}

			// Register the page in page order even if its bitmap could not be created,
			// unless it is already registered.
			if(drawed_pages.size() < getBitmapArrayLength(oTargetMessage))
			{
				boolean bFind = false;
				for(int page_position = 0; page_position < drawed_pages.size(); page_position++)
				{
					MyMessage oMessage = (MyMessage) drawed_pages.get(page_position);
					if(oTargetMessage.page == oMessage.page)
					{
						bFind = true;
						break;
					}
					else if(oTargetMessage.page < oMessage.page)
					{
						drawed_pages.add(page_position, oTargetMessage);
						bFind = true;
						break;
					}
				}
				if(!bFind)
				{
					drawed_pages.addElement(oTargetMessage);
				}
				return;
			}

			//　不要なメモリ(bitmap)を削除する
			// targetはclean_up_unncessary_bitmap呼び出しより前に同時表示可能 bitmap array数に達しているときのみ
			MyMessage oFirstMessage = (MyMessage) drawed_pages.firstElement();
			MyMessage oLastMessage = (MyMessage) drawed_pages.elementAt( drawed_pages.size()-1 );
			int nLimitCountBitmap = getBitmapArrayLength(oTargetMessage);

			// A page before the first entry evicts from the end: with a limit of 4, [3,4,5,6] plus
			// page 2 drops page 6 and gives [2,3,4,5]. The do-while removes at least one entry and
			// repeats while the list exceeds the limit.
			if(oTargetMessage.page < oFirstMessage.page)
			{
				do
				{
					drawed_pages.removeElement( oLastMessage );
					if(!drawed_pages.contains(oTargetMessage))
					{
						drawed_pages.add(0, oTargetMessage);
					}
					final DocViewerSerialPageView oView = oLastMessage.view;
	
					if(oView.backBitmap != null)
					{
						handler.post(new Runnable() {
							@Override
							public void run() {
								oView.setImageBitmap(null);
								oView.getDummyTextView().setVisibility(View.VISIBLE);
							}
						});
						oView.backBitmap.recycle();
						oView.backBitmap = null;
					}
					oLastMessage = (MyMessage) drawed_pages.elementAt( drawed_pages.size()-1 );
				}while(drawed_pages.size() > nLimitCountBitmap);
			}
			else if(oTargetMessage.page > oLastMessage.page)
			{
				// A page after the last entry evicts from the front instead: [3,4,5,6] plus page 7
				// gives [4,5,6,7].
				do
				{
					drawed_pages.removeElement( oFirstMessage );
					if(!drawed_pages.contains(oTargetMessage))
					{
						drawed_pages.addElement(oTargetMessage);
					}
					final DocViewerSerialPageView oView = oFirstMessage.view;
					if(oView.backBitmap != null)
					{
						handler.post(new Runnable() {
							@Override
							public void run() {
								oView.setImageBitmap(null);
								oView.getDummyTextView().setVisibility(View.VISIBLE);
							}
						});
						oView.backBitmap.recycle();
						oView.backBitmap = null;
					}
					oFirstMessage = (MyMessage) drawed_pages.firstElement();
				}while(drawed_pages.size() > nLimitCountBitmap);
			}
			else if(drawed_pages.size() == nLimitCountBitmap)
			{
				// do nothing
			}
			else
			{
				// When the target lies inside the list and the list is over the limit, each entry
				// with a smaller page is removed until the target's own entry is reached;
				// page_position steps back so the shifted next entry is not skipped.
				for (int page_position = 0; page_position < drawed_pages.size(); page_position++)
				{
					final MyMessage oMessage = (MyMessage) drawed_pages.get(page_position);

					if (oTargetMessage.page > oMessage.page)
					{
						drawed_pages.removeElement(oMessage);
						page_position--;
						
						final DocViewerSerialPageView oView = oMessage.view;
						if(oView.backBitmap != null)
						{
							handler.post(new Runnable() {
								@Override
								public void run() {
									oView.setImageBitmap(null);
									oView.getDummyTextView().setVisibility(View.VISIBLE);
								}
							});
							oView.backBitmap.recycle();
							oView.backBitmap = null;
						}
					}
					else if(oTargetMessage.page == oMessage.page)
					{
						break;
					}
				}
			}
		}
		
				
		/**
		 * True if the page is registered in drawed_pages.
		 */
		public synchronized boolean checkDrawedPages(int nPage)
		{
			final int nCount = drawed_pages.size();
			for (int page_position = 0; page_position < nCount; page_position++)
			{
				final MyMessage oMessage = (MyMessage) drawed_pages.get(page_position);
				if (oMessage.page == nPage)
				{
					return true;
				}
			}
			
			return false;
		}

		/**
		 * Stores a scroll target that setImageBitmap applies through doManualScroll after a page
		 * bitmap is set.
		 */
		public synchronized void setScrollPosition(int nPosX, int nPosY, boolean bDoScrolling)
		{
			m_nScrollX = nPosX;
			m_nScrollY = nPosY;
			m_bDoScrolling = bDoScrolling;
		}
		
		/**
		 * Reports the first, lowest page in drawed_pages to the viewer as the page shown; does
		 * nothing in thumbnail mode or when the list is empty.
		 */
		public synchronized void calculate_pages() {
			if (drawed_pages.size() == 0)
				return;

			MyMessage mes = (MyMessage) drawed_pages.get(0);

			if (mes.view.docViewer.isThumbnailMode())
				return;

			mes.view.docViewer.show_page_info(mes.page);
		}

		// re-render currently displayed pages.
		public synchronized void doRendering() {
			// Marks each registered view for re-rendering; each view then queues its own request
			// in its next onDraw.
			for (int i = 0; i < drawed_pages.size(); i++) {
				MyMessage mes = (MyMessage) drawed_pages.get(i);

				mes.view.invalidateBitmap();
				mes.view.invalidate();
			}
		}

		public synchronized void doFindRendering(int nPage)
		{
			// A page number below 1 re-renders every registered page.
			if(nPage < 1)
			{
				doRendering();
				return;
			}
			
			final int nCount = drawed_pages.size();

			for (int page_position = 0; page_position < nCount; page_position++)
			{
				final MyMessage oMessage = (MyMessage) drawed_pages.get(page_position);
				if (oMessage.page == nPage)
				{
					try {
						// The matching page is queued right away, while the other pages are only
						// invalidated and queue their requests on their next draw.
						putMessage(oMessage.view.request_message);
					} catch (InterruptedException e) {
						Log.e("Doc", "Doc: exception request message from find rendering");
					}
					break;
				}
			}
			
			for (int page_position = 0; page_position < nCount; page_position++)
			{
				final MyMessage oMessage = (MyMessage) drawed_pages.get(page_position);
				if (oMessage.page != nPage)
				{
					oMessage.view.invalidateBitmap();
					oMessage.view.invalidate();
				}
			}
		}

		/**
		 * Recycles the bitmap of every registered view but leaves drawed_pages as it is; terminate
		 * and refresh clear the list afterwards.
		 */
		public synchronized void freeBitmaps() {
			for (int i = 0; i < drawed_pages.size(); i++) {
				MyMessage mes = (MyMessage) drawed_pages.get(i);

				mes.view.invalidateBitmapWithRecycle();
			}
		}
	}
}
