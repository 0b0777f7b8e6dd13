/*
 * Fetches role-play question data and submits a student's scored role-play answers, relaying each
 * outcome to a CallBackLoad. Both paths go through OldLiveBusinessRolePlayerHttpManager, and a
 * flag of exactly "1" selects the new-arts endpoints while any other value selects the older ones.
 * On submission, buildAnswer turns the student's own sentences into JSON. The server's gold,
 * scores and energy are then written back onto the same RolePlayerEntity before the callback
 * fires. Successes and failures are also reported through RoleplayAssessLog, with the elapsed time
 * of the submit request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.data;

import android.content.Context;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldLiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldRolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldRolePlayInfoRemoteDataSource implements ITaskDataSource {

	private OldLiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;
	private OldRolePlayerHttpResponseParser mRolePlayerHttpResponseParser;
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	private Context context;


	private OldRolePlayInfoRemoteDataSource(Context context, OldLiveBusinessRolePlayerHttpManager
			mRolePlayerHttpManager, OldRolePlayerHttpResponseParser mRolePlayerHttpResponseParser) {
		this.mRolePlayerHttpManager = mRolePlayerHttpManager;
		this.mRolePlayerHttpResponseParser = mRolePlayerHttpResponseParser;
		this.context = context;
	}

	/**
	 * Builds a new instance on every call with no caching; since the constructor is private, this
	 * is the only way to create one.
	 */
	public static OldRolePlayInfoRemoteDataSource getInstance(Context context, OldLiveBusinessRolePlayerHttpManager
			mRolePlayerHttpManager, OldRolePlayerHttpResponseParser mRolePlayerHttpResponseParser) {
		return new OldRolePlayInfoRemoteDataSource(context, mRolePlayerHttpManager, mRolePlayerHttpResponseParser);
	}

	@Override
	public void getTaskDataAsyn(String taskId, final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
		// A null request is only logged, and the callback is never invoked, so a caller waiting on
		// it gets no signal.
		if (requesEntity == null) {
			logger.e("requesEntity为null,无法请求requesEntity数据");
			return;
		}
		// taskId must be non-null or equals throws here before any request is sent; only the exact
		// string "1" selects new arts.
		boolean isNewArts = taskId.equals("1");
		// The request's pageIds are sent as the testId parameter.
		mRolePlayerHttpManager.requestQuestion(isNewArts, requesEntity.getLiveId(), requesEntity.getStuCouId(), requesEntity.getPageIds(), requesEntity.getStuId(), new HttpCallBack(true) {
			@Override
			public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
				// The callback only fires when both the response and its JSON body are present;
				// otherwise success passes without notifying it.
				if (responseEntity != null && responseEntity.getJsonObject() != null) {

					if (AppConfig.DEBUG) {
						Loger.i("RolePlayerPagerThree", "多人新课件服务器试题信息返回 " + responseEntity.getJsonObject().toString());
					}
					if (callBack != null) {
						callBack.getTestDataSuccess(responseEntity);
					}
				}
				// The popup event is logged on every success, even when the callback was skipped
				// above.
				RoleplayAssessLog.popup(context, requesEntity.getInteractionId());
			}

			@Override
			public void onPmError(ResponseEntity responseEntity) {
				super.onPmError(responseEntity);
				// pmDataError is only signalled for a non-null response, unlike the failure path
				// below, which always notifies.
				if (responseEntity != null && callBack != null) {
					callBack.pmDataError();
				}
			}

			@Override
			public void onPmFailure(Throwable error, String msg) {
				super.onPmFailure(error, msg);
				if (callBack != null) {
					callBack.getDataFail();
				}
			}
		});
	}

	@Override
	public void requestRTCToken(RolePlayRequesEntity requesEntity, CallBackLoad callBack) {

	}

	@Override
	public void reportGroupDataAsyn(final String taskId, LiveHttpAction liveHttpAction, String url, String liveId, String stuId
			, String id, String stuName, String data, final CallBackLoad callBack) {

	}

	@Override
	public void getResultDataAsyn(final String isNewArts, final RolePlayerEntity rolePlayerEntity,
								  final RolePlayRequesEntity requesEntity,
								  final CallBackLoad callBack) {
		try {
			// Captured before the answer JSON is built, so the elapsed time reported to
			// RoleplayAssessLog includes building and sending.
			final long startTime = System.currentTimeMillis();
			boolean isNewArtType = isNewArts.equals("1");


			// Type is 2 for new arts and 1 otherwise; it is always embedded in the JSON, but the
			// manager only sends it as a separate parameter on the new-arts path.
			String data = buildAnswer(rolePlayerEntity, isNewArtType ? 2 : 1);
			// getSelfRoleHead must be non-null here; any exception thrown before the request is
			// sent lands in the catch below and the callback is never called.
			String roler = rolePlayerEntity.getSelfRoleHead().getRoleName();

			mRolePlayerHttpManager.requestResult(isNewArtType, requesEntity.getStuCouId(), requesEntity.getLiveId(), requesEntity.getPageIds(), roler, data, isNewArtType ? 2 : 1, new HttpCallBack(true) {
				@Override
				public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
					JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
					// optInt yields 0 for a missing or non-numeric key, so an absent "gold"
					// reports 0 rather than failing.
					int gold = jsonObject.optInt("gold");
					int scores = jsonObject.optInt("scores");
					int energy = jsonObject.optInt("energy");

					rolePlayerEntity.setGoldCount(gold);
					rolePlayerEntity.setEnergy(energy);
					// A fresh result entity replaces any previous one, carrying only the score.
					RolePlayerEntity.RoleResultEntity roleResultEntity = new RolePlayerEntity.RoleResultEntity();
					roleResultEntity.setScore(scores);
					rolePlayerEntity.setRoleResultEntity(roleResultEntity);

					// The entity is fully updated before getDataSuccess so the callback reads the
					// new gold, energy and score.
					rolePlayerEntity.setResponseEntity(responseEntity);
					if (callBack != null) {
						callBack.getDataSuccess(rolePlayerEntity);
					}
					Loger.i("RolePlayerPagerThree", "onPmSuccess: gold  =" + gold + jsonObject.toString());
					RoleplayAssessLog.submit(context, requesEntity.getInteractionId(), true,
							System.currentTimeMillis() - startTime, false);

				}

				@Override
				public void onPmFailure(Throwable error, String msg) {
					super.onPmFailure(error, msg);
					if (callBack != null) {
						callBack.getDataFail();
					}
					Loger.i("RolePlayerPagerThree", "onFailure: e.getMessage()  =" + error.getMessage() + "取消点赞");
					// Both failure and error paths record a failed submit with its elapsed time
					// via saveRetrySno.
					saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - startTime);
				}

				@Override
				public void onPmError(ResponseEntity responseEntity) {
					Loger.i("RolePlayerPagerThree", "onPmError: responseEntity.toString()  =" + responseEntity.toString() + "提交结果失败，但是要释放资源");
					super.onPmError(responseEntity);
					if (callBack != null) {
						callBack.pmDataError();
					}
					saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - startTime);

				}
			});
		} catch (Exception e) {
			// Exceptions thrown while preparing the request are only logged; no callback method
			// runs.
			Loger.i("RolePlayerPagerThree", "Exception:=" + e.toString());
			e.printStackTrace();
			logger.e(e.getMessage());
		}
	}



	/**
	 * Every message advances sentenceNum, but only the student's own role is emitted, so numbering
	 * reflects position in the whole dialogue. For example, messages [other, self, other, self]
	 * give answers with sentenceNum 2 and 4.
	 */
	private String buildAnswer(RolePlayerEntity rolePlayerEntity, int type) {
		JSONObject data = new JSONObject();
		try {
			int sentenceNum = 1;
			data.put("type", type);
			data.put("roler", rolePlayerEntity.getSelfRoleHead().getRoleName());
			JSONArray jsonArrayAnswers = new JSONArray();
			List<RolePlayerEntity.RolePlayerMessage> rolePlayerMessageList = rolePlayerEntity.getLstRolePlayerMessage();
			for (Iterator<RolePlayerEntity.RolePlayerMessage> iterator = rolePlayerMessageList.iterator(); iterator.hasNext(); ) {
				RolePlayerEntity.RolePlayerMessage message = iterator.next();

				if (message.getRolePlayer().isSelfRole()) {
					JSONObject object = new JSONObject();
					object.put("sentenceNum", sentenceNum);
					// Valid speech time is truncated to an int, e.g. 3.9 becomes 3.
					object.put("entranceTime", (int) message.getSelfValidSpeechTime());
					object.put("score", message.getSpeechScore());

					JSONObject alldata = new JSONObject();
					alldata.put("cont_score",message.getFluency());
					alldata.put("pron_score",message.getAccuracy());
					alldata.put("total_score",message.getSpeechScore());
					alldata.put("level",message.getLevel());
					object.put("alldata", alldata);
					jsonArrayAnswers.put(object);
				}
				// Incremented outside the self-role check so that other roles' lines still count
				// toward numbering.
				sentenceNum++;
			}
			// A JSONException is swallowed, so the caller receives whatever fields were already
			// put.
			data.put("answers", jsonArrayAnswers);
		} catch (JSONException e) {

		}
		return data.toString();
	}

	/**
	 * Returns the parsed value, or 0 for any failure such as null or "abc" (which is logged with
	 * TAG); for example "12" gives 12.
	 */
	int stringParseInt(String string, String TAG) {
		int data = 0;
		try {
			data = Integer.valueOf(string);
		} catch (Exception e) {
			e.printStackTrace();
			data = 0;
			Loger.i("RolePlayerPagerThree", TAG + " String数据转化Int失败,默认返回0" + string);
		}
		return data;
	}

	/**
	 * Logs a failed submit through RoleplayAssessLog.submit, then adds isResubmit=1 and ex=Y to
	 * the returned map and serializes it with Gson.
	 */
	private void saveRetrySno(String logId, long time) {
		ConcurrentHashMap<String, String> mData = RoleplayAssessLog.submit(context, logId, false, time, false);
		mData.put("isResubmit", "1");
		mData.put("ex", "Y");
		Gson gson = new Gson();
		String content = gson.toJson(mData);
	}


}
