package org.xutils.xutils.ex;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): a failed
 * database operation.
 */
public class DbException extends BaseException {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
