/*
 * A mutable record for one layout inflation. It holds the layout ID, the inflated view, a hash
 * code, a target class and a finish listener, together with a three-state status. A new instance
 * starts as INFLATE, so isInflating is true. setInflated and setInjected move it to INFLATED and
 * INJECT, while setInflateStatus accepts any int, even one none of the is-checks match.
 */
package com.evrirex.common.acc.inflate.model;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener;

public class InflateViewModel {
    /**
     * These are the only status values the isInflating, isInflated and isInjected checks
     * recognize.
     */
    private static final int INFLATE = 0x01;
    private static final int INFLATED = 0x02;
    private static final int INJECT = 0x03;
    private View inflateView;
    private int inflateStatus = INFLATE;
    private int layoutId;
    private int hashCode;
    private OnInflateFinishedListener onInflateFinishedListener;
    private Class<?> inflateClz;

    /**
     * Leaves layoutId at 0 until setLayoutId is called.
     */
    public InflateViewModel() { }
    public InflateViewModel(final @LayoutRes int pLayoutId) {
        layoutId = pLayoutId;
    }

    public static InflateViewModel obtain(){ return new InflateViewModel(); }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(final int pHashCode) {
        this.hashCode = pHashCode;
    }

    public OnInflateFinishedListener getOnInflateFinishedListener() {
        return onInflateFinishedListener;
    }

    public void setOnInflateFinishedListener(final OnInflateFinishedListener pOnInflateFinishedListener) {
        this.onInflateFinishedListener = pOnInflateFinishedListener;
    }

    /**
     * Reports the stored view, which may still be null, and the layout ID with a null parent. It
     * does nothing when no listener has been set.
     */
    public void fireInflateFinished(){
        if(onInflateFinishedListener != null){
            onInflateFinishedListener.onInflateFinished(inflateView, layoutId, null);
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getInflateStatus() {
        return inflateStatus;
    }

    public void setInflateStatus(int pInflateStatus) {
        inflateStatus = pInflateStatus;
    }

    public View getInflateView() {
        return inflateView;
    }

    public void setInflateView(View pView) {
        inflateView = pView;
    }

    public void setLayoutId(int pLayoutId) {
        layoutId = pLayoutId;
    }

    /**
     * Writes the same field as setInflateView; only this setter is marked non-null.
     */
    public void setView(@NonNull View pView) {
        inflateView = pView;
    }

    public boolean isInflating(){ return inflateStatus == INFLATE; }
    public boolean isInflated(){ return inflateStatus == INFLATED; }
    public boolean isInjected(){ return inflateStatus == INJECT; }

    public void setInflated(){
        inflateStatus = INFLATED;
    }

    public void setInjected(){
        inflateStatus = INJECT;
    }

    public Class<?> getInflateClz() {
        return inflateClz;
    }

    public void setInflateClz(@NonNull Class<?> pInflateClz) {
        inflateClz = pInflateClz;
    }
}
