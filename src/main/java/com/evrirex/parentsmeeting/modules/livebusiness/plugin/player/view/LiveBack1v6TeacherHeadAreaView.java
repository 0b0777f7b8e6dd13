/*
 * Plugin view that only inflates its teacher head area layout and adds no behavior. Its three
 * constructors pass straight through to the base class, one of them with a courseware type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class LiveBack1v6TeacherHeadAreaView extends BaseLivePluginView {
    private View view;

    public LiveBack1v6TeacherHeadAreaView(@NonNull Context context) {
        super(context);
    }

    public LiveBack1v6TeacherHeadAreaView(@NonNull Context context, int courseware_type) {
        super(context, courseware_type);
    }

    public LiveBack1v6TeacherHeadAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_teacher_area_view;
    }

    /**
     * Only calls the base version, so no child views are looked up here.
     */
    @Override
    public void initViews() {
        super.initViews();
    }


}
