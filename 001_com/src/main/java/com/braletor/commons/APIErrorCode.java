package com.braletor.commons;

/**
 * Holds the last error code that a service reply carried, so that callers can read it later.
 */
public class APIErrorCode {
	/**
	 * 0 until a code is set; each Set replaces the previous code.
	 */
	private int ErrorCode = 0;

	public void Set_Error_Code(int code) {
		ErrorCode = code;
	}

	public int Get_Error_Code() {
		return ErrorCode;
	}
}
