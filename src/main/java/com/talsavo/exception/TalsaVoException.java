/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package com.talsavo.exception;

/**
 * 自定义异常类
 */
public class TalsaVoException extends Exception{
	private static final long serialVersionUID = 1L;

	public TalsaVoException() {
		super();
	}

	public TalsaVoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TalsaVoException(String detailMessage) {
		super(detailMessage);
	}

	public TalsaVoException(Throwable throwable) {
		super(throwable);
	}
}
