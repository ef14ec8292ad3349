package com.obvifen.sdk.entity.eventbus;

/**
 * 开启跑马灯
 *
 */
public class MarqueeWrap {
	
}
