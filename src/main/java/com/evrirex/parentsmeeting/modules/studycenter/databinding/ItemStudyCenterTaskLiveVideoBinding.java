/*
 * Holds typed references to the views of item_study_center_task_live_video and offers the
 * factories that create or attach them. The inflate overloads and bind all reach a ViewDataBinding
 * helper with R.layout.item_study_center_task_live_video. That helper chooses the concrete
 * binding, which fills these fields through the protected constructor. Forms without a component
 * use DataBindingUtil.getDefaultComponent(), and each field is final, so it refers to one view of
 * one inflated row for the binding's lifetime.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * Views of one task row: the date column with its line, the task card with title, content, tip, time and quick entry, the task list and its hide switch, and the two covers.
 */
public abstract class ItemStudyCenterTaskLiveVideoBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout llQuickParent;
    @NonNull
    public final android.widget.LinearLayout llTask;
    @NonNull
    public final android.widget.LinearLayout llTaskItem;
    /**
     * Custom view of this module placed inside llTask.
     */
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem studyTask;
    @NonNull
    public final android.widget.TextView tvContent;
    @NonNull
    public final android.widget.TextView tvDateDay;
    /**
     * A LinearLayout despite its prefix; it groups tvDateDay and tvDateWeek.
     */
    @NonNull
    public final android.widget.LinearLayout tvDateLayout;
    @NonNull
    public final android.widget.TextView tvDateWeek;
    /**
     * An ImageView despite its prefix, so it takes drawables rather than text.
     */
    @NonNull
    public final android.widget.ImageView tvHidden;
    @NonNull
    public final android.widget.TextView tvQuick;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView tvTitle;
    /**
     * Plain Views layered over the row; they carry no content of their own and are only shown,
     * hidden or tinted.
     */
    @NonNull
    public final android.view.View vCoverTransparency;
    @NonNull
    public final android.view.View vCoverWhite;
    /**
     * Plain View used as the line of the date column.
     */
    @NonNull
    public final android.view.View vDataLine;

    /**
     * Parameters follow the cast order of the subclass, not slot order; changing one list without
     * the other would assign views to the wrong fields. The row observes nothing, so the count
     * passed is 0.
     */
    protected ItemStudyCenterTaskLiveVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout llQuickParent
        , android.widget.LinearLayout llTask
        , android.widget.LinearLayout llTaskItem
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem studyTask
        , android.widget.TextView tvContent
        , android.widget.TextView tvDateDay
        , android.widget.LinearLayout tvDateLayout
        , android.widget.TextView tvDateWeek
        , android.widget.ImageView tvHidden
        , android.widget.TextView tvQuick
        , android.widget.TextView tvTime
        , android.widget.TextView tvTip
        , android.widget.TextView tvTitle
        , android.view.View vCoverTransparency
        , android.view.View vCoverWhite
        , android.view.View vDataLine
    ) {
        // The base class stores the component, root and observer count before the fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.llQuickParent = llQuickParent;
        this.llTask = llTask;
        this.llTaskItem = llTaskItem;
        this.studyTask = studyTask;
        this.tvContent = tvContent;
        this.tvDateDay = tvDateDay;
        this.tvDateLayout = tvDateLayout;
        this.tvDateWeek = tvDateWeek;
        this.tvHidden = tvHidden;
        this.tvQuick = tvQuick;
        this.tvTime = tvTime;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
        this.vCoverTransparency = vCoverTransparency;
        this.vCoverWhite = vCoverWhite;
        this.vDataLine = vDataLine;
    }

    @NonNull
    public static ItemStudyCenterTaskLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemStudyCenterTaskLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the row is added to root; with false, root only supplies the
        // layout params of the top element.
        return ViewDataBinding.<ItemStudyCenterTaskLiveVideoBinding>inflateInternal(inflater, R.layout.item_study_center_task_live_video, root, attachToRoot, component);
    }

    @NonNull
    public static ItemStudyCenterTaskLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemStudyCenterTaskLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the top element gets no parent layout params yet.
        return ViewDataBinding.<ItemStudyCenterTaskLiveVideoBinding>inflateInternal(inflater, R.layout.item_study_center_task_live_video, null, false, component);
    }

    public static ItemStudyCenterTaskLiveVideoBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of creating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemStudyCenterTaskLiveVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from item_study_center_task_live_video; the base bind
        // resolves the binding for that layout id.
        return (ItemStudyCenterTaskLiveVideoBinding)bind(component, view, R.layout.item_study_center_task_live_video);
    }
}
