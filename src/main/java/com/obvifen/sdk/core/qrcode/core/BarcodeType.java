package com.obvifen.sdk.core.qrcode.core;

/**
 * 条码类型
 */
public enum BarcodeType {
    /**
     * Each value selects the set of barcode formats the scanner tries to decode.
     */
    ALL, // 全部条码类型
    ONE_DIMENSION, // 全部一维条码类型
    TWO_DIMENSION, // 全部二维条码类型
    ONLY_QR_CODE, // 只有QR_CODE
    ONLY_CODE_128, // 只有CODE_128
    ONLY_EAN_13, // 只有EAN_13
    HIGH_FREQUENCY, // 针对高频条码进行识别
    CUSTOM // 自定义
}
