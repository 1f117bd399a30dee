/*
 * Unchecked NoSuchElementException that wraps an IOException, letting an IO failure be thrown
 * where checked exceptions are not allowed.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.NoSuchElementException;

public class NoSuchPageException extends NoSuchElementException {
	private static final long serialVersionUID = 6795637952359586293L;
	protected final IOException cause;

	public NoSuchPageException(IOException cause) {
		this.cause = cause;
	}

	/**
	 * Returns the wrapped IOException; the cause is kept in this field rather than passed to the
	 * superclass.
	 */
	@Override
	public IOException getCause() {
		return this.cause;
	}

	@Override
	public String getMessage() {
		// With a null cause this falls back to the superclass message, which is null because no
		// message is passed to it.
		return cause != null ? cause.getMessage() : super.getMessage();
	}
}
