/*
 * Models the online time report answer. It holds a code, a message, the report type the request
 * used and data with a token and the delay before the next report.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 在线时长上报; reportType is the request's report_type, added by OnlineReport.apply.
 */
public class OnlineReportBean extends JSONObject {

    private int code;   // 1000 停止上报, 1001 需要退出游戏
    private String message;
    private String reportType;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReportType() {
        return reportType;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        /**
         * Delay in seconds; multiply by 1000 for a millisecond timer, so 60 becomes 60000.
         */
        private int next_report;    // 下次上报(秒)

        public String getToken() {
            return token;
        }

        public int getNext_report() {
            return next_report;
        }
    }
}
