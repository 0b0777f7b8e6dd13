/*
 * Runs the sign-in flow and the class panel for a live room plugin. The constructor picks the
 * class controller and posts a sign-state request. The reply decides what happens next: it may
 * build a sign-in component (buff-based, plain or camera), which shows now or after a randomized
 * delay, or it may only set up the class panel. After that, player events, room messages and mode
 * changes show or hide the panel, and the sign-in components call back through SignInBack for
 * sit-down animations and closing. onDestroy cancels the pending delayed show and releases the
 * sign-in, camera and class components.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera.SignCameraBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.HttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.EntityClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.ClassPkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到插件
 */
@PatternPath(	paths = {
	"live/优网直播配置.json"
	,"live/公共插件配置.json"
	,"playback/回放公共插件配置.json"
})
public class SignInDriver extends BaseLivePluginDriver implements SignInBack {
	public static final String TAG = "SignInDriver";
	// Current sign-in component, created by initSignIn as SignInBuffBll or SignInBll and set back
	// to null by CloseSignInBll.
	private ISiginIn signInBll;
	// Class panel controller, created once by whichever of initClassPk or initEntityBll runs first
	// while it is null, then handed to the sign-in components.
	EntityClassAction mEntityClassAction;
	private DLLoggerToDebug mLogtf;
	// Serves both as the SharedPreferences file name and as the key read inside it; the stored
	// value is compared with planId + stuId.
	String fileName = "live_business_sigin_in";
	SharedPreferences sharedPreferences;
	private Context mContext;
	private Handler handler;
	private DataStorage dataStorage;
	// Set to true when the player reports error code 7 and to false when playback opens; while
	// true, mode changes and panel setup try to show the class panel.
	private boolean noTeacherStatus;
	// Delayed sign-in show posted on handler, kept so onDestroy can remove it before it fires.
	private Runnable runnable;
	//离上课时间开始最大时长，单位秒
	private static final int DELAY_BEFORE_COURSE = 30 * 60;

	/**
	 * 摄像头签到
	 */
	private SignCameraBll signCameraBll;
	// True only when the enablePhotograph config reads "1" and the room mode at construction is
	// in-training; it selects camera sign-in and the camera sit-down animation.
	private boolean isCameraSign;

	// initClassPk runs before showSignInState so a class-PK controller already exists when the
	// reply arrives; handler is assigned right after the request is sent and is used by the reply
	// callbacks.
	public SignInDriver(ILiveRoomProvider liveRoomProvider, Bundle moduleConfig) {
		super(liveRoomProvider, moduleConfig);
		mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
		dataStorage = liveRoomProvider.getDataStorage();
		mContext = liveRoomProvider.getWeakRefContext().get();
		Log.d(TAG,"SignInDriver: >> init module json > " + mInitModuleJsonStr);
		initClassPk();
		Log.d(TAG,"SignInDriver: >> mEntityClassAction > " + mEntityClassAction);
		showSignInState(dataStorage.getPlanInfo().getId(), dataStorage.getUserInfo().getId());
		handler = LiveMainHandler.createMainHandler();

		PluginEventBus.register(this, "entity_click", new EntityClick());
		PluginEventBus.register(this, "player_notice", new PlayerEvent());

		// A null or non-"1" value leaves camera sign-in off.
		String state = getValue("enablePhotograph",1);
		if(state != null && state.equals("1") && liveRoomProvider.getDataStorage().getRoomData().
				getMode().equals("in-training")) {
			isCameraSign = true;
		} else {
			isCameraSign = false;
		}
	}



	/**
	 * 初始化ClassPK
	 */
	protected void initClassPk() {
		// Builds the class-PK controller only when module "119" is configured and no controller
		// exists yet; otherwise initEntityBll creates EntityClassBll later from the reply.
		if(isNewClassPk(mLiveRoomProvider) && mEntityClassAction == null) {
			Log.d(TAG,"SignInDriver: >>>>>>>>>>>>>> userNewClassPk");
			mEntityClassAction = new EntityClassPkBll(mContext, mLiveRoomProvider, false, this,isHalfBody());
			mEntityClassAction.setSysTimeOffset(dataStorage.getRoomData().getTimeOffset());
			if (signInBll != null) {
				signInBll.setEntityClassAction(mEntityClassAction);
			}
		}
	}
	// Both overloads delegate config lookup to ClassPkUtils with this room provider; the second
	// passes the extra int through unchanged.
	private String getValue(String key) {
		return ClassPkUtils.getValue(key, mLiveRoomProvider);
	}
	private String getValue(String key, int isTest) {
		return ClassPkUtils.getValue(key, mLiveRoomProvider, isTest);
	}

