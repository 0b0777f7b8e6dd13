/*
 * Shows one text hot word as a row in a CommonAdapter list. initViews keeps the word and divider
 * views from the inflated layout, and updateViews fills them for each position. The text is
 * cleaned by chatSendContentDeal and then turned into a spannable with emoji at a size computed
 * once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class HotWordsItem implements AdapterItemInterface<String> {
    ImageView divider;
    TextView tv_livevideo_common_word;
    protected View root;
    private int messageSize = 0;
    protected Context mContext;
    CommonAdapter commonAdapter;

    public HotWordsItem(Context context, CommonAdapter commonAdapter) {
        mContext = context;
        this.commonAdapter = commonAdapter;
        // The emoji size is 18 times the screen density from XesScreenUtils, truncated by the int
        // cast; a density of 2.625 gives 47.25, stored as 47.
        messageSize = (int) (18 * XesScreenUtils.getScreenDensity());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.live_business_item_hot_word;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        tv_livevideo_common_word = root.findViewById(R.id.live_business_item_tv_hotword);
        divider = root.findViewById(R.id.live_business_item_iv_hotword_divider);
    }

    @Override
    public void updateViews(String text, int pos, Object state) {
        // The last row, where pos equals the adapter count minus one, gets no divider. Both
        // branches set visibility, so a row never keeps the divider state left by an earlier
        // updateViews call.
        if(pos == commonAdapter.getCount()-1){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
        String content = XesRegexUtils.chatSendContentDeal(text);
        // Uses the cleaned content, not the raw text, at the precomputed messageSize.
        SpannableStringBuilder rich = LiveMessageEmojiParser.convertToHtml(content, mContext, messageSize);
        tv_livevideo_common_word.setText(rich);
    }

    @Override
    public void bindListener() {
    }
}
