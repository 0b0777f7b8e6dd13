/*
 * Shows a section of teacher cards with a title above a horizontal list. Every onBindData creates
 * a new horizontal layout manager and a new adapter with a single TeacherInfoItem delegate, then
 * reports a show event. The delegate loads the avatar, sets the name and title, and gives each
 * card a click that opens the teacher's jump URL through SchemeUtils. The same click reports an
 * event built from the entity's public report parameters plus per-teacher fields. The context
 * given to the controller is also handed to each card and later cast to Activity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.TeachersInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师信息控制器
 */
public class TeachersInfoController extends TemplateController<TeachersInfoEntity> {

    public static Factory FACTORY = new Factory<TeachersInfoController>() {
        @Override
        public TeachersInfoController get(Context context, CourseDetailMallEntity detailEntity,
                                          Fragment fragment, LifecycleOwner lifecycleOwner) {
            // The detail entity is passed on, but the constructor does not keep it.
            return new TeachersInfoController(context, detailEntity);
        }
    };

    private TextView tvTitle;
    private LinearLayout llTeacherTitleMain;
    private RecyclerView rvTeacherInfos;

    public TeachersInfoController(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parentView) {
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.controller_course_detail_teachers_info, parentView, false);

        tvTitle = rootView.findViewById(R.id.tv_course_detail_teachers_info_title);
        rvTeacherInfos = rootView.findViewById(R.id.rv_xesmall_detail_teacher_infos);
        setControllerRootView(rootView);
        return rootView;
    }

    @Override
    public void onBindData(View rootView, TeachersInfoEntity item, int pos) {
        // An empty title leaves the TextView's existing text as it is.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(item.getTitle());
        }
        // The layout manager and adapter are recreated on every bind, so each bind starts the list
        // from a fresh adapter over the current teacher list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTeacherInfos.setLayoutManager(linearLayoutManager);
        List<TeachersInfoEntity.TeacherItemEntity> teacherInfoList = item.getTeacherInfoList();

        RCommonAdapter<TeachersInfoEntity.TeacherItemEntity> rCommonAdapter = new RCommonAdapter<>(mContext,
                teacherInfoList);
        // The entity's public report parameters go to the delegate, which merges them into each
        // teacher's click report.
        rCommonAdapter.addItemViewDelegate(new TeacherInfoItem(mContext, item.getOutPublicParams()));
        rvTeacherInfos.setAdapter(rCommonAdapter);
        buryShow(item);
    }

    @Override
    public int getControllerId() {
        return 804;
    }

    /**
     * Row delegate for one teacher card. initView captures the card's views into fields, and
     * convert writes the teacher's data into those fields and sets the card's click.
     */
    public static class TeacherInfoItem implements RItemViewInterface<TeachersInfoEntity.TeacherItemEntity> {
        private Context mContext;
        /**
         * Shared report parameters from the section entity; each card copies them and never
         * changes the shared map.
         */
        private Map<String, Object> publicBuryMap;
        private CircleImageView civHeadImg;
        private TextView tvTeacherName;
        private TextView tvTeacherTitle;

        public TeacherInfoItem(Context context, Map<String, Object> publicBuryMap) {
            mContext = context;
            this.publicBuryMap = publicBuryMap;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_coursedetail_teacher_item_view;
        }

        @Override
        public void initView(ViewHolder holder, int pos) {
            civHeadImg = holder.getConvertView().findViewById(R.id.civ_xesmall_detail_teacher_main_headimg);
            tvTeacherName = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_teacher_main_name);
            tvTeacherTitle = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_teacher_main_schedule);

        }

        @Override
        public boolean isShowView(TeachersInfoEntity.TeacherItemEntity item, int pos) {
            // Accepts every item, so this delegate alone renders all rows of the adapter.
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final TeachersInfoEntity.TeacherItemEntity teacherItemEntity, int pos) {
            // Loaded through the application context; the same placeholder color shows while
            // loading and on error.
            ImageLoader.with(ContextManager.getApplication()).load(teacherItemEntity.getImgUrl())
                    .placeHolder(R.color.avatar_placeholder)
                    .error(R.color.avatar_placeholder)
                    .into(civHeadImg);

            teacherItemEntity.getType();
            tvTeacherTitle.setText(teacherItemEntity.getTitle());
            String teacherName;
            String name = teacherItemEntity.getName();
            // The name shown is SubjectUtil.subName's result with false, not the raw name.
            teacherName = SubjectUtil.subName(name, false);
            tvTeacherName.setText(teacherName);
            final String jumpUrl = teacherItemEntity.getJumpUrl();
            // A fresh map per card, so the teacher fields added below never leak into the shared
            // public map or into other cards.
            final Map<String, Object> buryMap = new HashMap<>();
            // Teacher id and type are added only when public parameters exist; with an empty
            // public map buryMap stays empty, and buryClick then sends nothing.
            if (!XesEmptyUtils.isEmpty(publicBuryMap)) {
                buryMap.putAll(publicBuryMap);
                if (!TextUtils.isEmpty(teacherItemEntity.getClickTeacherId())) {
                    buryMap.put("click_teacher_id", teacherItemEntity.getClickTeacherId());
                }
                if (!TextUtils.isEmpty(teacherItemEntity.getClickTeacherType())) {
                    buryMap.put("click_teacher_type", teacherItemEntity.getClickTeacherType());
                }
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity here, so the controller must be built with
                    // an Activity context or this click throws ClassCastException.
                    SchemeUtils.openScheme((Activity) mContext, jumpUrl);
                    buryClick(teacherItemEntity,buryMap);
                }
            });

        }

        /**
         * 老师点击埋点
         */
        private void buryClick(TeachersInfoEntity.TeacherItemEntity entity,Map<String, Object> buryMap) {
            // A report is sent only when the teacher has a click id and the merged map is not
            // empty; the map is serialized to a JSON string with GSON.
            String clickId = entity.getClickId();
            if (!TextUtils.isEmpty(clickId) && !XesEmptyUtils.isEmpty(buryMap)) {
                XrsBury.clickBury4id(clickId, GSONUtil.GsonString(buryMap));
            }
        }
    }
}
