/*
 * A MutableContextWrapper whose base context can be replaced after creation; the override only
 * delegates to the superclass.
 */
package com.evrirex.common.acc.inflate.context;

import android.content.Context;
import android.content.MutableContextWrapper;

public class InflateContextWrapper extends MutableContextWrapper {
    public InflateContextWrapper(Context base) {
        super(base);
    }

    @Override
    public void setBaseContext(Context base) {
        super.setBaseContext(base);
    }
}
