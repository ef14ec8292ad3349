package com.obvifen.sdk.core.msa;

/**
 * Generated Exception when the OAID Are Not Supporting
 */
public final class OAIDException extends RuntimeException{
	/**
	 * Unchecked, so it can be built and handed to onOAIDGetError without being declared.
	 */
	public OAIDException(String detailMessage) {
		super(detailMessage);
	}

	public OAIDException(Throwable throwable) {
		super(throwable);
	}
}
