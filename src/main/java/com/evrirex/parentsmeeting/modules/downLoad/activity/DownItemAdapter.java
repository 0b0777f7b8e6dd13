/*
 * Binds the download rows to a list view, one row per video section. Each row shows the first
 * correcting teacher's avatar and nickname, the lecture title, the size, a progress bar and a
 * status line, and it has a selection checkbox used in edit mode. For each section, getView
 * fetches or creates one DownLoadView from a map, points it at the reused row holder, and then
 * calls download() on it. The destroy methods unlink those views from their holders and drop them
 * from the map. isEdit and isAnimator are read on every bind to decide the checkbox visibility and
 * the head padding.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.CorrectTeacherGroup;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;
import com.evrirex.parentsmeeting.modules.downLoad.entity.DownloadHolder;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager.DownLoadView;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DownItemAdapter extends BaseAdapter {
    static final String down ="download";
    /**
     * When true and no animation is running, every bound row shows its checkbox fully opaque and
     * uses the wider left padding.
     */
    public boolean isEdit = false;
    /**
     * While true, getView only forces the checkbox visible and leaves its alpha and the head
     * padding as they are.
     */
    public boolean isAnimator = false;
    // 填充数据的list
    private ArrayList<VideoSection> segmentSets = new ArrayList<VideoSection>();
    // 上下文
    Context context;
    // 用来导入布局
    LayoutInflater inflater;

    /**
     * Keeps one DownLoadView per section across rebinds, so scrolling a row away and back reuses
     * the same view object instead of building a new one.
     */
    private HashMap<SegmentSet, DownLoadView> itemWithView = new HashMap<SegmentSet, DownLoadView>();
    OnItemCheckedChangeListener changeListener;
    /**
     * Called from the checkbox listener with the row position and the new checked state, after the
     * section's select flag has been updated.
     */
    static interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(int position, boolean isCheck);
    }
    // 构造器
    public DownItemAdapter(Context context, ArrayList<VideoSection> segmentSets) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.segmentSets = segmentSets;
        resources = context.getResources();
        density = resources.getDisplayMetrics().density;
    }
    private String TAG = "DownItemAdapter";

    @Override
    public int getCount() {
        return segmentSets.size();
    }

    @Override
    public VideoSection getItem(int position) {
        return segmentSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    float density;
    Resources resources;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadHolder holder;
        if (convertView == null) {
            holder = new DownloadHolder();
            convertView = inflater.inflate(R.layout.item_localcourse_alldownloading, parent, false);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.cb_localcourse_alldown_delete);
            holder.headlayout = (ViewGroup) convertView.findViewById(R.id.rl_localcourse_alldown_head);
            holder.urlText = (TextView) convertView.findViewById(R.id.tv_localcourse_alldown_sectionname);
            holder.speedText = (TextView) convertView.findViewById(R.id.tv_localcourse_alldown_speed);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_localcourse_alldown_size);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.probar_localcourse_alldown_progress);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_localcourse_alldown_status);
            holder.target = (CircleImageView) convertView.findViewById(R.id.iv_localcourse_alldown_daimajia_slider);
            holder.description = (TextView) convertView.findViewById(R.id.tv_localcourse_finish_teachername);
            convertView.setTag(holder);
        } else {
            holder = (DownloadHolder) convertView.getTag();
        }
        // The teacher data, status, title, size and progress below all come from this one section,
        // so a recycled row is fully rewritten on each bind.
        final VideoSection item = getItem(position);
        // A non-null list must hold at least one group. Only the first group supplies the avatar
        // and nickname. When the list is null, the default avatar and an empty name are shown.
        List<VideoCourseEntity.TeacherGroupEntity> list = CorrectTeacherGroup.getlstCorrectTeacherGroup(item.getvCourseTeacherData());
        if (list != null) {
            VideoCourseEntity.TeacherGroupEntity groupEntity = list.get(0);
            CircleImageView target = holder.target;
            ImageLoader.with(context).load(groupEntity.headImgUrl).placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(target);
            holder.description.setText(groupEntity.teacherNickName);
        } else {
            holder.target.setImageResource(R.drawable.ic_default_head_square);
            holder.description.setText("");
        }
        // Unhooking the holder's previous DownLoadView before attaching the new one means a
        // recycled row is linked to only one section. The old view is unhooked only while it still
        // holds this holder, so a view that has already moved to another row keeps its link.
        DownLoadView downLoad = getDownLoad(item);
        // detach the previous download view only if it still points at this holder
        if (holder.weakdownLoad != null) {
            boolean b = holder.weakdownLoad.holder == holder;
            if (b) {
                holder.weakdownLoad.setHolder(null);
            }
        }
        holder.weakdownLoad = downLoad;
        downLoad.setHolder(holder);
        // A finished section shows the completed text whatever its download state is.
        if (item.isSuccess()) {
            holder.statusText.setText("下载完成");
            holder.speedText.setVisibility(View.GONE);
        } else {
            int downstate = item.getDownstate();
            switch (downstate) {
                case 1:
                    // When the state is 1, the pause type picks the text. Type 1 shows paused,
                    // type 2 shows no network and type 3 shows waiting. Any other value leaves the
                    // status views as they were.
                    switch (item.pauseType) {
                        case 1:
                            holder.statusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                            holder.statusText.setText("已暂停");
                            holder.speedText.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.statusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                            holder.statusText.setText("网络没连接");
                            holder.speedText.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.statusText.setTextColor(resources.getColor(R.color.COLOR_999999));
                            holder.statusText.setText("等待下载");
                            holder.speedText.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // The speed text is the section's bps string, shown as it is.
                case 2:
                    holder.speedText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("正在下载");
                    holder.statusText.setTextColor(resources.getColor(R.color.COLOR_999999));
                    holder.speedText.setTextColor(resources.getColor(R.color.COLOR_999999));
                    holder.speedText.setText(item.bps);
                    break;
                case 3:
                    break;
                case 4:
                    holder.statusText.setText("下载完成");
                    holder.speedText.setVisibility(View.GONE);
                    break;
                case 5:
                    if (item.errorCode != DownloadConfig.ERROR_CODE_FORBIDDEN) {
                        holder.statusText.setText("连接失败");
                        holder.statusText.setTextColor(resources.getColor(R.color.COLOR_F13232));
                        holder.speedText.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // The listener is removed before setChecked because the checkbox tag still holds the
        // previously bound section until the tag is set later in this method. Without this,
        // restoring the state would write that section's select flag and notify the listener.
        holder.selectCheck.setOnCheckedChangeListener(null);
        holder.selectCheck.setChecked(item.select == 1);
        holder.selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag is the section set at the end of getView, so the flag is written to the
                // section now shown in the row. While no tag has been set yet, only the click is
                // tracked.
                SegmentSet tag = (SegmentSet) buttonView.getTag();
                if (tag != null) {
                    tag.select = (byte) (isChecked ? 1 : 0);
                    if (changeListener != null) {
                        changeListener.onItemCheckedChanged(position, isChecked);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // An order of 0 shows the bare name. Order 3 with name X shows 第3讲 X.
        if (item.getvSectionOrder() == 0) {
            holder.urlText.setText(item.getvSectionName());
        } else {
            holder.urlText.setText("第" + item.getvSectionOrder() + "讲 " + item.getvSectionName());
        }
        // The keyed tag records which section this text view last showed, so the width reset only
        // runs when the row changes to a different section. Clearing the plain tag afterwards
        // leaves the keyed tag in place.
        Object textTag = holder.urlText.getTag(R.id.tv_localcourse_alldown_sectionname);
        if (textTag != item) {
            holder.urlText.setTag(R.id.tv_localcourse_alldown_sectionname, item);
            holder.urlText.setWidth(Integer.MAX_VALUE);
            holder.urlText.setTag(null);
        }
        // FLV sections take their size from the section size, and other sections from totalsize. A
        // size of 0 shows an empty label instead of a formatted zero.
        if (item instanceof SegmentSetFlv) {
            if (item.getvSectionSize() == 0) {
                holder.sizeText.setText("");
            } else {
                holder.sizeText.setText(Formatter.formatFileSize(context, item.getvSectionSize()));
            }
        } else {
            if (item.totalsize == 0) {
                holder.sizeText.setText("");
            } else {
                holder.sizeText.setText(Formatter.formatFileSize(context, item.totalsize));
            }
        }
        // A finished section always shows a full bar. Otherwise the bar shows the section's own
        // progress value.
        if (item.isSuccess()) {
            holder.bar.setProgress(100);
        } else {
            holder.bar.setProgress(item.getProgress());
        }
        if (!isAnimator) {
            if (isEdit) {
                // The padding is converted from dp to pixels. At a density of 2.0 it is 108 px.
                int paddingleft = (int) (54 * density);
                if (holder.selectCheck.getAlpha() != 1) {
                    // View.setAlpha exists only from API 11. Older releases fake full opacity with
                    // a zero-length animation that keeps its end state.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation inAnim = new AlphaAnimation(1.0f, 1.0f);
                        inAnim.setDuration(0);
                        inAnim.setFillAfter(true);
                        holder.selectCheck.startAnimation(inAnim);
                    } else {
                        holder.selectCheck.setAlpha(1);
                    }
                }
                holder.selectCheck.setVisibility(View.VISIBLE);
                holder.headlayout.setPadding(paddingleft, 0, 0, 0);
            } else {
                // At a density of 2.0 this is 36 px. The checkbox stays INVISIBLE and not GONE, so
                // it still takes up its layout space.
                int paddingleft = (int) (18 * density);
                holder.selectCheck.setVisibility(View.INVISIBLE);
                holder.headlayout.setPadding(paddingleft, 0, 0, 0);

            }
        } else {
            holder.selectCheck.setVisibility(View.VISIBLE);

        }
        // The tag is set last, after setChecked, which ties the listener above to this section
        // from now on.
        holder.selectCheck.setTag(item);
        downLoad.download();
        return convertView;
    }

    /**
     * Returns the cached view for the section, giving it the current section object, or creates
     * and caches a new one on first use.
     */
    private DownLoadView getDownLoad(SegmentSet segmentSet) {
        DownLoadView downLoad = itemWithView.get(segmentSet);
        if (downLoad == null) {
            downLoad = new DownLoadView(segmentSet);
            itemWithView.put(segmentSet, downLoad);
        } else {
            downLoad.setItem(segmentSet);
        }
        return downLoad;
    }

    /**
     * Removes one section's view from the map and unhooks its holder, so that view no longer
     * updates a row. An unknown section does nothing.
     */
    void destroy(SegmentSet segmentSet) {
        DownLoadView downLoadView = itemWithView.get(segmentSet);
        if (downLoadView != null) {
            itemWithView.remove(segmentSet);
            downLoadView.setHolder(null);
        }
    }

    /**
     * Unhooks every cached view and then empties the map in one step. Removing entries while
     * looping over the key set would throw a ConcurrentModificationException, so the clear comes
     * after the loop.
     */
    void destroy() {
        Set<SegmentSet> keySet = itemWithView.keySet();
        for (SegmentSet segmentSet : keySet) {
            DownLoadView downLoadView = itemWithView.get(segmentSet);
            if (downLoadView != null) {
                downLoadView.setHolder(null);
            }
        }
        itemWithView.clear();
    }

}
