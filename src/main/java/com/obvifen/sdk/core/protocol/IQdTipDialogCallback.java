/*
 * A single no-argument method; it does not say how the dialog closed.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 提示弹窗关闭回调
 */
public interface IQdTipDialogCallback {
    void dialogFinish();
}
