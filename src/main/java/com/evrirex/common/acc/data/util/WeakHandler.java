/*
 * A Handler that holds its Context only through a weak reference, so queued messages do not keep
 * the context alive. getWeak returns null once the context has been collected, or if no reference
 * was set. The base handleMessage returns early in that case and otherwise does nothing.
 */
package com.evrirex.common.acc.data.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<Context> mWeak;

    public WeakHandler(Context context){
        super();
        mWeak = new WeakReference<>(context);
    }

    public WeakHandler(Context context, @Nullable Callback callback){
        super(callback);
        mWeak = new WeakReference<Context>(context);
    }

    protected Context getWeak(){
        return mWeak == null? null: mWeak.get();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Context context = getWeak();
        if(context == null){ return; }
    }
}
