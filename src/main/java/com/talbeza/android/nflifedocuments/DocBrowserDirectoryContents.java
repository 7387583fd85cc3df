package com.talbeza.android.nflifedocuments;

import java.util.List;

/**
 * ファイルのリストを含めるためのデータ型クラス
 */
public class DocBrowserDirectoryContents
{
	/**
	 * ファイルリスト
	 */
	public List<DocBrowserIconifiedText> listFile;
}
