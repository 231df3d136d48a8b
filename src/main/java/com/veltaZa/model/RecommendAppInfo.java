package com.veltaZa.model;

/**
 * 列表页里按设备发的一个红包 (RecommendAppContent.hbaosByDev)；本模块不读它的字段
 */
public class RecommendAppInfo {
}
