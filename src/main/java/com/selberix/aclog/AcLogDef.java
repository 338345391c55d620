package com.selberix.aclog;

/**
 * 日志字段定义的基类
 */
public class AcLogDef {
}
