package com.synevex.log;

import java.io.Serializable;

/**
 * 日志公共参数基类
 */
public class LogBaseParam implements Serializable {
}
