/*
 * Holds the widget references of one row in a download list so they are looked up once and reused.
 * Every field is public and is filled by the code that builds the row, and the class has no logic
 * of its own.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.ui.widget.CircleImageView;

import com.evrirex.parentsmeeting.modules.downLoad.widget.courseviewpager.DownLoadView;

/**
 * 下载列表一行的控件
 */
public class DownloadHolder {
    public android.view.ViewGroup headlayout;
    public TextView titleText;
    public TextView description;
    public TextView urlText;
    public TextView sizeText;
    public TextView statusText;
    public TextView localstatusText;
    public TextView speedText;
    public ProgressBar bar;
    public CheckBox selectCheck;
    public ImageView ivDownLoad;
    public CircleImageView target;
    public DownLoadView weakdownLoad;
}
