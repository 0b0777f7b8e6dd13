package org.xutils.xutils.ex;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a file that
 * another process holds locked.
 */
public class FileLockedException extends BaseException {
    public FileLockedException(String detailMessage) {
        super(detailMessage);
    }
}
