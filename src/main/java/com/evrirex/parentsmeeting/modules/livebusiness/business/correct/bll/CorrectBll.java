/*
 * Maps a count of right answers (rightLabel) to one of the correction configs in the live info,
 * and turns it into a title, a local icon file path or an icon name. Each public lookup goes
 * through getCorrentRule and logs the chosen config through addLog. Icon files live at paths
 * derived from each config's md5. The constructor queues downloads for any missing ones, and
 * getPsRightLabel queues them again when a file is still absent. A few getters pass display
 * settings through from LiveGetInfo, with fixed fallbacks when it is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订正业务类
 *
 */

public class CorrectBll extends BusinessBaseBll {

    public CorrectBll(Context context, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction,LiveGetInfo getInfo) {
        super(context, liveViewAction, getInfo);
        // Downloads are queued before mLogToFile is assigned; checkAndDownloadFile does not log,
        // and addLog tolerates a null logger.
        checkAndDownloadFile();
        mLogToFile = new LogToFile("CorrectBll");
    }

    /**
     * Configs are read as ascending by count. Below the first count gives null, at or above the
     * last count gives the last entry, an exact match gives that entry, and a value between two
     * counts gives the lower entry, whose title is not shown. With counts 3, 5, 10: 2 gives null, 4 gives
     * entry 3 hidden, 5 gives entry 5, 12 gives entry 10. An empty list gives null.
     */
    private LiveGetInfo.CorrentConfig getCorrentRule(int rightLabel) {
       List<LiveGetInfo.CorrentConfig> correntConfigs= mGetInfo.getCorrentConfigs();
       if(correntConfigs.size()>0) {
           int fistCount=correntConfigs.get(0).getCount();
           if(rightLabel<fistCount) {
               return null;
           }
       }
       // Reaching this point with a non-empty list means rightLabel is at or above the first
       // count.
       if(correntConfigs.size()>0) {
           int lastCount=correntConfigs.get(correntConfigs.size()-1).getCount();
           if(rightLabel>=lastCount) {
               return correntConfigs.get(correntConfigs.size()-1);
           }
       }
       for(LiveGetInfo.CorrentConfig correntConfig:correntConfigs) {
           if(rightLabel==correntConfig.getCount()) {
               return correntConfig;
           }
       }

       // Exact matches were returned above, so only strict gaps are left; if the counts are not
       // ascending, a value can fall through to null.
       for(int i = 0; i < correntConfigs.size()-1; i++) {
           if (rightLabel>correntConfigs.get(i).getCount()&&rightLabel<correntConfigs.get(i+1).getCount()) {
            return correntConfigs.get(i);
           }
       }
       return null;
    }

    public String getRightLabelMsg(int rightLabel) {
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        addLog("getRightLabelMsg,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig==null?"null":correntConfig.toString()));
        List<LiveGetInfo.CorrentConfig> correntConfigs = mGetInfo.getCorrentConfigs();
        // A rule whose count is below rightLabel was picked as the lower neighbour of a gap,
        // unless it is the last entry. With counts 3, 5, 10, rightLabel 12 gives entry 10, which
        // is last, so its title still shows. get(size - 1) runs only when a rule was found, which
        // implies a non-empty list.
        boolean between = correntConfig != null && rightLabel > correntConfig.getCount()
                && correntConfig != correntConfigs.get(correntConfigs.size() - 1);
        // A title comes back only when the rule is marked shown and has one; every other case
        // yields the empty string.
        if (correntConfig != null && !between && correntConfig.isShow() && correntConfig.getTitle() != null) {
            return correntConfig.getTitle();
        }
        return "";
    }

    public String getPsRightLabel(int rightLabel) {
        String correctFile = "";
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        addLog("getPsRightLabel,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig==null?"null":correntConfig.toString()));
        // Unlike the title, the file path is returned for gap values too, since no between check
        // is made here.
        if (correntConfig != null) {
            File file = new File(DownloadFiler.getCorrectDownloaded(correntConfig.getMd5()));
            // A missing file starts a fresh download pass over all configs and returns empty for
            // this call; a later call can then find the file.
            if (!file.exists()) {
                checkAndDownloadFile();
                addLog("correctFile not exist");
                return "";
            }
            correctFile = DownloadFiler.getCorrectDownloaded(correntConfig.getMd5());
            addLog("correctFile=="+correctFile);
        }

        return correctFile;
    }

    /**
     * Returns the matched rule's icon name for exact, gap and above-last values alike, or empty
     * when no rule applies.
     */
    public String getPsRightIconName(int rightLabel) {
        LiveGetInfo.CorrentConfig correntConfig = getCorrentRule(rightLabel);
        addLog("getPsRightIconName,rightLabel=="+rightLabel+",correntConfig=="+(correntConfig==null?"null":correntConfig.toString()));
        if (correntConfig != null) {
            return correntConfig.getIconName();
        }
        return "";
    }

    private void checkAndDownloadFile() {
        List<LiveGetInfo.CorrentConfig> correctConfigs = mGetInfo.getCorrentConfigs();
        if (correctConfigs != null && correctConfigs.size() > 0) {
            final List<TaskEntity> list = new ArrayList<>();
            for (LiveGetInfo.CorrentConfig correctConfig : correctConfigs) {
                // A file counts as downloaded only if it exists at the md5-derived path. Each
                // missing one becomes a task that fetches the config's iconUrl into that path.
                File file = new File(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity task = new TaskEntity();
                    task.setFileUrl(correctConfig.getIconUrl());
                    task.setDstPath(DownloadFiler.getCorrectDownloaded(correctConfig.getMd5()));
                    task.setFileLen(1l);
                    list.add(task);
                }
            }
            if (list.size() > 0) {
                // Both callbacks only log, so a failed download is retried only by a later call to
                // this method.
                DownloadHelper.getInstance(mContext.getApplicationContext()).downloadBatchDelay(list, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {
                        XesLog.i("图片下载成功了");
                    }

                    @Override
                    public void onPercent(int currCnt, long currDown, long total) {

                    }

                    @Override
                    public void onFailure() {
                        XesLog.i("失败了");
                    }
                });
            }
        }
    }

    /**
     * 是否支持连连对
     */
    public int getContinueSupport()
    {
        // Without live info these getters fall back to 1, an icon height of 18 and a rank icon
        // height of 20.
        if (mGetInfo == null) {
            return 1;
        }
        return mGetInfo.getContinueSupport();
    }
    /**
     * 获取icon的高度
     */
    public int getIconHeightInfo()
    {
        if (mGetInfo == null) {
            return 18;
        }
        return mGetInfo.getIconHeightInfo();
    }

    /*排名icon 高度*/
    public int  getRankIconHeightInfo(){
        if (mGetInfo == null) {
            return 20;
        }
        return mGetInfo.getRankIconHeight();
    }

    private void addLog(String log) {
        if(mLogToFile!=null) {
            // Empty messages are dropped rather than written.
            if(!TextUtils.isEmpty(log))
            mLogToFile.i(log);
        }
    }

    private final LogToFile mLogToFile;
}
