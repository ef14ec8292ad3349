package com.obvifen.sdk.entity;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果; resultStatus is the status code as text ("9000" 成功, "6001" 取消 ...).
 */
public class AlipayResultBean {

    private String resultStatus;

    public AlipayResultBean(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
