/*
 * Supplies two RecyclerView adapters for a video player's control panel: one lists a course's
 * chapters and one lists interactive questions by their time points. It also supplies a
 * seconds-to-"mm:ss" formatter that the question list uses. The chapter adapter reads the current
 * plan id and item id from the activity-scoped view model to find the playing row. It then keeps
 * that row in sync by observing the playIndex and login-tip LiveData, redrawing every row on a
 * change. A chapter click leads to one of three paths: the purchase flow, a "not online" toast, or
 * a login check before the click listener is called.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.ViewUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.MediaShowAdapter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.AlbumPageBean;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.LoginTip;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoDetailConstants;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.CtImageLoadHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoDetailLogin;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.LoginCallBack;

import java.util.List;

/**
 * Only a holder for the nested adapters and the shared logger; it keeps no instance state.
 */
public class CtMediaControllerAdapterGroup {

  public static Logger logger = LoggerFactory.getLogger("CtMediaControllerAdapterGroup");

  static {
    // Runs once when the class loads, so the setting applies to log calls from both adapters.
    logger.setLogMethod(false);
  }

  /**
   * Also implements MediaShowAdapter, whose getScrollToPosition reports the playing row so the
   * list can scroll to it.
   */
  public static class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.VideoHolder>
      implements MediaShowAdapter {
    private Context mContext;
    private List<CtLiteracyChapterDetailEntity> list;
    /**
     * Index of the highlighted, playing row; -1 means none matched. It is set from three sources:
     * the constructor lookup, the two LiveData observers and playable-chapter clicks.
     */
    private int curPlayingIndex;
    /**
     * Starts true. It is replaced by login tips and, for source-12 chapters, by AppBll, and set
     * true again after a login callback. While false, the playing row hides its animation.
     */
    private boolean isAlreadyLogin = true;
    private ChapterClickListener chapterClickListener;
    private CtVideoClassDetailViewModel viewModel;
    private String curPlayingPlanId, currentItemId; // 当前playplanId

    public static ChapterAdapter getInstance(Context context,
        List<CtLiteracyChapterDetailEntity> list, ChapterClickListener listener) {
      return new ChapterAdapter(context, list, listener);
    }

    /**
     * The context must be a FragmentActivity, because it is cast both for the view model lookup
     * and as the observers' lifecycle owner; any other context throws ClassCastException.
     */
    private ChapterAdapter(Context context, List<CtLiteracyChapterDetailEntity> list,
        ChapterClickListener listener) {
      this.mContext = context;
      this.list = list;
      this.chapterClickListener = listener;
      viewModel = CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext);
      curPlayingPlanId = viewModel.getCurPlanId();
      currentItemId = viewModel.getCurrentItemId();
      // Must run after both ids are read, since the lookup matches list entries against them.
      curPlayingIndex = checkCurPlayingIndex();
      logger.d("ChapterAdapter:PlanId=" + curPlayingPlanId + ",itemId" + currentItemId + ",Index="
          + curPlayingIndex);

      CtVideoClassDetailViewModel viewModel = CtVideoClassDetailViewModel
          .getInstance((FragmentActivity) mContext);
      // Observers are tied to the activity's lifecycle. Null and negative values are ignored, so a
      // -1 never clears the highlight, and only a changed index causes a full redraw.
      viewModel.playIndex.observe((FragmentActivity) mContext, new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
          if (integer == null) {
            return;
          }
          if (integer >= 0) {
            if (curPlayingIndex != integer) {
              curPlayingIndex = integer;
              notifyDataSetChanged();
            }
          }
        }
      });

      viewModel.loginTipMutableLiveData.observe((FragmentActivity) mContext, new Observer<LoginTip>() {
        @Override
        public void onChanged(@Nullable LoginTip tip) {
          if (tip == null) {
            return;
          }
          // Only a change in login state is acted on. When it changes, the tip's index also
          // replaces the playing index, with no range check.
          if (isAlreadyLogin != tip.isAlreadyLogin) {
            isAlreadyLogin = tip.isAlreadyLogin;
            curPlayingIndex = tip.index;
            notifyDataSetChanged();
          }
        }
      });
    }

    @Override
    public int getScrollToPosition() {
      return curPlayingIndex;
    }

    /**
     * Stores the given list reference and redraws. The playing index is kept as is, not looked up
     * again in the new list.
     */
    public void setList(List<CtLiteracyChapterDetailEntity> list) {
      this.list = list;
      notifyDataSetChanged();
    }

    /**
     * Reports each row as shown when it attaches to the window, so scrolling back onto a row logs
     * it again.
     */
    @Override public void onViewAttachedToWindow(VideoHolder holder) {
      super.onViewAttachedToWindow(holder);
      int pos = holder.getAdapterPosition();
      itemVisibleForLog(pos);
    }

    /**
     * Plan id takes precedence: with a plan id of "p2" and entity ids [p1, p2, p3], the result is
     * 1. Item ids are tried only when the plan id is empty, so a plan id that matches nothing
     * gives -1 without checking item ids.
     */
    int checkCurPlayingIndex() {
      if (list == null || list.size() == 0) {
        return -1;
      }
      if (!XesStringUtils.isEmpty(curPlayingPlanId)) {
        for (int i = 0; i < list.size(); i++) {
          CtLiteracyChapterDetailEntity entity = list.get(i);
          if (curPlayingPlanId.equals(entity.getId())) {
            return i;
          }
        }
      } else if (!XesStringUtils.isEmpty(currentItemId)) {
        for (int i = 0; i < list.size(); i++) {
          CtLiteracyChapterDetailEntity entity = list.get(i);
          if (currentItemId.equals(entity.getItemId())) {
            return i;
          }
        }
      }
      return -1;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new VideoHolder(
          LayoutInflater.from(mContext).inflate(R.layout.ct_video_mediacontroller_session_list_item,
              parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, @SuppressLint("RecyclerView") final int position) {
      // Out-of-range positions are logged and the row is left unbound.
      if (position >= list.size() || position < 0) {
        logger.e("chapter Recy pos error:" + position);
        return;
      }
      final CtLiteracyChapterDetailEntity chapterItem = list.get(position);
      // A new listener is set on every bind, capturing this row's position and entity.
      holder.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          long nowTime = System.currentTimeMillis();
          // Debounce: lastClickTime is shared by all rows, so a second tap on any chapter within
          // MIN_CLICK_DELAY_TIME ms of the last accepted one is dropped.
          if ((nowTime - lastClickTime) > VideoDetailConstants.MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) v.getContext());
            String classId = ctDetailLog.getItemId();
            String courseId = ctDetailLog.getCourseId();
            String playId = ctDetailLog.getPlayId();
            PlayerLog.click_07_05_001( chapterItem.getItemId(), classId, courseId, playId, "1");//章节点击
            // Locked items are checked first, so a chapter that is both locked and not yet online
            // gets the purchase flow, not the toast.
            if (!chapterItem.isCanPlay()) {//未购未解锁
              CtVideoDetailLogin videoDetailLogin = CtVideoDetailLogin
                  .getInstance((FragmentActivity) mContext);
              videoDetailLogin.setBean(chapterItem);
              CtVideoClassDetailViewModel viewModel = CtVideoClassDetailViewModel
                  .getInstance((FragmentActivity) mContext);
              PlayerControlHelper playerControlHelper = viewModel.getPlayerControlHelper();
              if (playerControlHelper != null) {
                playerControlHelper.showBuy(viewModel.getCourseId(), chapterItem.getName());
              }
              viewModel.currentPlayVideoName.setValue(chapterItem.getName());
              // curPlayingIndex is not changed here, so the playIndex observer sees a new value
              // and redraws the highlight itself.
              viewModel.playIndex.setValue(position);
            } else if (1 == chapterItem.getChapterStatus()) {//视频未上线
              XesToastUtils.showToast("当前视频暂未上线哦");
            } else {
              // The index is updated before playIndex is published, so the observer finds no
              // change and skips its redraw. This branch redraws below only when the row really
              // moved.
              int beforeIndex = curPlayingIndex;
              curPlayingIndex = position;
              CtVideoClassDetailViewModel.getInstance((FragmentActivity) mContext).playIndex
                  .setValue(position);

              //是否登陆判断

              if (CtLiteracyChapterDetailEntity.VIDEO_SOURCE_12
                  .equals(chapterItem.getVideoSource())) {
                isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
              }
              if (beforeIndex != curPlayingIndex) {
                notifyDataSetChanged();
              }
              // Without login, the chapter click listener is not called. The callback only marks
              // the adapter logged in and redraws, so the playing animation appears.
              if (!isAlreadyLogin) {//没有登陆去登陆
                CtVideoDetailLogin
                    .openLogin(v.getContext(), chapterItem, new LoginCallBack() {
                      @Override
                      public void onLogin() {
                        isAlreadyLogin = true;
                        notifyDataSetChanged();
                      }
                    });
              } else {
                CtDetailLog.getInstance((FragmentActivity) mContext).click_07_18_001();

                if (chapterClickListener != null) {
                  chapterClickListener.click(v, position, chapterItem);
                }
              }
            }
          }
        }
      });
      holder.tvVideoName.setText(list.get(position).getName());
      // INVISIBLE rather than GONE keeps the live-count space in the layout when there is no
      // value.
      if (!TextUtils.isEmpty(list.get(position).getLiveNum())) {
        holder.tvVideoPeople.setText(list.get(position).getLiveNum());
        holder.tvVideoPeople.setVisibility(View.VISIBLE);
      } else {
        holder.tvVideoPeople.setVisibility(View.INVISIBLE);
      }
      CtImageLoadHelper
          .loadVideoPreviewImage(holder.ivVideoItem, chapterItem.getThumbnailPath());
      holder.tvVideoTime.setText(chapterItem.getPlayTime());
      int duration = chapterItem.getDuration();
      // Duration is in seconds and converted to milliseconds for the formatter, so 90 becomes
      // 90000. Zero or a negative value hides both the label and its shadow.
      if (duration > 0) {
        holder.tvPlayCompleteVideoTime
            .setText(XesTimerUtils.generateTime(duration * 1000));
        ViewUtils.visibility(holder.tvPlayCompleteVideoTime, View.VISIBLE);
        ViewUtils.visibility(holder.viewVideoTimeShadow, View.VISIBLE);
      } else {
        holder.tvPlayCompleteVideoTime.setText("");
        ViewUtils.visibility(holder.tvPlayCompleteVideoTime, View.GONE);
        ViewUtils.visibility(holder.viewVideoTimeShadow, View.GONE);
      }

      int status = chapterItem.getChapterStatus();
      // The status label's background must be a GradientDrawable, since the cast fails otherwise.
      // Its fill is recolored on every bind.
      GradientDrawable bg = (GradientDrawable) holder.tvVideoStatus.getBackground();
      // Status 1 greys the name and restores the layout's original status text color, which a
      // playing-row bind may have overwritten on a recycled view.
      if (1 == status) {
        holder.tvVideoStatus.setVisibility(View.VISIBLE);
        holder.tvVideoStatus.setTextColor(holder.defaultStatusColors);
        holder.tvVideoStatus
            .setText(mContext.getResources().getString(R.string.ct_literacy_course_not_started));
        holder.tvVideoName.setTextColor(0xffadb4be);
        bg.setColor(mContext.getResources().getColor(R.color.COLOR_9DB2CE));
      } else {
        holder.tvVideoStatus.setVisibility(View.GONE);
        holder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        bg.setColor(0xff000000);
      }

      // Must come after the status block: the playing row overrides the name color and status
      // label set above.
      if (curPlayingIndex == position) {
        holder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFF5E50));
        holder.tvVideoName.setTextColor(0xffeb002a);
        holder.tvVideoStatus.setText("播放中");
        holder.tvVideoStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFF5E50));
        holder.tvVideoStatus.setVisibility(View.GONE);
        // The playing animation shows only while logged in, matching the click path that opens
        // login instead of playing.
        if (isAlreadyLogin) {
          holder.lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
          holder.lottieAnimationView.setVisibility(View.GONE);
        }
      } else {
        holder.lottieAnimationView.setVisibility(View.GONE);
      }
      // Unplayable chapters show the lock icon and the tvBury label; playable ones hide both,
      // which resets recycled rows.
      if (chapterItem.isCanPlay()) {
        holder.iv_course_presentation_lock.setVisibility(View.GONE);
        holder.tvBury.setVisibility(View.GONE);

      } else {
        holder.iv_course_presentation_lock.setVisibility(View.VISIBLE);
        holder.tvBury.setVisibility(View.VISIBLE);
      }

      // A collapsed album hides this row's root view, but the row still counts in getItemCount and
      // keeps its position.
      holder.setVisibility(chapterItem.getShow());

      // Each item carries its own album header flag; the arrow icon reflects whether the album is
      // currently expanded.
      holder.includeTitleLayout
          .setVisibility(chapterItem.getAlbumPageBean().albumTitleShow ? View.VISIBLE : View.GONE);
      holder.tvAlbumTitle.setText(chapterItem.getAlbumPageBean().albumTitle);
      holder.ivAlbumTitle.setImageResource(
          chapterItem.getShow() ? R.drawable.icon_video_play_album_up : R.drawable.icon_video_play_album_down);

      // The adapter does not toggle the album itself; it passes the position, album bean and
      // current expanded state to the listener.
      holder.includeTitleLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (chapterClickListener != null) {
            chapterClickListener.clickAlbumTitle(position, chapterItem.getAlbumPageBean(),
                chapterItem.getShow());
          }
        }
      });


    }

    /**
     * One timestamp per adapter, shared by every row's click listener for the debounce above.
     */
    private long lastClickTime = 0;

    /**
     * Skips the exposure log when the row's item id equals the one CtDetailLog already holds.
     */
    private void itemVisibleForLog(int position) {
      String itemId = list.get(position).getItemId();
      CtDetailLog ctDetailLog = CtDetailLog.getInstance((FragmentActivity) mContext);
      if (!TextUtils.equals(ctDetailLog.getItemId(), itemId)) {
        ctDetailLog.show_07_05_003(itemId);
      }
    }

    @Override
    public int getItemCount() {
      return list != null ? list.size() : 0;
    }

    /**
     * Callbacks for a playable, logged-in chapter tap and for an album header tap; the adapter
     * calls them only when the listener is non-null.
     */
    public interface ChapterClickListener {
      void click(View itemView, int position, CtLiteracyChapterDetailEntity chapter);

      void clickAlbumTitle(int position, AlbumPageBean albumPageBean, boolean isShow);
    }

    private static class VideoHolder extends RecyclerView.ViewHolder {

      private View root;
      private ImageView ivVideoItem;
      private View lottieAnimationView, viewVideoTimeShadow;
      private TextView tvVideoStatus, tvVideoTime, tvPlayCompleteVideoTime, tvVideoName, tvVideoPeople;
      private ColorStateList defaultStatusColors;
      private ImageView iv_course_presentation_lock;

      private LinearLayout includeTitleLayout;
      private TextView tvAlbumTitle, tvBury;
      private ImageView ivAlbumTitle;

      public VideoHolder(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.cl_session_root);
        ivVideoItem = itemView.findViewById(R.id.iv_ct_mediacontroller_session_list_item);
        lottieAnimationView = itemView.findViewById(R.id.lottie_ct_mediacontroller_session_list_item);
        viewVideoTimeShadow = itemView.findViewById(R.id.viewVideoTimeShadow);
        tvVideoStatus = itemView
            .findViewById(R.id.tv_ct_mediacontroller_session_list_item_video_status);
        // Captures the layout's original status colors once per holder, so status-1 binds can
        // restore them after a playing-row bind changed them.
        defaultStatusColors = tvVideoStatus.getTextColors();
        tvVideoTime = itemView.findViewById(R.id.tv_ct_mediacontroller_session_list_item_time);
        tvPlayCompleteVideoTime = itemView.findViewById(R.id.tvPlayCompleteVideoTime);
        tvVideoName = itemView
            .findViewById(R.id.tv_ct_mediacontroller_session_list_item_video_name);
        tvVideoPeople = itemView
            .findViewById(R.id.tv_ct_mediacontroller_session_list_item_video_num);
        iv_course_presentation_lock = itemView
            .findViewById(R.id.iv_course_presentation_lock);

        includeTitleLayout = itemView.findViewById(R.id.include_album_title);
        tvAlbumTitle = includeTitleLayout.findViewById(R.id.tv_album_title);
        ivAlbumTitle = includeTitleLayout.findViewById(R.id.iv_album_title);
        tvBury = itemView.findViewById(R.id.tv_ct_mediacontroller_session_list_item_right_bury);
      }

      /**
       * Toggles the whole row's root, not the item view; hidden rows use GONE so they take no
       * space.
       */
      public void setVisibility(boolean show) {
        if (show) {
          root.setVisibility(View.VISIBLE);
        } else {
          root.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Formats seconds as zero-padded minutes and seconds: 125 gives "02:05", 45 gives "00:45" and 7
   * gives "00:07". Minutes are not capped at an hour, so 6000 gives "100:00".
   */
  public static String adapteTime(int second) {
    if (second >= 60) {
      int minutes = second / 60;
      int seconds = second % 60;
      return (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds
          : "" + seconds);
    } else {
      if (second < 10) {
        return "00:0" + second;
      } else {
        return "00:" + second;
      }
    }
  }

  /**
   * Unlike the chapter adapter, this one keeps no selection, observers or login state; it only
   * binds labels and forwards clicks.
   */
  public static class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MViewHolder> {
    private List<VideoQuestionEntity> lstVideoQuestion;
    private Context context;
    private QuestionClickListener questionClickListener;

    public static QuestionAdapter getInstance(Context context, List<VideoQuestionEntity> list,
        QuestionClickListener listener) {
      return new QuestionAdapter(context, list, listener);
    }

    private QuestionAdapter(Context context, List<VideoQuestionEntity> list,
        QuestionClickListener listener) {
      this.lstVideoQuestion = list;
      this.context = context;
      this.questionClickListener = listener;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new MViewHolder(LayoutInflater.from(context)
          .inflate(R.layout.ct_mediacontroller_bottom_question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, @SuppressLint("RecyclerView") final int position) {
      // Positions past the end are logged and the row is left unbound.
      if (position >= lstVideoQuestion.size()) {
        logger.e("question recy position error " + position);
        return;
      }
      // Labels are one-based, so position 0 shows "互动题1".
      int num = position + 1;
      holder.tvNumItem.setText("互动题" + num);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (questionClickListener != null) {
            questionClickListener
                .click(v, position, lstVideoQuestion.get(position));
          }
        }
      });
      VideoQuestionEntity item = lstVideoQuestion.get(position);
      // The question's time point is narrowed to int seconds before formatting, so 65 shows as
      // "01:05".
      holder.tvTimeItem.setText(adapteTime((int) item.getTimePoint()));

    }

    @Override
    public int getItemCount() {
      return lstVideoQuestion != null ? lstVideoQuestion.size() : 0;
    }

    /**
     * The holder looks up its two labels once so each bind only sets text.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {
      TextView tvTimeItem;
      TextView tvNumItem;

      public MViewHolder(View itemView) {
        super(itemView);
        tvTimeItem = (TextView) itemView.findViewById(R.id.tv_video_mediacontroller_bottom_item_time);
        tvNumItem = (TextView) itemView.findViewById(R.id.tv_video_mediacontroller_bottom_list_item_num);
      }
    }

    /**
     * Receives the tapped row's view, position and question entity; it is skipped when the
     * listener is null.
     */
    public interface QuestionClickListener {
      void click(View itemView, int position, VideoQuestionEntity question);
    }
  }
}
