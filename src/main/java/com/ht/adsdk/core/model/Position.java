package com.ht.adsdk.core.model;

/**
 * 信息流广告展示位置。
 */
public class Position {
}
