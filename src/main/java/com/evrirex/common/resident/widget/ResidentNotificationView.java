/*
 * Builds and posts one ongoing custom notification that shows up to two course rows and up to
 * three task shortcuts, picking its collapsed and expanded layouts by a template id from the
 * entity's config. `init` must run first, because it sets the context, manager, notification id
 * and image loader that every later step uses. `update` is the entry point: it stores the course
 * and task lists and asks the image loader to fetch task icons. When the loader reports
 * completion, the views are filled and the notification is built, through a channel on API 26+ or
 * a plain builder below. It is then posted, or cancelled when there are no courses. The
 * RemoteViews are reused while the template id stays the same, and every post uses one
 * notification id, so each post replaces the last.
 */
package com.evrirex.common.resident.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.evrirex.common.business.NotificationHelper;
import com.evrirex.common.resident.entity.NotificationCourseItem;
import com.evrirex.common.resident.entity.NotificationEntity;
import com.evrirex.common.resident.entity.NotificationStatistics;
import com.evrirex.common.resident.entity.NotificationTaskItem;
import com.evrirex.common.resident.entity.ResidentMoudleEntity;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc 常驻通知栏
 */

public class ResidentNotificationView {

    /**
     * Template id to a pair of expanded and collapsed layout ids; it is filled once by
     * initResidentMoudle and looked up with the config id on every update.
     */
    private Map<Integer, ResidentMoudleEntity> residentMoudleMap;
    private Context mContext;
    private Notification notification = null;
    /**
     * The same id is passed to the channel and to the API 26+ builder, so the notification is
     * posted on this channel.
     */
    private final static String mChannelId = "pre90";
    private final static String mChannelName = "默认通知";
    private NotificationChannel mChannel;
    @SuppressLint("RestrictedApi")
    private NotificationCompat.Builder mBuilder;
    private NotificationManager manager;
    /**
     * Both notify and cancel use this id, so a new post replaces the shown notification and cancel
     * removes it.
     */
    private int notifycatonid;
    /**
     * Template id the current RemoteViews were inflated from; it starts at 0, which is not a map
     * key, and a change forces both views to be rebuilt.
     */
    private int lasgMid = 0;

    private ResidentImgLoader mResidentImgLoader;
    /**
     * Courses from the latest entity; setCourseData later cuts this to at most two, and showNotify
     * posts only when it is non-empty.
     */
    private List<NotificationCourseItem> mCourseList;
    private List<NotificationTaskItem> mTaskList;
    /**
     * Expanded layout for the current template, written by setCourseData and setTaskData.
     */
    private RemoteViews mNormalRemoteViews;
    /**
     * Collapsed layout, written by setSmallCourse; it only ever shows the first course.
     */
    private RemoteViews mSmallNormalRemoteViews;

    /**
     * The course arrays are indexed by row position (0 or 1), and their length of two matches the
     * cap in setCourseData.
     */
    private final int[] courseItemIds = new int[]{R.id.itemCourse01, R.id.itemCourse02};
    private final int[] courseDateIds = new int[]{R.id.tvShowDay01, R.id.tvShowDay02};
    private final int[] courseDayIds = new int[]{R.id.tvDay01, R.id.tvDay02};
    private final int[] courseTitleIds = new int[]{R.id.tvTitle01, R.id.tvTitle02};
    private final int[] courseSubjectIds = new int[]{R.id.tvSubject01, R.id.tvSubject02};
    private final int[] courseTimeIds = new int[]{R.id.tvCourseTime01, R.id.tvCourseTime02};
    private final int[] toCourseIds = new int[]{R.id.tvToCourse01, R.id.tvToCourse02};
    /**
     * The task arrays have three entries, which matches the cap of three applied to mTaskList in
     * update.
     */
    private final int[] taskItemIds = new int[]{R.id.llTask01, R.id.llTask02, R.id.llTask03};
    private final int[] taskIconIds = new int[]{R.id.ivTask01, R.id.ivTask02, R.id.ivTask03};
    private final int[] taskTextIds = new int[]{R.id.tvTask01, R.id.tvTask02, R.id.tvTask03};
    // PendingIntent 请求码
    private final static int course_index_small = 1;
    /**
     * Request codes: 1 for the collapsed card, 10 and 11 for course rows, 40 to 42 for tasks. All
     * intents target the same activity, so distinct codes keep one PendingIntent from replacing
     * another's extras.
     */
    private final static int course_index_start_big = 10;
    private final static int task_index_start_big = 40;

