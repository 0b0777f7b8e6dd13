/*
 * Downloads one FLV segment set on a worker thread and reports its progress, errors and
 * completion. downFile returns a Runnable that, unless a RequestThread is already stored, starts
 * one. That thread builds a download task, YwDownloadTask for plan patterns 13 and 25 and
 * BigLiveDownloadTask otherwise, with a callback that handles every state message. The stored
 * thread, read and written under the instance lock, marks whether a download is active, and
 * callbacks clear it before retrying or finishing. setOfflineStart resets the speed baseline and
 * the retry budget before starting; pause and delete cancel the task and drop the thread.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.net.TrafficStats;
import android.os.Build;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.YwDownloadMsg;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.callback.TaskCallback;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.ServerException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.exception.UnknownException;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.BigLiveDownloadTask;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.IDownloadTask;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.task.YwDownloadTask;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetFlv;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import java.io.File;

import org.xutils.xutils.ex.HttpException;

public class OfflineFlv extends OfflineFile{
	SegmentSetFlv flv;
    RequestThread thread;
    /**
     * Time in milliseconds of the last progress report; reset to 0 for each new download so its
     * first RUNNING message always reports.
     */
    long lastUpdateTime = 0;
    /**
     * Retries left for errors that have no mapped code; setOfflineStart restores it to 4.
     */
    int tryCount = 4;
    private IDownloadTask downloadTask;
    private String TAG = "OfflineFlv";
    /**
     * Speed sample state: [0] is the last sample time in milliseconds, [1] the last received-byte
     * count (this app uid's total on API 18+, otherwise the file's downloaded length).
     */
    private long[] timeAndUidRxBytes = {0, 0};

    public OfflineFlv(SegmentSetFlv flv) {
    	this.flv = flv;
    	// Creates the save directory and any missing parents so the task can write into it.
    	File path = new File(flv.savepath);
		if(path.exists() == false)
    	{
    		path.mkdirs();
    	}
	}
	
	@Override
	public SegmentSet getSegmentSet() {
		return flv;
	}
	
	@Override
	public void prepare(long fileSize) {
		// Sets the lowest state bit (value 1) before handing the offline entry to the manager.
		flv.state|=1;
		manager.dispose(offline);
	}

	@Override
	public Runnable downFile() {
    	// A blank URL yields a Runnable that only reports error 12000 and never starts a thread.
    	if(XesStringUtils.isSpace(flv.getUrl()))
    	{
    		return new Runnable() {
				@Override
				public void run() {
					setOfflineError(12000, "url=null");
				}
			};
    	}
		return new Runnable() {
			
			@Override
			public void run() {
				synchronized (OfflineFlv.this) {
					// Running the Runnable again while a download thread is stored does nothing,
					// so repeated starts cannot run two downloads.
					if(OfflineFlv.this.thread != null)
					{
						return;
					}
					lastUpdateTime = 0;
					OfflineFlv.this.thread = new RequestThread(new Runnable() {

						@Override
						public void run() {
							TaskCallback taskCallback = new TaskCallback() {

								@Override
								public void callback(IDownloadTask task, YwDownloadMsg msg) {
									if(msg.downloadState == YwDownloadMsg.DownloadState.RUNNING){
										flv.current = msg.currentLength;
										flv.totalsize = msg.totalLength;
										long currentTime = System.currentTimeMillis();
										long diftime = currentTime - lastUpdateTime;
										// Limits progress reports to one per 600 ms; a message 300
										// ms after the last report is skipped, one at 650 ms is
										// reported.
										if(diftime>=600){
											lastUpdateTime = currentTime;
											flv.getProgress();
											double speed = getSpeed(msg.currentLength);
											String speedStr = "";
											// Speeds of 1 MiB/s and above show in MB/s, lower ones
											// in KB/s: 1572864 B/s gives "1.50 MB/s", 51200 B/s
											// gives "50.00 KB/s".
											if(speed >= 1024*1024)
											{
												speedStr = String.format("%.2f", speed/1024/1024)+" MB/s";
											}else {
												speedStr = String.format("%.2f", speed/1024)+" KB/s";
											}
											callback.onDownloadProgress(1, msg.currentLength, msg.totalLength, flv.totaltime, speedStr);
										}
									} else if(msg.downloadState == YwDownloadMsg.DownloadState.ERROR){
										Throwable e = msg.exception;
										DownloadLogReporter.reportLog(this.getClass().getSimpleName(),flv.vSectionID,e);
										synchronized (OfflineFlv.this) {
											// Only the thread still stored may handle the error; a
											// message arriving after a pause or a newer start is
											// ignored.
											if(Thread.currentThread() != OfflineFlv.this.thread)
											{
												return;
											}
											OfflineFlv.this.thread = null;
										}

										if(msg.exception instanceof HttpException)
										{
											HttpException httpException = (HttpException)msg.exception;
											int code = httpException.getCode();
											// HTTP codes above 299, except 416, become code plus
											// 13000, so 404 is reported as 13404; 416 falls
											// through to the retry path.
											if(code>299 && code!=416){
												code = code + 13000;
												setOfflineError(code, httpException.getMessage());
												return;
											}else if(code==-3)
											{
												setOfflineError(15000, "DOWN_FAIL_FILENOTFOUND");
												return;
											}else if(code==-4)
											{
												setOfflineError(15001, "DOWN_FAIL_FILENOTFOUND2");
												return;
											}
										}else if(msg.exception instanceof UnknownException)
										{
											// UnknownException maps to 16000, while
											// ServerException keeps its own code.
											setOfflineError(16000, msg.exception.getMessage());
											return;
										}else if(msg.exception instanceof ServerException)
										{
											ServerException serverException = (ServerException) msg.exception;
											setOfflineError(serverException.code, serverException.getMessage());
											return;
										}
										// Errors with no mapped code are retried while not paused;
										// the thread was cleared above, so downFile starts a new
										// one. With no retry left they are reported as 16000.
										if(flv.isPause() == false && tryCount >0)
										{
											tryCount--;
											downFile().run();
										}else if(flv.isPause() == false)
										{
											setOfflineError(16000, String.valueOf(e));
										}

									} else if(msg.downloadState == YwDownloadMsg.DownloadState.CANCELED){
										synchronized (OfflineFlv.this) {
											// A cancel clears the stored thread only if it is
											// still the current one.
											if(Thread.currentThread() == OfflineFlv.this.thread)
											{
												OfflineFlv.this.thread = null;
											}
										}
									}else if(msg.downloadState == YwDownloadMsg.DownloadState.SUCCESS){
										DownloadLogReporter.reportLog(this.getClass().getSimpleName(),flv.vSectionID, "下载成功");
										synchronized (OfflineFlv.this) {
											// Success is ignored unless the stored thread matches;
											// the final report sends full size for both current
											// and total.
											if(Thread.currentThread() != OfflineFlv.this.thread)
											{
												return;
											}
											OfflineFlv.this.thread = null;
											double speed = getSpeed(flv.totalsize);
											String speedStr = "";
											if (speed >= 1024 * 1024) {
												speedStr = String.format("%.2f", (speed / 1024 / 1024)) + " MB/s";
											} else {
												speedStr = String.format("%.2f", (speed / 1024)) + " KB/s";
											}
											callback.onDownloadProgress(1, flv.totalsize, flv.totalsize, flv.totaltime, speedStr);
											// Sets the state bit with value 2 before sending
											// success.
											flv.state |= 2;
											sendSuccess();
										}
									}
								}
							};

							int planPattern = flv.planPattern;
							// Plan patterns 13 and 25 use YwDownloadTask; every other pattern uses
							// BigLiveDownloadTask.
							if(planPattern==13 || planPattern == 25) {
								downloadTask = new YwDownloadTask(flv, new DownLoadHttpManager(BaseApplication.getContext()), manager, taskCallback);
							}else{
								downloadTask = new BigLiveDownloadTask(flv, new DownLoadHttpManager(BaseApplication.getContext()), manager, taskCallback);
							}
							DownloadLogReporter.reportLog(this.getClass().getSimpleName(),flv.vSectionID, "创建下载任务开始下载 》 planPattern ：" + planPattern);
							downloadTask.start();
						}
					});
					// The thread is stored before it starts, and the lock is held until this
					// Runnable returns, so any callback's synchronized check sees this thread.
					thread.start();
				}
			}
		};
	}

	/**
     * 计算下载速度（字节/秒），fileSize 为 0 时只重置计时起点
     * @param fileSize
     * @return
     */
    public long getSpeed(long fileSize)
    {
        // With fileSize 0 only the baseline is recorded. Otherwise the elapsed milliseconds are
        // added to flv.totaltime, and the byte change is divided by those milliseconds and
        // multiplied by 1000: 250000 bytes in 500 ms gives 500 B/ms and then 500000 B/s. The
        // integer division comes first, so 999 bytes over 1000 ms gives 0.
        int sdk = Build.VERSION.SDK_INT;
        long lasttime = timeAndUidRxBytes[0];
        long lastsize = timeAndUidRxBytes[1];
        long currenttime = System.currentTimeMillis();
        long speed = 0;
        boolean is18 = sdk >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (fileSize == 0)
        {
            timeAndUidRxBytes[0] = currenttime;
            if(is18) {
                timeAndUidRxBytes[1] = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            }
            return 0;
        }
        long thistime = currenttime - lasttime;
        flv.totaltime += thistime;
        // With no elapsed time it returns 0 and avoids dividing by zero, leaving the baseline
        // unchanged.
        if (thistime == 0)
        {
            return 0;
        }
        String str = "getSpeed" + ":filesize=" + fileSize + ",time=" + thistime;
        if (is18)
        {
            long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long lastrx = timeAndUidRxBytes[1];
            long thisrx = uidRxBytes - lastrx;
            speed = thisrx / thistime;
            timeAndUidRxBytes[1] = uidRxBytes;
            str += ",bytes=" + thisrx;
        }
        else
        {
            long thissize = fileSize - lastsize;
            speed = thissize / thistime;
            timeAndUidRxBytes[1] = fileSize;
            str += ",sdk<18";
        }
        timeAndUidRxBytes[0] = currenttime;
        str += ",speed=" + speed;
        return speed * 1000;
    }

	@Override
	public synchronized void setOfflinePause(int state,final DownloadManager.TimeAndMethod time) {
		// Cancels the task and drops the thread so a later start spawns a new one; the manager is
		// told before the pause is sent, and time.onEnd runs last.
		flv.setPause(state);
		if(downloadTask!=null) {
			downloadTask.cancel();
		}
		if(thread!=null)
		{
			thread.pause(false);
			thread = null;
		}
		manager.pauseOffline(offline, time);
		sendPause();
		time.onEnd();
	}

	@Override
	public synchronized void setOfflineStart() {
		// Resets the speed baseline and the retry budget, then starts a download only if no thread
		// is stored.
		getSpeed(0);
		flv.setStart();
		tryCount = 4;
		if(thread == null)
		{
			downFile().run();
		}
		sendStart();
	}

	
	@Override
	public void setOfflineError(int state, String msg) {
		sendError(state, msg);
	}
	
	@Override
	public void onDeleteItem()
	{
		// Cancels the task, lets the thread delete its result file, then removes the saved file
		// and the three per-section resource directories.
		if(downloadTask!=null){
			downloadTask.cancel();
		}
		if(thread!=null)
		{
			thread.pause(true);
			thread = null;
		}
		File file = new File(flv.savepath,flv.fileName);
		file.delete();
		XesFileUtils.deleteDir(CourseResourceUtil.getCourseResDirByPlanId(flv.getvSectionID()));
		XesFileUtils.deleteDir(CourseResourceUtil.getHisBinaryMsgDownloadDir(flv.getvSectionID()));
		XesFileUtils.deleteDir(CourseResourceUtil.getPostDataDir(flv.getvSectionID()));
	}

}
