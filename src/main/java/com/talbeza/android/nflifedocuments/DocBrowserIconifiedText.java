package com.talbeza.android.nflifedocuments;

import android.graphics.drawable.Drawable;

import java.util.Date;

import org.openintents.filemanager.IconifiedText;

/**
 * List entry that adds a date, a file-type code and a selection flag to IconifiedText.
 */
public class DocBrowserIconifiedText extends IconifiedText
{
	/**
	 * 日付
	 */
	private Date date;
	
	/**
	 * ファイルの種類
	 */
	private int fileType;
	
	/**
	 * selected state of item
	 */
	private boolean mSelected;

	/**
	 * The two shorter constructors leave date null and fileType 0. getView and both date
	 * comparisons dereference date.
	 */
	public DocBrowserIconifiedText(String text, String info, Drawable bullet)
	{
		super(text, info, bullet);
	}
	public DocBrowserIconifiedText(String text, String info, Drawable bullet, String path)
	{
		super(text, info, bullet, path);
	}
	/**
	 * コンストラクタ
	 * @param text ファイル名
	 * @param info ファイル情報
	 * @param bullet アイコン画像
	 * @param path ファイルパス
	 * @param date 更新日付
	 * @param fileType ファイルの種類
	 */
	public DocBrowserIconifiedText(String text, String info, Drawable bullet, String path, Date date, int fileType)
	{
		super(text, info, bullet, path);
		this.date = date;
		this.fileType = fileType;
	}
	/**
	 * 日付設定
	 * @param date 日付
	 */
	public void setDate(Date date){
		this.date = date;
	}
	/**
	 * 日付取得
	 * @return 日付
	 */
	public Date getDate(){
		return date;
	}
	/**
	 * ファイルの種類設定
	 * @param fileType ファイルの種類
	 */
	public void setFileType(int fileType){
		this.fileType = fileType;
	}
	/**
	 * ファイルの種類取得
	 * @return ファイルの種類
	 */
	public int getFileType(){
		return fileType;
	}

	/**
	 * Set select state of item
	 * @param selected
	 */
	public void setSelected(boolean selected)
	{
		mSelected = selected;
	}

	/**
	 * Get selected state of item
	 * @return true:selected false:unselected
	 */
	public boolean getSelected()
	{
		return mSelected;
	}
	/**
	 * 日付で比較する
	 * @param other 比較対象
	 * @return 比較結果
	 */
	public int compareTo(DocBrowserIconifiedText other){
		// Oldest first, the reverse of DocBrowserIconfiedComparator. A null date on either side
		// throws.
		return date.compareTo(other.date);
	}

}
