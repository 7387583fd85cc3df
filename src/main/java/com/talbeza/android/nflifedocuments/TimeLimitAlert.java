/*
 * Shows a title-less alert screen that shuts the app down. TimeLimitation.register and unregister
 * keep activities in the shared static list below. Pressing OK or Back finishes each listed
 * activity, clears the list and ends the process.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talbeza.android.nflifedocuments_pro.R;

import java.util.Iterator;
import java.util.LinkedList;

public class TimeLimitAlert extends Activity implements View.OnClickListener {
	/**
	 * アプリの起動中に開かれた、Activityの一覧 
	 */
	public static LinkedList<Activity> sOpenedActivities = new LinkedList<Activity>();
	
	private Button okButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers itself as well, so forceStop finishes this alert along with the other
        // activities.
        TimeLimitation.register(this);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_limit_alert);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	TimeLimitation.unregister(this);
    }

    public void onClick(final View v) {
        if(v == okButton){
        	forceStop();
        }
    }
    
    /** アプリを終了させる */
    private void forceStop(){
		//今まで起動されたActivityをすべてfinishさせる
	    Iterator<Activity> iter = sOpenedActivities.iterator();
    	while (iter.hasNext()){
    		iter.next().finish();
    	}
    	sOpenedActivities.clear();
    	
    	// Ends the whole process, so nothing of the app keeps running after the activities are
    	// finished.
    	System.exit(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dispatch = true;
 		// Back is handled like OK: it shuts the app down instead of closing only this alert.
 		if (keyCode == KeyEvent.KEYCODE_BACK){
			forceStop();
			dispatch = true;
		}
		else {
			dispatch = super.onKeyDown(keyCode, event);
		}
		return dispatch;
	}
}
