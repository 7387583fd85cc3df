/*
 * Response formats an ad request can name; the fetcher fixes JSON.
 */
package com.talbeza.netad;

/**
 * コンテントタイプです。
 *
 */
enum ContentType {
	XML, JSON,
}
