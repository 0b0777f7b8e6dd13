/*
 * Shows replayed chat messages in a RecyclerView in reverse list order, with one TextView per row.
 * Each bind builds a SpannableStringBuilder from an optional level badge, a prefix chosen by
 * getFrom() and the message text, then sets it directly on the TextView. Sources 1, 3, 4 and 5 get
 * a bold rounded role label, source 8 shows only the name, and the rest show the name with a
 * separator.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.XesLevelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RoundBackgroundSpan;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;

import java.util.List;

/**
 * 竖屏回看聊天适配器
 */
public class VerticalLiveBackMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveBackMessageEntity> mData;
    /**
     * Reassigned from the parent on every onCreateViewHolder; the holders fetch drawables through
     * ContextManager instead.
     */
    private Context context;

    /**
     * Filled by initMsgIcon during view creation.
     */
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;

    public VerticalLiveBackMsgAdapter(List<LiveBackMessageEntity> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        initMsgIcon(parent.getContext());
        // Inflated without a parent, so RecyclerView supplies default layout params for the row.
        View view = View.inflate(parent.getContext(), R.layout.item_livebusiness_vertical_msg, null);
        return new MsgItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 倒序显示
        int dataIndex = mData.size() -1 - position;
        MsgItemHolder msgItemHolder = (MsgItemHolder) holder;
        msgItemHolder.bindData(mData.get(dataIndex));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class MsgItemHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg;
        private View itemView;

        public MsgItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvMsg = itemView.findViewById(R.id.tv_live_vertical_msg);
        }

        public void bindData(LiveBackMessageEntity liveBackMessageEntity) {
            // A resource id of 0 means no level badge, which leaves xesLevelDrawable null.
            int xesLevelResid = XesLevelUtil.getXesLevelResid(liveBackMessageEntity.getXesLevel());
            Drawable xesLevelDrawable = null;
            if (xesLevelResid != 0) {
                xesLevelDrawable = ContextManager.getContext().getDrawable(xesLevelResid);
            }
            String name = liveBackMessageEntity.getName();
            SpannableString spannableString = null;

            // Sets the base color for parts without their own color span: one value for source 0,
            // one for source 11 and a third for all others.
            if (liveBackMessageEntity.getFrom() == 0) {
                tvMsg.setTextColor(Color.parseColor("#8CE7FF"));//直播消息
            } else if (11 == liveBackMessageEntity.getFrom()) {
                tvMsg.setTextColor(Color.parseColor("#FFFFE990"));//仿真 黄色
            } else {
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
            }


            String typeStr = null;
            // Sources 3, 1, 4 and 5 map to the literal labels 系统, 主讲, 班主任 and 管理; any other source
            // leaves typeStr null.
            if (3 == liveBackMessageEntity.getFrom()) {
                typeStr = "系统";
            } else if (1 == liveBackMessageEntity.getFrom()) {
                typeStr = "主讲";
            } else if (4 == liveBackMessageEntity.getFrom()) {
                typeStr = "班主任";
            } else if (5 == liveBackMessageEntity.getFrom()) {
                typeStr = "管理";
            }
            if (typeStr != null) {
                String typeStrTxt = null;

                // Source 3 shows only its label, while the other labelled sources add the sender
                // name and ': '.
                if (3 == liveBackMessageEntity.getFrom()) {
                    typeStrTxt = typeStr + " " ;
                } else {
                    typeStrTxt = typeStr + " " + name + ": ";
                }

                spannableString = new SpannableString(typeStrTxt);
                // Only the label, from 0 to typeStr.length(), gets the 13 dp size, bold and the
                // rounded background, but the color covers the whole prefix. Example: "主讲 Wang: "
                // has the label styles on 0 to 2 and the color on 0 to 9.
                spannableString.setSpan(new AbsoluteSizeSpan(XesDensityUtils.dp2px(13)), 0, typeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, typeStrTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                RoundBackgroundSpan roundBackgroundSpan = new RoundBackgroundSpan(Color.parseColor("#FFFFE990"),
                        Color.parseColor("#FFFFE990"), XesDensityUtils.dp2px(19), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(1));
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, typeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(roundBackgroundSpan, 0, typeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (8 == liveBackMessageEntity.getFrom()) {
                // Source 8 shows the name alone, with no separator, in one color.
                spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Source 0 leaves the name in the base text color, and source 11 joins name and
                // text with '-'. Any other source colors the name and its colon.
                if (liveBackMessageEntity.getFrom() == 0) {
                    spannableString = new SpannableString(name + ": ");
                } else if (11 == liveBackMessageEntity.getFrom()) {
                    spannableString = new SpannableString(name + "-");
                } else {
                    spannableString = new SpannableString(name + ": ");
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE990")), 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            tvMsg.setVisibility(View.VISIBLE);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if (xesLevelDrawable != null) {
                // The badge offset is 4 dp before a role label and 6 dp otherwise. The badge is
                // drawn at its intrinsic size over a '#' placeholder replaced by
                // CenterAlignImageSpan.
                int dx = typeStr != null ? XesDensityUtils.dp2px(4) : XesDensityUtils.dp2px(6);
                SpannableStringBuilder sbLevel = new SpannableStringBuilder("#");
                xesLevelDrawable.setBounds(0, 0, xesLevelDrawable.getIntrinsicWidth(), xesLevelDrawable.getIntrinsicHeight());
                sbLevel.setSpan(new CenterAlignImageSpan(xesLevelDrawable, 0, dx), 0, 1, 1);
                sb.append(sbLevel);
            }
            // The row reads badge, then prefix, then message text.
            sb.append(spannableString).append(liveBackMessageEntity.getText());
            tvMsg.setText(sb);
        }
    }

    /**
     * 动态加载
     *
     * @param context
     */
    private void initMsgIcon(Context context) {
        // Does nothing without a Context; each icon is fetched only while still null, so later
        // onCreateViewHolder calls keep the first drawables.
        if (context == null) {
            return;
        }
        if (dwSysIcon == null) {
            dwSysIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_sys_msg);
        }
        if (dwTeacherIcon == null) {
            dwTeacherIcon = ContextCompat.getDrawable(context, R.drawable.live_business_vertical_mainteacher_msg);
        }
    }
}
