/*
 * Binds one chapter row of a recorded-course detail list: the chapter name, a validity date, the
 * teacher avatar, a status button that opens the course video screen, and a horizontal strip of
 * study-status chips. The list adapter calls getLayoutResId, then initViews for a row view, then
 * updateViews on each bind, so updateViews depends on the view fields that initViews fills. The
 * course type passed in changes where the date comes from, the status wording and the ID sent to
 * the video screen. The chip adapter is built on the first bind that has chips and is then
 * refilled, and its click handler reads the most recently bound chapter.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.CourseVideoActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 录播课学习详情item
 */
public class RecordDetailCourseItem implements AdapterItemInterface<VideoChapterEntity> {

    private TextView nameView;
    private TextView dateView;
    private TextView statusView;
    private View statusLayout;
    private final Context mContext;
    /**
     * A value of 2 selects the per-chapter validity date, the exchanged/not-exchanged wording and
     * the chapter's sub card ID; any other value uses the course-level date, published wording and
     * the course's student course ID.
     */
    private final int mCourseType;
    private VideoCourseEntity mVideoCourseEntity;
    private TextView statusNameView;
    private OnStatusItemClickListener onStatusItemClickListener;
    private RecyclerView rvStudyStatus;
    /**
     * Created lazily on the first bind whose chapter has study statuses; later binds only swap its
     * data.
     */
    private RCommonAdapter mAdapter;
    /**
     * The chip click listener is registered once, so it reads the chapter through this field,
     * which each bind overwrites.
     */
    private VideoChapterEntity mStatusEntity;

    //老师头像
    private ImageView teacherImg;
    private LayoutInflater mInflater;
    private final int color_333333;
    private final int color_f0773c;

    /**
     * The three colors are resolved once here instead of on every bind.
     */
    public RecordDetailCourseItem(Context mContext, VideoCourseEntity courseEntity, int courseType) {
        this.mContext = mContext;
        mCourseType = courseType;
        mVideoCourseEntity = courseEntity;
        mInflater = LayoutInflater.from(mContext);
        color_333333 = UIUtil.getColor(R.color.COLOR_333333);
        color_f0773c = UIUtil.getColor(R.color.COLOR_F0773C);
        // This field is declared further down but is final, so it must be assigned in the
        // constructor.
        color_f1323  = UIUtil.getColor(R.color.COLOR_F13232);
    }

    public void setOnStatusItemClickListener(OnStatusItemClickListener onStatusItemClickListener) {
        this.onStatusItemClickListener = onStatusItemClickListener;
    }

    //正在学的颜色
    private final int color_f1323;

    @Override
    public int getLayoutResId() {
        return R.layout.item_sc_record_course;
    }

    @Override
    public void initViews(View itemView) {
        // Looks up every view that updateViews later writes to; it must run before any bind.
        nameView = (TextView) itemView.findViewById(R.id.tv_reocrd_course_item_name);
        dateView = (TextView) itemView.findViewById(R.id.tv_reocrd_course_item_date);
        teacherImg=itemView.findViewById(R.id.teacher_img);
        statusLayout = itemView.findViewById(R.id.rl_status_layout);
        statusView = (TextView) itemView.findViewById(R.id.tv_record_status);
        statusNameView = (TextView) itemView.findViewById(R.id.tv_record_status_name);
        rvStudyStatus = itemView.findViewById(R.id.rv_record_study_status);
    }

