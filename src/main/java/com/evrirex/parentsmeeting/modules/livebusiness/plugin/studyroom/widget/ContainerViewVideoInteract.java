/*
 * Video-interaction container whose student views are found only after layout. A posted runnable
 * sizes each StudentViewVideoInteract child to half of the parent's height, minus padding and the
 * divider. It collects those views into studentViews in child order and binds whatever renderData
 * holds at that moment. filterList leaves out the current user and pads the list with empty
 * entities up to eight.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.util.ArrayList;
import java.util.List;

public class ContainerViewVideoInteract extends ContainerViewBase {

    public ContainerViewVideoInteract(@NonNull Context context) {
        super(context);
    }

    public ContainerViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerViewVideoInteract(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.livebusiness_layout_video_interact_container_view, this, true);
        rootView = (ViewGroup) findViewById(R.id.student_view_container_root);
        //计算出每个StudentView的高度
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                if (!(parent instanceof ViewGroup)) {
                    return;
                }
                int ParentHeight = ((ViewGroup) parent).getMeasuredHeight();
                int paddingTop = XesDensityUtils.dp2px(4.0F);
                int paddingBottom = XesDensityUtils.dp2px(4.0F);
                int divideHeight = XesDensityUtils.dp2px(8.0F);//divider尺寸 8dp 包括上下边距
                // For example, a 400 px parent at density 2 (4 dp = 8 px, 8 dp = 16 px) gives (400
                // - 8 - 8 - 16) / 2 = 184 px per cell.
                int cellHeight = (ParentHeight - paddingTop - paddingBottom - divideHeight) / 2;
                int childCount = rootView.getChildCount();
                // The list is rebuilt from the root's children, so views map to data in the order
                // the layout declares them.
                studentViews.clear();
                for (int index = 0; index < childCount; index++) {
                    View view = rootView.getChildAt(index);
                    if (view instanceof StudentViewVideoInteract) {
                        StudentViewVideoInteract studentViewVideoInteract = (StudentViewVideoInteract) view;
                        studentViewVideoInteract.setZOrderMediaOverlay(false);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = cellHeight;
                        view.setLayoutParams(params);
                        studentViews.add(studentViewVideoInteract);
                    }
                }
                bindDataToViews(renderData, studentViews);
            }
        });
    }

    @Override
    protected List<StudentEntity> filterList(List<StudentEntity> data) {
        List<StudentEntity> finalList = new ArrayList<>();
        if (data != null) {
            for (StudentEntity entity : data) {
                // The current user is left out of this container.
                if (entity.isMe()) {
                    continue;
                }
                finalList.add(entity);
            }
        }
        final int maxSize = 8;
        // With more than eight other students, fillSize is negative and nothing is added, so the
        // list keeps all of them.
        int fillSize = maxSize - finalList.size();
        for (int i = 0; i < fillSize; i++) {
            finalList.add(StudentEntity.createEmpty());
        }
        return finalList;
    }
}
