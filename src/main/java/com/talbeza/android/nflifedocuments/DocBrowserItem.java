/*
 * Builds one list row by inflating the docbrowser_item layout into itself and keeping its child
 * views and two check bitmaps. DocBrowserAdapter sets the row's visibility, header and data
 * through these setters, and reads isVisible to decide whether to bind data. The visibility field
 * records the last setVisible value. It starts at 0, which equals View.VISIBLE, so a new row
 * counts as visible before any setVisible call.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

public class DocBrowserItem extends LinearLayout
{
   private TextView nameView;
   private TextView infoView;
   private ImageView iconView;
   private TextView monthView;
   private FrameLayout itemFrameView;
   private FrameLayout monthFrameView;
   private ImageView mIconChk;

   private int	visibility;

   /**
    * Both bitmaps are decoded from resources once per row in the constructor and swapped by
    * setSelectedItem.
    */
   private Bitmap	mBitmap_on;
   private Bitmap	mBitmap_off;

   public DocBrowserItem(Context context)
   {
      super(context);

      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Attaching to this makes the inflated layout this view's children, so the findViewById
      // calls below search it.
      inflater.inflate(R.layout.docbrowser_item, this, true);

      nameView = (TextView)findViewById(R.id.docbrowser_item_text);
      infoView = (TextView)findViewById(R.id.info);
      iconView = (ImageView)findViewById(R.id.docbrowser_item_icon);
      monthFrameView = (FrameLayout)findViewById(R.id.docbrowser_item_month_frame);
      monthView = (TextView)findViewById(R.id.docbrowser_item_month);
      itemFrameView = (FrameLayout)findViewById(R.id.docbrowser_item_layout);
      mIconChk = (ImageView)findViewById(R.id.list_chk_icon);

      mBitmap_off = BitmapFactory.decodeResource(context.getResources(),
    		  R.drawable.check_off);
      mBitmap_on = BitmapFactory.decodeResource(context.getResources(),
    		  R.drawable.check_on);
   }

   public void setName(String word)
   {
      nameView.setText(word);
   }
   
   public void setInfo(String info)
   {
      infoView.setText(info);
   }
   
   public void setIcon(Drawable icon)
   {
      iconView.setImageDrawable(icon);
   }
   
   public void setMonth(String month)
   {
      monthView.setText(month);
   }
   
   /**
    * The header frame and its text change together; a value other than VISIBLE, GONE or INVISIBLE
    * is ignored.
    */
   public void setMonthVisible(int Visible)
   {
      if(Visible == View.VISIBLE){
    	  monthFrameView.setVisibility(Visible);
    	  monthView.setVisibility(Visible);
      }else if(Visible == View.GONE){
    	  monthFrameView.setVisibility(Visible);
    	  monthView.setVisibility(Visible);
      }else if(Visible == View.INVISIBLE){
    	  monthFrameView.setVisibility(Visible);
    	  monthView.setVisibility(Visible);
      }
   }
   
   /**
    * Same pattern as setMonthVisible, but for the item frame alone.
    */
   public void setItemVisible(int Visible)
   {
      if(Visible == View.VISIBLE){
    	  itemFrameView.setVisibility(Visible);
      }else if(Visible == View.GONE){
    	  itemFrameView.setVisibility(Visible);
      }else if(Visible == View.INVISIBLE){
    	  itemFrameView.setVisibility(Visible);
      }
   }

   public void setSelectedVisible(boolean bVisible)
   {
	   // GONE rather than INVISIBLE, so the hidden check icon takes no space.
	   mIconChk.setVisibility(bVisible ? View.VISIBLE : View.GONE );
   }
   
   public void setSelectedItem(boolean bSel)
   {
	   mIconChk.setImageBitmap( bSel ? mBitmap_on : mBitmap_off );
   }

   public void setVisible(int Visible)
   {
	   visibility = Visible ;
	   // Both the inner docbrowser_item_all view and the row itself get the value, so hiding
	   // applies to the inner layout as well as the row.
	   this.findViewById( R.id.docbrowser_item_all ).setVisibility( Visible );
	   this.setVisibility( Visible );
   }

   public boolean isVisible()
   {
	   // Reports the recorded value, not the view's current visibility, so changes made through
	   // setVisibility directly are not seen here.
	   return ( visibility == View.VISIBLE );
   }
}