    /**
     * Must be called before update, which dereferences mResidentImgLoader, and before any method
     * that needs manager or mContext.
     */
    public void init(Context context) {
        this.mContext = context;
        notifycatonid = NotificationHelper.mResidentNotificationId;
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mResidentImgLoader = new ResidentImgLoader(context);
        initResidentMoudle();
    }

    private void initResidentMoudle() {
        // A repeated init keeps the existing map instead of rebuilding it.
        if (residentMoudleMap != null) {
            return;
        }
        residentMoudleMap = new LinkedHashMap<>();
        // Template ids 1 and 2 map to the same pair of layouts.
        residentMoudleMap.put(1, new ResidentMoudleEntity(R.layout.common_resident_notification_big_96, R.layout.common_resident_notification_small_96));
        residentMoudleMap.put(2, new ResidentMoudleEntity(R.layout.common_resident_notification_big_96, R.layout.common_resident_notification_small_96));
        residentMoudleMap.put(3, new ResidentMoudleEntity(R.layout.common_resident_notification_big_108, R.layout.common_resident_notification_small_108));
        //messageId:4 NoLogo 大卡 64px 小卡 64px（128 * avatar）
        residentMoudleMap.put(4, new ResidentMoudleEntity(R.layout.common_resident_notification_nologo_big_64, R.layout.common_resident_notification_nologo_small_64));
        //messageId:5 NoLogo 大卡 96px 小卡 96px（160 * avatar）
        residentMoudleMap.put(5, new ResidentMoudleEntity(R.layout.common_resident_notification_nologo_big_96, R.layout.common_resident_notification_nologo_small_96));
        //messageId:6 通用 大卡 64px 小卡 64px（128 * avatar）
        residentMoudleMap.put(6, new ResidentMoudleEntity(R.layout.common_resident_notification_big_64, R.layout.common_resident_notification_nologo_small_64));
        //messageId:7 通用 大卡 96px 小卡 96px（160 * avatar）
        residentMoudleMap.put(7, new ResidentMoudleEntity(R.layout.common_resident_notification_big_96, R.layout.common_resident_notification_nologo_small_96));
        //messageId:8 通用 大卡 64px 小卡 64px（128 * avatar）
        residentMoudleMap.put(8, new ResidentMoudleEntity(R.layout.common_resident_notification_big_min_64, R.layout.common_resident_notification_small_64));
        //messageId:9 透明按钮Nologo 大卡 64px 小卡 64px（128 * avatar）
        residentMoudleMap.put(9, new ResidentMoudleEntity(R.layout.common_resident_notification_nobg_nologo_big_64, R.layout.common_resident_notification_nobg_nologo_small_64));
        //messageId:10 透明按钮Nologo 大卡 96px 小卡 96px（160 * avatar）
        residentMoudleMap.put(10, new ResidentMoudleEntity(R.layout.common_resident_notification_nobg_nologo_big_96, R.layout.common_resident_notification_nobg_nologo_small_96));
        //messageId:11 透明按钮通用 大卡 64px 小卡 64px（128 * avatar）
        residentMoudleMap.put(11, new ResidentMoudleEntity(R.layout.common_resident_notification_nobg_big_min_64, R.layout.common_resident_notification_nobg_small_64));
    }

    /**
     * A null entity leaves both lists null, so the run ends in cancelResidentNotify instead of
     * posting.
     */
    public synchronized void update(NotificationEntity residentEntity) {
        mCourseList = residentEntity == null ? null : residentEntity.courseList;
        mTaskList = residentEntity == null ? null : residentEntity.taskList;
        // subList gives a view over the entity's own list; for example, five tasks become the
        // first three.
        if (mTaskList != null && mTaskList.size() > 3) {
            mTaskList = mTaskList.subList(0, 3);
        }
        // The listener is replaced on each call. The callback captures this call's entity, but it
        // reads mCourseList and mTaskList from the fields, which a later update may already have
        // replaced.
        mResidentImgLoader.setOnImageLoadListener(new ResidentImgLoader.OnImageLoadListener() {
            @Override
            public void onDownComplete() {
                setNotificationUI(residentEntity);
                // API 26 is Android O, where a notification must name a channel, so that path
                // creates one first.
                if (Build.VERSION.SDK_INT >= 26) {
                    createApi26();
                } else {
                    createNormal();
                }
                showNotify();
            }
        });
        // Only the task icons are loaded, so whether the task strip appears depends on this load
        // finishing fully.
        mResidentImgLoader.loadPic(mTaskList);
    }

