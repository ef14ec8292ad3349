/*
 * Contract for an OAID source: an availability check plus callback-based retrieval.
 */
package com.obvifen.sdk.core.msa;

/**
 * OAID 接口
 */
public interface IOAID {
	void doGet(IGetter getter);
	boolean supported();
}