    @Override
    public void updateViews(final VideoChapterEntity entity, int pos, Object object) {
        if (entity == null) {
            return;
        }
        nameView.setText(entity.getvChapterName());
        String vid=entity.getvChapterID();
        // A null or empty chapter ID is never highlighted, even when the course's current player
        // chapter ID is also empty.
        if (!TextUtils.isEmpty(vid)&&vid.equals(mVideoCourseEntity.getCurrentPlayerChapterID())){
            nameView.setTextColor(color_f1323);
        }else {
            nameView.setTextColor(color_333333);
        }
        String lastTime = mVideoCourseEntity.getCurrentLastendTime();
        // For type 2 the chapter's own date replaces the course date even when it is empty, in
        // which case the date line is hidden.
        if (mCourseType==2){
            lastTime=entity.getValidDate();
        }
        if (!TextUtils.isEmpty(lastTime)) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText("课程有效期至:" + lastTime);
        } else {
            dateView.setVisibility(View.GONE);
        }
        loadImage(teacherImg,entity.getTeacherImg(),R.drawable.bg_main_default_head_image);
        ArrayList<String> sectionIds = entity.getSectionIds();
        // No section IDs means the chapter is unpublished: the button is disabled and greyed, and
        // the zero colors are ignored by changeBtnStatus.
        if (sectionIds == null || sectionIds.isEmpty()) {
            changeBtnStatus(false,0 , 0);
            statusView.setText("未发布");
        } else {
            if (mCourseType == 2) {
                // Only status 1 shows the exchanged label and enables the button; every other
                // status is treated as not exchanged.
                if (entity.getChapterStudyStatus() == 1) {
                    changeBtnStatus(true, color_333333, color_f0773c);
                    statusView.setText("已兑换");
                    // A new listener replaces the old one on every bind; in the disabled branches
                    // the old listener stays but the disabled layout does not respond to taps.
                    statusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The context must be an Activity, or this cast throws when the button
                            // is tapped.
                            CourseVideoActivity.intentToRecord((Activity) mContext, mVideoCourseEntity.getvCourseName(), entity.getSubCardId(),
                                    mVideoCourseEntity.getvCourseID(), entity.getvChapterID(), mVideoCourseEntity.getSourceType());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    statusView.setText("未兑换");
                    changeBtnStatus(false,0,0);
                }
            } else {
                statusView.setText("已发布");
                changeBtnStatus(true, color_333333, color_f0773c);
                statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Unlike the type 2 branch, this passes the course's student course ID
                        // rather than the chapter's sub card ID.
                        CourseVideoActivity.intentToRecord((Activity) mContext, mVideoCourseEntity.getvCourseName(), mVideoCourseEntity.getvStuCourseID(),
                                mVideoCourseEntity.getvCourseID(), entity.getvChapterID(), mVideoCourseEntity.getSourceType());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }


        mStatusEntity = entity;
        // An empty or missing status list hides the strip but leaves any existing adapter in place
        // for later binds.
        if (XesEmptyUtils.isNotEmpty(entity.getStudyStatusList())) {
            rvStudyStatus.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new RCommonAdapter<>(mContext, entity.getStudyStatusList());
                mAdapter.addItemViewDelegate(new StudyStatusItem());
                // Chips are laid out in a single horizontal row.
                rvStudyStatus.setLayoutManager(new LinearLayoutManager(mContext,
                        LinearLayoutManager.HORIZONTAL, false));
                rvStudyStatus.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Position indexes the last bound chapter's list, which is the same list
                        // the adapter was last given; only type 106 launches the module and logs
                        // an event, other types do nothing.
                        if(mStatusEntity.getStudyStatusList().get(position).getType() == 106) {
                            startChineseRecite((Activity) mContext);
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.studycenter_1103054),
                                    mStatusEntity.getvChapterID(), mStatusEntity.getvCourseID());
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }
                });
            } else {
                mAdapter.updateData(entity.getStudyStatusList());
            }
        } else {
            rvStudyStatus.setVisibility(View.GONE);
        }
    }

    private void startChineseRecite(Activity activity) {
        // When no module of this name is registered, a Module with fixed fields is built locally
        // so the launch can still proceed.
        Module module = AppBll.getInstance().getModuleByModuleName("chineserecite");
        if(module==null){
            module = new Module();
            module.moduleName = "chineserecite";
            module.version ="1.0.1" ;
            module.moduleId = "100003";
            module.title = "我爱记诗词";
            module.moduleType = 0;
        }
        ModuleData moduleData = new ModuleData(module);
        // The module is started from the Activity that was cast from the item's context.
        ModuleHandler.start(activity, moduleData);
    }

    /**
     * 改变按钮状态
     */
    private void changeBtnStatus(boolean bool, int color1, int color2) {
        // When disabled, both texts take the not-clickable color and the passed colors are
        // ignored; when enabled, the name gets color1 and the status gets color2.
        if (!bool) {
            statusNameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            statusView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            statusLayout.setEnabled(false);
        } else {
            statusNameView.setTextColor(color1);
            statusView.setTextColor(color2);
            statusLayout.setEnabled(true);
        }
    }


    /**
     * Left empty because the click listeners are attached in updateViews, where the bound chapter
     * is known.
     */
    @Override
    public void bindListener() {

    }
    /**
     * Renders each study-status chip with its name only; as the adapter's single delegate it
     * accepts every entry.
     */
    private class StudyStatusItem implements RItemViewInterface<VideoChapterEntity.StudyStatus> {
        private TextView tvName;
        private TextView tvStatus;

        @Override
        public int getItemLayoutId() {
            return R.layout.item_sc_record_course_study_status;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            // Keeps the name view in a field that convert writes to right after.
            tvName = (TextView) holder.getView(R.id.tv_record_study_status_name);
        }

        @Override
        public void convert(ViewHolder holder, VideoChapterEntity.StudyStatus studyStatus, int position) {
            tvName.setText(studyStatus.getName());
        }

        @Override
        public boolean isShowView(VideoChapterEntity.StudyStatus data, int position) {
            // Returning true means this delegate handles every entry.
            return true;
        }
    }

    /**
     * An empty URL sets the placeholder directly; otherwise the loader shows the placeholder both
     * while loading and on error.
     */
    protected void loadImage(ImageView view, String url, int placeholderResId) {
        if(TextUtils.isEmpty(url)){
            view.setImageResource(placeholderResId);
        }else {
            ImageLoader.with(BaseApplication.getContext()).load(url).error(placeholderResId).placeHolder(placeholderResId).into(view);
        }
    }

    /**
     * Callback shape for a status tap that passes the status detail along with its chapter.
     */
    public interface OnStatusItemClickListener {
        void onStatusItemClick(ChapterStatusDetailEntity detailEntity, VideoChapterEntity entity);
    }
}
