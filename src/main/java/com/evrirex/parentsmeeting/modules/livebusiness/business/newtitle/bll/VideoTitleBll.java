/*
 * Resolves continuous-title icons by title name for a live session. The constructor reads the
 * title list and icon base URL from plugin module 140, then queues downloads for icons missing on
 * disk. getTitleDrawable finds the entry with the given name and decodes its downloaded file. It
 * falls back to a built-in drawable when the file is absent or the decode returns null. Unlike
 * NewTitleBll, this class sends no request, and titles are matched by name rather than by count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity.TitleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTitleBll extends BusinessBaseBll {

    private String baseUrl;
    private LiveHttpAction liveHttpAction;
    private List<TitleEntity> titleEntities;


    public VideoTitleBll(Context mContext, LiveViewAction mLiveViewAction, LiveHttpAction mLiveHttpAction,
                         LiveGetInfo mGetInfo, int isPalyBack) {
        super(mContext, mLiveViewAction, mGetInfo);
        titleEntities = new ArrayList<>();
        liveHttpAction = mLiveHttpAction;
        // This must run before checkAndDownloadFile, because that method reads the titleEntities
        // and baseUrl set here.
        initModuleData();
        checkAndDownloadFile();
    }


    /**
     * 初始化配置数据
     */
    public void initModuleData() {
        // Module 140 supplies continueIconBaseUrl and the continueTitle JSON array. Without the
        // plugin or its properties, the list stays empty.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(140);
        if (livePlugin == null || livePlugin.properties == null) {
            return;
        }
        baseUrl = livePlugin.properties.get("continueIconBaseUrl");
        try {
            String title1 = livePlugin.properties.get("continueTitle");
            // An empty or missing continueTitle leaves the list empty, so nothing is downloaded
            // and only the built-in icons can be shown.
            if (StringUtils.isEmpty(title1)) {
                return;
            }
            JSONArray array = new JSONArray(title1);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // count is not set here and stays 0, because lookups in this class go by name.
                TitleEntity titleEntity = new TitleEntity();
                titleEntity.setIconName(jsonObject.optString("icon"));
                titleEntity.setMd5(jsonObject.optString("md5"));
                titleEntity.setName(jsonObject.optString("name"));
                titleEntities.add(titleEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测并下载未下载的称号图片
     */
    private void checkAndDownloadFile() {
        // Queues one task for each entry whose md5-named file is absent, downloading baseUrl plus
        // the icon name into that path. Files already present are skipped, so repeated calls queue
        // only the missing ones.
        if (titleEntities != null && titleEntities.size() > 0) {
            List<TaskEntity> taskEntities = new ArrayList<>();
            for (TitleEntity titleEntity : titleEntities) {
                File file = new File(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileUrl(baseUrl + titleEntity.getIconName());
                    taskEntity.setDstPath(DownloadFiler.getCorrectDownloaded(titleEntity.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }
            if (taskEntities.size() > 0) {
                // The observer only logs. A finished download shows up only on the next
                // getTitleDrawable call.
                DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onPercent(int percent, long len, long totolLen) {
                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }
                });
            }
        }
    }

    /***
     * 根据称号名称得到对应的称号Drawable
     * @param title
     * @return
     */
    public Drawable getTitleDrawable(Context context, String title) {
        // An empty path sends the name straight to the built-in icons. A non-empty path is
        // decoded, and a null bitmap from a damaged or partial file also falls back to the
        // built-in icon. Either fallback gives null when the name has no built-in icon.
        String iconPath = getIconPath(title);
        Drawable drawable = null;
        if (TextUtils.isEmpty(iconPath)) {
            Resources resources = context.getResources();
            int psRightLabel = getPsTitle(title);
            //图片还未下载到本地时，使用内置的图标
            if (psRightLabel > 0) {
                drawable = resources.getDrawable(psRightLabel);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, getBitmapOption(1));
            if (bitmap == null) {
                int psTitle = getPsTitle(title);
                if (psTitle > 0) {
                    drawable = context.getResources().getDrawable(psTitle);
                }
            } else {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return drawable;
    }

    public String getIconPath(String title) {
        if (titleEntities == null) {
            return "";
        }
        TitleEntity titleEntityBack = null;
        for (int i = 0; i < titleEntities.size(); i++) {
            // Stops at the first entry with this name. Entry names come from optString and are
            // never null, so a null title only fails to match here.
            if (titleEntities.get(i).getName().equals(title)) {
                titleEntityBack = titleEntities.get(i);
                break;
            }
        }
        if (titleEntityBack != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(titleEntityBack.getMd5()));
            if (!file.exists()) {
                // Re-queues downloads for every missing icon and returns an empty string, so the
                // caller uses the built-in icon this time.
                checkAndDownloadFile();
                return "";
            } else {
                return DownloadFiler.getCorrectDownloaded(titleEntityBack.getMd5());
            }
        }
        return "";
    }


    /**
     * 根据称号名称取内置的称号图标
     *
     * @param title
     * @return
     */
    public static int getPsTitle(String title) {
        // The title must match one of seven built-in names exactly. 0 means no built-in icon. A
        // null title throws here, which is why VideoTitleUtils rejects null before calling.
        if (title.equals("学萌")) {
            return R.drawable.icon_live_business_new_title_xuemeng;
        } else if (title.equals("学徒")) {
            return R.drawable.icon_live_business_new_title_xuetu;
        } else if (title.equals("学者")) {
            return R.drawable.icon_live_business_new_title_xuezhe;
        } else if (title.equals("荣耀")) {
            return R.drawable.icon_live_business_new_title_rongyao;
        } else if (title.equals("大师")) {
            return R.drawable.icon_live_business_new_title_dashi;
        } else if (title.equals("至尊")) {
            return R.drawable.icon_live_business_new_title_zhizun;
        } else if (title.equals("未来星")) {
            return R.drawable.icon_live_business_new_title_weilaixing;
        }
        return 0;
    }


    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before each decode. A purgeable bitmap with sample size 1
        // keeps the full resolution.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
}
