/*
 * Loads named animation actions from the subdirectories of a folder and shows them in an image
 * view. Each subdirectory holds a webp.txt JSON list of frame names and times. loadActions scans
 * the folder and parses each list through loadUnityFrameList and getContent into
 * actions[0..actionSize). playAction and playDefault find an action by its lowercased name and
 * hand it to switchAction, which needs the view to be attached (isCreated) and loads the action's
 * first file through ImageLoader. isPlaying, cleared by stopAction, decides whether loading,
 * attaching and onSwitch fall back to the "default" action. onDraw and computeScroll pass drawing
 * to the current PlayActionTaskPreview and keep redrawing while one exists.
 */
package com.evrirex.ui.widget.unity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动作管理器
 */
public class UnityControlerPreview extends AppCompatImageView implements SwitchListenerPreview {

    /**
     * Each action subdirectory must contain a file with this name; the loadActions filter skips
     * any subdirectory without it.
     */
    static final String JSON_NAME = "webp.txt";
    /**
     * Name of the idle action, which always loops; it matches a subdirectory named "default" in
     * any letter case, because directory names are lowercased when loaded.
     */
    static final String DEFAULT = "default";
    private Context context;

    /**
     * Error codes passed to OnPlayListener.onError.
     */
    public int ERROR_NAME_EMPTY = 0x01;
    public int ERROR_NAME_UN_KNOWN = 0x02;
    public int ERROR_NAME_INIT_ERROR = 0x03;

    /**
     * 支持的所有动作
     */
    private UnityFrameList[] actions;
    /**
     * 支持的动作的数量
     */
    private int actionSize;
    /**
     * 当前的动作
     */
    private PlayActionTaskPreview actionTask;

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; while it is false,
     * switchAction reports an init error instead of loading.
     */
    private boolean isCreated = false;
    /**
     * Starts true and is cleared by stopAction; while it is false, loading, attaching and onSwitch
     * no longer start the default action.
     */
    private boolean isPlaying = true;

    public UnityControlerPreview(Context context) {
        this(context, null);
    }

    public UnityControlerPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnityControlerPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Reused by onDraw so that no Rect is allocated on every frame.
     */
    private Rect bounds = new Rect();

