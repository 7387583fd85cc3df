/*
 * Stand-in for the licensing library's callback interface: the answers of a licence check.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	/**
	 * Errors of the caller's own setup; the stand-in checker never reports one.
	 */
	public enum ApplicationErrorCode {
	}
}
