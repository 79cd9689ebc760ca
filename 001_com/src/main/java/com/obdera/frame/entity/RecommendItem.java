package com.obdera.frame.entity;

/**
 * 推荐列表的一项（BaseRecommandActivity 的子类从服务器取来）
 */
public class RecommendItem {
}
