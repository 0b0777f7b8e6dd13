/*
 * An abstract supplier of a single layout resource ID, which subclasses return.
 */
package com.evrirex.common.acc.inflate;

import androidx.annotation.LayoutRes;

public abstract class LayoutIdWrapper {
    @LayoutRes
    public abstract int getLayoutId();
}
