package com.evrirex.contentcommon.emoji.bean;

import android.view.View;

/**
 * One page of the emoji pager: its view, the package (group) it shows, the page's index in the
 * package and the package's first page in the pager, the package's page count and page size, and
 * for a package not added yet the add animation's listener.
 */
public class EmojiGrideViewBean {
    private View view;
    private int currentGroup;
    private int currentFirstPosition;
    private int currentPosition;
    private int totalPage;
    private int pageSize;
    private Listener listener;

    /**
     * The add animation of a package's page: finish the add at once, or restart the animation.
     */
    public interface Listener {
        void fastAdd();

        void refreshLav();
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(int currentGroup) {
        this.currentGroup = currentGroup;
    }

    public int getCurrentFirstPosition() {
        return currentFirstPosition;
    }

    public void setCurrentFirstPosition(int currentFirstPosition) {
        this.currentFirstPosition = currentFirstPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