    /**
     * The order matters. The template step must inflate or swap the views before the setters write
     * into them, and setTaskData reads mCourseList after setCourseData may have shortened it.
     */
    private synchronized void setNotificationUI(NotificationEntity residentEntity) {
        initNotificationMoudle(residentEntity);
        setSmallData();
        setCourseData();
        setTaskData();
    }

    private void initNotificationMoudle(NotificationEntity residentEntity) {
        // Without a config, the views from the previous template are kept and lasgMid is
        // unchanged.
        if (residentEntity == null || residentEntity.config == null) {
            return;
        }
        //mid
        int moduleId = residentEntity.config.id;
        // An unknown template id empties the course list, which is the entity's list object. That
        // hides the collapsed course and makes showNotify cancel.
        if (!residentMoudleMap.containsKey(moduleId)) {
            Loger.i("ResidentNotify", "目前不支持该模板：" + moduleId);
            if (mCourseList != null) {
                mCourseList.clear();
            }
            return;
        }
        ResidentMoudleEntity residentMoudle = residentMoudleMap.get(moduleId);
        // Repeats the unsupported-template handling for a key that maps to null.
        if (residentMoudle == null) {
            Loger.i("ResidentNotify", "本地不支持该模板");
            if (mCourseList != null) {
                mCourseList.clear();
            }
            return;
        }
        // Views are re-inflated only on the first call or when the template changes; otherwise the
        // existing views are updated in place.
        if (mNormalRemoteViews == null || lasgMid != moduleId) {
            mNormalRemoteViews = new RemoteViews(mContext.getPackageName(), residentMoudle.bigLayoutId);
        }
        if (mSmallNormalRemoteViews == null || lasgMid != moduleId) {
            mSmallNormalRemoteViews = new RemoteViews(mContext.getPackageName(), residentMoudle.smallLayoutId);
        }
        lasgMid = moduleId;
    }

    private void setSmallData() {
        // An empty or null course list hides the collapsed course item.
        if (mCourseList != null && mCourseList.size() > 0) {
            if (mSmallNormalRemoteViews != null) {
                mSmallNormalRemoteViews.setViewVisibility(R.id.itemCourseSmall, View.VISIBLE);
            }
            setSmallCourse(mCourseList.get(0));
        } else {
            if (mSmallNormalRemoteViews != null) {
                mSmallNormalRemoteViews.setViewVisibility(R.id.itemCourseSmall, View.GONE);
            }
        }
    }

    private void setSmallCourse(NotificationCourseItem item) {
        // Returns early when no views exist yet, for example when the first entity had no config.
        if (item == null || mSmallNormalRemoteViews == null) {
            return;
        }
        mSmallNormalRemoteViews.setTextViewText(R.id.tvShowDaySmall, item.showDay);
        mSmallNormalRemoteViews.setTextViewText(R.id.tvDaySmall, item.day);
        // The title is padded by getProductName with eight leading spaces.
        mSmallNormalRemoteViews.setTextViewText(R.id.tvTitleSmall, getProductName(item));
        mSmallNormalRemoteViews.setTextViewText(R.id.tvSubjectSmall, item.subject);
        mSmallNormalRemoteViews.setTextViewText(R.id.tvCourseTimeSmall, item.startTime + "-" + item.endTime);
        mSmallNormalRemoteViews.setTextViewText(R.id.tv_resident_app_name, AppBaseInfo.getAppName());
        Loger.i("ResidentNotify", "未展开通知栏数据：" + item.toString());
        // courseStat 2 shows the join button and also sets the statistics state to 2; any other
        // value hides the button and sends state 1.
        if (item.courseStat == 2) {
            mSmallNormalRemoteViews.setViewVisibility(R.id.tvToCourseSmall, View.VISIBLE);
        } else {
            mSmallNormalRemoteViews.setViewVisibility(R.id.tvToCourseSmall, View.GONE);
        }
        // Clicks go to ResidentJumpActivity. The target link and the statistics JSON are added
        // only when jumpInfo is present, while schemaType is always set.
        Intent intent = new Intent(mContext, ResidentJumpActivity.class);
        if (item.jumpInfo != null) {
            intent.putExtra("xesschema", item.jumpInfo.href);
            // The first two arguments are 0 and 0: 0 marks a course (tasks pass 1), and the
            // collapsed card always reports position 0.
            NotificationStatistics statistics = new NotificationStatistics(0, 0, item.courseId,
                    item.courseStat == 2 ? 2 : 1,
                    item.jumpInfo.jumpKey);
            intent.putExtra("extrakey_jsonparam", JsonUtil.objectToJson(statistics));
        }
        intent.putExtra("schemaType", "schemaResident");
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1, so the click
        // carries this update's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, course_index_small, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mSmallNormalRemoteViews.setOnClickPendingIntent(R.id.itemCourseSmall, pendingIntent);
    }

