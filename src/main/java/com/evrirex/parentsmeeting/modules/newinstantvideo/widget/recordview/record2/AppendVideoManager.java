/*
 * Gives out numbered file paths for the segments of a recording that pauses split apart, and
 * deletes them again. Each path sits in a folder for the course, class, plan and student under the
 * app's external "orator" directory, and the folder is created when needed; setOratorParams must
 * come first because the folder name reads from it. suffix counts the segments given out so far,
 * and deleteVideoFile empties the folder and restarts the count at video_0.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

import java.io.File;

/**
 * @describe: 管理录制暂停时产生的视频分段文件
 */
@Deprecated
public class AppendVideoManager {

    //视频录制参数
    private OratorParams oratorParams;
    //下一个视频片段的序号
    private int suffix = 0;

    private Context mContext;

    AppendVideoManager(@NonNull Context context) {
        // Keeps the application context so that the manager holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    public void setOratorParams(OratorParams oratorParams) {
        this.oratorParams = oratorParams;
    }


    /**
     * 在录制中，每一次暂停，相当于做了一次分割，
     * 返回下一个视频分段的文件路径
     */
    public String createVideoFile() {
        // The number is read before it is incremented, so the third call gives
        // ".../tmpVideos/<course>_<class>_<plan>_<stu>/video_2.mp4".
        String tmpStr = "video_" + suffix + ".mp4";
        suffix++;
        return getOratorTmpVideoDir() + tmpStr;
    }

    /**
     * 获取用来保存各个视频分段的临时文件夹，失败时返回空字符串
     */
    @NonNull
    private String getOratorTmpVideoDir() {
        try {
            // Any exception, including a null external directory or parameters that were never
            // set, ends in the catch block and yields "".
            String courseDir = mContext.getExternalFilesDir("orator").getPath();
            XesFileUtils.createOrExistsDir(courseDir);
            String subCode = oratorParams.getCourseId() + "_"
                    + oratorParams.getClassId() + "_"
                    + oratorParams.getPlanId() + "_"
                    + UserBll.getInstance().getMyUserInfoEntity().getStuId();
            String path = courseDir + "/tmpVideos/" + subCode + "/";
            XesFileUtils.createOrExistsDir(path);
            return path;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 返回文件列表
     */
    public File[] listVideoFile() {
        String videoPathName = getOratorTmpVideoDir();
        File file = new File(videoPathName);
        // File.listFiles returns null when the path is not a directory or cannot be read, so
        // callers must check for null.
        return file.listFiles();
    }

    public void deleteVideoFile() {
        File[] videos = listVideoFile();
        if (videos != null) {
            for (File video : videos) {
                // Only regular files are deleted; subfolders and the folder itself are left in
                // place.
                if (video != null && video.isFile()) {
                    boolean r = video.delete();
                    Log.d("avm", "r: " + r);
                }
            }
        }
        // The count restarts even when some deletions failed.
        suffix = 0;
    }
}
