/*
 * Fallback OAID source without retrieval: supported is always false, and doGet reports an
 * OAIDException, or does nothing if the callback is null.
 */
package com.obvifen.sdk.core.msa.impl;

import com.obvifen.sdk.core.msa.IGetter;
import com.obvifen.sdk.core.msa.IOAID;
import com.obvifen.sdk.core.msa.OAIDException;

public class DefaultImpl implements IOAID {
	@Override
	public void doGet(IGetter callback) {
		if (null == callback){
			return;
		}
		// Always return a error for default implements
		callback.onOAIDGetError(new OAIDException("Unsupported"));
	}

	@Override
	public boolean supported() {
		return false;
	}
}
