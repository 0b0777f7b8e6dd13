/*
 * One page of the paper list, fitted to the LrLoadReturnData paging interface. The page number
 * arrives as text and is parsed each time it is needed, and hasMore compares it with totalPages.
 * The empty and success checks both look only at paperList, and the entity reports no error of its
 * own.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import com.evrirex.parentsmeeting.modules.listenread.base.LrLoadReturnData;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

import java.util.List;

public class LisReadListPageEntity implements LrLoadReturnData<LisReadItemPageEntity> {
    /**
     * Kept as text; getDataPage turns it into a number.
     */
    public String page;
    public int completedNum;
    public int totalCount;
    public String unlockChances;
    public String unlockUrl;
    public List<LisReadItemPageEntity> paperList;
    public int isAvailLive;
    public int totalPages;

    public String paperH5Url;
    public String getPaperH5Url() {
        return paperH5Url;
    }

    @Override
    public String toString() {
        return "LisReadListPageEntity{" +
                "page='" + page + '\'' +
                ", completedNum=" + completedNum +
                ", totalCount=" + totalCount +
                ", unlockChances='" + unlockChances + '\'' +
                ", unlockUrl='" + unlockUrl + '\'' +
                ", isAvailLive=" + isAvailLive +
                ", totalPages=" + totalPages +
                ", paperList=" + paperList +
                ", paperH5Url='" + paperH5Url + '\'' +
                '}';
    }

    /**
     * 是否有下一页
     *
     * @return
     */
    @Override
    public boolean hasMore() {
        int i = getDataPage();
        // For example, page "2" with totalPages 3 gives true, page "3" gives false, and a page of
        // 0 or non-numeric text gives false.
        if (i > 0) {
            return i < totalPages;
        } else {
            return false;
        }
    }

    @Override
    public int getDataPage() {
        int pageInt = 0;
        try {
            // parseInt throws on null, empty or non-numeric text. The catch leaves pageInt at 0,
            // which hasMore treats as no further pages.
            pageInt = Integer.parseInt(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageInt;
    }


    /**
     * 设置返回数据的页码
     *
     * @param dataPage
     */
    @Override
    public void setDataPage(int dataPage) {

    }

    /**
     * 作答试卷数据
     *
     * @return
     */
    @Override
    public List<LisReadItemPageEntity> getDataList() {
        return paperList;
    }

    /**
     * 不返回错误信息
     *
     * @return
     */
    @Override
    public LrPageError checkResultError() {
        return null;
    }

    @Override
    public boolean checkResultEmpty() {
        // A null list and an empty list count the same.
        return getDataList() == null || getDataList().isEmpty();
    }

    @Override
    public boolean checkResultSuccess() {
        // The exact opposite of checkResultEmpty, so for any paperList exactly one of the two
        // returns true.
        return getDataList() != null && !getDataList().isEmpty();
    }
}