    /**
     * Example: directory /x/Wave whose webp.txt is
     * [{"name":"a.webp","time":40},{"name":"b.webp","time":120}] gives name "wave", playFiles
     * ["/x/Wave/a.webp","/x/Wave/b.webp"], times [40,120] and overall time 120. The method returns
     * null for an empty array, a missing or malformed file, or an entry without "name" or "time".
     */
    static UnityFrameList loadUnityFrameList(File file) {
        //读取配置文件
        String data = getContent(file.getAbsolutePath() + File.separator + JSON_NAME);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            String path = file.getAbsolutePath();

            int times[] = new int[length];
            String[] playFiles = new String[length];

            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String playFileName = path + File.separator + name;

                int timeI = jsonObject.getInt("time");
                times[i] = timeI;
                playFiles[i] = playFileName;
            }
            UnityFrameList unity = null;
            if(length>0) {
                // The overall time of the action is taken from the last entry's time.
                int time = times[length - 1];
                // Lowercased so that playAction and queryFrame, which lowercase their argument,
                // match names regardless of case.
                String fileName = file.getName().toLowerCase();
                unity = new UnityFrameList(fileName, time, times, playFiles);
            }
            return unity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are joined with no separator, which is harmless for JSON; on any read error it returns
     * whatever text was read before the failure.
     */
    static String getContent(String fileName) {
        StringBuilder sb = new StringBuilder();
        FileInputStream is = null;
        BufferedReader reader = null;
        try {
            is = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 查找action
     *
     * @param lowerActionName
     * @return
     */
    public UnityFrameList queryFrame(String lowerActionName) {
        UnityFrameList unityFrame = null;
        if(lowerActionName==null){
            return unityFrame;
        }
        lowerActionName = lowerActionName.toLowerCase();
        for (int i = 0; i < actionSize; i++) {
            UnityFrameList unity = actions[i];
            if (unity.actionName.equals(lowerActionName)) {
                unityFrame = unity;
                break;
            }
        }
        return unityFrame;
    }

    /**
     * 查询
     *
     * @param actionName
     * @return
     */
    public boolean isActionPlay(String actionName) {
        // False whenever no task is running.
        if (actionTask !=null) {
            return actionName.equals(actionTask.getCurrent().actionName);
        } else {
            return false;
        }
    }

    /**
     * 加载动作
     *
     * @param directoryName
     */
    public void loadActions(String directoryName) {
        if (directoryName == null) {
            return;
        }
        File directory = new File(directoryName);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()) {
                        String path = pathname.getAbsolutePath();
                        String name = path + File.separator + JSON_NAME;
                        File file = new File(name);
                        return file.exists();
                    }
                    return false;
                }
            });
            int length = 0;
            if (files != null) {
                length = files.length;
            }
            // The array is sized to the number of candidate directories, but actionSize counts
            // only those that parsed, so trailing slots can stay null and every loop must stop at
            // actionSize.
            actions = new UnityFrameList[length];
            actionSize = 0;
            for (int i = 0; i < length; i++) {
                File file = files[i];
                UnityFrameList unityFrameList = loadUnityFrameList(file);
                if (unityFrameList != null) {
                    actions[actionSize++] = unityFrameList;
                }
            }
            // Before the view is attached this has no visible effect because switchAction checks
            // isCreated; onAttachedToWindow calls playDefault again.
            if (isPlaying) {
                //播放默认动作
                playDefault();
            }
        }
    }

    /**
     * Stops the running task and any GIF, and clears isPlaying so that nothing restarts the
     * default action on its own.
     */
    public void stopAction(){
        isPlaying = false;
        if(actionTask !=null){
            actionTask.quitTask();
            actionTask = null;
        }
        Drawable imageDrawable = getDrawable();
        if(imageDrawable instanceof GifDrawable){
            ((GifDrawable) imageDrawable).stop();
        }
    }

    /**
     * 播放动作
     * 默认不循环，回到默认动作
     *
     * @param actionName
     */
    public void playAction(String actionName) {
        playAction(actionName, false, null);
    }

    /**
     * 播放动作
     *
     * @param actionName
     * @param isLoop
     */
    public void playAction(String actionName, boolean isLoop) {
        playAction(actionName, isLoop, null);
    }

    /**
     * 播放动作
     *
     * @param actionName
     * @param isLoop
     */
    public void playAction(String actionName, boolean isLoop, @Nullable OnPlayListener onPlayListener) {
        if (actionName == null) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_EMPTY, "动作不能为空");
            }
        } else {
            actionName = actionName.toLowerCase();
            UnityFrameList unity = null;
            for (int i = 0; i < actionSize; i++) {
                UnityFrameList unityI = actions[i];
                if (unityI.actionName.equals(actionName)) {
                    unity = unityI;
                    break;
                }
            }
            if (unity != null) {
                unity.loopMode = isLoop;
                switchAction(unity, onPlayListener);
            } else {
                if (onPlayListener != null) {
                    onPlayListener.onError(ERROR_NAME_UN_KNOWN, "未知动作");
                }
            }
        }
    }

    /**
     * 播放默认动作
     */
    public void playDefault() {
        // Does nothing when default is already the current task's action; if no default action was
        // loaded, switchAction receives null and returns without loading.
        if (!isActionPlay(DEFAULT)) {
            //如果当前没有播放这个动作的话，就播放这个动作
            UnityFrameList unity = null;
            for (int i = 0; i < actionSize; i++) {
                UnityFrameList unityI = actions[i];
                if (unityI.actionName.equals(DEFAULT)) {
                    unity = unityI;
                    break;
                }
            }
            switchAction(unity, null);
        }
    }

    /**
     * Checks run in order: an unknown action first, then whether the view is attached; only after
     * both does loading start.
     */
    private void switchAction(final UnityFrameList unity, final OnPlayListener onPlayListener) {
        if (unity == null) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_EMPTY, "未知动作");
            }
            return;
        }
        if (!isCreated) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_INIT_ERROR, "初始化失败");
            }
            return;
        }
        // The default action is forced to loop whatever flag a caller set before.
        if (unity.actionName.equals(DEFAULT)) {
            //默认动作循环播放
            unity.loopMode = true;
        }
        // Only the first file of the action is loaded. A GifDrawable is started; any other drawable
        // is shown as it is.
        ImageLoader
                .with(context)
                .load(unity.playFiles[0])//图片路径,本地图片，网络链接
                .asBitmap(new SingleConfig.BitmapListener() {
                    // Runs when the loader delivers the image; the old GIF is stopped first so
                    // that it does not keep animating after it is replaced.
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Drawable imageDrawable = getDrawable();
                        if(imageDrawable!=null){
                            if(imageDrawable instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) imageDrawable;
                                gifDrawable.stop();
                            }
                        }
                        if(drawable!=null){
                            if(drawable instanceof GifDrawable){
                                GifDrawable gifDrawable = (GifDrawable) drawable;
                                if (gifDrawable != null) {
                                    setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                }
                            } else {
                                setImageDrawable(drawable);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if (onPlayListener != null) {
                            onPlayListener.onError(ERROR_NAME_INIT_ERROR, "加载失败");
                        }
                    }
                });
    }

    /**
     * Calls from a task that is no longer the current actionTask are ignored; for the current task
     * the view falls back to the default action while isPlaying holds.
     */
    @Override
    public void onSwitch(PlayActionTaskPreview task) {
        if(task == actionTask){
            if (isPlaying) {
                //播放默认动作
                playDefault();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before playDefault, because switchAction refuses to load while isCreated is false.
        isCreated = true;
        if (isPlaying) {
            //播放默认动作
            playDefault();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so any play requested during teardown is refused.
        isCreated = false;
        if (actionTask !=null) {
            actionTask.quitTask();
            actionTask = null;
        }
        Drawable imageDrawable = getDrawable();
        if(imageDrawable instanceof GifDrawable){
            GifDrawable gifDrawable = (GifDrawable) imageDrawable;
            gifDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, then the current task paints over it within a rect covering
        // the measured size; this is skipped while either dimension is still zero.
        super.onDraw(canvas);
        PlayActionTaskPreview actionTask = this.actionTask;
        if (actionTask != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                bounds.left = 0;
                bounds.right = width;
                bounds.top = 0;
                bounds.bottom = height;
                actionTask.onDraw(this, context, canvas, bounds);
            }
        }
    }

    /**
     * Time of the previous computeScroll call, used to pace redraws.
     */
    private long lastTime;

    /**
     * The framework calls computeScroll while drawing, so each redraw requested here leads to
     * another call and forms a loop that runs while a task exists. Example: calls at 100 and 110
     * ms give a gap of 10, so the next redraw is delayed by 20 ms; calls at 100 and 150 give a gap
     * of 50, so it is requested at once.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (actionTask !=null) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            long gap = now - lastTime;
            if (gap <= 20) {
                postInvalidateDelayed(20);
            } else {
                postInvalidate();
            }
            lastTime = now;
        }
    }
}
