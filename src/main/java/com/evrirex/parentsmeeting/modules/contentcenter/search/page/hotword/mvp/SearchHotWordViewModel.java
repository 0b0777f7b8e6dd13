/*
 * Wraps the hot-word request and the building of hot-word Tag chips for the presenter. getHotWord
 * sends the request through SearchHotWordHttpManager, parses a success with CourseSearchHttpParser
 * and hands the entity to the caller's callback. getTags turns that entity's contents into styled
 * chips whose ids are their content indexes.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.ui.widget.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordViewModel {

    SearchHotWordHttpManager searchHotWordHttpManager;
    CourseSearchHttpParser parser;

    public SearchHotWordViewModel(SearchHotWordHttpManager searchHotWordHttpManager, CourseSearchHttpParser parser) {
        this.searchHotWordHttpManager = searchHotWordHttpManager;
        this.parser = parser;
    }

    public List<Tag> getTags(Context context, MutiHotWordEntity mutiHotWordEntity) {
        List<Tag> tags = new ArrayList<>();
        // mutiHotWordEntity must not be null; a null contents list just yields no tags.
        List<MutiHotWordEntity.MutilHotWordContent> mutilHotWordContents = mutiHotWordEntity.getContents();
        for (int i = 0; mutilHotWordContents != null && i < mutilHotWordContents.size(); i++) {
            MutiHotWordEntity.MutilHotWordContent mutilHotWordContent = mutilHotWordContents.get(i);
            // Null entries are skipped, but the index still advances, so ids keep matching
            // positions in contents for clickSearch.
            if (mutilHotWordContent != null) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setBackgroundResId(R.drawable.shape_corners_ui_component_16dp_solid_1a999999);
                tag.setChecked(false);
                tag.setTextSize(13);
                tag.setTextColor(R.color.COLOR_333333);
                String name = mutilHotWordContent.getName();
                tag.setCompleteText(name);
                if (!TextUtils.isEmpty(name)) {
                    if (name.length() > 12) {
                        // For example, a 20-character name shows its first 12 characters plus an
                        // ellipsis; completeText keeps the full name.
                        name = name.substring(0, 12) + "…";
                    }
                }
                tag.setTitle(name);
                tag.setTopPadding(XesDensityUtils.dp2px(10));
                tag.setBottomPadding(XesDensityUtils.dp2px(10));
                tag.setLeftPadding(XesDensityUtils.dp2px(16));
                tag.setRightPadding(XesDensityUtils.dp2px(16));
                // Icon value 1 adds the fire drawable, and its red color replaces the grey text
                // color set above.
                if (mutilHotWordContent.getIcon() == 1) {
                    tag.setLeftDrawableResId(R.drawable.bg_search_hot_word_left_fire);
                    tag.setTextColor(R.color.COLOR_E02727);
                }
                tags.add(tag);
            }
        }
        return tags;
    }

    public void getHotWord(AbstractBusinessDataCallBack hotWordCallBack) {
        // Only the success path reaches hotWordCallBack; onPmError and onPmFailure leave it
        // uncalled, so callers get no signal on failure.
        searchHotWordHttpManager.getHotWord(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                //热门搜索词列表
                MutiHotWordEntity entity = parser.hotWordsIndexParser(responseEntity);
                // The entity is parsed before the callback runs, so the callback only sees the
                // parsed result.
                hotWordCallBack.onDataSucess(entity);
                Loger.i("====voice search hotwords net   " + responseEntity.getJsonObject().toString());
                responseEntity.getJsonObject();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
            }
        });
    }
}
