/*
 * Renders one search-result row using the same layout as the name list. It hides the index label
 * and colors the parts of the name that match the entity's search text. A tap passes the row's
 * position, name and audio path to the EnglishNameListener from the constructor, and isShowView
 * accepts every entity. matcherSearchTitle is static and reads its color through ContextManager's
 * context rather than the item's, so it can be called without an instance.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.EngLishNameEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.EnglishNameListener;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingEnglishNameSearchItem implements RItemViewInterface<EngLishNameEntity> {
    private Context mContext;
    TextView tvName, tvIndex;
    EnglishNameListener englishNameListener;

    public SettingEnglishNameSearchItem(Context context, EnglishNameListener englishNameListener) {
        this.mContext = context;
        this.englishNameListener = englishNameListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_personals_setting_english_name;
    }


    @Override
    public void initView(ViewHolder holder, int position) {
        tvName = (TextView) holder.getView(R.id.tv_personals_setting_english_name);
        tvIndex = (TextView) holder.getView(R.id.tv_personals_setting_english_name_index);
    }

    @Override
    public void convert(ViewHolder holder, final EngLishNameEntity entity, final int position) {
        // This plain text is replaced straight away by the highlighted text that setData sets.
        tvName.setText(entity.getName());
        // GONE also gives up the space the label would take, unlike the INVISIBLE used in the list
        // row.
        tvIndex.setVisibility(View.GONE);
        setData(entity, position);

    }

    private void setData(final EngLishNameEntity entity, final int position) {
        tvName.setText(matcherSearchTitle(entity.getName(),entity.getSearchText()));

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 4: selection from the search results
                englishNameListener.select(4, position, entity.getName(), entity.getAudioPath());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isShowView(EngLishNameEntity item, int position) {
        return true;
    }
    /**
     * Colors every case-insensitive match of keyword in title. The pre-check lowercases both the
     * title and the keyword. Title "Anna" with "an" or "An" colors 0..2. An empty keyword is skipped.
     */
    public static SpannableString matcherSearchTitle(String title, String keyword) {
        SpannableString s = new SpannableString(title);
        // The contains pre-check avoids compiling a pattern when nothing can match. A null title
        // or keyword would throw here, outside the try block.
        if(title.toLowerCase().contains(keyword.toLowerCase()) && !TextUtils.isEmpty(keyword)) {
            try{
                // Pattern.quote makes the keyword match literally, so a search such as "a.b" does
                // not treat the dot as a wildcard.
                Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                // Matching runs on the SpannableString itself, which is a CharSequence, so match
                // offsets are offsets into the text being styled.
                Matcher m = p.matcher(s);
                // find carries on after each match, so "Anna" with keyword "n" produces two spans,
                // at 1..2 and 2..3.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    // A new span object is created for each match because setting one span
                    // instance again on a Spannable would move it to the new range rather than add
                    // another.
                    s.setSpan(new ForegroundColorSpan(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5E50)),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }catch(Exception e){
                // highlighting is optional; keep the plain title
            }
        }
        return s;
    }
}
