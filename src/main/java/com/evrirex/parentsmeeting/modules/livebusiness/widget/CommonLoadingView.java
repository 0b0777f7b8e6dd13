/*
 * A FrameLayout whose whole content is the inflated loading layout; it keeps no state and has no
 * behaviour beyond construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class CommonLoadingView extends FrameLayout {

    public CommonLoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public CommonLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. With attachToRoot true the layout's views are added directly
     * under this FrameLayout, so the loading content shows as soon as the view is created.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_common_loading_layout, this, true);
    }
}