    private void setCourseData() {
        // Both rows are hidden first, so a list that shrinks from two courses to one does not
        // leave the second row showing.
        for (int courseItemId : courseItemIds) {
            if (mNormalRemoteViews != null) {
                mNormalRemoteViews.setViewVisibility(courseItemId, View.GONE);
            }
        }
        if (mCourseList == null) {
            return;
        }
        // Keeps the row index within courseItemIds; the field now holds a view over the first two
        // items.
        if (mCourseList.size() > 2) {
            mCourseList = mCourseList.subList(0, 2);
        }
        NotificationCourseItem item;
        for (int i = 0; i < mCourseList.size(); i++) {
            item = mCourseList.get(i);
            if (mNormalRemoteViews != null) {
                mNormalRemoteViews.setViewVisibility(courseItemIds[i], View.VISIBLE);
            }
            Loger.i("ResidentNotify", "展开通知栏数据：i=" + i + "  数据为：" + item.toString());
            setCourse(item, i);
        }
    }

    private void setTaskData() {
        if (mNormalRemoteViews == null || mResidentImgLoader == null) {
            return;
        }
        // The task strip and its divider show only when there is at least one course, at least two
        // tasks and all icons are loaded. For example, one task or a failed icon hides the whole
        // strip.
        if (mCourseList == null || mCourseList.size() == 0
                || mTaskList == null || mTaskList.size() < 2
                || !mResidentImgLoader.getAllComplete()) {
            mNormalRemoteViews.setViewVisibility(R.id.llTaskRoot, View.GONE);
            mNormalRemoteViews.setViewVisibility(R.id.tvTaskLine, View.GONE);
            return;
        } else {
            mNormalRemoteViews.setViewVisibility(R.id.llTaskRoot, View.VISIBLE);
            mNormalRemoteViews.setViewVisibility(R.id.tvTaskLine, View.VISIBLE);
        }
        // All three slots are hidden, then the first n are shown, where n is 2 or 3 after the
        // checks above.
        for (int taskItemId : taskItemIds) {
            mNormalRemoteViews.setViewVisibility(taskItemId, View.GONE);
        }
        for (int i = 0; i < mTaskList.size(); i++) {
            mNormalRemoteViews.setViewVisibility(taskItemIds[i], View.VISIBLE);
            setBigTask(mTaskList.get(i), i);
        }
    }

    private void setBigTask(NotificationTaskItem item, int index) {
        if (item == null) {
            return;
        }
        String title = item.title;
        //num (大于等于0显示数量：99+)
        if (item.num >= 0 && item.num < 100) {
            title += "(" + item.num + ")";
        } else if (item.num >= 100) {
            title += "(99+)";
        }
        mNormalRemoteViews.setTextViewText(taskTextIds[index], title);
        // The bitmap is fetched from the loader, keyed by the task's image URL.
        mNormalRemoteViews.setImageViewBitmap(taskIconIds[index], mResidentImgLoader.get(item.img));

        Intent intent = new Intent(mContext, ResidentJumpActivity.class);
        // With an empty href, the intent carries only schemaType.
        if (!TextUtils.isEmpty(item.href)) {
            intent.putExtra("xesschema", item.href);
            // Task statistics pass 1 as the type, the slot index, and entryType as a string.
            intent.putExtra("extrakey_jsonparam", JsonUtil.objectToJson(new NotificationStatistics(1, index, String.valueOf(item.entryType))));
        }
        intent.putExtra("schemaType", "schemaResident");
        // Request codes 40, 41 and 42 give each task slot its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, task_index_start_big + index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNormalRemoteViews.setOnClickPendingIntent(taskItemIds[index], pendingIntent);
    }

