package com.obdera.chinalawedu.phone.report.service;

/**
 * 评测服务收到的一条命令通知（ReportService 的命令列表）
 */
public class CommandNotify {
}
