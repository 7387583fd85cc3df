package com.talbeza.android.nflifedocuments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talbeza.android.nflifedocuments_pro.R;

/**
 * Search bar docked at the bottom of the screen. Each edit of the text runs a new search, and the
 * previous/next buttons step through the matches.
 */
public class FindDialog extends Dialog implements TextWatcher {
	/**
	 * search_status keeps the last stepping direction, so onSearchEndOfDocument disables only the
	 * button for that direction.
	 */
	private static final int SEARCH_STOPPED = 0;
	private static final int SEARCH_FORWARDING = 1; 
	private static final int SEARCH_BACKWARDING = 2;
	private EditText editText;
	private View prevButton;
	private View nextButton;
	private OnSearchListener searchListener;
	private int search_status = SEARCH_STOPPED;
	private View.OnClickListener findPreviousListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The listener is told about the press before the search step runs.
			if (searchListener != null) searchListener.onSearch();
			findPrev();
		}
	};
	private View.OnClickListener findNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (searchListener != null) searchListener.onSearch();
			findNext();
		}
	};
	private View.OnClickListener findCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	private DocViewer docViewer;
	private Context context;

	/**
	 * Interface definition for a callback to be invoked when a search button is pressed.
	 */
	public interface OnSearchListener {
		/**
		 * Called when a search button is pressed.
		 */
		void onSearch();
	}
	/** 
	 * コンストラクタ
	 * @param context
	 */
	public FindDialog(Context context, DocViewer docViewer) {
		super(context, R.style.FindDialogTheme);
		this.context = context;
		this.docViewer = docViewer;
	}
	/**
	 * Register a callback to be invoked when a search button is pressed.
	 * @param listener — the function to call when a search button is pressed.
	 */
	public void setOnSearchListener(OnSearchListener listener) {
		searchListener = listener;
	}

	private void hideSoftInput() {
		// キーボードを隠す
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Enabling or disabling the buttons also resets the direction to stopped. An end-of-document
	 * callback that arrives after this changes no button.
	 */
	private void enableButtons(boolean enabled) {
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		prevButton.setFocusable(enabled);
		nextButton.setFocusable(enabled);
		search_status = SEARCH_STOPPED;
	}
	/* （非 Javadoc）
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View button;
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		setContentView(R.layout.find_dialog);
		theWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		editText = (EditText)findViewById(R.id.edit);
		button = findViewById(R.id.next);
		button.setOnClickListener(findNextListener);
		nextButton = button;

		button = findViewById(R.id.previous);
		button.setOnClickListener(findPreviousListener);
		prevButton = button;
		
		button = findViewById(R.id.done);
		button.setOnClickListener(findCancelListener);
		// Both buttons stay disabled until some text is typed.
		enableButtons(false);

		theWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the document behind it.
		theWindow.setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, LayoutParams.FLAG_NOT_TOUCH_MODAL);
	}
	/* （非 Javadoc）
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Leaving the dialog also leaves find mode. The cast requires docViewer to be a
		// DocViewerEngineWithSerialPageMode, or a ClassCastException is thrown.
		docViewer.quitFindMode();
		((DocViewerEngineWithSerialPageMode)docViewer).stopFind();
	}
	/**
	 * find next match.
	 */
	private void findNext() {
		// After a forward step a previous match exists again, so the previous button, which
		// end-of-document may have disabled, is turned back on.
		prevButton.setEnabled(true);
		search_status = SEARCH_FORWARDING;
		docViewer.findNext();
		hideSoftInput();
	}
	/**
	 * find previous match.
	 */
	private void findPrev() {
		nextButton.setEnabled(true);
		search_status = SEARCH_BACKWARDING;
		docViewer.findPrev();
		hideSoftInput();
	}
	
	/* （非 Javadoc）
	 * @see android.app.Dialog#show() 
	 */
	@Override
	public void show() {
		super.show();
		editText.requestFocus();
		// The text is cleared first. The watcher is then attached as an inclusive span over the
		// new empty text, so typing at either end stays covered and reaches onTextChanged.
		editText.setText("");
		
		Spannable span;
		span = editText.getText();
		span.setSpan(this, 0, span.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		enableButtons(false);
	}
	/* （非 Javadoc）
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nop
	}
	/* （非 Javadoc）
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		CharSequence find;
		find = editText.getText();
		// Empty text disables both buttons and skips the search. Any other text repeats findString
		// with the whole query on every edit.
		if (find.length() == 0) {
			enableButtons(false);
		} else {
			enableButtons(true);
			docViewer.findString(find.toString());
		}
	}
	/* （非 Javadoc）
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// nop
	}
	/**
	 * Call when a matched string is found.
	 */
	public void onSearchFound() {
		// nop
	}
	/**
	 * Call when matched strings are not found.
	 */
	public void onNoMatchesFound() {
		// With no match, both buttons stay disabled until the text changes.
		enableButtons(false);
	}
	/**
	 * Call when seek ends of page.
	 */
	public void onSearchEndOfDocument() {
		// Only the button for the current direction is disabled. When the search is stopped,
		// nothing changes.
		if (search_status == SEARCH_FORWARDING ) {
			nextButton.setEnabled(false);
		} else if (search_status == SEARCH_BACKWARDING) {
			prevButton.setEnabled(false);
		}
	}
	/**
	 * Call when the search fails.
	 */
	public void onSearchFailed() {
		enableButtons(false);
	}
}
