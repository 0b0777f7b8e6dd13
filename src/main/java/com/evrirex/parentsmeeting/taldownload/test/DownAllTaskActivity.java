/*
 * Lists every download record the downloader holds, with a total count above the list. onCreate
 * sets up an adapter that starts empty. A worker thread then loads the records, replaces a log
 * file with a dump of them, and posts the result back to the UI thread. There the result is stored
 * in the shared field and the adapter is refreshed. Until that post runs, the list shows no rows
 * and the header shows the loading text.
 */
package com.evrirex.parentsmeeting.taldownload.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.R;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.utils.TalFileUtils;

import java.io.File;
import java.util.List;

public class DownAllTaskActivity extends AppCompatActivity {

    private TextView allTaskNum;
    private RecyclerView rvAllTaskList;
    /**
     * The UI thread writes this once the loader thread is done, and the adapter reads it there. It stays null until
     * loading finishes, and every reader treats null as an empty list.
     */
    List<DownloadEntity> allDownloadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_all_task);

        allTaskNum = findViewById(R.id.allTaskNum);
        rvAllTaskList = findViewById(R.id.rv_all_download_task);

        // Placeholder header, replaced by the total once the worker thread posts its result.
        allTaskNum.setText("数据加载中......");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllTaskList.setLayoutManager(layoutManager);
        // The adapter reports zero items at this point because the record list is still null.
        TaskAdapter taskAdapter = new TaskAdapter();
        rvAllTaskList.setAdapter(taskAdapter);
        // Loading and the log dump run on a worker thread. Only the list hand-off and view updates
        // are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DownloadEntity> loaded = Downloader.creator(DownAllTaskActivity.this).getAllDownloadEntity();
                // The dump goes to taldownload/log/downloadlog.txt under the external cache
                // directory given by DownloadConfig.
                String exceptionPath = DownloadConfig.getInstance().getExternalCacheDirPath(DownAllTaskActivity.this);
                String downloadLogPath = exceptionPath + File.separator + "taldownload" + File.separator + "log" + File.separator + "downloadlog.txt";
                // Any earlier dump at this path is removed before the freshly loaded list is
                // written.
                TalFileUtils.deleteFile(downloadLogPath);
                TalFileUtils.writeObjToFile(downloadLogPath, loaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is assigned here on the UI thread, the same thread that calls
                        // the adapter, so getItemCount and onBindViewHolder never see a
                        // half-finished hand-off.
                        allDownloadEntity = loaded;
                        // A null result shows a total of 0 rather than failing on size().
                        allTaskNum.setText("所有任务总数：" + (allDownloadEntity == null ? 0 : allDownloadEntity.size()));
                        taskAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {


        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DownAllTaskActivity.this).inflate(R.layout.item_all_task, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            // There is no null check here because RecyclerView binds only positions below
            // getItemCount, and getItemCount is 0 while the list is null.
            DownloadEntity downloadEntity = allDownloadEntity.get(position);
            holder.downUrl.setText("下载地址 ：" + downloadEntity.getKey());
            holder.downPath.setText("存储路径 ：" + downloadEntity.getFilePath());
            String downState = "";
            switch (downloadEntity.getState()) {
                case 0:
                    downState = "失败状态";
                    break;
                case 1:
                    downState = "完成";
                    break;
                case 2:
                    downState = "停止状态";
                    break;
                case 3:
                    downState = "等待状态";
                    break;
                case 4:
                    downState = "正在执行";
                    break;
                case 5:
                    downState = "预处理";
                    break;
                case 7:
                    downState = "删除状态";
                    break;
            }

            holder.downStatus.setText("下载状态 ：" + downState + " ---- " + downloadEntity.getState() + ", 任务优先级：" + downloadEntity.getPriority());
            holder.downExceptionMsg.setText("下载错误信息 ：" + downloadEntity.getExceptionMsg());
        }

        @Override
        public int getItemCount() {
            return allDownloadEntity == null ? 0 : allDownloadEntity.size();
        }
    }

    /**
     * Looks up the row's text views once per inflated row so binding only sets text.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView downUrl;
        public TextView downVersion;
        public TextView downPath;
        public TextView downStatus;
        public TextView downExceptionMsg;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            downUrl = itemView.findViewById(R.id.downUrl);
            downVersion = itemView.findViewById(R.id.downVersion);
            downPath = itemView.findViewById(R.id.downPath);
            downStatus = itemView.findViewById(R.id.downStatus);
            downExceptionMsg = itemView.findViewById(R.id.downExceptionMsg);
        }
    }
}
