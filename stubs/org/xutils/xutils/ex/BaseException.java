package org.xutils.xutils.ex;

import java.io.IOException;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): the base of
 * its exceptions, an IOException as in xUtils.
 */
public class BaseException extends IOException {
    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
