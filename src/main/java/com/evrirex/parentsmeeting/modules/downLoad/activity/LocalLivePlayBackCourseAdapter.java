/*
 * Builds one list row per downloaded live-playback chapter, showing its first section's lesson
 * number, title, playback date, unwatched label and on-disk size. When not editing, tapping a row
 * bumps a local-course counter, clears the unwatched label and posts a play event carrying that
 * section. In edit mode the same tap toggles the row's checkbox, sets every section of the chapter
 * to the matching delete flag and posts a delete event keyed by local section id. The owner sets
 * the public isEdit flag and the isAnimator flag, which decide row padding and checkbox visibility
 * on each bind, and setList swaps the backing list and refreshes the rows.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LocalLivePlayBackCourseAdapter extends BaseAdapter {

    Context context;
    List<LocalVideoChapterEntity> mLstLocalVideoChapter;
    /**
     * Pixels per dp, used to turn the 30dp edit-mode padding into pixels; at a density of 3.0 the
     * padding becomes 90px.
     */
    float density;

    int mLivePlayType;

    /**
     * Holds the stored "clicked while logged in" flag and click count that saveLocalCourseCount
     * reads and updates.
     */
    private LocalCourseBll mLocalCourseBll;

    /**
     * The list is stored by reference, so later changes to it show up only after setList or
     * notifyDataSetChanged.
     */
    LocalLivePlayBackCourseAdapter(Context context, List<LocalVideoChapterEntity> mList, int livePlayType) {
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
        this.mLstLocalVideoChapter = mList;
        this.mLivePlayType = livePlayType;
        this.mLocalCourseBll = new LocalCourseBll(context);
    }

    public void setList(List<LocalVideoChapterEntity> mList) {
        this.mLstLocalVideoChapter = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLstLocalVideoChapter.size();
    }

    @Override
    public LocalVideoChapterEntity getItem(int position) {
        return mLstLocalVideoChapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Row views looked up once and stored as the view's tag, so a recycled convertView skips
     * findViewById.
     */
    public class LocalChapterViewHolder {
        public TextView tvChapterTitle; // 标题
        public CheckBox cbChapterSelect; // 选择框
        public LinearLayout llChapter;
        public TextView mShowLivePlayTime; // 回放生成时间
        public TextView tvChapterSize; // 章节资源大小
        public TextView tvChapterPlayed; // 是否播放过
    }

    /**
     * When true, rows show the checkbox with 30dp padding and a tap toggles selection instead of
     * starting playback.
     */
    public boolean isEdit = false;
    /**
     * While true, getView leaves padding and checkbox visibility as they are, so the owner can
     * change them itself without a rebind overwriting them.
     */
    boolean isAnimator = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final LocalVideoChapterEntity localVideoChapterEntity = mLstLocalVideoChapter.get(position);

        final List<LocalVideoSectionEntity> lstLocalVideoSection = mLstLocalVideoChapter.get(position).getLstVideoSection();
        LocalChapterViewHolder holder = null;
        if (convertView == null) {
            holder = new LocalChapterViewHolder();
            view = View.inflate(context, R.layout.item_local_live_chapter, null);
            holder.tvChapterTitle = view.findViewById(R.id.tv_item_local_live_chapter_name);
            holder.cbChapterSelect = view.findViewById(R.id.cb_item_local_live_chapter_select);
            holder.llChapter = view.findViewById(R.id.ll_item_local_live_chapter_content);
            holder.mShowLivePlayTime = view.findViewById(R.id.tv_item_local_live_chapter_playtime);
            holder.tvChapterPlayed = view.findViewById(R.id.tv_item_local_live_chapter_played);
            holder.tvChapterSize = view.findViewById(R.id.tv_item_local_live_chapter_totalsize);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LocalChapterViewHolder) convertView.getTag();
        }
        // Title, time, played state and size all come from the first section, so every chapter
        // must hold at least one section.
        final LocalVideoSectionEntity sectionEntity = lstLocalVideoSection.get(0);
        final String oldName = sectionEntity.getvSectionName();
        String newName = oldName;
        // Only tutor sections lose the "辅导：" text, and replace removes every occurrence, e.g.
        // "辅导：函数" becomes "函数".
        if (DownloadConfig.VIDEO_SECTION_HAVE_TUTOR.equals(sectionEntity.getHaveTutor())) {
            if (!TextUtils.isEmpty(oldName) && oldName.startsWith("辅导：")) {
                newName = oldName.replace("辅导：", "");
            }
        }

        /***显示视频直播名称***/
        holder.tvChapterTitle.setText("第" + sectionEntity.getShowName() + "讲 " + newName);
        String liveTime = sectionEntity.getvLiveVideoTime();

        // Only the first ten characters are shown; a shorter non-null value blanks the label and
        // is reported as a caught exception, and null just blanks it.
        if (liveTime != null && liveTime.length() >= 10) {
            liveTime = liveTime.substring(0, 10);
            holder.mShowLivePlayTime.setText(liveTime);
        } else {
            if (liveTime != null) {
                XrsCrashReport.postCatchedException(new Exception(liveTime));
            }
            holder.mShowLivePlayTime.setText("");
        }
        // The unwatched label is shown only when the played flag is null; otherwise it is cleared.
        if (sectionEntity.getvIsPlayed() == null) {
            holder.tvChapterPlayed.setText("未观看");
        } else {
            holder.tvChapterPlayed.setText("");
        }

        /****显示资源大小****/
        String strSize = getResourceSize(sectionEntity);
        holder.tvChapterSize.setText(strSize);
        // Padding and visibility are set again on every bind because a recycled row may still
        // carry the other mode's layout.
        if (!isAnimator) {
            if (isEdit) {
                holder.llChapter.setPadding((int) (30 * density), 0, 0, 0);
                holder.cbChapterSelect.setAlpha(1.0f);
                holder.cbChapterSelect.setVisibility(View.VISIBLE);
                holder.cbChapterSelect.setPadding((int) (30 * density), 0, 0, 0);
            } else {
                holder.llChapter.setPadding((int) (0 * density), 0, 0, 0);
                holder.cbChapterSelect.setVisibility(View.INVISIBLE);
                holder.cbChapterSelect.setPadding((int) (0 * density), 0, 0, 0);
            }
        }

        // The checkbox state and click listener are bound again each time, since a recycled holder
        // may have shown a different chapter.
        setChapterSelect(holder.cbChapterSelect, localVideoChapterEntity);
        setLlChapterListener(holder.cbChapterSelect, holder.tvChapterPlayed, localVideoChapterEntity, position, holder.llChapter, sectionEntity);

        return view;
    }

    /**
     * 设置多选框的标识
     */
    private void setChapterSelect(CheckBox cbChapterSelect, LocalVideoChapterEntity localVideoChapterEntity) {
        if (cbChapterSelect != null) {
            List<LocalVideoSectionEntity> list = localVideoChapterEntity.getLstVideoSection();
            boolean isAllChoosed = true;

            for (LocalVideoSectionEntity entity : list) {
                if (entity.getIsVDelete() != 1) {
                    isAllChoosed = false;
                    break;
                }
            }

            if (isAllChoosed) {
                cbChapterSelect.setChecked(true);
            } else {
                cbChapterSelect.setChecked(false);
            }
        }
    }

    private void setLlChapterListener(final CheckBox cbChapterSelect, final TextView tvChapterPlayed, final LocalVideoChapterEntity localVideoChapterEntity, final int position, LinearLayout llChapter, final LocalVideoSectionEntity localSection) {
        // Each bind installs a new listener that captures this row's views and entities; isEdit is
        // read when the click happens, not when the row was bound.
        llChapter.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(context.getString(R.string.study_click_03_06_002), "", "", "", "", "");
                if (!isEdit) {
                    UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11025012));
                    saveLocalCourseCount();
                    tvChapterPlayed.setText("");
                    EventBus.getDefault().post(new LocalCourseEvent.OnLiveBackVideoPlay(localSection));
                } else {  // 编辑状态下
                    editLivePlayBackVideo(cbChapterSelect, localVideoChapterEntity, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 保存用户点击本地课程的次数
     */
    private void saveLocalCourseCount() {
        if (mLocalCourseBll.getLoginLocalCourse()) {
            final int loginLocalCourseCount = mLocalCourseBll.getLoginLocalCourseCount();
            mLocalCourseBll.saveLoginLocalCourseCount(loginLocalCourseCount + 1);
            mLocalCourseBll.saveLoginLocalCourse(false);
        }
    }

    /**
     * 编辑状态 push删除通知事件
     */
    private void editLivePlayBackVideo(final CheckBox cbChapterSelect, LocalVideoChapterEntity localVideoChapterEntity, int position) {
        // The analytics event is picked from the state before the toggle, and the toggled state
        // then becomes the delete flag.
        if (cbChapterSelect == null) {
            return;
        }

        if (cbChapterSelect.isChecked()) {
            UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11025007));
        } else {
            UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.download_11025006));
        }

        cbChapterSelect.setChecked(!cbChapterSelect.isChecked());

        List<LocalVideoSectionEntity> lstVideoSection = localVideoChapterEntity.getLstVideoSection();
        if (lstVideoSection != null) {
            boolean isChecked = (cbChapterSelect.isChecked());
            // Checked maps to 1 and unchecked to 0, the same value setChapterSelect tests when the
            // row is bound again.
            int isDelete = isChecked ? 1 : 0;

            // The map is keyed by local section id, so sections sharing an id keep only the last
            // one.
            Map<String, LocalVideoSectionEntity> map = new HashMap<>();
            for (LocalVideoSectionEntity lstVideoSectionEntity : lstVideoSection) {
                lstVideoSectionEntity.setIsVDelete(isDelete);
                String sectionId = lstVideoSectionEntity.getvLocalSectionId();
                map.put(sectionId, lstVideoSectionEntity);
            }
            // 通知一下
            EventBus.getDefault().post(new LocalCourseEvent.OnDeleteLocalCourseEvent(map, isDelete));
        }
    }

    /**
     * 获取文件的资源大小
     */
    private String getResourceSize(LocalVideoSectionEntity videoSectionEntity) {
        long size = 0L;
        String binrayMsgPath = CourseResourceUtil.getHisBinaryMsgFileByPlanId(videoSectionEntity.getvSectionID());

        if (!TextUtils.isEmpty(binrayMsgPath)) {
            File file = new File(binrayMsgPath);
            if (file.exists() && file.isFile()) {
                size = size + file.length();
            }
        }

        String resPath = CourseResourceUtil.getCourseResDirByPlanId(videoSectionEntity.getvSectionID());

        if (!TextUtils.isEmpty(resPath)) {
            File file = new File(resPath);
            if (file.exists() && file.isDirectory()) {
                for (File f : file.listFiles()) {
                    if (f.isFile()) {
                        size = size + f.length();
                    }
                }
            }
        }

        // The stored download path must be non-null, because contains is called on it directly.
        String videoPath = videoSectionEntity.getvDownLoadPath();

        // Every "/evrirex" segment is removed from the stored path before lookup, e.g.
        // "/a/evrirex/b" becomes "/a/b".
        if (videoPath.contains("/evrirex")) {
            videoPath = videoPath.replace("/evrirex", "");
        }

        File file = new File(videoPath);
        // Only a directory is summed; a plain file at this path adds nothing.
        if (file.exists()) {

            if (file.isDirectory()) {
                for (File m3u8File2 : file.listFiles()) {
                    if (m3u8File2.isFile()) {
                        size = size + m3u8File2.length();
                    }
                }
            }

        }

        // Formatter turns the byte total into a short, locale-aware size text for the row.
        String strSize = Formatter.formatFileSize(context, size);

        return strSize;
    }
}
