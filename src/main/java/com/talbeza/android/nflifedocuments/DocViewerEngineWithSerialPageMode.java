/*
 * Drives a document viewer whose pages are stacked vertically as DocViewerSerialPageView frames
 * inside a ScrollView. Page sizes come from the native getPageInfo, and rendering from the native
 * getPageBuffer. In PAGE_MODE_APP_BASED_SERIAL the class keeps its own currentPage and scroll
 * state, and calls super.setCurrentPage before asking the base for sizes, links or copy positions,
 * so the base always looks at the right page. setPageInfo must run before any method that reads
 * mScrollView or mPages. Zoom relayout leaves a pending scroll in target_y_pos for doScrollY. The
 * static renderer_thread is shared: stop and suspend end it, and resume creates a new one.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class DocViewerEngineWithSerialPageMode extends DocViewer{
    /**
     * @brief	コンストラクタ
     */
    public DocViewerEngineWithSerialPageMode(Context context){
        // Handler() binds to the Looper of the constructing thread, so every Runnable posted below
        // runs on that thread.
        super();
        mContext = context;
        if(handler == null){
            handler = new Handler();
        }
    }

    // Serialページ用クラス
    public class PageInfo{
        /**
         * Filled in by the native getPageInfo with a page's pixel size at a given zoom.
         */
        private int width;
        private int height;

        public void setWidth(int in_width){
            width = in_width;
        }
        public int getWidth(){
            return width;
        }

        public void setHeight(int in_height){
            height = in_height;
        }
        public int getHeight(){
            return height;
        }
    }

    /**
     * Sets nLowMemoryZoom to the highest zoom, in steps of ZOOM_DECREASE_SIZE down from
     * getMaxZoom, whose estimated bitmap cost fits under a heap budget. The budget is maxMemory
     * minus a reserve that grows with screen area. Example: 720x1280 is 921600 pixels, which falls
     * in the third tier, so with a 268435456-byte max heap the budget is 268435456 - 3*12582912 =
     * 230686720.
     */
    private void decideLowMemory(int page) {
        //      描画用メモリの調整値は、画面解像度に応じて段階分けとする。
        long lRenderingMem = Runtime.getRuntime().maxMemory();
        int nCurWidth = super.getScaledWidth();
        int nCurHeight = super.getScaledHeight();
        int nCurZoom = getZoomPercent();

        //画面サイズを取得する
        WindowManager oWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display oDisplay = oWindowManager.getDefaultDisplay();
        int nDisHeight  = oDisplay.getHeight();
        int nDisWidth   = oDisplay.getWidth();
        // The tiers are pixel counts of at most 384000, 614400 and 1024000, and anything above;
        // each tier reserves one more HEAP_EXTRA_SIZE.
        if(nDisHeight * nDisWidth <= 480 * 800) {
            lRenderingMem -= HEAP_EXTRA_SIZE;
        }else if(nDisHeight * nDisWidth <= 614400) {
            lRenderingMem -= HEAP_EXTRA_SIZE * 2;
        }else if(nDisHeight * nDisWidth <= 1280 * 800) {
            lRenderingMem -= HEAP_EXTRA_SIZE * 3;
        }else{
            lRenderingMem -= HEAP_EXTRA_SIZE * 4;
        }

        // The budget never falls below one HEAP_EXTRA_SIZE, even on small heaps.
        if( lRenderingMem < HEAP_EXTRA_SIZE ){
            lRenderingMem = HEAP_EXTRA_SIZE;
        }

        //RGBをカラーの時4としたい為に掛けておく
        int nColorNum=2;

        // The search starts at the maximum zoom. The factor of 2 above is bytes per pixel, the
        // same as the width*height*2 used in getBitmapBufferForSerial.
        nLowMemoryZoom=getMaxZoom();

        while(nLowMemoryZoom>ZOOM_DECREASE_SIZE){
            // Scales the current scaled size to the candidate zoom; for example, width 1000 at
            // zoom 100 becomes 4000 at zoom 400.
            int nWidth=nLowMemoryZoom*nCurWidth/nCurZoom;
            int nHeight=nLowMemoryZoom*nCurHeight/nCurZoom;

            // BitmapArrayLengthをflexを使いおおまかに計算
            int nBitmapArrayLength=DocViewerSerialPageView.renderer_thread.getBitmapArrayLength(nHeight,oDisplay.getHeight())+2;//掛けるカラー数はビット。
            // Estimated bytes are width*height*2*(bitmap array length+2). The long cast keeps the
            // product from overflowing int at high zoom.
            if((long)nWidth*nHeight*nColorNum*nBitmapArrayLength>=lRenderingMem){
                nLowMemoryZoom-=ZOOM_DECREASE_SIZE;
            }else{
                // bLowMemory is set only when the maximum zoom did not fit. The extra step down
                // leaves a margin below the first zoom that fits. If the maximum fits on the first
                // try, nLowMemoryZoom stays at max and bLowMemory stays false.
                if(nLowMemoryZoom < getMaxZoom()){
                    bLowMemory = true;
                    nLowMemoryZoom-=ZOOM_DECREASE_SIZE;
                }
                // The cap is never below the zoom currently shown.
                if(nLowMemoryZoom<nCurZoom){
                    //最低でも現在のズーム値は担保するが、nLowMemoryZoomがダウンロード可能なメモリ値に達してない時のみ
                    nLowMemoryZoom=nCurZoom;
                }
                break;
            }

        }

    }

    /**
     * Chooses a zoom, gets the page size synchronously, stores it as engine_width/engine_height,
     * then posts the native full-page render to the handler thread. It returns true before the
     * render has run. The zoom is the thumbnail zoom in thumbnail mode; otherwise it is the memory
     * cap if that is lower than the current zoom; otherwise it is the current zoom.
     */
    public boolean getPageBuffer(int page, View view){
        final int in_page = page;
        int in_zoom;
        // The cap is computed once, on the first call, and stays cached because nLowMemoryZoom is
        // never reset to -1.
        if(nLowMemoryZoom<0){
            decideLowMemory(page);
        }

        final PageInfo pi = new PageInfo();
        /** サムネイル表示中か否か */
        if (m_bThumbMode) {
        	 in_zoom = m_nThumbZoomPercent;
        } else
        if(bLowMemory && (nLowMemoryZoom<super.getZoomPercent())){
            in_zoom = nLowMemoryZoom;
        }else{
            in_zoom = super.getZoomPercent();
        }
        getPageInfo(page, in_zoom, pi, m_bThumbMode);

        final int in_w = pi.getWidth();
        final int in_h = pi.getHeight();
        engine_width = in_w;
        engine_height = in_h;

        final int zoom = in_zoom;
        // The render covers the whole page from origin (0,0) with is_async false, and runs later
        // on the handler thread.
        handler.post(new Runnable() {
            public void run() {
                getPageBuffer(in_page, zoom, 0, 0, in_w, in_h, false, m_bThumbMode);
            }
        });
        return true;
    }

    /**
     * ビットマップ用バッファ取得
     * @param width  バイトマップ幅
     * @param height バイトマップ高さ
     * @return 取得したバッファ
     */
    public Buffer getBitmapBufferForSerial(int width, int height){
        // The buffer holds 2 bytes per pixel, so 800x1000 needs 1600000 bytes. The existing buffer
        // is reused only when its capacity matches exactly; any other size allocates a new direct
        // buffer. buffer_length is updated even when the allocation fails.
        buffer_length = width * height * 2;
        if(bitmapBufferForSerialPage == null || bitmapBufferForSerialPage.capacity() != buffer_length) {
            try {
                if(bitmapBufferForSerialPage != null){
                    // clear() only resets position and limit. Dropping the reference is what lets
                    // the old direct memory be reclaimed before the new allocation.
                    bitmapBufferForSerialPage.clear();
                }
                bitmapBufferForSerialPage = null;
                bitmapBufferForSerialPage = ByteBuffer.allocateDirect(buffer_length);
            } catch(OutOfMemoryError e) {
                Log.e("Doc", "Doc: OutOfMemory at allocateDirect");
                bitmapBufferForSerialPage = null;
                // ズームアウト設定してdocViewerClient.onOutOfMemory()を呼び出し
                forceZoomOut();
                return null;
            } catch(Exception e) {
                Log.e("Doc", "Doc: allocateBitmap Exception");
                return null;
            }

        }
        return bitmapBufferForSerialPage;
    }

    /**
     * ビットマップ用バッファ取得
     * @return 取得したバッファ
     */
    public Buffer getBitmapBufferForSerial() {
        return bitmapBufferForSerialPage;
    }

    /**
     * フレームバッファサイズ取得
     * @return int	フレームバッファサイズ
     */
    public int getBitmapBufferSizeForSerial() {
        return buffer_length;
    }

    /**
     * ビットマップ用バッファ解放
     */
    public void freeBitmapBuffer(){
        // Releases the base class buffer first, then this one. Zeroing buffer_length makes
        // getBitmapBufferSizeForSerial report 0 until the next allocation.
        super.freeBitmapBuffer();
        //バッファをクリア
        if(bitmapBufferForSerialPage != null){
            bitmapBufferForSerialPage.clear();
        }
        bitmapBufferForSerialPage = null;
        buffer_length = 0;
    }

    /**
     * ページモードの設定
     * @param in_mode 設定するモード
     */
    public void setPageMode(int in_mode){
        // Serial mode is kept only here; the base is not told about it and keeps whatever mode it
        // had before.
        mode = in_mode;
        if(mode!=PAGE_MODE_APP_BASED_SERIAL)
               super.setPageMode(mode);
    }

    /**
     * ページ情報の設定
     * @param view      ScrollView
     * @param pages     ページのリスト
     * @param w         文書の幅
     * @param h         文書の高さ
     * @param zoom      ズーム値
     * @param fileType  ファイルタイプ
     */
    public void setPageInfo(ScrollView view,List<DocViewerSerialPageView> pages,int w,int h, int zoom, int fileType){
        // Must be called before setCurrentPage, startCopy, getUrlAt, doLayoutAfterZoom,
        // show_page_info or setSearchResultInfo, because they dereference mScrollView and mPages.
        // Pages are indexed 0-based here, while page numbers are 1-based.
        mScrollView = view;
        mPages = pages;
        engine_width = w;
        engine_height = h;
        currentZoomPercent = zoom;
        mFile_type = fileType;

    }

    /**
     * 文書の幅を返す
     * @return int	文書の幅(ズームが考慮済みの値)
     */
    public int getEngineWidth(){
        return engine_width;
    }

    /**
     * 文書の高さを返す
     * @return int	文書の高さ(ズームが考慮済みの値)
     */
    public int getEngineHeight(){
        return engine_height;
    }

    /**
     * マウスイベント処理
     * @param x      イベントのx位置
     * @param y      イベントのy位置
     * @param action イベント実行モード
     */
    public void processMouseEvent(int x, int y, int action){
        // Serialにおける直接マウス操作はなし
        if(mode!=PAGE_MODE_APP_BASED_SERIAL)
            super.processMouseEvent(x, y, action);
    }

    /**
     * ページの詰め方の取得
     * @return int	ページの詰め方
     */
    public int getPageAlign(){
        return page_align;
    }

    /**
     * ファイルタイプの取得
     * @return int ファイルタイプ
     */
    public int getFileType(){
        return mFile_type;
    }

    /**
     * 画面幅に合わせるようズームの設定
     */
    public void fitToWidth(){
        super.fitToWidth();
        // Fit to width and fit to height are the align values doLayoutAfterZoom checks; only fit
        // to height centres narrow pages.
        page_align = PAGE_ALIGN_FIT_TO_WIDTH;
    }

    /**
     * 画面高さに合わせるようズームの設定
     */
    public void fitToHeight(){
        super.fitToHeight();
        // doLayoutAfterZoom widens and centres the layout only for this align value.
        page_align = PAGE_ALIGN_FIT_TO_HEIGHT;
    }

    /**
     * 向きの設定
     */
    public void setOrientation(int in_orientation){
        currentOrientation = in_orientation;
    }

    /**
     * 向きの取得
     */
    public int getOrientation(){
        return currentOrientation;
    }

    /**
     * 表示ページ番号の設定
     * @param page	    ページ番号(1～最大ページ)
     */
    public void setCurrentPage(int page){
        // In serial mode the frame is scrolled so it sits vertically centred. Example: a view 1000
        // tall and a frame 600 tall at top 5000 give offset 200, so the scroll goes to 4800. A
        // frame taller than the view gives a negative offset, so the scroll lands inside the
        // frame.
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
            super.setCurrentPage(page);

            currentPage = page ;
            FrameLayout target_frame = mPages.get(page-1).getParentView();
            int offset_y = (mScrollView.getHeight() - target_frame.getHeight()) / 2;
            mScrollView.scrollTo(mScrollView.getScrollX(), target_frame.getTop() - offset_y);
        }else{
            super.setCurrentPage(page);
        }
    }

    /**
     * コピー処理を開始
     * @return boolean	コピー実行可能なら true
     */
    public boolean startCopy(){
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
            // Before the base starts a copy, it is pointed at the shown page and given the inner
            // layout's horizontal scroll. The base's own vertical position is kept.
            super.setCurrentPage(currentPage);
            LinearLayout mPageLayout = (LinearLayout)mScrollView.getChildAt(0);
            super.setHVPos(mPageLayout.getScrollX(), super.getVPos());
        }

        return super.startCopy();
    }

    /**
     * 検索モードに入った際の処理を行う
     */
    public void startFind(){
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
            // Outside serial mode this does nothing and does not call the base.
            m_bFindMode = true;
        }
    }

    /**
     * 検索モードより抜けた際の処理を行う
     */
    public void stopFind(){
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
        	// Page 0 makes setSearchResultInfo skip its scroll step and only run
        	// doFindRendering(0) and a redraw. This requires mScrollView to be set.
        	setSearchResultInfo(0, 0, 0, 0, 0);
            m_bFindMode = false;
        }
    }

    /**
     * 指定座標にリンクが無いかを検索
     * @param x イベントのx位置
     * @param y イベントのy位置
     */
    public String getUrlAt(int x, int y){
        // Looks for the frame containing y among pages currentPage-2 to currentPage+1, using
        // 0-based indices. When one matches, y is made page-relative. When none matches, in_page
        // is the start page and y stays in scroll coordinates.
        if(mode==PAGE_MODE_APP_BASED_SERIAL) {

            int i = 0;

            // Example: with currentPage 5, indices 3 to 6 are checked, which are pages 4 to 7.
            // Indices past mPages.size() are skipped.
            if(currentPage>=2)
                i = currentPage - 2;

            // 該当ページが見つからない時は開始位置のまま
            int in_page = i + 1;

            //リンク判定可能な周辺ページ分だけループを回す。
            for( ; i < currentPage+2 ; i++){
                if(i < mPages.size()){
                    FrameLayout pageFrame = mPages.get(i).getParentView();
                    // Both bounds are strict, so a y exactly on a frame's top or bottom edge
                    // matches no page.
                    if(y > pageFrame.getTop() && y < (pageFrame.getTop() + pageFrame.getHeight())){
                        y -= pageFrame.getTop();
                        in_page = i + 1;
                        break;
                    }
                }
            }

            // Putting the base at the page origin with HV position (0,0) makes the coordinates
            // passed below relative to that page.
            super.setCurrentPage(in_page);
            super.setHVPos(0, 0);

            LinearLayout mPageLayout = (LinearLayout)mScrollView.getChildAt(0);
            x += mPageLayout.getScrollX();
            y += mPageLayout.getScrollY();

            return super.getUrlAt(x,y);
        }else{
            return super.getUrlAt(x,y);
        }
    }

    /**
     * 文書の幅を返す
     * @return int	文書の幅(ズームが考慮済みの値)
     */
    public int getScaledWidth(){
        // In serial mode the base is first switched to currentPage, so the size returned is that
        // page's. decideLowMemory and doLayoutAfterZoom call super.getScaledWidth directly and
        // skip this step.
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
            super.setCurrentPage(currentPage);
            return super.getScaledWidth();
        }
        return super.getScaledWidth();
    }

    /**
     * 文書の高さを返す
     * @return int	文書の高さ(ズームが考慮済みの値)
     */
    public int getScaledHeight(){
        if(mode==PAGE_MODE_APP_BASED_SERIAL){
            super.setCurrentPage(currentPage);
            return super.getScaledHeight();
        }
        return super.getScaledHeight();
    }

    /**
     * 表示ページ番号を返す
     * @return int	ページ番号(1～最大ページ)
     */
    public int getCurrentPage(){
        // In serial mode the page comes from this class's own tracking, which show_page_info
        // updates.
        return (mode==PAGE_MODE_APP_BASED_SERIAL)?currentPage:super.getCurrentPage();
    }

    /**
     * ズーム率（ベース：100）の獲得
     * @param percent    新しいズーム値
     */
    public void setZoomPercent(int percent){
        // When the base reports it is at maximum zoom, the stored value is read back from the base
        // instead of taken from the request. Outside serial mode currentZoomPercent is left
        // unchanged.
        super.setZoomPercent(percent);
        if(mode==PAGE_MODE_APP_BASED_SERIAL&&super.isZoomMax())
            currentZoomPercent = super.getZoomPercent();
        else if(mode==PAGE_MODE_APP_BASED_SERIAL)
            currentZoomPercent = percent;
    }


    public void syncZoomPercent(){
        currentZoomPercent = super.getZoomPercent();
    }

    /**
     * From Process, called when Y scroll need.
     */
    public synchronized void doScrollY(){
        // Applies the scroll that doLayoutAfterZoom left in target_y_pos, then resets it to -1 so
        // it is applied only once. -1 means nothing is pending. This method and doLayoutAfterZoom
        // lock the same object.
        if(mScrollView != null && target_y_pos != -1){
            mScrollView.scrollTo(mScrollView.getScrollX(), target_y_pos);
        }
        target_y_pos = -1;
    }

    /**
     * ズームアウト設定
     */
    public void forceZoomOut(){
        // The client is captured now and notified later on the handler thread: onOutOfMemory
        // first, then onPageBufferError.
        final DocViewer.DocViewerClient client = docViewerClient;
        handler.post(new Runnable() {
            public void run() {
                client.onOutOfMemory();
                client.onPageBufferError();
            }
        });
    }

    /**
     * Resizes every page frame to its native size at the new zoom, then sets the vertical target
     * and the horizontal scroll. The vertical target is stored in target_y_pos and only applied
     * later by doScrollY. x and y are the focus point in screen coordinates. factor is the new
     * zoom divided by the old one.
     */
    public synchronized void doLayoutAfterZoom(
            float factor,
            boolean focus_point,
            float x,
            float y,
            boolean isZoomMin){
        // go through the all pages and resize each frame,
        // and scroll position must be modifiled.

        LinearLayout mPageLayout = (LinearLayout)mScrollView.getChildAt(0);
        int point_y, target_page;

        // set scroll position to first screen.
        if(focus_point){
            // point_y is the focus point, or the top of the view, in scroll content coordinates.
            point_y = (int)y + mScrollView.getScrollY();
        }else{
            point_y = mScrollView.getScrollY();
        }
        target_page = currentPage;

        target_y_pos = 0;
        final int n_offset_page = 2;
        int target_y_pos_offset = 0;
        // The scan runs from two pages before currentPage to the end with no break, so if several
        // frames contain point_y the last one wins. target_y_pos_offset records how far into that
        // page the point was.
        for(int i = (currentPage - n_offset_page); i < mPages.size(); i++){
            if(i >= 0){
                FrameLayout pageFrame = mPages.get(i).getParentView();
                if(point_y > pageFrame.getTop() && point_y <= (pageFrame.getTop() + pageFrame.getHeight())){
                    target_page = i;
                    target_y_pos_offset = point_y - pageFrame.getTop();
                }
            }
        }

        PageInfo pi = new PageInfo();
        int max_width = 0;
        int mPageLayout_height = 0;
        int page_padding;
        Display disp;
        // If mContext is null, for example after stop, the method returns before any frame is
        // resized, leaving target_y_pos at 0.
        try{
            page_padding = mContext.getResources().getDimensionPixelSize(R.dimen.docview_page_padding);
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            disp = wm.getDefaultDisplay();
        }catch(NullPointerException e){
            Log.e("Doc", "Doc: Context null exception");
            return;
        }
        for(int i = 0; i < mPages.size(); i++){

            //Get origin of the children
            DocViewerSerialPageView doc_view;
            doc_view = mPages.get(i);

            //Get page size.
            getPageInfo(i + 1, super.getZoomPercent(), pi, false);

            if(max_width < pi.getWidth())
                max_width = pi.getWidth();
            mPageLayout_height += (pi.getHeight() + page_padding);
            // After page i is added, target_y_pos is the summed height plus padding of pages 0..i.
            // So it ends as the new top of target_page. Example: pages 1000 tall with padding 20
            // and target index 2 give 2040.
            if(i < target_page)
                target_y_pos = mPageLayout_height;

            doc_view.setLayoutParams(new FrameLayout.LayoutParams(pi.getWidth(), pi.getHeight()));
            doc_view.getDummyTextView().setLayoutParams(new FrameLayout.LayoutParams(pi.getWidth(), pi.getHeight()));

        }
        // The in-page offset is scaled by factor. Example: offset 300 with factor 1.5 gives
        // 2040+450 = 2490. With a focus point at y=400 the result is 2040-(400-450) = 2090, which
        // keeps the focused content at the same screen y.
        if(!focus_point){
            target_y_pos += target_y_pos_offset * factor;
        }else{
            target_y_pos -= (int)(y - target_y_pos_offset * factor);
        }

        // For fit to height the layout is at least display-wide, so narrow pages can be centred.
        if(page_align == PAGE_ALIGN_FIT_TO_HEIGHT){
            // For fit to height the layout is at least display-wide, so it can be centred by the
            // scroll below.
            if(max_width < disp.getWidth()){
                mPageLayout.setLayoutParams(new FrameLayout.LayoutParams(disp.getWidth(), mPageLayout_height));
            }else{
                mPageLayout.setLayoutParams(new FrameLayout.LayoutParams(max_width, mPageLayout_height));
            }
        }else{
            mPageLayout.setLayoutParams(new FrameLayout.LayoutParams(max_width, mPageLayout_height));
        }

        if(isZoomMin){
            // A negative X scroll centres narrow content. Example: max_width 600 on a 1080 display
            // scrolls to -240.
            if(page_align == PAGE_ALIGN_FIT_TO_HEIGHT)
                mPageLayout.scrollTo((max_width - disp.getWidth()) / 2, mPageLayout.getScrollY());
            else
                mPageLayout.scrollTo(0, mPageLayout.getScrollY());
        }else if(!super.isZoomMax()){

            if(focus_point){
                //ピンチズームした時
                /** *********************************************
                 * 仕様
                 *  縮小時
                 *  1.XYaxisが画面の端にある時は端を点とし、原点に移動する。
                 *  2.XYAxisが端にない時はそのままXYAxisを中心に縮小する。
                 *  3.ページが画面の中央にある時はX:画面の中央に移動。
                 * 複合技の場合は特に考慮なし。
                 ********************************************** */
                if(factor > 1.0){//拡大時

                        // Computes (scrollX + x) * factor - x, which keeps the content under x in
                        // place. Example: scrollX 100, x 200, factor 2 gives 400.
                        mPageLayout.scrollTo((int)((x*factor) - x + (mPageLayout.getScrollX()*factor)), mPageLayout.getScrollY());

                }else{//縮小時
                    int nScrollPosX			= mPageLayout.getScrollX();
                    int nScreenWidth		= disp.getWidth();
                    int nPageWidth			= super.getScaledWidth();
                    // nPageWidth is the base's scaled width of the page it currently holds. The
                    // right boundary leaves PAGE_BOUNDARY_MARGIN pixels of slack.
                    int nScrollRightBoundary	  = nPageWidth-nScreenWidth-PAGE_BOUNDARY_MARGIN;

                    // The checks run in this order: a page narrower than the screen is centred
                    // with a negative scroll, then a scroll within the margin of either edge snaps
                    // to that edge, otherwise the focus-keeping formula is used.
                    if(nScreenWidth>nPageWidth){
                        mPageLayout.scrollTo((nPageWidth - nScreenWidth) / 2, mPageLayout.getScrollY());
                    }
                    else if(nScrollPosX<PAGE_BOUNDARY_MARGIN){
                        //左方向
                        mPageLayout.scrollTo(0, mPageLayout.getScrollY());
                    }
                    else if(nScrollPosX>nScrollRightBoundary){
                        //右方向
                        mPageLayout.scrollTo(nScrollRightBoundary, mPageLayout.getScrollY());
                    }
                    else{
                        mPageLayout.scrollTo((int)((x*factor) - x + (mPageLayout.getScrollX()*factor)), mPageLayout.getScrollY());
                    }
                }
            }else{
                //ズーム
                float dispWidth = mPageLayout.getWidth();
                // Without a focus point the zoom is anchored on the centre. double_margin is half
                // the width gained; for example, width 1000 with factor 1.2 gives 100. The scroll
                // is clamped at the left edge and at the scaled right edge.
                int double_margin = (int)(((dispWidth * factor) - dispWidth) / 2.0f);
                int boundary_position = mPageLayout.getScrollX() + double_margin + mScrollView.getWidth();

                if(mPageLayout.getScrollX() + double_margin < 0)//左端
                    mPageLayout.scrollTo(0, mPageLayout.getScrollY());
                else if(boundary_position > Math.round(mPageLayout.getWidth() * factor))//右端
                    mPageLayout.scrollBy(Math.round(mPageLayout.getWidth() * factor) + double_margin - boundary_position, mPageLayout.getScrollY());
                else
                    mPageLayout.scrollBy(double_margin, mPageLayout.getScrollY());/*動かす量*/

                // ページの詰め方によって、スクロールする位置を変える
                if(((page_align == PAGE_ALIGN_FIT_TO_HEIGHT))&&(max_width < mScrollView.getWidth())){
                    // For fit to height, content narrower than the view is centred with a negative
                    // X, and the inner layout's Y is reset to 0.
                    mPageLayout.scrollTo((max_width - mScrollView.getWidth()) / 2, 0);
                }
            }
        }
    }

    /**
     * 検索ポップアップの高さ設定
     * @param nHeight ポップアップの高さ
     */
    public void setFindDialogHeight(int nHeight) {
        m_nFindDialogHeight = nHeight;
    }

    /**
     * 現在が検索モードか否かの取得
     */
    public boolean isFindMode() {
        return m_bFindMode;
    }

    /**
     * スクロールをさせる（ピンチズームにより内部で変化する縮小率計算部から移動）
     * @param nScrollX スクロール位置（水平）
     * @param nScrollY スクロール位置（垂直）
     */
    public void doManualScroll(int nScrollX, int nScrollY) {
        // In thumbnail mode the arguments are ignored. The thumbnail strip scrolls so that the
        // base's current page's thumbnail starts at the left edge. Otherwise Y goes to the
        // ScrollView and X goes to the inner page layout.
        if (m_bThumbMode) {
            DocViewerSerialPageView oView = m_oThumbPageList.get(super.getCurrentPage() - 1);
            FrameLayout oFrameLayout = oView.getParentView();
            int nThisThumbX = oFrameLayout.getLeft();
            m_oThumbScrollView.scrollTo(nThisThumbX, m_oThumbScrollView.getScrollY());
        } else {
            LinearLayout oLayout = (LinearLayout)mScrollView.getChildAt(0);

            mScrollView.scrollTo(0, nScrollY);
            oLayout.scrollTo(nScrollX, 0);
        }
    }

    /**
	 * 検索時の座標を設定
	 * @param int			nPage		検索されたページ
	 * @param int			nLeft		選択範囲の左
	 * @param int			nTop		選択範囲の上
	 * @param int			nWidth		選択範囲の幅
	 * @param int			nHeight		選択範囲の高さ
	 */
    public void setSearchResultInfo(int nPage, int nLeft, int nTop, int nWidth, int nHeight){
        // Scrolls to a find hit. nScrollY starts at the page frame's top plus the base's vertical
        // position. It moves down by the dialog height when the hit's bottom would land under the
        // find dialog. Example: display 1920, dialog 400, nTop 1700, nHeight 50, VPos 0 gives 1750
        // > 1520, so 400 is added.
        if(mode == PAGE_MODE_APP_BASED_SERIAL && mScrollView != null){

            if (nPage > 0)
            {
                WindowManager oWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display oDisplay = oWindowManager.getDefaultDisplay();
            	
                DocViewerSerialPageView oView = mPages.get(nPage - 1);
                FrameLayout oFrameLayout = oView.getParentView();
                LinearLayout oLayout = (LinearLayout)mScrollView.getChildAt(0);

                int nVPos = super.getVPos();

                int nScrollY = oFrameLayout.getTop() + nVPos;
                if (nTop + nHeight - nVPos > oDisplay.getHeight() - m_nFindDialogHeight)
                {
                    nScrollY += m_nFindDialogHeight;
                }

                int nScrollX;
                if (getFileType() == FILE_TYPE_POWERPOINT)
                {
                    int nViewWidth = oView.getWidth();
                    int nScreenWidth = oDisplay.getWidth();
                    // A PowerPoint page narrower than a landscape screen is centred with a
                    // negative X.
                    if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && nViewWidth < nScreenWidth)
                    {
                        nScrollX = (nViewWidth - nScreenWidth) / 2;
                    }
                    else
                    {
                        nScrollX = super.getHPos();
                    }
                }
                else
                {
                    nScrollX = super.getHPos();
                }

                // If the page is already drawn, the scroll is handed to the renderer. Otherwise
                // any renderer-held scroll is cancelled with -1 and the views are scrolled
                // directly.
                if (DocViewerSerialPageView.renderer_thread.checkDrawedPages(nPage))
                {
                    DocViewerSerialPageView.renderer_thread.setScrollPosition(nScrollX, nScrollY, true);
                }
                else
                {
                    DocViewerSerialPageView.renderer_thread.setScrollPosition(-1, -1, false);
                    mScrollView.scrollTo(0, nScrollY);
                    oLayout.scrollTo(nScrollX, 0);
                }
            }
            // Runs for every page number, including 0 from stopFind.
            DocViewerSerialPageView.renderer_thread.doFindRendering(nPage);
            mScrollView.invalidate();
        }
    }

    /**
     * サムネールスクローラーのセット
     * @param oScrollView スクロールバー
     * @param oPageList サムネールのリスト
     */
    public void setThumbnailScrollView(HorizontalScrollView oScrollView, List<DocViewerSerialPageView> oPageList) {
        m_oThumbScrollView = oScrollView;
        m_oThumbPageList = oPageList;
    }

    /** サムネイルモードの設定／解除 */
    public void setThumbnailMode(boolean bThumbMode, int nZoomPercent) {
        // While this is set, getPageBuffer renders at nZoomPercent and doManualScroll moves the
        // thumbnail strip instead of the pages.
        m_bThumbMode = bThumbMode;
        m_nThumbZoomPercent = nZoomPercent;
    }

    /** サムネイルモード中か否か */
    public boolean isThumbnailMode() {
        return m_bThumbMode;
    }

    /**
     * サムネイルの補間
     */
    public void interpolateSkipedThumbPages() {
        int nScrollX = m_oThumbScrollView.getScrollX();
        int nScrollY = m_oThumbScrollView.getScrollY();

        // 強制的に一瞬補完されずに変更があるように見せる
        if (nScrollX <= 0) {
            // The strip is moved one pixel and back so it sees a scroll change even when its
            // position is unchanged. At position 0 it moves right, because a scroll cannot go
            // below 0.
            m_oThumbScrollView.scrollTo(1, nScrollY);
        } else {
            m_oThumbScrollView.scrollTo(nScrollX - 1, nScrollY);
        }

        m_oThumbScrollView.scrollTo(nScrollX, nScrollY);
    }

    /**
     * Refleshing
     */
    public void refresh(){
    	// The null check covers the period after stop or suspend, which set the shared thread to
    	// null.
    	if(DocViewerSerialPageView.renderer_thread!=null)
    		DocViewerSerialPageView.renderer_thread.refresh();
    }

    /**
     * Stop
     */
    public void stop(){
        // The order is base stop, renderer shutdown, buffer release, then dropping the context.
        // After this, doLayoutAfterZoom returns early because mContext is null, and resume does
        // not restore the context.
        super.stop();
        if(DocViewerSerialPageView.renderer_thread != null){
            DocViewerSerialPageView.renderer_thread.terminate();
            DocViewerSerialPageView.renderer_thread = null;
        }
        freeBitmapBuffer();
        mContext = null;
    }

    /**
     * Suspend
     */
    public void suspend(){
        // Unlike stop, the context is kept, so resume can recreate the renderer and carry on.
        super.suspend();
        if(DocViewerSerialPageView.renderer_thread != null){
            DocViewerSerialPageView.renderer_thread.terminate();
            DocViewerSerialPageView.renderer_thread = null;
        }
        freeBitmapBuffer();
    }
    /**
     * Resume
     */
    public void resume(){
        super.resume();
        DocViewerSerialPageView.renew_renderer_thread();
    }


    public synchronized void setOnProcessing(boolean flag){
        isProcessing = flag;
    }
    public synchronized boolean isProcessing(){
        return isProcessing;
    }

    /**
     * Clearing the flag starts a render pass and a redraw. This needs renderer_thread and
     * mScrollView to be non-null.
     */
    public synchronized void setOnOperating(boolean flag){
        isOperating = flag;
        if(isOperating == false){
            DocViewerSerialPageView.renderer_thread.doRendering();
            mScrollView.invalidate();
        }
    }
    public synchronized boolean isOperating(){
        return isOperating;
    }

    /**
     * ピンチズームした時の、表示中のページを返す
     * @param int   スクロール位置取得時に引かれるもの
     */
    public void show_page_info(int startPage){

    	// Finds the page under the vertical centre of the view, scanning from startPage. The scan
    	// continues while page tops are at or above the centre. The first page whose top is below
    	// the centre makes the page before it current. Example: tops 0, 1020, 2040, 3060 with the
    	// centre at 2500 give page 3. onPageChanged is posted only when the page actually changes.
    	int centerY;
    	int y = mScrollView.getHeight() / 2;// 画面の真ん中。
    	centerY = y + mScrollView.getScrollY();

        for(int i = startPage - 1; i < mPages.size(); i++){
        	FrameLayout pageFrame = mPages.get(i).getParentView();
        	if(centerY >= pageFrame.getTop() ){
        		final int page = i + 1;
        		// The last page has no later frame to stop the scan, so it is selected here once
        		// the centre is past its top.
        		if(i == mPages.size() - 1 && centerY >= pageFrame.getTop() && currentPage != (i+1)){// 最終ページじゃ、ページ更新されないし、ズーム値を変えなきゃダメな時はこいつも通す
                    currentPage = page;
                    final DocViewer.DocViewerClient client = docViewerClient;
                    handler.post(new Runnable() {
                        public void run() {
                            client.onPageChanged();
                        }
                    });
	        	    break;
        		}
        	}else{
        		if(currentPage != i){
                    currentPage = i;
                    final DocViewer.DocViewerClient client = docViewerClient;
                    handler.post(new Runnable() {
                        public void run() {
                            client.onPageChanged();
                        }
                    });
        		}
    	        break;
        	}
        }

        return;
    }

    // native
    public native boolean getPageBuffer(int page, int in_zoom, int in_left, int in_top, int in_w, int in_h, boolean is_async, boolean isThumbnail);
    /**
     * Fills pi with the page's size at zoom; callers here ignore the int return value.
     */
    public native int getPageInfo(int page, int zoom, PageInfo pi, boolean isThumbnail);

    // Serial機能用フィールド
    // フレームバッファ
    private Buffer bitmapBufferForSerialPage;
    // フレームバッファサイズ
    private int buffer_length;
    // ズームが考慮済みの長さ
    private int  engine_width;
    /**
     * Set by getPageBuffer and setPageInfo and read back through getEngineWidth/getEngineHeight.
     */
    private int  engine_height;
    // Options
    private int mode = 0;
    private int mFile_type;

    private Context mContext;

    //現在のズーム値保持(Serial)
    private int currentZoomPercent;

    /**
     * Zoom step, in percent points, used by the memory search in decideLowMemory.
     */
    static public final int ZOOM_DECREASE_SIZE	= 10;
    /**
     * 12582912 bytes is 12 MiB. It is reserved per screen-size tier and is also the minimum
     * budget.
     */
    static public final int HEAP_EXTRA_SIZE		= 12582912;	//Java側で保持している部分に加えられるサイズをbyteで指定

    static public final int PAGE_MODE_APP_BASED_SERIAL	= 4;
    /**
     * Pixel slack at the left and right edges before a zoom-out snaps the scroll to that edge.
     */
    static public final int PAGE_BOUNDARY_MARGIN		= 10;

    // ScrollView View
    private ScrollView mScrollView = null;
    private List<DocViewerSerialPageView> mPages = null;

    //現在取得表示中の最大ページ
    private int currentPage = 1;
    // Pageフラグ
    private int page_align = PAGE_ALIGN_FIT_TO_WIDTH;
    // 向き（上下／左右）
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // Str
    private Handler handler;
    /**
     * -1 means no vertical scroll is pending for doScrollY.
     */
    private int target_y_pos = -1;
    private boolean isProcessing = false;
    private boolean isOperating = false;

    // Memory
    private boolean bLowMemory = false;
    /**
     * -1 means the memory cap has not been computed yet; getPageBuffer computes it on first use.
     */
    private int nLowMemoryZoom = -1;
    private int MaxZoomPercentForBuffer;
    // Find Dialog Height
    private int m_nFindDialogHeight = 0;
    /**
     * Set and cleared only in serial mode, by startFind and stopFind.
     */
    private boolean m_bFindMode = false;
    // Thumbnail
    private HorizontalScrollView m_oThumbScrollView = null;
    private List<DocViewerSerialPageView> m_oThumbPageList = null;
    private boolean m_bThumbMode = false;
    private int m_nThumbZoomPercent = 0;

}
