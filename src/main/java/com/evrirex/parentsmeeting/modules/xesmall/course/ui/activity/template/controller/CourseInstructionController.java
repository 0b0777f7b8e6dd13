/*
 * Shows a course's introduction as a vertical list, one row per entry from the entity's item list.
 * The row layouts come from eleven delegates registered on a shared adapter. The factory builds
 * the controller with the course detail entity, and onCreateView must run before onBindData
 * because binding writes into the RecyclerView found there. The first bind creates the adapter and
 * installs it; later binds only swap in the new list. The detail entity is held for the
 * controller's lifetime and handed to the description, grouping, coupon and repurchase delegates.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseIntroductionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.ActivityItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.CouponItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.CourseDescriptionItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.DeclarationItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.DiscountPriceItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.GroupCopyItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.GroupingItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.OperationItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.PriceItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.RepurchaseItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item.ServiceItem;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.List;

public class CourseInstructionController extends TemplateController<CourseIntroductionEntity> {
    private CourseDetailMallEntity courseDetailMallEntity;
    /**
     * Item list from the latest bound entity; it is replaced on every onBindData call and handed
     * to the adapter.
     */
    private List<IntroductionItemBaseEntity> list;
    private RecyclerView recyclerView;
    /**
     * Created lazily on the first bind and kept afterwards, so its null state decides whether a
     * bind builds the list or only refreshes it.
     */
    RCommonAdapter<IntroductionItemBaseEntity> rCommonAdapter;

    /**
     * Keeps the detail entity so onBindData can read its course message and pass it to several row
     * delegates.
     */
    public CourseInstructionController(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        super(context);
        this.courseDetailMallEntity = courseDetailMallEntity;

    }

    /**
     * Uses only the context and detail entity; the fragment and lifecycle owner arguments are
     * ignored.
     */
    public static Factory FACTORY = new Factory<CourseInstructionController>() {
        @Override
        public CourseInstructionController get(Context context, CourseDetailMallEntity detailEntity,
                                               Fragment fragment, LifecycleOwner lifecycleOwner) {
            CourseInstructionController courseInstructionController = new CourseInstructionController(context,
                    detailEntity);
            return courseInstructionController;
        }
    };

    @Override
    public View onCreateView(Context context, ViewGroup parentView) {
        // Inflates without attaching (false) and keeps the RecyclerView reference that onBindData
        // later fills.
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_course_detail_instruction, parentView,
                false);
        recyclerView = rootView.findViewById(R.id.rv_course_detail_controller_instruction);
        setControllerRootView(rootView);
        return rootView;
    }

    @Override
    public void onBindData(View rootView, CourseIntroductionEntity item, int pos) {
        CourseDetailCourseMsg courseMsg = null;
        list = item.getItemList();
        if (courseDetailMallEntity.getCourseMsg() != null) {
            courseMsg = courseDetailMallEntity.getCourseMsg();
        }
        // Stays -1 when the detail entity has no course message, so GroupCopyItem always gets an
        // int even without one.
        int groupId = -1;
        if (courseMsg != null) {
            groupId = courseMsg.getGroupId();
        }
        // On the first bind the delegates and layout manager are attached once; repeating this on
        // every bind would stack duplicate delegates on the same adapter.
        if (rCommonAdapter == null) {
            rCommonAdapter = new RCommonAdapter<>(mContext, list);
            rCommonAdapter.addItemViewDelegate(new CourseDescriptionItem(mContext, courseDetailMallEntity));
            rCommonAdapter.addItemViewDelegate(new PriceItem());
            rCommonAdapter.addItemViewDelegate(new DiscountPriceItem(mContext));
            rCommonAdapter.addItemViewDelegate(new GroupingItem(mContext, courseDetailMallEntity));
            rCommonAdapter.addItemViewDelegate(new CouponItem(mContext, courseDetailMallEntity));
            rCommonAdapter.addItemViewDelegate(new RepurchaseItem(mContext, courseDetailMallEntity));
            rCommonAdapter.addItemViewDelegate(new ServiceItem(mContext));
            // groupId is fixed into this delegate when the adapter is built, so a group id change
            // on a later bind does not reach it.
            rCommonAdapter.addItemViewDelegate(new GroupCopyItem(mContext, groupId));
            rCommonAdapter.addItemViewDelegate(new ActivityItem(mContext));
            rCommonAdapter.addItemViewDelegate(new DeclarationItem(mContext));
            rCommonAdapter.addItemViewDelegate(new OperationItem(mContext));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(rCommonAdapter);
        } else {
            // Later binds reuse the adapter and delegates and pass only the new list.
            rCommonAdapter.updateData(list);
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public int getControllerId() {
        // Fixed id for this controller type; the sibling controllers here return 804, 806 and 807.
        return 803;
    }

}
