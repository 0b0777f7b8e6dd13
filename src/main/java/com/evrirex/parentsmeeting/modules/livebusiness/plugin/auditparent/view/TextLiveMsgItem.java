/*
 * Binds one row of a text-live message list. Each row shows a formatted time, a dot marking
 * whether the message is the latest, the message view, and the views of any sub-messages, all
 * built by TextLiveMsgContentView. Before building, each message's text has a gesture tag swapped
 * for an image tag, whose URL comes from a live-room plugin action. Rows whose view type is -1 are
 * hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TextLiveMsgItem implements RItemViewInterface<TextLiveMsgEntity> {
    /**
     * Shared params handed to every createView call. Tags already on an entity take precedence
     * over these.
     */
    private Map<String, String> mParamMap;
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;

    public TextLiveMsgItem(Context mContext, Map<String, String> mParamMap, ILiveRoomProvider liveRoomProvider) {
        this.mContext = mContext;
        this.mParamMap = mParamMap;
        this.mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public int getItemLayoutId() {
        return (R.layout.item_text_live_msg_container);
    }

    @Override
    public boolean isShowView(TextLiveMsgEntity item, int position) {
        // A view type of -1 hides the row. Other unsupported types are still shown, as an upgrade
        // notice.
        return item.getViewType() != -1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, TextLiveMsgEntity textLiveMsgEntity, int position) {
        // Rewrites the entity's text in place. A gesture tag becomes an image tag, so binding the
        // same entity again finds nothing left to replace.
        parseBusinessAttr(textLiveMsgEntity);
        // The timestamp is taken as seconds and converted to milliseconds, then shown as 24-hour
        // HH:mm in the device's default time zone.
        holder.setText(R.id.tv_text_live_msg_time, new SimpleDateFormat("HH:mm").format(new Date(textLiveMsgEntity.getTimestamp() * 1000L)));
        holder.setImageResource(R.id.iv_text_live_msg_point, textLiveMsgEntity.isLatest() ? R.drawable.shape_ovel_two_circlr_db3131_e12828 : R.drawable.shape_ovel_two_circlr_transparent_666666);
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).removeAllViews();
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).addView(TextLiveMsgContentView.createView(mContext, mParamMap, textLiveMsgEntity, false));
        ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).removeAllViews();
        // The sub-message container was cleared above, so a recycled row never keeps sub-views
        // from an earlier item.
        if (textLiveMsgEntity.getSubMsgList() != null && textLiveMsgEntity.getSubMsgList().size() > 0) {

            // A 0.5 dp divider with a 9 dp top margin is added only under plain-text parents,
            // before the sub-messages.
            if (textLiveMsgEntity.getViewType() == 1) {
                View viewLineNull = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams layoutParamsLineNull = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));
                layoutParamsLineNull.topMargin = XesDensityUtils.dp2px(9);
                viewLineNull.setBackgroundColor(holder.getConvertView().getContext().getColor(R.color.COLOR_F9F9F9));
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(viewLineNull, layoutParamsLineNull);
            }
            for (TextLiveMsgEntity textLiveSubMsgEntity : textLiveMsgEntity.getSubMsgList()
                    ) {
                // Each sub-message is rewritten and built the same way as its parent, but with
                // isSubMsg set to true.
                parseBusinessAttr(textLiveSubMsgEntity);
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(TextLiveMsgContentView.createView(holder.getConvertView().getContext(), mParamMap, textLiveSubMsgEntity, true));
            }
        }
    }

    private void parseBusinessAttr(TextLiveMsgEntity textLiveMsgEntity) {
        String textValue = textLiveMsgEntity.getParams().getText();
        textValue = parseGesture(textValue);
        textLiveMsgEntity.getParams().setText(textValue);
    }

    /**
     * Replaces the first "[gesture_N]" tag with an "[imageUrl:...]" tag for the gesture image.
     */
    private String parseGesture(String textValue) {
        // Only the first gesture tag is parsed. "[gesture_" is 9 characters long, so in "hi
        // [gesture_3]" the digits start at keyIndex + 9 and type is 3.
        int keyIndex = textValue.indexOf("[gesture_");
        if (keyIndex != -1) {
            int endIndex = textValue.indexOf("]", keyIndex);
            // Non-numeric digits parse as 0. Then the rebuilt key "[gesture_0]" does not match the
            // text, and the text is returned unchanged.
            int type = XesConvertUtils.tryParseInt(textValue.substring(keyIndex + 9, endIndex), 0);
            String oldKey = "[gesture_" + type;
            PluginActionData actionData = new PluginActionData("event_key_get_ai_gesture_image_by_type");
            actionData.putInt("type", type);
            // The image URL for this gesture type comes from a live-room plugin action.
            String url = mLiveRoomProvider.doPluginAction(actionData).getString("url");
            String newKey = "[imageUrl:" + url + "]";
            // String.replace swaps every occurrence of this same tag, so repeated "[gesture_3]"
            // tags all become the same image tag.
            textValue = textValue.replace(oldKey + "]", newKey);
        }
        return textValue;
    }

}
