/*
 * Manual test screen for the download library. Five rows each get a ProgressLayout whose button
 * callbacks create, stop, resume or cancel a download. The single-URL rows build a fresh target
 * with load(url) for every action, so the URL is what ties those calls to one task. onCreate
 * initialises Downloader, shows the keys of tasks in the execute pool, wires the rows and asks for
 * storage permissions. The options menu opens other test screens or changes speed settings in
 * DownloadConfig.
 */
package com.evrirex.parentsmeeting.taldownload.test;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.R;
import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleGroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.queue.TaskQueue;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.DLogUtils;
import com.evrirex.parentsmeeting.taldownload.utils.TalToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 功能测试界面
 */
public class DownloadTestActivity extends AppCompatActivity {

    /**
     * One row per scenario: plain start, added task, run-now task, higher-priority task and task
     * group.
     */
    private ProgressLayout pl_start;
    private ProgressLayout pl_add_gbk;
    private ProgressLayout pl_start_now;
    private ProgressLayout pl_high_task;
    private ProgressLayout pl_group_task;

    /**
     * These URLs double as task keys: stop, resume and cancel reach the same task by loading the
     * same URL again.
     */
    private String startPath = "https://y.qq.com/download/import/QQMusic-import-1.2.1.zip";
    private String addPath = "https://downs.muzhiwan.com/2019/06/28/com.tencent.tmgp.sgame5d15f9df3bb4d.gpk";
    private String highPath = "http://ci.example:8080/job/android/job/android_test/2817/artifact/app/build/outputs/apk/app-market-Debug.apk";
    private String startNowPath = "http://ci.example:8080/job/android/job/android_publish/1814/artifact/app/build/outputs/apk/app-market-Release.apk";

    /**
     * The group row builds one request per entry here.
     */
    String[] urls = {
            "https://wxapp.cdn.example/files/resource/release/9130101/livepublic.zip?t=2021102618",
    };

    /**
     * Sizes are paired with urls by index, so this array must be at least as long as urls; entries
     * past urls.length are never read.
     */
    int[] size = new int[]{
            26396764,
            40187352,
            1294849,
            1721146,
            2114962,
            2326388,
            11149438
    };

    /**
     * Starts this screen from the caller's context.
     */
    public static void openDownloadTestActivity(Context context) {
        Intent intent = new Intent(context, DownloadTestActivity.class);
        context.startActivity(intent);

    }

