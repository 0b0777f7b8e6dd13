/*
 * Shows a course's message board: a comment count, a list of recent comments, and entry points for
 * writing a comment or viewing all of them. Nothing is loaded when the data is bound. When the
 * view is attached to the window and the entity allows the board, the comments are fetched once
 * through CourseDetailBll and cached. fillData then fills the count and list, and a Message is
 * posted on the default EventBus. The course id and biz type are worked out in the constructor and
 * shared by the fetch, the like calls, the click reports and the activity launch. The comment
 * adapter reports likes back through the OnItemClickListener methods here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.contentcommon.comment.dialog.ui.CourseMessageActivity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.adapter.CommentMessageListAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CommentMessageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CommentMessageItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.MessageBoardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 留言板
 */
public class MessageBoardController extends TemplateController<MessageBoardEntity> implements CommentMessageListAdapter.OnItemClickListener {

    private CourseDetailCourseMsg publicMsg;
    private Fragment mFragment;
    private View mRootView;

    private RelativeLayout rlTitle;
    private RelativeLayout rlContent;
    private TextView tvMessageCount;
    /**
     * Message count from the last fillData; the all-comments click report sends it, so it is null
     * until data has loaded.
     */
    private String mMsgCount;
    private ImageView imgWriteComment;
    private RecyclerView rvComment;
    private TextView tvAllComment;
    private String mCourseId;
    private CourseDetailBll courseDetailBll;
    private String mCourseType;
    /**
     * Cached fetch result; while it is null, every attach with the board shown issues a new
     * request.
     */
    private CommentMessageEntity mCommentMessageEntity;
    private CommentMessageListAdapter mAdapter;

    /**
     * publicMsg is assigned before getBizType runs because that method reads it; the course id is
     * taken from publicMsg directly.
     */
    public MessageBoardController(Context context, Fragment fragment, CourseDetailCourseMsg publicMsg) {
        super(context);
        this.publicMsg = publicMsg;
        this.mFragment = fragment;
        mCourseId = this.publicMsg.getCourseId();
        mCourseType = getBizType();
        courseDetailBll = new CourseDetailBll(context);
    }

    public static Factory FACTORY = new Factory<MessageBoardController>() {
        @Override
        public MessageBoardController get(Context context, CourseDetailMallEntity detailEntity,
                                          Fragment fragment, LifecycleOwner lifecycleOwner) {
            // Passes the course message from the detail entity; the constructor reads its course
            // id, so the factory needs a detail entity whose course message is present.
            return new MessageBoardController(context, fragment, detailEntity.getCourseMsg());
        }
    };

    @Override
    public View onCreateView(Context context, ViewGroup parentView) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_course_detail_message_board,
                parentView, false);
        mRootView = rootView;
        rlTitle = rootView.findViewById(R.id.rl_course_detail_message_board__title);
        rlContent = rootView.findViewById(R.id.rl_course_detail_message_board_content);
        tvMessageCount = rootView.findViewById(R.id.tv_message_count);
        imgWriteComment = rootView.findViewById(R.id.img_write_comment);
        rvComment = rootView.findViewById(R.id.rv_comment);
        tvAllComment = rootView.findViewById(R.id.tv_all_comment);

        // Listeners are attached here, once per created view, and need the ImageView and TextView
        // found just above.
        setControllerRootView(rootView);
        initListener();
        return rootView;
    }

    private void initListener() {
        // throttleFirst keeps the first tap and drops any further taps within the next 500 ms, so
        // a double tap opens only one activity and sends one report.
        RxView.clicks(imgWriteComment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Opens the message activity with the soft keyboard shown (true), so the
                        // user can start writing straight away.
                        startCourseMesssageActivity(mFragment.getActivity(), true);
                        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.comment_click_02_03_037), mCourseId, mCourseType);
                    }
                });
        RxView.clicks(tvAllComment)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Same activity with the keyboard hidden (false), for browsing all
                        // comments; the report also carries the current message count.
                        startCourseMesssageActivity(mFragment.getActivity(), false);
                        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.comment_click_02_03_035), mCourseId, mCourseType, mMsgCount);
                    }
                });
    }

    @Override
    public void onViewAttachedToWindow(MessageBoardEntity item, int pos, int viewType) {
        super.onViewAttachedToWindow(item, pos, viewType);
        boolean showMessageBoard = item.isShowMessageBoard();
        if (showMessageBoard) {
            rlTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            // Only the first successful fetch is kept; later attaches refill the views from the
            // cache without another request.
            if (mCommentMessageEntity == null) {
                courseDetailBll.getCommentMessage(mCourseId, mCourseType, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        // The callback's first argument is cast to CommentMessageEntity; it is
                        // cached before fillData, which reads the field.
                        mCommentMessageEntity = (CommentMessageEntity) objects[0];
                        fillData();
                        sendEventBus();
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // On failure both sections are hidden and the cache stays null, so the
                        // next attach tries the fetch again.
                        rlTitle.setVisibility(View.GONE);
                        rlContent.setVisibility(View.GONE);
                    }
                });
            } else {
                fillData();
            }
            // The show event is reported on every attach while the board is visible, whether the
            // data came from the network or the cache.
            buryShow(item);
        } else {
            rlTitle.setVisibility(View.GONE);
            rlContent.setVisibility(View.GONE);
        }

    }

    private void fillData() {
        // Sets the count text even when the comment list is empty.
        mMsgCount = mCommentMessageEntity.getMsgCount();
        tvMessageCount.setText(mMsgCount);
        List<CommentMessageItemEntity> list = mCommentMessageEntity.getList();
        // With an empty list the all-comments link is hidden, and the adapter is neither created
        // nor updated.
        if (XesEmptyUtils.isNotEmpty(list)) {
            tvAllComment.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                // The adapter is built once and given this controller as its like/unlike listener;
                // later fills only pass the new list.
                mAdapter = new CommentMessageListAdapter(list, publicMsg.getCourseId(), 1, getBizType());
                mAdapter.setOnItemClickListener(this);
                rvComment.setLayoutManager(new LinearLayoutManager(mContext));
                rvComment.setAdapter(mAdapter);
            } else {
                mAdapter.setData(list);
            }

        } else {
            tvAllComment.setVisibility(View.GONE);
        }
    }

    private String getBizType() {
        // Turns the numeric course type into a string by appending "" (for example 3 becomes "3")
        // and maps that string to a type name; an empty string is passed when publicMsg is null.
        return CourseTypeConvert.getCourseTypeNameByCourseType(publicMsg != null ? publicMsg.getCourseType() + "" : "");
    }

    /**
     * 通知评论数据已加载
     */
    private void sendEventBus() {
        // A pooled android.os.Message with what set to 200 goes out on the default EventBus, so
        // subscribers must post-filter on that value.
        Message message = Message.obtain();
        message.what = 200;
        EventBus.getDefault().post(message);
    }

    @Override
    public void onBindData(View rootView, MessageBoardEntity item, int pos) {

    }

    @Override
    public int getControllerId() {
        return 807;
    }


    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public void like(String id) {
        courseDetailBll.getClickLikeMessage(id, mCourseId, mCourseType);
    }

    @Override
    public void unLike(String id) {
        courseDetailBll.getCancelLikeMessage(id, mCourseId, mCourseType);
    }

    /**
     * Both click listeners call this with the fragment's activity; the flag decides whether the
     * soft keyboard opens.
     */
    public void startCourseMesssageActivity(Activity activity, boolean isShowSoftInput) {
        CourseMessageActivity.start(activity, mCourseId, mCourseType, isShowSoftInput);
    }


}
