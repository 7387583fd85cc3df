/*
 * An input filter whose skip repeats the inner skip until n bytes have passed or a call skips
 * nothing, e.g. 60 then 40 gives 100.
 */
package com.talbeza.netad;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 指定した量のバイト数を確実にスキップするFilterInputStreamです。
 *
 */
final class SkipFullyInputStream extends FilterInputStream {

	public SkipFullyInputStream(InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * 指定した量のバイト数を確実にskipします。
	 */
	@Override
	public final long skip(long n) throws IOException {
		long total = 0l;
		while (total < n) {
			long skipped = in.skip(n-total);
			if (skipped == 0l) {
				break;
			}
			total += skipped;
		}
		return total;
	}
}