	// Adds an overlay to the live_video region with a button, 200 px from the top, that starts the
	// head animation; mEntityClassAction must be non-null when it is clicked.
	public void test() {
		Button button = new Button(mContext);
		button.setText("开始拍照");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mEntityClassAction.startHeadAnim();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.
				LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.topMargin = 200;
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.
				WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		EmptyRelePlugView view = new EmptyRelePlugView(mContext);
		view.addView(button, buttonLayoutParams);
		mLiveRoomProvider.addView(this, view, "sign_test_view", new LiveViewRegion("live_video"));
	}

	/**
	 * 是否为课堂PK
	 * @param liveRoomProvider
	 * @return
	 */
	private boolean isNewClassPk(ILiveRoomProvider liveRoomProvider) {
		Log.d(TAG,"isNewClassPk: "+ liveRoomProvider.getModule("119"));
		// Class PK is on when module "119" returns any non-empty string; null or empty selects the
		// plain class flow.
		return !TextUtils.isEmpty(liveRoomProvider.getModule("119"));
	}

	//==================================签到请求  ===================================================
	/**
	 * 获取是否已经签到过
	 * @param planId
	 * @param stuId
	 */
	protected void showSignInState(String planId, String stuId) {
		// The request body uses plan and user ids parsed as integers, so a non-numeric id throws
		// NumberFormatException before anything is sent. The student id comes from dataStorage,
		// and pkType is added only for class PK.
		SignInEntity signInEntity = new SignInEntity();
		signInEntity.setPlanId(Integer.valueOf(planId));
		signInEntity.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
		signInEntity.setBizId(dataStorage.getPlanInfo().getBizId());
		if(isNewClassPk(mLiveRoomProvider)) {
			signInEntity.setPkType(Integer.valueOf(getValue("pkType")));
		}
		String url = getValue(HttpConfig.SIGN_STATE_URL_KEY, 1);
		mLiveRoomProvider.getHttpManager().sendJsonPost(url, signInEntity, new HttpCallBack() {
			@Override
			public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
				int state = responseEntity.getmStatus();
				XesLog.dt(TAG,"getSignStatus onPmSuccess: state " + state);
				// Only a response status of 1 is handled; any other value is just logged.
				if (state == 1) {
					JSONObject object = (JSONObject) responseEntity.getJsonObject();
					Log.d(TAG,"onPmSuccess: json > " + object.toString());
					int status = object.getInt("status");
					final String interactionId = object.optString("interactionId");
					// 0 签过到  1 没签到过
					if(dataStorage.getRoomData() == null) return;
					// Server "now" and class start time, both in seconds; the difference feeds the
					// delay maths below.
					long aa = dataStorage.getRoomData().getServeNowTime();
					long bb = dataStorage.getPlanInfo().getStartStampTime();
					// Status 1 means not yet signed in. Any other value only builds the class
					// panel in game mode.
					if (status == 1) {
						// Class has started, so the panel is built with isGameing true (content
						// view not shown). The sign-in toast appears unless this plan and student
						// pair is already stored.
						if(aa >= bb) {
							initEntityBll(true);
							if(sharedPreferences == null) {
								sharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);

							}
							String sharey = sharedPreferences.getString(fileName, "");

							// The stored value is the plain concatenation, e.g. plan "12" and
							// student "345" give "12345"; a match suppresses the prompt.
							if(sharey == null || !sharey.equals(planId + stuId)) {
								initSignIn(object);
								signInBll.setInteractionId(interactionId);
								signInBll.changeToastTypeAndShow(1);

								if(mEntityClassAction != null) {
									signInBll.setEntityClassAction(mEntityClassAction);

								}
							}
						} else {
							// Before class start, the panel is shown at once (isGameing false),
							// and either the camera component or the plain sign-in component is
							// created.
							initEntityBll(false);
							// 摄像头拍照签到
							if(isCameraSign) {
								signCameraBll = new SignCameraBll(mContext, SignInDriver.this,
										mLiveRoomProvider,
										mInitModuleJsonStr,
										mEntityClassAction);
								signCameraBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
								signCameraBll.setSignInBack(SignInDriver.this);
							} else {
								initSignIn(object);
								signInBll.setInteractionId(interactionId);
							}
							final long time = bb - aa;
							// Within 1800 s of start, sign-in shows now with the seconds
							// remaining, e.g. 600 s before start passes 600.
							if(time <= DELAY_BEFORE_COURSE) {
								if(isCameraSign) {
									signCameraBll.showSignIn(time);
								} else {
									signInBll.showSigngin(time);
								}
							} else {
								// Further out, the show is scheduled for 30 minutes before start
								// plus 0–60 random seconds, and it receives 1800. E.g. time 2400
								// and random 15 give (2400 - 1800 + 15) * 1000 = 615000 ms.
								if(handler != null) {
									runnable = new Runnable() {
										@Override
										public void run() {
                      // Checks null at run time because CloseSignInBll or a 101 message may have
                      // cleared the component during the delay.
                      if (isCameraSign) {
                        if (signCameraBll != null) {
                          signCameraBll.showSignIn(DELAY_BEFORE_COURSE);
                        }
                      } else if (signInBll != null) {
                        signInBll.showSigngin(DELAY_BEFORE_COURSE);
                      }
                    }
									};

									// nextInt(61) yields 0 to 60 inclusive, and the chosen value
									// is logged for debugging.
									int random = new Random().nextInt(61);
									liveLogShow(random);
									handler.postDelayed(runnable, (time - DELAY_BEFORE_COURSE + random) * 1000);
								}
							}

							// In the camera path signInBll can still be null here, hence the
							// check.
							if(signInBll !=null && mEntityClassAction != null) {
								signInBll.setEntityClassAction(mEntityClassAction);
							}
						}
					} else {
						// Already signed in, so only the class panel is created, in game mode.
						initEntityBll(true);
					}
				}
			}

			@Override
			public void onPmFailure(Throwable error, final String msg) {
				super.onPmFailure(error, msg);
				XesLog.dt(TAG,"getSignStatus onPmFailure: state " + msg);
				// The toast is posted to the main-thread handler because the callback may run
				// elsewhere.
				handler.post(new Runnable() {
					@Override
					public void run() {
						XesToastUtils.showToastAtCenter(msg);
					}
				});

			}

			@Override
			public void onPmError(ResponseEntity responseEntity) {
				super.onPmError(responseEntity);
				final String smgs = responseEntity.getErrorMsg();
				XesLog.dt(TAG,"getSignStatus onPmError: state " + smgs);
				// Same as the failure path, but shows the server's error message.
				handler.post(new Runnable() {
					@Override
					public void run() {
						XesToastUtils.showToastAtCenter(smgs);
					}
				});
			}
		});
	}

	// Class PK uses SignInBuffBll, fed with the whole reply parsed by Gson into
	// EntityClassPkBuffEntity; otherwise SignInBll is used. Either way the result replaces
	// signInBll.
	private void initSignIn(JSONObject object) {
		if(isNewClassPk(mLiveRoomProvider)) {
			SignInBuffBll signBuffBll = new SignInBuffBll(mContext, this,
					mLiveRoomProvider, this, mInitModuleJsonStr);
			EntityClassPkBuffEntity data = new Gson().fromJson(object.toString(), EntityClassPkBuffEntity.class);
			signBuffBll.setData(data);
			signInBll = signBuffBll;
		} else {
			signInBll = new SignInBll(mLiveRoomProvider, this, mInitModuleJsonStr, this);
		}
	}
	@Override
	public void onDestroy() {
		// Removes the delayed show first so it cannot run against components destroyed below.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		CloseSignInBll();

		if (mEntityClassAction != null) {
			mEntityClassAction.onDestroy();
		}
	}

	@Override
	public void CloseSignInBll() {
		// Destroys and nulls both sign-in components, so a repeat call does nothing. It is reached
		// from onDestroy, onModeChange and SignInBack.
		if (signInBll != null) {
			signInBll.onDestroy();
			signInBll = null;
		}

		if (signCameraBll != null) {
			signCameraBll.onDestroy();
			signCameraBll = null;
		}
	}

	/**
	 * 坐下动画
	 */
	@Override
	public void signSitDown() {
		// Plain sign-in plays only the head animation; camera sign-in shows the camera head and
		// then the seated animation.
		if(mEntityClassAction != null &&! isCameraSign) {
			mEntityClassAction.startHeadAnim();
		}

		if(mEntityClassAction != null && isCameraSign) {
			mEntityClassAction.showCameraHead();
			mEntityClassAction.startSeatedAnim();
		}
	}

	/**
	 * 坐下动画 + 积分动画
	 */
	@Override
	public void signSitDownWithBuff(int needScore) {
		// Head animation first, then sitDown with the score to award.
		if(mEntityClassAction != null) {
			mEntityClassAction.startHeadAnim();
			mEntityClassAction.sitDown(needScore);
		}
	}

	/**
	 * 签到调试日志，记录随机延迟秒数
	 * @param time
	 */
	private void liveLogShow(int time) {
		// Errors are caught and printed so a logging failure cannot stop the delayed show from
		// being scheduled.
		try {
			StableLogHashMap logHashMap = new StableLogHashMap("SignInDebug");
			logHashMap.put("randomNum",String.valueOf(time));
			mLiveRoomProvider.getDLLogger().log2SnoPv(LogConfig.LIVE_BUSNESS_SIGN_IN,logHashMap.getData());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 课堂pk
	 * @param isGameing
	 */
	private void initEntityBll(boolean isGameing) {
		// Creates EntityClassBll only if no controller exists, so a class-PK controller from
		// initClassPk is kept. isGameing false shows the panel at once. When a controller already
		// exists, only class PK re-applies the no-teacher display.
		if (mEntityClassAction == null) {
			mEntityClassAction = new EntityClassBll(mLiveRoomProvider, this, mInitModuleJsonStr, isGameing);
			mEntityClassAction.setSysTimeOffset(dataStorage.getRoomData().getTimeOffset());

			if (signInBll != null) {
				signInBll.setEntityClassAction(mEntityClassAction);
			}

			mLogtf.d("初始化显示" + dataStorage.getRoomData().getMode());
			if (! isGameing) {
				mEntityClassAction.showContentView();
			}

			if(noTeacherStatus) {
				showEntityPager();
			}
		} else {
			if(isNewClassPk(mLiveRoomProvider)) {
				if(noTeacherStatus) {
					showEntityPager();
				}
			}
		}
	}






	// Open success clears the no-teacher state and hides the panel. Error code 7 sets it and shows
	// the panel. Any other error code hides the panel without touching noTeacherStatus.
	private class PlayerEvent implements Observer<PluginEventData> {

			@Override
			public void onChanged(PluginEventData eventData) {
				if("player_open_success".equals(eventData.getOperation())) {
					noTeacherStatus = false;
					hideEntityPager();
				} else if("player_error_code".equals(eventData.getOperation())) {
					boolean no_teacher = eventData.getInt("player_error_code") == 7;
					if(no_teacher) {
						noTeacherStatus = true;
						showEntityPager();
					} else {
						hideEntityPager();
					}
				}

			}
	}


	@Override
	public void onMessage(String key, String msg) {
		Log.d(TAG,"onMessage: " + msg);
		// Every body must be JSON; a parse failure or a missing "mode" field is caught and the
		// message is dropped.
		try {
			JSONObject jsonObject = new JSONObject(msg);
				if ("mode".equals(key)) {
					String mode = jsonObject.getString("mode");
					if(mEntityClassAction != null) {
						mEntityClassAction.onMessage(key, msg);
					}
					// The new mode is passed as both arguments, so the "old" test in onModeChange
					// actually checks the incoming mode.
					onModeChange(mode, mode);
				} else  if ("10119".equals(key)){
					if(mEntityClassAction != null) {
						// Forwards the body re-serialized from the parsed object.
						mEntityClassAction.updateStudentData(jsonObject.toString());
					}
				} else if ("10120".equals(key)){
					// Posts the body's msg field to chat as a system notice.
					MessageActionBridge.showMsgInChat(SignInDriver.class, "系统通知", jsonObject.optString("msg"), 3);
				} else if (String.valueOf(10115).equals(key) || String.valueOf(169).equals(key) || String.valueOf(139).equals(key)
						|| TextUtils.equals("classpk_tutor_f", key) || TextUtils.equals("syn_classPK", key)
						|| TextUtils.equals("10152", key) || String.valueOf(10159).equals(key)) {
					// These keys are passed to the class controller unchanged.
					if(mEntityClassAction != null) {
						mEntityClassAction.onMessage(key, msg);
					}
				} else if (String.valueOf(101).equals(key)){
					// Key 101 tears down only the camera sign-in.
					if(signCameraBll != null) {
						signCameraBll.onDestroy();
						signCameraBll = null;
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换模式时调用
	 *
	 * @param mode
	 * @param old
	 */
	public void onModeChange(String mode, String old) {
		// Panel visibility follows noTeacherStatus. Then, if the mode is in-class, the media
		// controller is told to hide the class entry and sign-in is closed; otherwise it is told
		// to show the entry.
		if(noTeacherStatus) {
			showEntityPager();
		} else {
			hideEntityPager();
		}

		if (TextUtils.equals("in-class", old)) {
			MediaControllerEventBridge.entityClassShow(getClass(), false);
			CloseSignInBll();
		} else {
			MediaControllerEventBridge.entityClassShow(getClass(), true);
		}
	}

	private void hideEntityPager() {
		if(mEntityClassAction != null) {
			mEntityClassAction.hideContentView();
		}
	}
	private void showEntityPager() {
		// In in-class mode the panel is always hidden. Otherwise the time is local seconds plus
		// the server offset, e.g. 1000000 ms + offset 5 gives 1005, compared with start and end.
		// Before start, the panel shows unless closed before class. After end, it shows unless
		// closed after class, followed by the class-over view. Between start and end, nothing
		// changes.
		if(!"in-class".equals(dataStorage.getRoomData().getMode())) {
			if(mEntityClassAction != null) {
				long time = System.currentTimeMillis();
				long systemtime = time / 1000 + dataStorage.getRoomData().getTimeOffset();

				long startTime = dataStorage.getPlanInfo().getStartStampTime();
				long endStampTime = dataStorage.getPlanInfo().getEndStampTime();

				if (systemtime < startTime && !mEntityClassAction.getBeforeClassClose()) {
					mEntityClassAction.showContentView();
				}
				if (systemtime > endStampTime) {
					if (!mEntityClassAction.getAfterClassClose()) {
						mEntityClassAction.showContentView();
					}
					mEntityClassAction.showClassOverContentView();
				}


			}
		} else {
			hideEntityPager();
		}
	}

	private class EntityClick implements Observer<PluginEventData> {

			@Override
			public void onChanged(PluginEventData eventData) {
				// Logs the click, then opens the panel if a controller exists.
				EntityClassLog.clickMyClass(mLiveRoomProvider);
				if(mEntityClassAction != null) {
					mEntityClassAction.showContentView();
				}
			}
	}

	@Override
	protected void onLifecycleResume(LifecycleOwner owner) {
		super.onLifecycleResume(owner);
		// Forwards resume to the class controller when present.
		if(mEntityClassAction != null) {
			mEntityClassAction.onResume();
		}
	}

	@Override
	protected void onLifecyclePause(LifecycleOwner owner) {
		super.onLifecyclePause(owner);
		// Forwards pause to the class controller when present.
		if(mEntityClassAction != null) {
			mEntityClassAction.onPause();
		}
	}

	/**
	 * 是否为半身
	 * @return
	 */
	protected boolean isHalfBody() {
		// Passed to EntityClassPkBll as the half-body flag; protected, so a subclass can return
		// true.
		return false;
	}
}
