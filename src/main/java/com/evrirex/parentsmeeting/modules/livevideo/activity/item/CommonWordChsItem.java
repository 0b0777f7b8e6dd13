/*
 * Renders one common-phrase string as a row for a CommonAdapter: initViews caches the text view
 * and divider from the inflated layout, then updateViews fills them for each position. The text is
 * cleaned for chat, then turned into a spannable with emoji drawn at a density-based size.
 */
package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class CommonWordChsItem implements AdapterItemInterface<String> {
    protected Context mContext;
    protected View root;
    CommonAdapter commonAdapter;
    TextView tv_livevideo_common_word;
    ImageView divider;
    private int messageSize = 0;

    public CommonWordChsItem(Context mContext, CommonAdapter adapter) {
        this.mContext = mContext;
        this.commonAdapter = adapter;
        // 27 density-independent units converted to pixels once, e.g. density 2.0 gives 54; passed
        // as the emoji size on every bind.
        messageSize = (int) (XesScreenUtils.getScreenDensity() * 27f);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_livevideo_message_chs_commonword;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        tv_livevideo_common_word = (TextView) root.findViewById(R.id.tv_livevideo_common_word);
        divider = root.findViewById(R.id.iv_divider);
    }

    @Override
    public void updateViews(String content, int pos, Object objTag) {
        // Only the final row hides its divider; the count is read at each bind, so it follows list
        // changes.
        if (pos == commonAdapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            // Views are reused between rows, so visibility must be reset here, not just hidden
            // above.
            divider.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder system_message = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content), mContext, messageSize);
        tv_livevideo_common_word.setText(system_message);
    }

    @Override
    public void bindListener() {

    }
}
