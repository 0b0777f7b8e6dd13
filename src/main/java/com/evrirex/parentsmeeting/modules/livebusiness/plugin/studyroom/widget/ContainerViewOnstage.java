/*
 * Onstage container with six fixed student views, one for each seat slot. filterList places each
 * student that has an onstage entity at index slot - 1, and every other position holds an empty
 * entity. Its notifyItemChange handles the base codes except 5 and 6. onRoundStateChange shows or
 * hides the energy display on all six views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.ArrayList;
import java.util.List;

public class ContainerViewOnstage extends ContainerViewBase {

    public ContainerViewOnstage(@NonNull Context context) {
        super(context);
    }

    public ContainerViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerViewOnstage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_layout_onstage_container_view, this, true);
        rootView = (ViewGroup) findViewById(R.id.student_view_container_root);
        // The order of these adds fixes the mapping: view1 is slot 1 and view6 is slot 6.
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view1));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view2));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view3));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view4));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view5));
        studentViews.add((StudentViewOnstage) findViewById(R.id.onstage_student_view6));
    }

    @Override
    public void notifyItemChange(long uid, int changeType) {
        StudentViewBase target = findStudentViewByUid(uid, renderData, studentViews);
        if (target == null) {
            return;
        }
        // Unlike the base version, types 5 (medal) and 6 (study duration) do nothing here.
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

    /**
     * The cast holds because init adds only StudentViewOnstage views.
     */
    public void onRoundStateChange(boolean show) {
        for(int i = 0; i< studentViews.size(); i++) {
            StudentViewOnstage studentViewOnstage = (StudentViewOnstage) studentViews.get(i);
            if (studentViewOnstage != null) {
                studentViewOnstage.setEnergyVisible(show);
            }
        }
    }

    @Override
    protected List<StudentEntity> filterList(List<StudentEntity> data) {
        List<StudentEntity> finalList = new ArrayList<>();
        // The list always has six entries, so entry i lines up with studentViews index i.
        for (int i = 0; i < 6; i++) {
            finalList.add(StudentEntity.createEmpty());
        }
        // Null or empty data gives six empty entries, which are still bound and so clear every
        // view.
        if (XesEmptyUtils.isEmpty(data)) {
            return finalList;
        }
        for (StudentEntity entity : data) {
            StudentEntity.OnstageEntity onstageEntity = entity.getOnstageEntity();
            if (onstageEntity == null) {
                continue;
            }
            //取值从1开始不是0，和数组下标差别
            int index = onstageEntity.getSlot() - 1;
            if (index < 0 || index >= finalList.size()) {
                continue;
            }
            finalList.set(index, entity);
        }
        return finalList;
    }
}
