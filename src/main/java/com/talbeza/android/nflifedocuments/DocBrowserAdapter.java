/*
 * Supplies the rows of a document list from a list of DocBrowserIconifiedText entries, building
 * each row as a DocBrowserItem. getView first hides rows the filter rejects, then picks the header
 * above the row. For filters 1 to 5 and 7, only position 0 gets a fixed label from resources. For
 * filter 6, a "MMM yyyy" header appears at position 0 and wherever the month or year differs from
 * the previous row. Selection flags live on the list entries, so the count, path and clear methods
 * read and change the same list that getView draws.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talbeza.android.nflifedocuments_pro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the document list. A filter value of 6 shows every row. Any other value shows only
 * the rows whose file type equals that value.
 */
public class DocBrowserAdapter extends BaseAdapter
{
	/**
	 * Used to inflate new rows and to read the string arrays that supply the header labels.
	 */
	private Context mContext;

	private List<DocBrowserIconifiedText>	list_ = new ArrayList<DocBrowserIconifiedText>();
	/**
	 * When true, getView shows the check icon on visible rows and draws each row's selected state.
	 */
	private boolean mSelectedMode = false;
	/**
	 * Starts at 6, so every row is shown until setFilter is called.
	 */
	private int filter = 6;

	/**
	 * Default Date Format Pattern
	 */
	private static final String DEFAULT_DATE_FORMAT = "MMM yyyy";
	
	/**
	 * Get Date Format Pattern from System
	 * @param context Context
	 * @return Date Format Pattern
	 */
	public static final String getDateFormatPattern(Context context) {
		// Reads the system date format setting; when it is unset (null), the pattern falls back to
		// "MMM yyyy".
		String strFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
		return strFormat == null ? DEFAULT_DATE_FORMAT : strFormat;
	}

	public DocBrowserAdapter(Context context)
	{
		this.mContext = context;
	}

	public void setSelectedMode(boolean isEdit)
	{
		mSelectedMode = isEdit;
	}

	public boolean isSelectedMode()
	{
		return mSelectedMode;
	}

	public int getSelectedCount()
	{
		// Walks the whole list, so the count includes selected rows hidden by the current filter;
		// an empty list gives 0.
		int nSelectedCount = 0;

		Iterator<DocBrowserIconifiedText> it = list_.iterator();
		while(it.hasNext())
		{
			DocBrowserIconifiedText ii = it.next();
			if(ii.getSelected()){
				nSelectedCount++;
			}
		}

		return nSelectedCount;
	}

	public int getCount()
	{
		return list_.size();
	}

	public Object getItem(int position)
	{
		return list_.get(position);
	}
	public void addItem(DocBrowserIconifiedText it) {
		list_.add(it);
	}
	/**
	 * リスト更新用
	 * @param it リスト内容
	 */
	public void setListItems(List<DocBrowserIconifiedText> it)
	{
		// Keeps the caller's list object rather than a copy, so later changes to it show through
		// getCount and getView; nothing here tells the list view to redraw.
		list_ = it;
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when the list is replaced or reordered.
		return position;
	}
	
	public void setFilter(int filter)
	{
		// Only stored; rows change on the next getView call.
		this.filter = filter;
	}

	/**
	 * 選択されている項目のパスのリストを返す。
	 * @return 選択されているアイテムのパス
	 */
	public List<String> selectedFiles()
	{
		List<String> selectedFileList = new ArrayList<String>();

		// Paths come back in list order and include selected rows that the filter currently hides.
		for(DocBrowserIconifiedText ii : list_)
		{
			if(ii.getSelected()) {
				selectedFileList.add(ii.getPath());
			}
		}
		return selectedFileList;
	}

