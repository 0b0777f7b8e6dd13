/*
 * Configures a sync-class section card. It inflates the section layout and inserts a thin grey
 * divider between child cards. After the base class binds the children, it shows or hides a title
 * header from the section's header data. onViewCreated must run before onBindData, because binding
 * writes to the header TextView cached there.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.syncclass2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClass2ChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClassCard2Entity;

public class SyncClassSectionController extends BaseSectionCardController<SyncClassCard2Entity, SyncClass2ChildCardController> {
    private TextView headerTv;
    public static TemplateController.Factory<SyncClassSectionController> FACTORY = new TemplateController.Factory<SyncClassSectionController>() {
        @Override
        public SyncClassSectionController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SyncClassSectionController(context);
        }
    };

    public SyncClassSectionController(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }

    @Override
    public View createChildDivideView() {
        // isNeedItemDivider always returns true here, so each call builds a new full-width divider
        // view and the null branch is not reached.
        if (isNeedItemDivider()) {
            View view = new ImageView(mContext);
            // Half a dp converted to pixels, giving a hairline divider.
            int height = XesDensityUtils.dp2px(0.5f);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999,null));
            return view;
        }
        return null;
    }

    @Override
    @LayoutRes
    public int getSectionLayout() {
        return R.layout.content_template_section_sync_course;
    }


    @Override
    public void onViewCreated(View root) {
        // Cached once per created view so each bind can update the header without another lookup.
        headerTv = root.findViewById(R.id.tv_title);
    }

    @Override
    public void onBindData(View view, SyncClassCard2Entity section, int position) {
        // The base class binds the children first; the header is only handled when the section is
        // non-null.
        super.onBindData(view, section, position);
        if (section == null) {
            return;
        }

        // The header is hidden when the header object is missing or its title is null or empty,
        // and shown with that title otherwise.
        if (section.getHeaderMsg() == null || TextUtils.isEmpty(section.getHeaderMsg().getTitle())) {
            headerTv.setVisibility(View.GONE);
        } else {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(section.getHeaderMsg().getTitle());
        }

    }

    @Override
    public SyncClass2ChildCardController createChildController(int position) {
        return new SyncClass2ChildCardController(mContext);
    }
}