    /**
     * The API level annotation covers the requestPermissions call at the end of onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);
        // Downloader is initialised before anything else in this screen calls it.
        Downloader.init(this);

        TextView tvTaskRunning = findViewById(R.id.taskRunning);
        // A one-time snapshot with one key per line; it is not refreshed when tasks later start or
        // finish.
        final List<TalDownloadTask> executePoolTask = TaskQueue.getInstance().getExecutePoolTask();
        StringBuilder taskRunningStr = new StringBuilder();
        for (int i = 0; i < executePoolTask.size(); i++) {
            taskRunningStr.append(executePoolTask.get(i).getKey());
            taskRunningStr.append("\n");
        }
        tvTaskRunning.setText(taskRunningStr);
        pl_start();
        pl_add_gbk();
        pl_start_now();
        pl_high_task();
        pl_group_task();
        // Request code 1001 is only passed through; the result handler below just forwards to
        // super, so granting or denying changes nothing on this screen.
        requestPermissions(PERMISSIONS_CAMERA_AND_STORAGE, 1001);
    }

    private void pl_start() {
        pl_start = findViewById(R.id.pl_qq);
        pl_start.setFileDownpath("开始任务" + startPath);
        pl_start.setBtListener(new ProgressLayout.OnProgressLayoutBtListener() {
            @Override
            public void create(View view, AbsEntity entity) {
                // The target file lives under the app's external files directory in
                // unetRes/backDownloads.
                String filePath = getExternalFilesDir("unetRes/backDownloads").getAbsolutePath() + File.separator +  "livepublic.zip";
                Downloader.creator().load(startPath)
                    .setFilePath(filePath)

                    .addListener(new SimpleTaskListener(){
                        @Override
                        public void onTaskComplete(AbsTask task) {
                            super.onTaskComplete(task);
                            Log.d("TalDownload", "1 - onTaskComplete");
                        }

                        @Override
                        public void onTaskRunning(AbsTask task, String speedFormat, long process) {
                            super.onTaskRunning(task, speedFormat, process);
                            Log.d("TalDownload", "1 - onTaskRunning - " + process);
                        }

                        @Override
                        public void onTaskFail(AbsTask task, String error) {
                            super.onTaskFail(task, error);
                            Log.d("TalDownload", "1 - onTaskFail - " + error);
                        }
                    }).start();
            }

            @Override
            public void stop(View view, AbsEntity entity) {
                // Stop, resume and cancel each load the same URL again to reach the task that
                // create started; resume is a plain start on that URL.
                Downloader.creator(DownloadTestActivity.this).load(startPath).stop();
            }

            @Override
            public void resume(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(startPath).start();
            }

            @Override
            public void cancel(View view, AbsEntity entity, boolean isDeleteFile) {
                Downloader.creator(DownloadTestActivity.this).load(startPath).cancel(isDeleteFile);
            }

        });
    }


    private void pl_add_gbk() {
        pl_add_gbk = findViewById(R.id.pl_add_gbk);
        pl_add_gbk.setFileDownpath("添加任务" + addPath);
        pl_add_gbk.setBtListener(new ProgressLayout.OnProgressLayoutBtListener() {
            @Override
            public void create(View view, AbsEntity entity) {
                // Same target directory as the first row, but its own file.
                String filePath = getExternalFilesDir("unetRes/backDownloads").getAbsolutePath() + File.separator +  "add_gbk.gpk";
                Downloader.creator().load(addPath)
                    .setFilePath(filePath)

                    .addListener(new SimpleTaskListener(){
                        @Override
                        public void onTaskComplete(AbsTask task) {
                            super.onTaskComplete(task);
                            Log.d("TalDownload", "1 - onTaskComplete");
                        }

                        @Override
                        public void onTaskRunning(AbsTask task, String speedFormat, long process) {
                            super.onTaskRunning(task, speedFormat, process);
                            Log.d("TalDownload", "1 - onTaskRunning - " + process);
                        }

                        @Override
                        public void onTaskFail(AbsTask task, String error) {
                            super.onTaskFail(task, error);
                            Log.d("TalDownload", "1 - onTaskFail - " + error);
                        }
                    }).start();
            }

            @Override
            public void stop(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(addPath).stop();
            }

            @Override
            public void resume(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(addPath).start();
            }

            @Override
            public void cancel(View view, AbsEntity entity, boolean isDeleteFile) {
                Downloader.creator(DownloadTestActivity.this).load(addPath).cancel(isDeleteFile);
            }

        });

    }

    private void pl_start_now() {
        pl_start_now = findViewById(R.id.pl_now_task);
        pl_start_now.setFileDownpath("立即执行：" + startNowPath);

        pl_start_now.setBtListener(new ProgressLayout.OnProgressLayoutBtListener() {
            @Override
            public void create(View view, AbsEntity entity) {
                // Unlike the first two rows, no file path is set here, so the destination is
                // whatever the library chooses for this URL.
                Downloader.creator(DownloadTestActivity.this).load(startNowPath).
                        addListener(new SimpleTaskListener<TalDownloadTask>() {
                            @Override
                            public void onTaskResume(TalDownloadTask task) {
                                super.onTaskResume(task);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskStart(TalDownloadTask task) {
                                super.onTaskStart(task);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskStop(TalDownloadTask task) {
                                super.onTaskStop(task);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskCancel(TalDownloadTask task) {
                                super.onTaskCancel(task);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskFail(TalDownloadTask task, String error) {
                                super.onTaskFail(task, error);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskComplete(TalDownloadTask task) {
                                super.onTaskComplete(task);
                                pl_start_now.setInfo(task.getEntity());
                            }

                            @Override
                            public void onTaskRunning(TalDownloadTask task, String speedFormat, long process) {
                                super.onTaskRunning(task, speedFormat, process);
                                pl_start_now.setInfo(task.getEntity());
                            }
                        }).start();
            }

            @Override
            public void stop(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(startNowPath).stop();
            }

            @Override
            public void resume(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(startNowPath).start();
            }

            @Override
            public void cancel(View view, AbsEntity entity, boolean isDeleteFile) {
                Downloader.creator(DownloadTestActivity.this).load(startNowPath).cancel(isDeleteFile);
            }

        });

    }

    private void pl_group_task() {
        pl_group_task = findViewById(R.id.pl_group_task);
        pl_group_task.setFileDownpath("下载任务组");
        pl_group_task.setBtListener(new ProgressLayout.OnProgressLayoutBtListener() {
            @Override
            public void create(View view, AbsEntity entity) {
                // One request per URL, each with priority 1 and a known size. With the single URL
                // present, only size[0] = 26396764 is used.
                List<HttpGroupBuilderTarget.GroupTaskRequest> list = new ArrayList<>();
                for (int i = 0; i < urls.length; i++) {
                    HttpGroupBuilderTarget.GroupTaskRequest request = new HttpGroupBuilderTarget.GroupTaskRequest();
                    request.downUrl = urls[i];
                    request.priority = 1;
                    request.unknownSize = false;
                    request.fileSize = size[i];
                    list.add(request);
                }

                final HttpGroupBuilderTarget groupBuilderTarget = Downloader.creator(this).loadGroup(list);
                groupBuilderTarget.setListener(new SimpleGroupTaskListener() {
                    @Override
                    public void onTaskFail(AbsTask task, int count, String error) {
                        DLogUtils.d(error);
                        super.onTaskFail(task, count, error);
                        if (task.getKey().contains("livebusiness")) {

                        }
                    }

                    @Override
                    public void onTaskComplete(AbsTask task) {
                        super.onTaskComplete(task);

                    }

                    @Override
                    public void onTaskGroupRunning(List runList, AbsTask task, double groupProcess, long currentSize, long groupTotalSize) {
                        super.onTaskGroupRunning(runList,task, groupProcess, currentSize, groupTotalSize);
                        // The view update is posted with runOnUiThread so it runs on the UI thread
                        // whichever thread delivers the progress.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row receives the group's overall progress, bytes done and
                                // total bytes.
                                pl_group_task.setGroupProcess(groupProcess,currentSize,groupTotalSize);
                            }
                        });
                    }



                    @Override
                    public void onTaskRunning(AbsTask task, String speedFormat, long process) {
                        super.onTaskRunning(task, speedFormat, process);
                    }
                });
                groupBuilderTarget.start();
            }

            // Stop, resume and cancel are empty for the group, so only create has any effect on
            // this row.
            @Override
            public void stop(View view, AbsEntity entity) {
            }

            @Override
            public void resume(View view, AbsEntity entity) {

            }

            @Override
            public void cancel(View view, AbsEntity entity, boolean isDeleteFile) {

            }
        });
    }

    private void pl_high_task() {
        pl_high_task = findViewById(R.id.pl_high_task);
        pl_high_task.setFileDownpath("优先级任务new " + highPath);
        pl_high_task.setBtListener(new ProgressLayout.OnProgressLayoutBtListener() {
            @Override
            public void create(View view, AbsEntity entity) {
                // Starts with no listener and no file path; the row is not updated by any
                // callback.
                Downloader.creator(DownloadTestActivity.this).load(highPath).start();
            }

            @Override
            public void stop(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(highPath).stop();
            }

            @Override
            public void resume(View view, AbsEntity entity) {
                Downloader.creator(DownloadTestActivity.this).load(highPath).start();
            }

            @Override
            public void cancel(View view, AbsEntity entity, boolean isDeleteFile) {
                Downloader.creator(DownloadTestActivity.this).load(highPath).cancel(isDeleteFile);
            }

        });

    }

    //所需权限数组
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only forwards to super; permission results are not checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_speed_task, menu);
        // The menu is inflated into the passed menu before deferring to the default result.
        return super.onCreateOptionsMenu(menu);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The first chain handles navigation and the limit switch. Each branch records the click
        // with the analytics helper and returns true.
        int id = item.getItemId();
        if (id == R.id.speed_test) {
            Intent intent = new Intent(this, SpeedActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else if (id == R.id.queue_test) {
            Intent intent = new Intent(this, PriorityQueueActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else if (id == R.id.start_limit_speed) {
            // The argument is passed as given; its unit is defined by DownloadConfig.
            DownloadConfig.getInstance().startLimitSpeed(512);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else if (id == R.id.all_download_task) {
            Intent intent = new Intent(this, DownAllTaskActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        // -1 means no speed item matched, so other ids skip setMaxSpeed. They are still tracked
        // and consumed below.
        int speed = -1;
        int id1 = item.getItemId();
        if (id1 == R.id.speed_0) {
            speed = 0;
        } else if (id1 == R.id.speed_128) {
            speed = 128;
        } else if (id1 == R.id.speed_256) {
            speed = 256;
        } else if (id1 == R.id.speed_512) {
            speed = 512;
        } else if (id1 == R.id.speed_1m) {
            // speed_1m stores 1024, while each other id stores the number in its name.
            speed = 1024;
        }

        // The test is > -1 so that speed_0 still applies 0. For example, speed_256 shows the toast
        // "speed = 256" and calls setMaxSpeed(256).
        if (speed > -1) {
            TalToastUtils.showShort(this, "speed = " + speed);
            DownloadConfig.getInstance().setMaxSpeed(speed);
        }
        // Every item that reaches here is tracked and reported as handled, including ids that
        // matched nothing.
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

}
