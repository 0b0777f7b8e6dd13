/*
 * Shows named frame animations loaded from subfolders of a directory, playing one at a time
 * through a PlayActionTask and falling back to the looping "default" action. loadActions parses
 * each subfolder that holds webp.txt into a UnityFrameList; each entry in that JSON array gives a
 * file name and a time. Each play starts a new task and quits the old one, and only the current
 * task's end triggers the return to default. Drawing is passed to the current task, and
 * computeScroll keeps requesting redraws so swapped frames appear. Playback is refused until the
 * view is attached, which isCreated tracks.
 */
package com.evrirex.ui.widget.unity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityControler extends View implements SwitchListener {
    static final String DEFAULT = "default";
    static final String JSON_NAME = "webp.txt";
    /**
     * Error codes passed to OnPlayListener.onError.
     */
    public int ERROR_NAME_EMPTY = 1;
    public int ERROR_NAME_UN_KNOWN = 2;
    public int ERROR_NAME_INIT_ERROR = 3;
    /**
     * Only the first actionSize entries are filled; folders that fail to parse leave unused slots
     * at the end.
     */
    private UnityFrameList[] actions;
    private int actionSize;
    private PlayActionTask actionTask;
    private boolean isCreated = false;
    /**
     * Starts true, so default plays on load, attach or when a task ends; stopAction clears it and
     * stops that automatic restart.
     */
    private boolean isPlaying = true;
    private Rect bounds = new Rect();
    private long lastTime;

    public UnityControler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnityControler(Context context) {
        this(context, null);
    }

    public UnityControler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 按动作名查找帧列表，动作名先转为小写
     */
    public UnityFrameList queryFrame(String actionName) {
        if (actionName == null) {
            return null;
        }

        UnityFrameList unityFrameList = null;
        // Lowercased because loadUnityFrameList stores folder names in lower case.
        actionName = actionName.toLowerCase();
        for (int i = 0; i < actionSize; i++) {
            if (actions[i].actionName.equals(actionName)) {
                unityFrameList = actions[i];
                break;
            }
        }
        return unityFrameList;
    }

    public boolean isActionPlay(String action){
        if(actionTask == null){
            return false;
        }
        // Compares as given, without lowercasing; playDefault passes the already lowercase
        // DEFAULT.
        return action.equals(actionTask.getCurrent().actionName);
    }

    public void loadActions(String directory) {
        if (directory == null) {
            return;
        }

        File root = new File(directory);
        if (root.exists() && root.isDirectory()) {
            int size = 0;
            // Keeps only subfolders that contain webp.txt.
            File[] files = root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        String path = file.getAbsolutePath() + File.separator + JSON_NAME;
                        File json = new File(path);
                        return json.exists();
                    }
                    return false;
                }
            });

            if (files != null) {
                size = files.length;
            }

            // Sized to the number of candidate folders, while actionSize counts only those that
            // parsed.
            actions = new UnityFrameList[size];
            actionSize = 0;
            for (int i = 0; i < size; i++) {
                UnityFrameList unityFrameList = UnityControler.loadUnityFrameList(files[i]);
                if (unityFrameList != null) {
                    actions[actionSize++] = unityFrameList;
                }
            }
            if (isPlaying) {
                // Still needs the view to be attached; before that switchAction reports an init
                // error.
                playDefault();
            }
        }
    }

    public void stopAction() {
        isPlaying = false;
        if (actionTask != null) {
            // Clearing actionTask makes onSwitch ignore the quitting task's switch callback.
            actionTask.quitTask();
            actionTask = null;
        }
    }

    public void playAction(String action) {
        playAction(action, false, null);
    }

    public void playAction(String action, boolean isLoop) {
        playAction(action, isLoop, null);
    }

    public void playAction(String actionName, boolean loopMode, @Nullable OnPlayListener onPlayListener) {
        if (actionName == null) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_EMPTY, "动作不能为空");
            }
            return;
        }

        actionName = actionName.toLowerCase();

        UnityFrameList unityFrameList = null;
        for (int i = 0; i < actionSize; i++) {
            UnityFrameList action = actions[i];
            if (action.actionName.equals(actionName)) {
                unityFrameList = action;
                break;
            }
        }

        if (unityFrameList == null) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_UN_KNOWN, "未知动作");
            }
            return;
        }

        // Stored on the shared frame list, so it stays in effect until this action is played again
        // or is the default.
        unityFrameList.loopMode = loopMode;

        switchAction(unityFrameList, onPlayListener);
    }

    public void playDefault() {
        if (isActionPlay(DEFAULT)) {
            return;
        }

        UnityFrameList unityFrameList = null;
        for (int i = 0; i < actionSize; i++) {
            UnityFrameList action = actions[i];
            if (action.actionName.equals(DEFAULT)) {
                unityFrameList = action;
                break;
            }
        }
        if(unityFrameList != null){
            switchAction(unityFrameList, null);
        }

    }

    private void switchAction(UnityFrameList unityFrameList, OnPlayListener onPlayListener) {
        if (unityFrameList == null) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_EMPTY, "未知动作");
            }
            return;
        }

        // False before attach and after detach.
        if (!isCreated) {
            if (onPlayListener != null) {
                onPlayListener.onError(ERROR_NAME_INIT_ERROR, "初始化失败");
            }
            return;
        }

        // The default action always loops, whatever loop mode was stored earlier.
        if(unityFrameList.actionName.equals(DEFAULT)){
            unityFrameList.loopMode = true;
        }

        // The new task starts before the old one quits; the old one's later onSwitch then names a
        // task that is no longer current and is ignored.
        PlayActionTask old = actionTask;
        // The task constructor decodes frame 0 on this thread.
        actionTask = new PlayActionTask(unityFrameList, this, onPlayListener);
        actionTask.start();

        if (old != null) {
            old.quitTask();
        }
        invalidate();
    }

    @Override
    public void onSwitch(PlayActionTask playActionTask) {
        // Runs on the main thread; only the current task's end returns to default, so replaced
        // tasks and those ended by detach do nothing.
        if (playActionTask == actionTask) {
            if (isPlaying) {
                playDefault();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isCreated = true;
        if (isPlaying) {
            playDefault();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so that no new task can be started while detaching.
        isCreated = false;
        if (actionTask != null) {
            actionTask.quitTask();
            actionTask = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Example: folder "Wave" with [{"name":"a.webp","time":0},{"name":"b.webp","time":80}] gives
     * action "wave", duration 80 (the last entry's time) and paths under that folder; an empty
     * array or parse error gives null.
     */
    static UnityFrameList loadUnityFrameList(File directory) {
        String webpPath = directory.getAbsolutePath() + File.separator + JSON_NAME;
        String json = getContent(webpPath);

        UnityFrameList unityFrameList = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            String key = directory.getAbsolutePath();
            int[] frameIndexs = new int[length];
            String[] framePaths = new String[length];

            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");

                name = key + File.separator + name;
                frameIndexs[i] = object.getInt("time");
                framePaths[i] = name;
            }

            if (length > 0) {
                int duration = frameIndexs[length - 1];
                String actionName = directory.getName().toLowerCase();
                unityFrameList = new UnityFrameList(actionName, duration, frameIndexs, framePaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unityFrameList;
    }

    static String getContent(String filePath) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(filePath);
            br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            // Lines are joined without separators; on a read error whatever was read so far is
            // returned.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (actionTask != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Skips drawing until the view has been measured to a nonzero size.
            if (width > 0 && height > 0) {
                bounds.left = 0;
                bounds.right = width;
                bounds.top = 0;
                bounds.bottom = height;
                actionTask.onDraw(canvas, bounds);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (actionTask != null) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            // Paces redraws while a task exists: calls within 20 ms of the last one delay the
            // redraw by 20 ms, and later calls redraw at once. Calls 5 ms apart therefore post
            // delayed redraws.
            if (time - lastTime <= 20) {
                postInvalidateDelayed(20);
            } else {
                postInvalidate();
            }
            lastTime = time;
        }
    }
}