    private String getProductName(NotificationCourseItem item) {
        if (item == null) {
            return "";
        }
        // Eight leading spaces are put before the title; a null item gives an empty string.
        String string = "        " + item.title;
        return string;
    }

    private void setCourse(NotificationCourseItem item, int index) {
        if (item == null || mNormalRemoteViews == null) {
            return;
        }
        mNormalRemoteViews.setTextViewText(courseDateIds[index], item.showDay);
        mNormalRemoteViews.setTextViewText(courseDayIds[index], item.day);
        mNormalRemoteViews.setTextViewText(courseTitleIds[index], getProductName(item));
        mNormalRemoteViews.setTextViewText(courseSubjectIds[index], item.subject);
        mNormalRemoteViews.setTextViewText(courseTimeIds[index], item.startTime + "-" + item.endTime);
        // Every row writes the same app name to the same view id, so the last write does not
        // change the result.
        mNormalRemoteViews.setTextViewText(R.id.tv_resident_app_name, AppBaseInfo.getAppName());

        if (item.courseStat == 2) {
            mNormalRemoteViews.setViewVisibility(toCourseIds[index], View.VISIBLE);
        } else {
            mNormalRemoteViews.setViewVisibility(toCourseIds[index], View.GONE);
        }
        Intent intent = new Intent(mContext, ResidentJumpActivity.class);
        if (item.jumpInfo != null) {
            intent.putExtra("xesschema", item.jumpInfo.href);
            // Same statistics as the collapsed card, except that the second argument is the row
            // index.
            NotificationStatistics statistics = new NotificationStatistics(0, index, item.courseId,
                    item.courseStat == 2 ? 2 : 1,
                    item.jumpInfo.jumpKey);
            intent.putExtra("extrakey_jsonparam", JsonUtil.objectToJson(statistics));
        }
        intent.putExtra("schemaType", "schemaResident");
        // Request codes 10 and 11 keep the two course rows' intents apart from each other and from
        // the collapsed card's code 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, course_index_start_big + index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNormalRemoteViews.setOnClickPendingIntent(courseItemIds[index], pendingIntent);
    }

    /**
     * Pre-O path. The builder is created once and reused, so settings from earlier updates stay
     * unless they are overwritten here.
     */
    private void createNormal() {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext);
        }
        if (notification != null) {
            notification = null;
        }
        mBuilder.setCustomContentView(mSmallNormalRemoteViews)
                .setCustomBigContentView(mNormalRemoteViews)
                .setSmallIcon(R.drawable.ic_app_evrirex_desktop)
                .setPriority(NotificationCompat.PRIORITY_HIGH)// 设置通知的优先级：高
                .setAutoCancel(true)
                .setDefaults(8);
        // The ongoing flag is OR-ed into the built Notification, because it is set on that object
        // after build.
        notification = mBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createApi26() {
        if (manager == null) {
            return;
        }
        // The channel object is created once but registered on every call; registering an existing
        // id does not create a second channel.
        if (mChannel == null) {
            mChannel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_HIGH);
        }
        manager.createNotificationChannel(mChannel);
        if (notification != null) {
            notification = null;
        }
        // Unlike createNormal, this path uses a fresh builder on every update.
        notification = new NotificationCompat.Builder(mContext, mChannelId)
                .setCustomContentView(mSmallNormalRemoteViews)
                .setCustomBigContentView(mNormalRemoteViews)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.ic_app_evrirex_desktop)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH).build();
        // The flag is added after build, as on the pre-O path, keeping the notification ongoing.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    private void showNotify() {
        // Without init, or if the API 26 path returned early, nothing is posted or cancelled.
        if (manager == null || notification == null) {
            return;
        }
        // Tasks alone never keep the notification up: an empty course list removes it.
        if (mCourseList != null && mCourseList.size() > 0) {
            try {
                // Exceptions from notify are logged and swallowed, so an update never throws from
                // here.
                manager.notify(notifycatonid, notification);
            } catch (Exception e) {
                Loger.i("ResidentNotify", "notify 异常：" + e.getMessage());
            }
        } else {//无数据时移除通知栏
            cancelResidentNotify();
        }
    }

    /**
     * Public so callers can remove the notification directly; it does nothing before init, while
     * manager is still null.
     */
    public void cancelResidentNotify() {
        if (manager != null) {
            try {
                manager.cancel(notifycatonid);
            } catch (Exception e) {
                Loger.i("ResidentNotify", "cancel 异常：" + e.getMessage());
            }
        }
    }
}
