/*
 * Holds static feature switches and the recent-list size cap. In the code shown, HAS_PDF decides
 * whether PDF files get an icon and so appear in scans, and TOTAL_NUMBER_OF_RECENT_USED caps and
 * presizes the recent lists.
 */
package com.talbeza.android.nflifedocuments;

class Config
{


	static final boolean PAID_VERSION       = true;
	static final boolean HAS_TRANSITION     = false;
	static final boolean HAS_TIME_LIMITATION= false;
	static       boolean HAS_PDF            = true;
	static final boolean HAS_COPY           = true;
	static final boolean HAS_ONE_CLICK      = true;
	static final boolean HAS_ROTATION       = false;
	static final boolean HAS_LICENSE_CHECK  = true;
	static final boolean HAS_AD 			= false;

	static final boolean HAS_SAVED_DOC_STATE	= false;


	static final int     TOTAL_NUMBER_OF_RECENT_USED = 7;
}
