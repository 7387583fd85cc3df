/*
 * Orders DocBrowserIconifiedText rows newest first by comparing the second row's date with the
 * first's; a null date throws.
 */
package com.talbeza.android.nflifedocuments;

import java.util.Comparator;

public class DocBrowserIconfiedComparator implements Comparator
{
	public int compare(Object arg1, Object arg2)
	{
		DocBrowserIconifiedText item1 = (DocBrowserIconifiedText)arg1;
		DocBrowserIconifiedText item2 = (DocBrowserIconifiedText)arg2;

		return item2.getDate().compareTo(item1.getDate());
	}
}
