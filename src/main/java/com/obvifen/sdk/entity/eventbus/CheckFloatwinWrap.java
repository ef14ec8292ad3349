package com.obvifen.sdk.entity.eventbus;

/**
 * 浮窗开关查询完成, 下载替换图片
 */
public class CheckFloatwinWrap {

}
