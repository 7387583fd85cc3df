package com.talbeza.netad;

import java.util.Hashtable;

/**
 * NetAd内で一時データの保存・参照に使用するクラスです。
 *
 */
public final class SessionCache extends Hashtable {
	static private SessionCache instance = null;
	private SessionCache() {
		super();
	}
	
	/**
	 * インスタンスを取得します。
	 * @return インスタンス
	 */
	public static SessionCache getInstance() {
		return instance != null ? instance : (instance = new SessionCache());
	}
	
	/**
	 * 一時データを参照します。
	 * @param key キーを指定します。
	 * @return 保存されているデータを返します。
	 */
	public final Object getValue(String key) {
		// Hashtable throws on a null key. That is caught, so getValue(null) returns null.
		Object result = null;
		try {
			result = this.get(key);
		} catch (NullPointerException e) {
		}
		return result != null ? result : null;
	}
	
	/**
	 * 一時データをvalueとして登録します。
	 * @param key キーを指定します。
	 * @param value 値を指定します。
	 * @return キー、または値が無効であればfalseを返します。
	 */
	public final boolean store(String key, Object value) {
		// Hashtable rejects null keys and values. Returning false instead means a null value never
		// overwrites or clears an entry.
		if (key == null || value == null) {
			return false;
		}
		this.put(key, value);	// Hashtable classのメンバーメソッド
		return true;
	}
}