	/**
	 * 選択アイテムをクリアする
	 */
	public void selectedItemsClear() {
		for(DocBrowserIconifiedText ii : list_) {
			// Only the flags change; rows already drawn keep their check bitmap until getView runs
			// again.
			ii.setSelected(false);
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final DocBrowserIconifiedText info = list_.get(position);
		String str_month[];
		DocBrowserItem btv = new DocBrowserItem(mContext);
		
		// A recycled view arrives with the state of whatever row it showed before, so the
		// visibility and header below are set again on every call.
		if(convertView == null)
		{
			btv = new DocBrowserItem(mContext);
		}
		else{
			// The cast holds because the recycled views passed back here are the DocBrowserItem
			// rows this method returned.
			btv = (DocBrowserItem)convertView;
		}
		// For example, with filter 2, a row whose file type is 2 stays visible and a row with file
		// type 4 is collapsed with GONE.
		if(filter == 6 ){
			btv.setVisible(View.VISIBLE);
		}else if( filter ==  info.getFileType() ){
			btv.setVisible(View.VISIBLE);
		}
		else{
			btv.setVisible(View.GONE);
		}
		switch (filter)
		{
		case 1: //PDF
			if(position == 0){	
				btv.setMonthVisible(View.VISIBLE);
				List<String> word_list = new ArrayList<String>();
				// The header is index 6 of this array, with the pdf_support string appended at its
				// end.
				String[] words_pdf = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				for(int i=0;i<words_pdf.length;i++) {
					word_list.add(words_pdf[i]);
				}
				word_list.add(mContext.getResources().getString(R.string.pdf_support));
				str_month = word_list.toArray(new String[word_list.size()]);
				if(str_month != null){
					btv.setMonth(str_month[6]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		case 2: //DOC
			if(position == 0){	
				btv.setMonthVisible(View.VISIBLE);
				str_month = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				if(str_month != null){
					btv.setMonth(str_month[2]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		case 3: //XLS
			if(position == 0){	
				btv.setMonthVisible(View.VISIBLE);
				str_month = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				if(str_month != null){
					btv.setMonth(str_month[3]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		case 4: //PPT
			if(position == 0){	
				btv.setMonthVisible(View.VISIBLE);
				str_month = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				if(str_month != null){
					btv.setMonth(str_month[4]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		case 5: //TXT
			if(position == 0){
				btv.setMonthVisible(View.VISIBLE);
				str_month = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				if(str_month != null){
					btv.setMonth(str_month[5]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		case 6: //ALL
			if(position == 0){
				btv.setMonthVisible(View.VISIBLE);
				SimpleDateFormat sdFormat = new SimpleDateFormat("MMM yyyy" , Locale.ENGLISH);
				btv.setMonth(sdFormat.format(info.getDate()));
			}else{
				// Each row is compared with the row just above it. Two rows from the same month
				// and year share one header: the second row hides its header, and the first row of
				// a new month shows it in the English "MMM yyyy" form.
				Date previous_item_date = list_.get(position - 1).getDate();
				if(info.getDate().getMonth() == previous_item_date.getMonth() && info.getDate().getYear() == previous_item_date.getYear() ){
					btv.setMonthVisible(View.GONE);
				}else{
					btv.setMonthVisible(View.VISIBLE);
					SimpleDateFormat sdFormat = new SimpleDateFormat("MMM yyyy" , Locale.ENGLISH);
					btv.setMonth(sdFormat.format(info.getDate()));
				}
			}
			break;
		case 7: //USED
			if(position == 0){	
				btv.setMonthVisible(View.VISIBLE);
				str_month = mContext.getResources().getStringArray(R.array.docbrowse_mode_values);
				if(str_month != null){
					btv.setMonth(str_month[1]);
				}
			}else{
				btv.setMonthVisible(View.GONE);
			}
			break;
		}

		// The check icon appears only in selected mode and only on rows the filter kept.
		btv.setSelectedVisible(isSelectedMode() && btv.isVisible());
		// Hidden rows skip binding, so a recycled hidden view keeps an earlier row's name and icon
		// until it is shown again.
		if(btv.isVisible()){
			btv.setName(info.getText());
			btv.setInfo(info.getInfo());
			btv.setIcon(info.getIcon());
			if(isSelectedMode()) {
				// Outside selected mode the check bitmap is left as it was, since the icon itself
				// is hidden.
				btv.setSelectedItem(info.getSelected());
			}
		}

		return btv;
	}
}
