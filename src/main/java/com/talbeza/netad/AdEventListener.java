package com.talbeza.netad;

/**
 * 各種イベントを受け取るリスナーです。
 * 
 */
public interface AdEventListener {
	// 現在は使われておりません。
}
