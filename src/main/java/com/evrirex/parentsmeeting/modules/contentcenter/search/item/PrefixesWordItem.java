/*
 * Renders a plain suggestion word, chosen for viewType 1, with the first occurrence of the typed
 * input tinted red. The input is fixed at construction, and convert writes to the view cached by
 * initView.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 输入联想的词（viewType 1）：词中与输入相同的部分高亮
 */
public class PrefixesWordItem implements RItemViewInterface<SearchThroughEntity> {

    private Context context;
    private String inputWord;
    private TextView tvWord;

    public PrefixesWordItem(Context context, String inputWord) {
        this.context = context;
        this.inputWord = inputWord;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_prefixes_word;
    }

    @Override
    public boolean isShowView(SearchThroughEntity item, int position) {
        return item.getViewType() == 1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvWord = holder.getView(R.id.tv_search_prefixes_word);
    }

    @Override
    public void convert(ViewHolder holder, SearchThroughEntity item, int position) {
        // A null title becomes an empty string so that SpannableString and indexOf have a string
        // to work on.
        String title = item.getTitle() == null ? "" : item.getTitle();
        SpannableString text = new SpannableString(title);
        // An empty or null input skips the search, so nothing is highlighted. Only the first match
        // counts: for example, input "ab" in "cabab" tints indices 1 to 3, end exclusive.
        int start = TextUtils.isEmpty(inputWord) ? -1 : title.indexOf(inputWord);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#EB002A")), start, start + inputWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvWord.setText(text);
    }
}
