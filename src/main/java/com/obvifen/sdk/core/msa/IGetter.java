package com.obvifen.sdk.core.msa;

/**
 * 具体获取接口
 */
public interface IGetter {
	// 正常返回获取OAID的结果
	void onOAIDGetComplete(String result);
	// 发生异常的时候回调异常
	void onOAIDGetError(Exception error);

}
