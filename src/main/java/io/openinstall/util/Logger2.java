/*
 * A named logger: each getLogger call returns a new instance holding the given tag.
 */
package io.openinstall.util;

/**
 * 按名称取得的日志对象
 */
public class Logger2 {
    private final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(String tag) {
        return new Logger2(tag);
    }
}
