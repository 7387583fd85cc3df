/*
 * Reads a file while reporting how many bytes have been consumed to a progress notification looked
 * up by the date ID. Each read refreshes the consumed count. Once a wrapper exists, a timer is
 * started that pushes that count on its own thread. The timer stops when the file is fully read or
 * the stream is closed.
 */
package com.evernote.android.edam;

import com.talbeza.android.nflifedocuments.DocViewer;
import com.talbeza.android.nflifedocuments.EvernoteWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressInputStream extends FileInputStream {
	
	private final int FIRST_ELAPSE		= 1500;			// milliseconds
	private final int ITERATION_ELAPSE	= 500;			// milliseconds
	
	private int m_nTotalFileSize = 0;
	private int m_nReadSize = 0;
	TimerTask   m_oUpdateTask = null;
	Timer       m_oProgressTimer = null;
	
	private long m_lDateID = 0;
	
	/*
	 *  Constructor
	 */
	public ProgressInputStream(File oFile, Long lDateID) throws FileNotFoundException {
		super(oFile);
		// The total is taken once, at open time, and all progress is measured against it.
		m_nTotalFileSize = (int)oFile.length();
		m_lDateID = lDateID;
	}
	
	@Override
	public int read()
		throws IOException
	{
	     // Progress is computed before this byte is read, so the count reported here trails the
	     // stream by one byte.
	     updateProgress(1);
	     return super.read();
	}
	
	@Override
	public int read(byte[] pbtBuffer)
		throws IOException
	{
		int nReadLen = super.read(pbtBuffer);
		updateProgress(nReadLen);
		return nReadLen;
	}
	
	@Override
	public int read(byte[] pbtBuffer, int nOffset, int nLength)
		throws IOException
	{
		int nReadLen = super.read(pbtBuffer, nOffset, nLength);
		updateProgress(nReadLen);
		return nReadLen;
	}
	
	private void updateProgress (int nReadLen) 
		throws IOException
	{
		// The consumed count comes from what remains: a 1000-byte file with 400 bytes available
		// reports 600.
		m_nReadSize = m_nTotalFileSize - available();
		// the timer exists only once a wrapper was found on an earlier read
		if (m_oProgressTimer != null && m_nReadSize >= m_nTotalFileSize) {
			m_oProgressTimer.cancel();
		}
		if ( DocViewer.getProEvernoteWrapper(m_lDateID) != null &&
		     m_oUpdateTask == null
		) {
			m_oUpdateTask = new TimerTask() {
				@Override
				public void run() {
					EvernoteWrapper oEvernoteWrapper = DocViewer.getProEvernoteWrapper(m_lDateID);
					if (oEvernoteWrapper != null) {
						oEvernoteWrapper.setNotificationProgress(m_nReadSize);
					}
				}
			};
			m_oProgressTimer = new Timer();
			// The first push comes after 1.5 seconds, then one every half second; each tick looks
			// the wrapper up again.
			m_oProgressTimer.schedule(m_oUpdateTask, FIRST_ELAPSE, ITERATION_ELAPSE);
		}
	}

	@Override
	public void close()
		throws IOException
	{
		// A stream closed before its end, or read whole in one chunk, stops its timer here.
		if (m_oProgressTimer != null) {
			m_oProgressTimer.cancel();
		}
		super.close();
	}
	
}
