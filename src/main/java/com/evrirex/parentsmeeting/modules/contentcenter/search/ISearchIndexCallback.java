/*
 * Lets the parts of the search page call back into the search box host. Through it they start a
 * search with or without editing allowed, read the current input, hand over results and fetch hot
 * words. They can also simulate tag clicks, get the input's window token, and log clicks on each
 * kind of result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search;

import android.os.IBinder;
import android.view.View;

import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;

/**
 * 搜索页各部分（热词、联想、结果）回到搜索框的入口：发起搜索、点热词、取输入内容和打点
 */
public interface ISearchIndexCallback {
    void search(String keyWord);

    void search(String keyWord, boolean isEditAble);

    String searchText();

    boolean searchResult(CourseSearchEntity entity, String keyword);

    void getHotWord(String inputWord, boolean isRefresh);

    void simulatedClick(View view, String text);

    void clickHistoryTag(View view, String text);

    IBinder getEditTextWindowToken();

    void buryChannelVideoClick(String videoId, String videoName);

    void buryChannelPackageClick(String id, String name);

    void buryChannelCourseClick(String id, String name);

    void buryChannelCreatorClick(String creatorId);

    void buryChannelBrandClick(String brandId);
}
