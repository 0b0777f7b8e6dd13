/*
 * Shows an image that, when tapped, opens a full-screen popup with its current bitmap in a
 * zoomable photo view. The popup layout and its photo view come from the ids given to
 * setCustomView, or from a default layout if either id is unset. Optional button ids in that
 * layout get the listener passed along with them. Taps on this view always reach onClick here, so
 * the popup is its only click behavior.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageprocessor.photoview.PhotoView;
import com.evrirex.lib.imageprocessor.photoview.PhotoViewAttacher;
import com.evrirex.parentsmeeting.modules.listenread.R;

import java.util.ArrayList;
import java.util.List;

public class FullPhotoView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Both ids start at -1, which onClick treats as unset and answers with the default popup
     * layout.
     */
    private int photoViewId = -1;
    private int popupId = -1;

    /**
     * Ids of views inside the popup that receive mListener. This stays null until the
     * four-argument setCustomView runs.
     */
    private List<Integer> ids;

    private OnClickListener mListener;

    public FullPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public FullPhotoView(Context context) {
        this(context, null);
    }

    public FullPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullPhotoView(Context context, int popupId, int photoView) {
        this(context);
        setCustomView(popupId, photoView);
    }

    public FullPhotoView(Context context, int popupId, int photoViewId, OnClickListener clickListener, int ...bts){
        this(context);
        setCustomView(popupId,photoViewId, clickListener, bts);
    }

    /**
     * 设置自定义视图
     *
     * @param popupId   PopupView的id
     * @param photoView 大图的id
     */
    public void setCustomView(int popupId, int photoView) {
        // Only the ids change here. A listener and button ids set earlier stay in place.
        this.popupId = popupId;
        this.photoViewId = photoView;
    }

    public void setCustomView(int popupId, int photoViewId,OnClickListener clickListener, int ...btsIds) {
        this.popupId = popupId;
        this.photoViewId = photoViewId;

        mListener = clickListener;

        ids = new ArrayList<>();

        // The loop variable shadows the field, so this.ids is needed to reach the list.
        for (int ids : btsIds) {
            this.ids.add(ids);
        }

    }

    /**
     * Any listener the caller passes is dropped and this view registers itself, so outside code
     * cannot replace the popup on tap.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        View view;
        PhotoView photoView;
        // If either id is -1, both are ignored and the default layout with its photoView child is
        // used.
        if (popupId == -1 || photoViewId == -1) {
            view = View.inflate(getContext(), R.layout.popup_default, null);
            photoView = view.findViewById(R.id.photoView);
        } else {
            view = View.inflate(getContext(), popupId, null);
            photoView = view.findViewById(photoViewId);
        }
        // Buttons are wired only when both a listener and ids exist. Ids not found in the inflated
        // layout are skipped.
        if (mListener != null){
            if (ids != null) {
                for (Integer id : ids) {
                    View bt = view.findViewById(id);
                    if (bt != null){
                        bt.setOnClickListener(mListener);
                    }
                }
            }
        }
        // With no drawable, the popup shows the launcher icon instead.
        Bitmap bit = getDrawable() == null ? null : ((BitmapDrawable) getDrawable()).getBitmap();
        if (bit == null) {
            photoView.setImageResource(R.drawable.ic_launcher);
        } else {
            photoView.setImageBitmap(bit);
        }
        // A new full-screen, focusable window is built on every tap. The attacher gives the photo
        // view its zoom gestures, and its double-tap listener receives the window.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        PhotoViewAttacher photoSubViewAttacher = new PhotoViewAttacher(photoView);
        photoSubViewAttacher.setOnDoubleTapListener(new MyOnDoubleTapListener(photoSubViewAttacher, getContext(), window));
        window.setBackgroundDrawable(new ColorDrawable(0x88000000));
        window.setAnimationStyle(R.style.popup_anim_style);
        // The popup is anchored to the decor view of the host window, so the view's context is
        // cast to Activity.
        window.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
