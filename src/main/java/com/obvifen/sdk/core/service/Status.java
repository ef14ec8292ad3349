/*
 * A two-valued switch state stored as an int and paired with its boolean meaning. getStatusByValue
 * maps a stored int back to a value: 1 gives YES, 0 gives NO, and any other number, such as 2,
 * gives null.
 */
package com.obvifen.sdk.core.service;

/**
 * 保存到 SharedPreferences 的开关状态，以 int 值存储
 */
public enum Status {
    YES(1, true),
    NO(0, false);

    private final int value;
    private final boolean boolValue;

    Status(int value, boolean boolValue) {
        this.value = value;
        this.boolValue = boolValue;
    }

    public int getValue() {
        return value;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    /**
     * 没有对应状态时返回 null
     */
    public static Status getStatusByValue(int value) {
        for (Status status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
