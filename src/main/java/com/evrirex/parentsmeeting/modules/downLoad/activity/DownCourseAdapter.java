/*
 * Backs a list of downloaded courses with two row kinds, picked by each entry's type field: one
 * row for the course whose sections are still downloading, and one row per finished course. Rows
 * are recycled per type through holder objects kept in the view tags. The downloading row is bound
 * to a single cached DownLoadView, which starts the transfer and is given the row's holder.
 * destroy() cancels the transfer for every downloading holder that was created. Finished rows show
 * a title built from term and subject icons, a teacher avatar, size and count, and a checkbox
 * whose visibility and padding follow the edit flags.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.CorrectTeacherGroup;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.entity.DownloadHolder;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager.DownLoadView;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课程管理
 *
 */
public class DownCourseAdapter extends BaseAdapter {

    private static final String tagTwo = "#:#";
    /**
     * Set from outside the class and told the position and new state whenever a finished row's
     * checkbox changes.
     */
    DownItemAdapter.OnItemCheckedChangeListener changeListener;
    /**
     * Screen density, used to turn dp padding into pixels; for example, 54 dp at density 2.0 gives
     * 108 px.
     */
    float density;
    /**
     * When true and no animation is running, finished rows show their delete checkbox and use the
     * wider left padding.
     */
    boolean isEdit = false;
    /**
     * While true, getFinishView only makes the checkbox visible and leaves alpha and padding
     * alone.
     */
    boolean isAnimator = false;
    /**
     * Every DownloadHolder created by getDownView, kept so destroy() can reach each bound
     * DownLoadView.
     */
    ArrayList<DownloadHolder> downloadHolders = new ArrayList<>();
    /**
     * The single DownLoadView shared by downloading rows; getDownLoad replaces it only when the
     * item changes.
     */
    private DownLoadView downLoad;
    private String TAG = "DownAdapter";
    Context context;
    LayoutInflater inflater;
    static final String down = "download";
    ArrayList<DownLoadCourseFragment.CourseAndItem> chapterAndItems;
    DBManager mDBManager;
    Resources resources;
    /**
     * These view-type values must match CourseAndItem.type, because getView dispatches on them and
     * getViewTypeCount reports TYPE_COUNT.
     */
    static final int TYPE_DOWN = 0;
    static final int TYPE_FINISH = 1;
    static final int TYPE_COUNT = 2;

    public DownCourseAdapter(Context context, ArrayList<DownLoadCourseFragment.CourseAndItem> chapterAndItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.chapterAndItems = chapterAndItems;
        mDBManager = DBManager.getInstance();
        resources = context.getResources();
        density = resources.getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return chapterAndItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView hand back a convertView only from the same kind of row, so the
        // tag casts in getDownView and getFinishView always get the matching holder class.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes straight from the entry's type field, 0 for downloading and 1 for
        // finished.
        return getItem(position).type;
    }

