/*
 * Lists sheet names as single-line text rows for a selection dialog. Names are read once at
 * construction by asking the viewer for sheets 1 through getTotalPage(), and a null viewer leaves
 * the list empty. Rows reuse a recycled TextView when one is passed in.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DocViewerSheetNameAdapter extends BaseAdapter {
    private List<String> list_ = new ArrayList<String>();
    private Context mContext;
    private DocViewer mDocViewer;

    public DocViewerSheetNameAdapter (Context c, DocViewer docViewer) {
        mContext = c;
        mDocViewer = docViewer;

        // Get sheet names.
        if (mDocViewer != null) {
            for (int count=0; count<mDocViewer.getTotalPage(); count++) {
                // Sheet numbers passed here are 1-based, so list position 0 holds sheet 1.
                list_.add(mDocViewer.getSheetNameString(count+1));
            }
        }
    }

    public int getCount () {
        return list_.size();
    }   

    public Object getItem (int position) {
        return list_.get(position);
    }   

    public void addItem (String str) {
        list_.add(str);
    }   

    public void setListItems(List<String> list_str) {
        // Replaces the list by reference, so later changes to the caller's list show up in this
        // adapter.
        list_ = list_str;
    }   

    public long getItemId (int position) {
        return position;
    }   

    public View getView (int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (TextView)inflater.inflate(android.R.layout.select_dialog_item, null);
        } else {
            view = (TextView) convertView;
        }
        view.setText(list_.get(position));
        return view;
    }
}
