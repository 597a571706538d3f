/*
 * Checked failure type handed to listeners' onFail, built either from a message or by wrapping
 * another throwable.
 */
package com.belrerex.social;

/**
 * 登录或分享失败
 */
public class SocialException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocialException(String message) {
		super(message);
	}

	public SocialException(Throwable cause) {
		super(cause);
	}
}
