/*
 * Stand-in for the OpenIntents file manager's IconifiedText, which is not served by a registry:
 * a list entry holding a text, an info line, an icon and a path.
 */
package org.openintents.filemanager;

import android.graphics.drawable.Drawable;

public class IconifiedText {
	private String mText;
	private String mInfo;
	private Drawable mIcon;
	private String mPath;

	public IconifiedText(String text, String info, Drawable bullet) {
		this(text, info, bullet, null);
	}

	public IconifiedText(String text, String info, Drawable bullet, String path) {
		mText = text;
		mInfo = info;
		mIcon = bullet;
		mPath = path;
	}

	public String getText() {
		return mText;
	}

	public String getInfo() {
		return mInfo;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getPath() {
		return mPath;
	}
}