    @Override
    public DownLoadCourseFragment.CourseAndItem getItem(int position) {
        return chapterAndItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        // A type other than TYPE_DOWN or TYPE_FINISH falls through, and the convertView passed in
        // is returned unchanged.
        switch (type) {
            case TYPE_DOWN:
                view = getDownView(position, convertView, parent);
                break;
            case TYPE_FINISH:
                view = getFinishView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * 下载进行中
     */
    public View getDownView(int position, View convertView, ViewGroup parent) {
        DownloadHolder holder = null;
        // A fresh row inflates the layout, caches its child views in a new holder and registers
        // that holder for destroy(); a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new DownloadHolder();
            convertView = inflater.inflate(R.layout.item_localcourse_downloading, parent, false);
            holder.headlayout = (ViewGroup) convertView.findViewById(R.id.rl_localcourse_downloading_head);
            holder.urlText = (TextView) convertView.findViewById(R.id.tv_localcourse_downloading_sectionname);
            holder.speedText = (TextView) convertView.findViewById(R.id.tv_localcourse_downloading_speed);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_localcourse_downloading_size);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.probar_localcourse_downloading_progress);
            holder.localstatusText = (TextView) convertView.findViewById(R.id.tv_localcourse_downloading_status);
            holder.ivDownLoad = (ImageView) convertView.findViewById(R.id.iv_localcourse_downloading);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_localcourse_downloading_title);
            convertView.setTag(holder);
            downloadHolders.add(holder);
        } else {
            holder = (DownloadHolder) convertView.getTag();
        }
        holder.ivDownLoad.setImageResource(R.drawable.studycenter_list_more_icon_normal);
        DownLoadCourseFragment.CourseAndItem courseAndItem = getItem(position);
        // Only the first section of the entry is shown in detail, while the title reports how many
        // sections the entry holds.
        VideoSection item = courseAndItem.segmentSets.get(0);
        holder.titleText.setText("正在下载（" + courseAndItem.segmentSets.size() + "）");
        DownLoadView weakdownLoad = getDownLoad(item);
        DownLoadView weakdownLoad2 = holder.weakdownLoad;
        // If the holder's previous DownLoadView still points back at this holder, it is detached
        // first, so it does not keep updating a row that now shows another item.
        if (weakdownLoad2 != null && weakdownLoad2.holder == holder) {
            weakdownLoad2.setHolder(null);
        }
        holder.weakdownLoad = weakdownLoad;
        // The view is bound before download() is called, so progress from the transfer can reach
        // this row's holder.
        weakdownLoad.setHolder(holder);
        weakdownLoad.download();


        Resources resources = context.getResources();
        // Download state: 2 shows the speed text, 1 shows a pause reason from pauseType, 4 hides
        // both texts and 5 shows a connection-failed message. Any other state, or a pauseType
        // outside 1 to 3, leaves both texts as they were on the recycled row.
        switch (item.getDownstate()) {
            case 2://下载中
                holder.speedText.setVisibility(View.VISIBLE);
                holder.localstatusText.setVisibility(View.GONE);
                holder.speedText.setTextColor(resources.getColor(R.color.COLOR_666666));
                holder.speedText.setText(item.bps);
                break;
            case 1://下载暂停
                switch (item.pauseType) {
                    case 1://已暂停
                        holder.localstatusText.setVisibility(View.VISIBLE);
                        holder.speedText.setVisibility(View.GONE);
                        holder.localstatusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                        holder.localstatusText.setText("已暂停");
                        break;
                    case 2://网络没连接
                        holder.localstatusText.setVisibility(View.VISIBLE);
                        holder.speedText.setVisibility(View.GONE);
                        holder.localstatusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                        holder.localstatusText.setText("网络没连接");
                        break;
                    case 3://等待下载
                        holder.speedText.setVisibility(View.GONE);
                        holder.localstatusText.setVisibility(View.VISIBLE);
                        holder.localstatusText.setTextColor(resources.getColor(R.color.COLOR_666666));
                        holder.localstatusText.setText("等待下载");
                        break;
                }
                break;
            case 4:
                holder.speedText.setVisibility(View.GONE);
                holder.localstatusText.setVisibility(View.GONE);
                break;
            case 5://连接失败
                holder.localstatusText.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.GONE);
                holder.localstatusText.setText("连接失败");
                holder.localstatusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                break;
            default:
                break;
        }
        // Flv sections with a nonzero order get a lecture prefix; for example, order 3 and name
        // "A" give "第3讲 A". Other sections show the bare name.
        if (item instanceof SegmentSetFlv && item.getvSectionOrder() != 0) {
            holder.urlText.setText("第" + item.getvSectionOrder() + "讲 " + item.getvSectionName());
        } else {
            holder.urlText.setText(item.getvSectionName());
        }
        // The size is formatted in human-readable units from the section's byte count.
        holder.sizeText.setText(Formatter.formatFileSize(context,
                item.getvSectionSize()));
        // A section marked successful always shows a full bar, whatever progress value it reports.
        if (item.isSuccess()) {
            holder.bar.setProgress(100);
        } else {
            holder.bar.setProgress(item.getProgress());
        }
        return convertView;
    }

    /**
     * Reuses the cached DownLoadView when it already holds an equal item and only refreshes that
     * item. Otherwise it builds a new view, which drops the old reference from this adapter.
     */
    private DownLoadView getDownLoad(SegmentSet item) {
        if (downLoad == null) {
            downLoad = new DownLoadView(item);
        } else if (!downLoad.item.equals(item)) {
            downLoad = new DownLoadView(item);
        } else {
            downLoad.setItem(item);
        }
        return downLoad;
    }

    /**
     * 下载完成
     */
    public View getFinishView(int position, View convertView, ViewGroup parent) {
        FinishHolder holder = null;
        if (convertView == null) {
            holder = new FinishHolder();
            convertView = inflater.inflate(R.layout.item_localcourse_downloadfinish, parent, false);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.cb_localcourse_downloading_delete);
            holder.headlayout = (ViewGroup) convertView.findViewById(R.id.rl_localcourse_finish_head);
            holder.courseNameTest = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_course_name);
            holder.totalText = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_course_count);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_down_size);
            holder.target = (CircleImageView) convertView.findViewById(R.id.iv_localcourse_finish_daimajia_slider);
            holder.description = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_teachername);
            holder.additionText = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_additio);
            holder.ImgCourseType = (ImageView) convertView.findViewById(R.id.iv_localcourse_finish_course_type);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_type);
            convertView.setTag(holder);
        } else {
            holder = (FinishHolder) convertView.getTag();
        }
        // The section title is shown by default and hidden only when the previous entry is also
        // finished, so it heads just the first finished row in a run. For example, with entries
        // [down, finish, finish], row 1 shows it and row 2 hides it.
        convertView.findViewById(R.id.tv_localcourse_finish_title).setVisibility(View.VISIBLE);
        DownLoadCourseFragment.CourseAndItem courseAndItem = getItem(position);
        if (position == 0) {

        } else {
            DownLoadCourseFragment.CourseAndItem courseAndItem1 = getItem(position - 1);
            if (courseAndItem1.type == TYPE_FINISH) {
                convertView.findViewById(R.id.tv_localcourse_finish_title).setVisibility(View.GONE);
            }
        }
        String vTermID = null;
        String vSubjectID = null;
        // Only SegmentSetFlv sections are looked at, and the last non-empty term and subject IDs
        // found win. If none are found, both stay null and the title carries no icons.
        for (int i = 0; i < courseAndItem.segmentSets.size(); i++) {

            SegmentSet segmentSet = courseAndItem.segmentSets.get(i);
            if (segmentSet instanceof SegmentSetFlv) {
                if (!TextUtils.isEmpty(courseAndItem.segmentSets.get(i).getvTermID()))
                    vTermID = courseAndItem.segmentSets.get(i).getvTermID();
                if (!TextUtils.isEmpty(courseAndItem.segmentSets.get(i).getvSubjectID()))
                    vSubjectID = courseAndItem.segmentSets.get(i).getvSubjectID();
            }

        }
        // The course name gets icon prefixes from setTitle, the count of downloaded sections and
        // the course's total size.
        holder.courseNameTest.setText(setTitle(vTermID, vSubjectID, courseAndItem.vCourseName));
        holder.totalText.setText("已下载" + courseAndItem.segmentSets.size() + "节");
        holder.sizeText.setText(Formatter.formatFileSize(context, courseAndItem.totalsize));
        List<VideoCourseEntity.TeacherGroupEntity> lstCorrectTeacherGroup = CorrectTeacherGroup.getlstCorrectTeacherGroup(courseAndItem.vCourseTeacherData);
        // When teacher data exists, the first teacher's avatar and nickname are shown. Otherwise
        // the default head image and an empty name are set explicitly, so a recycled row never
        // keeps the previous course's teacher.
        if (lstCorrectTeacherGroup != null) {
            VideoCourseEntity.TeacherGroupEntity teacherGroupEntity = lstCorrectTeacherGroup.get(0);
            CircleImageView target = holder.target;
            ImageLoader.with(context).load(teacherGroupEntity.headImgUrl).error(R.drawable.ic_default_head_square).placeHolder(R.drawable.ic_default_head_square).into(target);
            holder.description.setText(teacherGroupEntity.teacherNickName);
        } else {
            holder.target.setImageResource(R.drawable.ic_default_head_square);
            holder.description.setText("");
        }
        int color = resources.getColor(R.color.COLOR_333333);
        // Out-of-date courses are drawn in grey; the chosen color is applied to the teacher name
        // and the course name below.
        if (courseAndItem.vIsCourseOutOfDate) {
            color = resources.getColor(R.color.grey);
        }
        Drawable drawable;
        String tvType;
        // Course type 0 gets the recorded badge and ends up labelled "录播回放". Any other type gets
        // the live badge and "直播回放". In every branch the addition text is left hidden.
        if (courseAndItem.vCourseType == 0) {
            tvType = "直播回放";
            drawable = context.getResources().getDrawable(R.drawable.bg_mycourse_lubo);
            if (courseAndItem.vCourseID.contains("ac")) {
                holder.additionText.setVisibility(View.GONE);
                holder.additionText.setText("附赠讲");
            } else if (courseAndItem.vCourseID.contains("lpb")) {
                holder.additionText.setVisibility(View.GONE);
                holder.additionText.setText("直播辅导");
            } else {
                holder.additionText.setVisibility(View.GONE);
            }
            tvType = "录播回放";
        } else {
            tvType = "直播回放";
            drawable = context.getResources().getDrawable(R.drawable.bg_mycourse_zhibo);
            if (courseAndItem.vCourseID.contains("lpb")) {
                holder.additionText.setVisibility(View.GONE);
                holder.additionText.setText("直播回放");
            } else if (courseAndItem.vCourseID.contains("ac")) {
                holder.additionText.setVisibility(View.GONE);
                holder.additionText.setText("附赠讲");
            } else {
                holder.additionText.setVisibility(View.GONE);
                holder.additionText.setText("录播视频");
            }
        }
        holder.ImgCourseType.setBackgroundDrawable(drawable);
        holder.tvType.setText(tvType);
        holder.description.setTextColor(color);
        holder.courseNameTest.setTextColor(color);
        if (!isAnimator) {
            // Edit mode shows the checkbox at full opacity and pads the head by 54 dp to make room
            // for it. Normal mode hides it and uses 18 dp.
            if (isEdit) {
                if (holder.selectCheck.getAlpha() != 1) {
                    // View.setAlpha exists only from API 11. Older devices instead get a
                    // zero-length AlphaAnimation kept after it ends, which pins opacity at 1.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation alpha = new AlphaAnimation(1, 1);
                        alpha.setDuration(0);
                        alpha.setFillAfter(true);
                        holder.selectCheck.startAnimation(alpha);
                    } else {
                        holder.selectCheck.setAlpha(1);
                    }
                }
                int paddingLeft = (int) (54 * density);
                holder.headlayout.setPadding(paddingLeft, 0, 0, 0);
                holder.selectCheck.setVisibility(View.VISIBLE);
            } else {
                int paddingLeft = (int) (18 * density);
                holder.headlayout.setPadding(paddingLeft, 0, 0, 0);
                holder.selectCheck.setVisibility(View.GONE);
            }
        } else {
            holder.selectCheck.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked, so restoring this entry's saved state on
        // a recycled checkbox does not fire the previous row's listener or report a change the
        // user never made.
        holder.selectCheck.setOnCheckedChangeListener(null);
        holder.selectCheck.setChecked(courseAndItem.select == 1);
        // The listener captures this row's entry and position. A user toggle stores 1 or 0 in
        // select, notifies changeListener if one is set, and then records the click for analytics.
        holder.selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                courseAndItem.select = (byte) (isChecked ? 1 : 0);
                if (changeListener != null) {
                    changeListener.onItemCheckedChanged(position, isChecked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        return convertView;
    }

    /**
     * 获得学期、科目drawable并拼接标题
     */
    private SpannableStringBuilder setTitle(String vTermID, String vSubjectID, String Title) {
        // Builds the title in this order: term icons, then a subject icon, then the plain course
        // name. Each icon is an image span over the first two characters of a three-character
        // placeholder, so the trailing space separates it from the next piece.
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(vTermID)) {
            // Term IDs are comma-separated and each is parsed with Integer.valueOf; for example,
            // "1,2" adds two term icons. A part that is not an integer throws
            // NumberFormatException.
            String[] vTermIDArray = vTermID.split(",");
            for (int i = 0; i < vTermIDArray.length; i++) {
                Drawable drawable = BusinessUtils.createTermDrawableFromCache(Integer.valueOf(vTermIDArray[i]));
                // IDs with no cached drawable are skipped, so no stray placeholder text reaches
                // the title.
                if (drawable != null) {
                    VericalImageSpan imgSpan = new VericalImageSpan(drawable);
                    SpannableString spanString = new SpannableString("xq ");
                    spanString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStringBuilder.append(spanString);
                }
            }
        }
        if (!TextUtils.isEmpty(vSubjectID)) {
            // The subject ID is parsed as a single integer and gives at most one icon.
            Drawable drawable = BusinessUtils.createSubjectDrawableFromCache(Integer.valueOf(vSubjectID));
            if (drawable != null) {
                VericalImageSpan imgSpan = new VericalImageSpan(drawable);
                SpannableString spanString = new SpannableString("xk ");
                spanString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStringBuilder.append(spanString);
            }
        }
        // An empty or null course name adds nothing, so the title can consist of icons only.
        if (!TextUtils.isEmpty(Title)) {
            spanStringBuilder.append(Title);
        }
        return spanStringBuilder;
    }

    /**
     * Cancels the transfer on the DownLoadView bound to each recorded downloading holder, then
     * forgets the holders. Holders whose view was never set are skipped.
     */
    public void destroy() {
        for (int i = 0; i < downloadHolders.size(); i++) {
            DownLoadView weakdownLoad = downloadHolders.get(i).weakdownLoad;
            if (weakdownLoad != null) {
                weakdownLoad.canceldownload();
            }
        }
        downloadHolders.clear();
    }

    /**
     * Caches the child views of a finished-course row so a recycled row can be rebound without
     * looking the views up again.
     */
    static class FinishHolder {
        public ViewGroup headlayout;
        public TextView courseNameTest;
        public TextView description;
        public TextView additionText;
        public TextView totalText;
        public TextView sizeText;
        public ImageView ImgCourseType;
        public CheckBox selectCheck;
        public CircleImageView target;
        TextView tvType;
    }
}
