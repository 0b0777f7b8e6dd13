/*
 * Base for containers that show a list of students on a fixed set of student views, matched by
 * position. notifyDataSetChange lets the subclass's filterList shape the incoming list, usually
 * padding it with empty entities. The result is stored in renderData, and entry i is bound to view
 * i together with that student's state and the live state. Per-student updates find the view by
 * matching the uid in renderData, then call one refresh method chosen by a numeric change type.
 * Whole-container updates apply the type to every view. init is called from the base constructor,
 * so it runs before any subclass field initialisers; it must fill rootView and studentViews.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerViewBase extends FrameLayout implements IStudentViewContainer {

    protected ViewGroup rootView;
    /**
     * Filled by the subclass's init; view i displays renderData entry i.
     */
    protected final List<StudentViewBase> studentViews = new ArrayList<>();
    /**
     * Holds the last list returned by filterList. Uid lookups search it, and notifyDataSetChange
     * rebinds from it.
     */
    protected final List<StudentEntity> renderData = new ArrayList<>();

    public ContainerViewBase(@NonNull Context context) {
        super(context);
        init();
    }

    public ContainerViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainerViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContainerViewBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected abstract void init();

    @Override
    public void notifyDataSetChange(List<StudentEntity> data) {
        // The list is cleared and refilled rather than replaced, so the final field keeps the same
        // list object.
        List<StudentEntity> finalList = filterList(data);
        renderData.clear();
        renderData.addAll(finalList);
        bindDataToViews(renderData, studentViews);
    }

    @Override
    public void notifyItemChange(long uid, int changeType) {
        StudentViewBase target = findStudentViewByUid(uid, renderData, studentViews);
        if (target == null) {
            return;
        }
        // Type codes: 0 full redraw, 1 video, 2 audio, 3 updateEnergy(false), 7
        // updateEnergy(true), 4 private call, 5 medal, 6 study duration, and 8 to 12 call
        // showLottie with the arguments shown. Any other value does nothing.
        switch (changeType) {
            case 0:
                target.invalidate();
                break;
            case 1:
                target.invalidateVideoUI();
                break;
            case 2:
                target.invalidateAudioUI();
                break;
            case 3:
                target.updateEnergy(false);
                break;
            case 4:
                target.invalidatePrivateCallUI();
                break;
            case 5:
                target.invalidateMedal();
                break;
            case 6:
                target.updateStudyDuration();
                break;
            case 7:
                target.updateEnergy(true);
                break;
            case 8:
                target.showLottie(5, true);
                break;
            case 9:
                target.showLottie(3, true);
                break;
            case 10:
                target.showLottie(4, true);
                break;
            case 11:
                target.showLottie(3, false);
                break;
            case 12:
                target.showLottie(4, false);
                break;
        }
    }

    @Override
    public void notifyAllItemChange(int changeType) {
        // Types 0 and 8 to 12 are not handled here; they only apply to a single student.
        for (StudentViewBase studentView : studentViews) {
            switch (changeType) {
                case 1:
                    studentView.invalidateVideoUI();
                    break;
                case 2:
                    studentView.invalidateAudioUI();
                    break;
                case 3:
                    studentView.updateEnergy(false);
                    break;
                case 4:
                    studentView.invalidatePrivateCallUI();
                    break;
                case 5:
                    studentView.invalidateMedal();
                    break;
                case 6:
                    studentView.updateStudyDuration();
                    break;
                case 7:
                    studentView.updateEnergy(true);
                    break;
            }
        }
    }

    protected abstract List<StudentEntity> filterList(List<StudentEntity> data);

    protected void bindDataToViews(List<StudentEntity> data, List<StudentViewBase> views) {
        // If there is no data, or no views yet, nothing is bound. Views can be missing before the
        // video container's posted setup runs.
        if (XesEmptyUtils.isEmpty(data)) {
            return;
        }
        if (XesEmptyUtils.isEmpty(views)) {
            return;
        }
        // The loop runs over the data, not the views. If the data is longer, views.get throws and
        // that entry is logged and skipped. If it is shorter, the remaining views keep their
        // earlier binding.
        for (int index = 0; index < data.size(); index++) {
            StudentEntity entity = data.get(index);
            try {
                StudentViewBase studentViewBase = views.get(index);
                // The string uid is parsed with Util.safeParseLong to look up that student's
                // state.
                studentViewBase.bindData(entity, StudentStateManager.get().getStudentState(Util.safeParseLong(entity.getUid())),
                        LiveStateManager.get().getLiveState());
            } catch (Exception e) {
                StudyRoomDebugLog.logStatic("渲染视频互动区数据，集合size不一致 dataSize = " + data.size() + " , viewSize = " + views.size() +
                        " exception = " + Log.getStackTraceString(e));
            }
        }
    }

    @Nullable
    protected StudentEntity findStudentEntityByUid(long uid, List<StudentEntity> dataList) {
        if (dataList == null) {
            return null;
        }
        for (StudentEntity studentEntity : dataList) {
            // The search ends at the first empty entity, so only entries before any padding can be
            // found.
            if (studentEntity.isEmpty()) {
                return null;//剩下的都是空的，直接返回null
            }
            // The uid is compared as text; for example, 42 matches getUid() "42" but not "042".
            if (TextUtils.equals(studentEntity.getUid(), String.valueOf(uid))) {
                return studentEntity;
            }
        }
        return null;
    }

    @Nullable
    protected StudentViewBase findStudentViewByUid(long uid, List<StudentEntity> dataList, List<StudentViewBase> viewList) {
        if (dataList == null) {
            return null;
        }
        // pos stays -1 if the uid is not found before the first empty entity, and null is then
        // returned.
        int pos = -1;
        for (int index = 0; index < dataList.size(); index++) {
            StudentEntity entity = dataList.get(index);
            if (entity.isEmpty()) {
                break;
            }
            if (TextUtils.equals(entity.getUid(), String.valueOf(uid))) {
                pos = index;
                break;
            }
        }
        if (pos == -1) {
            return null;
        }
        // If pos is beyond the view list, the exception is logged and null is returned.
        try {
            return viewList.get(pos);
        } catch (Exception e) {
            StudyRoomDebugLog.logStatic("根据用户id寻找对应的View，抛出异常， uid = " + uid + " , pos = " + pos + " , viewSize = " + viewList.size());
        }
        return null;
    }

}
