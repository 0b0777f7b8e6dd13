/*
 * Runs as a bound Android service that takes download requests from other components through a
 * Messenger, turns each message code into download work, and reports progress, success or failure
 * back to the sender's replyTo Messenger. In onCreate the service builds a fixed set of
 * initializers, which own named DownloadTask lists, and a separate BusinessInit. Named requests
 * resolve against those lists; business and course requests build new tasks from URL, MD5, size
 * and path data. Work then runs on a light thread pool in one of two ways: each task is started
 * individually, or the tasks are bundled into one Downloader group whose listener checks MD5s and
 * replies to the client. Speed-limit messages only adjust the shared DownloadConfig singleton.
 */
package com.evrirex.common.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Trace;
import android.text.TextUtils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.inits.BusinessInit;
import com.evrirex.common.download.inits.ConfigureInit;
import com.evrirex.common.download.inits.CourseDefInit;
import com.evrirex.common.download.inits.CourseUseInit;
import com.evrirex.common.download.inits.DownloadInit;
import com.evrirex.common.download.inits.ResourcesInit;
import com.evrirex.common.download.task.BusinessTask;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.taldownload.DownloadConfig;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.entity.AbsEntity;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleGroupTaskListener;
import com.evrirex.parentsmeeting.taldownload.target.HttpGroupBuilderTarget;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/** 发送、下载业务流 */
	public static final int MSG_NEED_MODULES = 0x65;
	/** 发送、下载进入直播间业务流 */
	public static final int MSG_COURSE_ENTER = 0x66;
	/** 请求分发下载业务流 */
	public static final int MSG_BUSINESS_RES = 0x67;
	/** 请求停止下载业务 */
	public static final int MSG_STOP_DOWNLOAD = 0x68;
	/** 其他业务资源下载: 压缩包/测评等 */
	public static final int MSG_OTHER_LOW_RES = 0x69;
	/** 其他业务资源下载:直播间业务 */
	public static final int MSG_OTHER_BUSINESS = 0x6A;
	/** 退出直播间业务资源处理 */
	public static final int MSG_EXIT_ROOM = 0x6B;
	
	// 限速启动
	public static final int MSG_LIMIT_STARE = 0x131;
	// 取消限速
	public static final int MSG_LIMIT_ENG = 0x132;

	/** 初始化失败或未初始化 */
	public static final int REP_NO_INTIALIZE = 201;
	/** 下载进度 */
	public static final int REP_NEW_PROGRESS = 202;
	/** 下载成功 */
	public static final int REP_TASK_SUCCESS = 203;
	/** 下载失败 */
	public static final int REP_TASK_FAILURE = 204;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * every client message is handled there, one at a time.
	 */
	private Messenger server = new Messenger(new BusinessHandler());
	/** 跟着DownloadService 的生命初始化化*/
	private DownloadInit[] mDownloadInits = null;
	/**
	 * Kept outside mDownloadInits, so named-task lookups and the release loop in onDestroy do not
	 * include it.
	 */
	private BusinessInit businessInit = null;
	private static final String TAG = "DownloadService";
	/**
	 * Set true by MSG_COURSE_ENTER when a non-empty liveId arrives, and cleared by MSG_EXIT_ROOM.
	 */
	private boolean isLiving = false;
	private String liveId;
	private boolean isModeChange;

	@Override
	public IBinder onBind(Intent intent) {

		// Every bound client talks to the same Messenger, so all requests share this one
		// BusinessHandler.
		return server.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
        Trace.beginSection("DS_onCreate");
        DownloadLogger.debugDownloads("DownloadServiceStart");
		XrsCrashReport.d(TAG, "DownloadService onCreate start");
		// Array order matters: downloadSpecifys searches these initializers in this order, and
		// onDestroy releases them in this order.
		mDownloadInits = new DownloadInit[]{new ResourcesInit(this),
				new ConfigureInit(this), new CourseUseInit(this),
				new CourseDefInit(this)};
		businessInit = new BusinessInit(this);
		// BusinessInit is initialized before the array members.
		businessInit.intialize();

		for (DownloadInit init : mDownloadInits) {
			init.intialize();
		}
		XrsCrashReport.d(TAG, "DownloadService onCreate done");
        Trace.endSection();
    }

	@Override
	public void onDestroy() {
        DownloadLogger.debugDownloads("DownloadServiceClose");
		for (DownloadInit init : mDownloadInits) {
			init.onRelease();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	 class BusinessHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_NEED_MODULES) {
				Messenger client = msg.replyTo;
				Bundle data = msg.getData();
				String task = data.getString("task");
				// Expects "data" to hold task names that match getTaskName() of tasks owned by the
				// initializers.
				String[] sevice_data = data.getStringArray("data");
				downloadSpecifys(client, sevice_data, task);
			} else if (msg.what == MSG_BUSINESS_RES) {
				Messenger client = msg.replyTo;
				Bundle data = msg.getData();
				String task = data.getString("task");
				// Here "data" is positional: URL, MD5, size as a decimal string, and destination
				// path; see downloadBusiness.
				String[] sevice_data = data.getStringArray("data");
				downloadBusiness(client, sevice_data, task);
			} else if (msg.what == MSG_COURSE_ENTER) {
				Bundle data = msg.getData();
				liveId = data.getString("liveId");
				String preloadUrl = data.getString("preloadUlr");
				isModeChange = data.getBoolean("isModeChange");
				// An empty liveId leaves isLiving at its previous value, but the course
				// initializer is still re-initialized below with the new values.
				if (!TextUtils.isEmpty(liveId)) {
					isLiving = true;
				}
				for (DownloadInit init : mDownloadInits) {
					// Only the first CourseUseInit in the array is reconfigured, and its
					// intialize() runs again on every enter message.
					if (init instanceof CourseUseInit) {
						CourseUseInit courseUseInit = ((CourseUseInit) init);
						courseUseInit.setLiveId(liveId);
						courseUseInit.setPreloadUrl(preloadUrl);
						courseUseInit.setModeChange(isModeChange);
						courseUseInit.intialize();
						break;
					}
				}
			} else if (msg.what == MSG_OTHER_LOW_RES) {
				// 这里做其他的低级优先级资源下载（压缩包、资源包等）
				Messenger client = msg.replyTo;
				Bundle data = msg.getData();
				// The Bundle needs a class loader that can see TaskEntity before
				// getParcelableArrayList can unparcel it.
				data.setClassLoader(Thread.currentThread().getContextClassLoader());
				String task = data.getString("task");
				int type = data.getInt("type");
				ArrayList<TaskEntity> businessLists = data.getParcelableArrayList("businesslist");
				if (businessLists != null) {
					// When "type" is absent, getInt returns 0, so the business path is taken. Any
					// other value builds CourseV2Task items and uses the group downloader.
					if (type == 0) {
						batchDownloadBusinessNow(client, businessLists, task);
					} else{//更新测试课
						batchDownloadCourseV2Now(client, businessLists, task);
					}
				}
			} else if (msg.what == MSG_OTHER_BUSINESS) {
				// 这里进行直播间的其他业务下载
				Messenger client = msg.replyTo;
				Bundle data = msg.getData();
				data.setClassLoader(Thread.currentThread().getContextClassLoader());
				String task = data.getString("task");
				ArrayList<TaskEntity> businessLists = data.getParcelableArrayList("businesslist");
				if (businessLists != null) {
					batchDownloadBusinessList(client, businessLists, task);
				}
			} else if (msg.what == MSG_STOP_DOWNLOAD) {

			} else if (msg.what == MSG_EXIT_ROOM) {
				isLiving = false;
				// Leaving the room also lifts any speed limit set by MSG_LIMIT_STARE.
				DownloadConfig.getInstance().stopLimitSpeed();
			}else if(msg.what == MSG_LIMIT_STARE){
				int speed = msg.getData().getInt("limitSpeed");
				// A missing or non-positive "limitSpeed" reads as 0 and falls back to
				// startLimitSpeed(2048); a positive value goes to setMaxSpeed instead.
				if(speed > 0){
					DownloadConfig.getInstance().setMaxSpeed(speed);
				}else {
					DownloadConfig.getInstance().startLimitSpeed(2048);
				}
			} else if(msg.what == MSG_LIMIT_ENG){
				DownloadConfig.getInstance().stopLimitSpeed();
			}
		}
	}

	/**
	 * Resolves each requested name to a task owned by an initializer. If any name is missing, the
	 * client gets a single REP_NO_INTIALIZE with only "task" set, and nothing is downloaded. For
	 * example, ["a","b"] where "b" is unknown starts neither download.
	 */
	private void downloadSpecifys(Messenger client, String[] sevice_data, final String task) {
		boolean complete = true;
		DownloadTask[] siblings = new DownloadTask[sevice_data.length];
		for (int i = 0; i < sevice_data.length; i++) {
			String mout = sevice_data[i];
			DownloadTask found = null;
			for (DownloadInit mDownloadInit : mDownloadInits) {
				List<DownloadTask> mins = mDownloadInit.getDownloads();
				int size = mins != null ? mins.size() : 0;
				for (int j = 0; j < size; j++) {
					final DownloadTask min = mins.get(j);
					// The break leaves only the inner loop. Later initializers are still searched,
					// so when two initializers own the same name, the one later in the array wins.
					if (min != null && mout.equals(min.getTaskName())) {
						found = min;
						break;
					}
				}
			}
			if (found == null) {
				complete = false;
				break;
			}
			siblings[i] = found;
		}

		if (!complete) {
			Bundle bundle = new Bundle();
			bundle.putString("task", task);
			Message msg = Message.obtain();
			msg.what = REP_NO_INTIALIZE;
			msg.setData(bundle);
			messageToRemote(client, msg, task);
			return;
		}
		// Named tasks use the group path with priority 1 and known file sizes.
		addTask2Download(siblings, client, task, 1, false);
	}

	/**
	 * Starts each task on its own. This method sends no reply to the client; the client Messenger
	 * and task id are only handed to each task before it starts.
	 */
	private void addTask2Download(final List<DownloadTask> downloads, final Messenger client,
			final String task) {
		if (downloads == null || downloads.size() == 0) {
			return;
		}
		ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < downloads.size(); i++) {
					final DownloadTask mdd = downloads.get(i);
					if (mdd != null) {
						// A task already on disk has its received count set to its full size and
						// is marked successful, and it is not started.
						if (mdd.downloaded()) {
							mdd.setReceived(mdd.getFileSize());
							File dstFile = mdd.getDownFile();
							if (dstFile.exists()) {
								dstFile.delete();
							}
							mdd.setSuccess(true);
							continue;
						}
						mdd.setMessenger(client);
						mdd.setDebugId(task);
						mdd.startTask(mdd.getTaskType());
					}
				}
			}
		});
	}
	/**
	 * Bundles the tasks into one group download. Request de-duplication, the "already complete"
	 * shortcut and the listener replies all happen on the pool thread.
	 */
	private void addTask2Download(final DownloadTask[] downloads, final Messenger client,
								  final String task, @TaskPriorityAnn int priority, final boolean isOther) {
		ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				List<HttpGroupBuilderTarget.GroupTaskRequest> requests = new ArrayList<>();
				int downTasksNum = 0;
				for(int i = 0; i < downloads.length; i ++) {
					final DownloadTask mdd = downloads[i];
					if (mdd != null) {
						HttpGroupBuilderTarget.GroupTaskRequest request = new HttpGroupBuilderTarget.GroupTaskRequest();
						request.downUrl = mdd.getFileUrl();
						request.fileMD5 = mdd.getFileMd5();
						request.fileSize = mdd.getFileSize();
						request.cdns =mdd.getBackupUrls(mdd.getFileUrl());
						request.priority = priority;
						request.unknownSize = isOther;
						request.taskType = mdd.getTaskType();
						File downFile = mdd.getDownFile();
						// The parent directory of the target file is created first so the
						// downloader can write to filePath.
						File dstFile = downFile.getParentFile();
						if (!dstFile.exists()) {
							dstFile.mkdirs();
						}
						request.filePath = downFile.getPath();
						request.downloaded = mdd.downloaded();
						// De-duplication relies on GroupTaskRequest equality. A duplicate is
						// neither counted nor given an identifier.
						if (!requests.contains(request)) {
							if(request.downloaded){
								downTasksNum += 1;
							}
							requests.add(request);
							// The identifier comes from the same URL and CDN list the downloader
							// names its task from, and onTaskComplete matches tasks against it.
							mdd.setIdentifier(CommonUtil.getTaskName(request.downUrl, request.cdns));
						}
					}
				}
				// An empty request list, or one where every unique request is already downloaded,
				// reports success without starting a group. For example, 3 unique requests all
				// downloaded gives downTasksNum 3 == size 3, so the client gets REP_TASK_SUCCESS.
				if (requests.size() == 0 || downTasksNum == requests.size()) {
					sendDownloadMsg(client, task, true);
					return;
				}
				HttpGroupBuilderTarget target = Downloader.creator().loadGroup(requests);
				target.setListener(new SimpleGroupTaskListener() {

					@Override
					public void onTaskGroupComplete(List downTasks) {
						super.onTaskGroupComplete(downTasks);
						// Success requires every non-null task to have been marked successful,
						// which happens in onTaskComplete after its MD5 check.
						boolean isComplete = true;
						for(DownloadTask downTask : downloads) {
							if (downTask != null) {
								if (!downTask.isSuccess()) {
									isComplete = false;
									break;
								}
							}
						}
						sendDownloadMsg(client, task, isComplete);
					}

                    @Override
                    public void onTaskFail(AbsTask absTask, int errorCode, String message) {
                        super.onTaskFail(absTask, errorCode, message);
                        // Each failing task sends its own REP_TASK_FAILURE, so one request id can
                        // receive several replies.
                        sendDownloadMsg(client, task, false);
                    }

                    @Override
                    public void onTaskGroupRunning(List downTasks, final AbsTask task, double doublePercent, long received, long filesize) {
                        super.onTaskGroupRunning(downTasks, task, doublePercent, received, filesize);
                        // Group-running progress carries an empty URL, a countPercent of 0 and
                        // zero counts. Only the byte figures and the current task's speed are
                        // meaningful here.
                        sendMessage("", 0, doublePercent, received, filesize, 0, 0, task != null && task.getEntity() != null ? task.getEntity().getSpeed():0);
                    }

                    @Override
                    public void onTaskGroupCount(AbsTask task, double countPercent, int downloadCount,
												 int countSize, double doublePercent, long received, long filesize) {
                        super.onTaskGroupCount(task, countPercent, downloadCount, countSize,
                                doublePercent, received, filesize);
                        sendMessage(task != null ? task.getUrl() : "", countPercent, doublePercent, received, filesize, downloadCount, countSize, task != null && task.getEntity() != null ? task.getEntity().getSpeed():0);
                    }

					@Override
					public void onTaskComplete(AbsTask absTask) {
						super.onTaskComplete(absTask);

						AbsEntity absEntity = absTask.getEntity();
						// A null entity counts as not switched when the MD5 is checked.
						boolean isSwitch = absEntity != null ? absEntity.isSwitchUrl() : false;
						for(DownloadTask downTask : downloads){
							if(downTask != null){
								// Finds the DownloadTask whose identifier, set when the request
								// list was built, equals the finished download's task name.
								if(downTask.getIdentifier().equals(absTask.getTaskName())){
									boolean share = DownloadUtils.checkMd5(downTask, task, isSwitch);
									ResourcesPrinter.print("checkMd5=" + downTask.getDownFile() + "," + share);
									// On an MD5 mismatch the received count is reset, the file is
									// deleted, the task moves to its next URL and failure is
									// reported. Success is never set, so the group-complete check
									// later also reports failure.
									if(!share){
										downTask.setReceived(0);
										downTask.getDownFile().delete();
										downTask.switchUrl();
										sendDownloadMsg(client, task, false);
										break;
									}
									// Success comes from the task's own onComplete result, for
									// example a post-download step, and not just from the transfer
									// finishing.
									boolean complete = downTask.onComplete();
									ResourcesPrinter.print("addTask2Download:complete=" + complete);
									downTask.setSuccess(complete);
									break;
								}
							}
						}
					}

					@Override
					public void onTaskRunning(AbsTask task, String filePath, long size) {
						super.onTaskRunning(task, filePath, size);
					}

					private void sendMessage(String url, double countPercent, double doublePercent, long received, long filesize, int downloadCount, int countSize, long speed) {
						Message msg = Message.obtain();
						msg.what = REP_NEW_PROGRESS;
						Bundle data = new Bundle();
						data.setClassLoader(Thread.currentThread().getContextClassLoader());
						data.putString("task", task);
						data.putString("downloadUrl", url);
						data.putInt("downloadCount", downloadCount);
						data.putInt("downloadTotalCount", countSize);
						data.putDouble("countPercent", countPercent);
						data.putLong("received", received);
						data.putLong("filesize", filesize);
						// "percent" is truncated, not rounded: 57.9 is sent as 57, while
						// "doublePercent" keeps the full value.
						data.putInt("percent", (int) doublePercent);
						data.putDouble("doublePercent", doublePercent);
						data.putLong("currentSpeed", speed);
						msg.setData(data);
						messageToRemote(client, msg, task);
					}
				});
				target.start();

			}
		});
	}

	/** 批量下载直播间业务 */
	private void batchDownloadBusinessList(Messenger client, ArrayList<TaskEntity> businessLists,
								  final String task) {
		// Builds tasks without checking what is already downloaded and without setting a priority,
		// then starts each one through the per-task path.
		List<DownloadTask> listList = new ArrayList<>();
		for(int i = 0; i < businessLists.size(); i ++) {
			BusinessTask businessTask = new BusinessTask(businessLists.get(i).getFileUrl(), businessLists.get(i).getFileMd5(), businessLists.get(i).getFileLen(), businessLists.get(i).getDstPath());
			listList.add(businessTask);
		}
		addTask2Download(listList, client, task);
	}

	/** 批量下载不同业务 */
	private void batchDownloadBusinessNow(Messenger client, ArrayList<TaskEntity> businessLists,
								   final String task) {
		BusinessTask[] downloads = new BusinessTask[businessLists.size()];
		for(int i = 0; i < businessLists.size(); i ++ ) {
			BusinessTask item = new BusinessTask(businessLists.get(i).getFileUrl(), businessLists.get(i).getFileMd5(), businessLists.get(i).getFileLen(), businessLists.get(i).getDstPath());
			downloads[i] = item;
		}
		// If every task is already on disk, the client gets success at once and nothing is queued.
		boolean isExistNeedDown = existNeedDownTask(downloads);
		if(!isExistNeedDown) {
			sendDownloadMsg(client, task, true);
			return;
		}
		List<DownloadTask> tasks = new ArrayList<>();
		for (int i = 0; i < downloads.length; i++) {
			final BusinessTask mdd = downloads[i];
			if (mdd != null) {
				// Business tasks get priority 23 before they are started individually.
				mdd.setPriority(23);
				tasks.add(mdd);
			}
		}
		addTask2Download(tasks, client, task);
	}

    /**
     * 测试课的图片下载
     */
	private void batchDownloadCourseV2Now(Messenger client, ArrayList<TaskEntity> businessLists,
										  final String task) {
		// Compression and CDN lists are copied from each entity only when set. The group request
		// is sent with unknownSize true and priority 1.
		CourseV2Task[] downloads = new CourseV2Task[businessLists.size()];
		for (int i = 0; i < businessLists.size(); i++) {
			CourseV2Task item = new CourseV2Task(businessLists.get(i).getFileUrl(), businessLists.get(i).getFileMd5(), businessLists.get(i).getFileLen(), businessLists.get(i).getDstPath());
			if(businessLists.get(i).isCompress()){
				item.setCompress(true);
			}
			if(businessLists.get(i).getCdns() != null) {
                item.setCdns(businessLists.get(i).getCdns());
            }
			downloads[i] = item;
		}
		addTask2Download(downloads, client, task, 1, true);
	}

	private void downloadBusiness(Messenger client, String[] sevice_data, final String task) {
		String url = sevice_data[0];
		// An empty MD5 string becomes null. A size that is not a decimal long makes Long.parseLong
		// throw NumberFormatException on the handler thread.
		String md5 = TextUtils.isEmpty(sevice_data[1]) ? null : sevice_data[1];
		long fileSize = Long.parseLong(sevice_data[2]);
		String destPath = sevice_data[3];
		BusinessTask[] downloads = new BusinessTask[1];
		BusinessTask item = new BusinessTask(url, md5, fileSize, destPath);
		downloads[0] = item;
		boolean isExistNeedDown = existNeedDownTask(downloads);
		if(!isExistNeedDown) {
			sendDownloadMsg(client, task, true);
			return;
		}
		List<DownloadTask> tasks = new ArrayList<>();
		for (int i = 0; i < downloads.length; i++) {
			final BusinessTask mdd = downloads[i];
			if (mdd != null) {
				mdd.setPriority(23);
				tasks.add(mdd);
			}
		}
		addTask2Download(tasks, client, task);
	}

	/**
	 * Returns true as soon as one task is not yet downloaded; a null or empty array returns false.
	 */
	private boolean existNeedDownTask(DownloadTask[] downloadTasks) {
		boolean needDown = false;
		if(downloadTasks == null || downloadTasks.length == 0) {
			return needDown;
		}
		for (DownloadTask mdd : downloadTasks) {
			if (mdd.downloaded()) {
				continue;
			}
			needDown = true;
			break;
		}
		return needDown;
	}

	/** 发送下载而成功与否消息 */
	private void sendDownloadMsg(Messenger client, String task, boolean isComplete) {
		Bundle bundle = new Bundle();
		bundle.setClassLoader(Thread.currentThread().getContextClassLoader());
		bundle.putString("task", task);
		Message complment = Message.obtain();
		complment.setData(bundle);
		// The only reply content is the task id; the outcome is carried by the message code alone.
		complment.what = isComplete ? REP_TASK_SUCCESS : REP_TASK_FAILURE;
		messageToRemote(client, complment, task);
	}

	/** 消息推送到远程 */
	private void messageToRemote(Messenger client, Message msg, String task) {
		try {
			// If the client process has gone away, the RemoteException is only logged with the
			// task id and message code, and the download keeps running.
			client.send(msg);
		} catch (RemoteException e) {
			DownloadLogger.appAttach_clientErr(task, msg.what);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY tells the system not to recreate the service after it is killed unless
		// new start intents are pending; the service is meant to be used mainly by binding.
		return START_NOT_STICKY;
	}

}
