package com.obdera.chinaacc.phone.shopping.request;

/**
 * 学习卡支付（卡号和密码由学习卡服务向用户要）
 */
public class StudyCardPayRequest {
}
