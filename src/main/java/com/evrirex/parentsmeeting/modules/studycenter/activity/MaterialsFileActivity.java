/*
 * Shows a list of course material entries and opens each one according to its type code, with
 * loading, empty and pull-to-refresh states. The list comes from MaterialsBll through
 * FetchCallback, either grouped by type or by plan, and that depends on the grade, the plan id and
 * the right title button. Loading is gated on permission 205 and runs at most once through
 * initData. currentFileEntity tracks the folder on screen, and onBackPressed walks back to its
 * parent when it has one. A download started for a row is remembered by index so the row can be
 * redrawn when the result comes back.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.adapter.MaterialCommonAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.business.MaterialsBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ImageGallerySaveEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialsFileActivity extends XesActivity implements RCommonAdapter.OnItemClickListener, AppTitleBar.OnBackForActivityImpl {
	private static final String TAG = MaterialsFileActivity.class.getSimpleName();
	/**
	 * Shows the entries of currentFileEntity. onBackPressed swaps in a new adapter and layout
	 * manager, so these fields always point at whatever is attached right now.
	 */
	private RecyclerView rvFolderList;
	private RCommonAdapter<MaterialsFileEntity> commonAdapter;
	/** 线性管理器 */
	private LinearLayoutManager layoutManager;
	/** 跳转携带数据参数 */
	private String jsonParam;
	/** 页面参数 */
	private JsonParamAction paramAction;
	/** 页面根布局 */
	private RelativeLayout rlRoot;
	/**
	 * Built again by each fetchData call. The refresh listener does nothing while this is still
	 * null, which is the case before the first fetch.
	 */
	private MaterialsBll materialsBll;
	private LinkedList<RCommonAdapter<MaterialsFileEntity>> adapters = new LinkedList<>();
	/**
	 * Pull-to-refresh is turned on only at the root listing. Sub-folder views turn it off.
	 */
	private SmartRefreshLayout refreshLayout;
	/** 当前界面节操数据实体 */
	private MaterialsFileEntity currentFileEntity;
	/**
	 * Running vertical scroll offset, built from the dy values that ScrollListener adds up.
	 * onBackPressed overwrites it with the parent's saved offset.
	 */
	private int currentScrollY = 0;
	/** 进入时的原始来源页标志位，返回时需要恢复 */
	private String originalReferPage;
	/** 初始生成当前页面标志位 */
	private String referPage;
	/**
	 * Shared loading/empty/success state for rlRoot. It is created in initView, so initData and
	 * fetchData must run after initView.
	 */
	private DataLoadEntity loadEntity;
	private MaterialsFileEntity mSubFile;//子文件夹
	/**
	 * 记录进入下载页面（存在从上一界面继续下载操作）保存原下载位置，下载好索引
	 */
	private int enterDownloadIndex = -1;
	/**
	 * 按类型展示、按讲次展示
	 */
	private boolean isFromType = true;
	/**
	 * 年级id
	 */
	private String mGradeId;
	/**
	 * Set as the first step of initData. onResume uses it so data is not requested twice.
	 */
	private boolean isRequest = false;
	
	/**
	 * When the permission check returns true, data loads at once. Otherwise loading waits for
	 * onGuarantee, and onFinish closes the screen if permission 205 is still missing.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XesBarUtils.setLightStatusBar(this, true);
		// Tags this screen as the referring page. onItemClick writes it into paramAction before
		// opening child screens.
		referPage = getClass().getSimpleName();
		setContentView(R.layout.activity_materials_file);
		// Balanced by the unregister call in onDestroy.
		EventBusUtil.register(this);
		initView();

		if (XesPermission.checkPermissionNoAlert(this, new PermissionCallback() {
			@Override
			public void onFinish() {
				if (!XesPermission.checkPermissionHave(mContext, 205) && !isFinishing()) {
					finish();
				}
			}
			
			@Override
			public void onDeny(String permission, int position) {
				XesToastUtils.showToast("请检查存储权限");
			}
			
			@Override
			public void onGuarantee(String permission, int position) {
				initData();
			}
		}, new int[]{205})) {
			initData();
		}
	}
	
	/**
	 * Covers the case where permission was granted while the screen was away and the onCreate path
	 * never loaded anything. The isRequest check stops a second load after any earlier initData
	 * call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isRequest) {
			if (XesPermission.checkPermissionHave(mContext, 205)) {
				initData();
			}
		}
	}
	
	/**
	 * Each field falls back to "" when paramAction is null. If building the JSON fails, the base
	 * class parameters are returned instead.
	 */
	@Override
	protected Object getPvBuryParams() {
		JSONObject pvParams = new JSONObject();
		try {
			pvParams.put("grade_id", paramAction == null ? "" : paramAction.getGradeId());
			pvParams.put("subject_id", paramAction == null ? "" : paramAction.getSubjectId());
			pvParams.put("course_id", paramAction == null ? "" : paramAction.getCourseId());
			pvParams.put("refer_page", paramAction == null ? "" : paramAction.getReferPage());
		} catch (JSONException e) {
			XrsCrashReport.d(getLocalClassName(), e.getMessage());
			return super.getPvBuryParams();
		}
		return pvParams.toString();
	}
	/**
	 * Type grouping is used only when isType is true and the grade check passes. Otherwise it
	 * requests by plan. Both requests report to a new FetchCallback.
	 */
	private void fetchData(boolean isType) {
		loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
		materialsBll = new MaterialsBll(this);
		if (isType && isChuZhongAndSmall()) {//查看是否是中小学，按类型
			materialsBll.getMaterialsDataWithType(paramAction.getCourseType(), paramAction.getStuCouId(), paramAction.getPlanId(), loadEntity, new FetchCallback());
		} else {
			materialsBll.getMaterialsDataWithPlan(paramAction.getCourseType(), paramAction.getStuCouId(), paramAction.getPlanId(), loadEntity, new FetchCallback());
		}
	}
	
	/**
	 * 查看是否是中小学
	 *
	 * @return true:中小学 ； false: 其他
	 */
	public boolean isChuZhongAndSmall() {
		// An empty grade id counts as false. Otherwise the grade is compared numerically: "10"
		// gives true and "11" gives false.
		if (TextUtils.isEmpty(mGradeId)) {
			return false;
		}
		int grade = Integer.parseInt(mGradeId);
		return grade < 11;
	}
	
	/**
	 * Called from onCreate, the permission callback or onResume, and marks the load as started at
	 * once. It has two paths: a sub-folder passed in the intent is shown straight from its
	 * embedded file list with no network call, or the top-level list is fetched.
	 */
	private void initData() {
		isRequest = true;
		initParams();
		if (null != mSubFile) {//子节操文件
			currentFileEntity = mSubFile;
			// Starts a loading state, then immediately replaces it with either the empty state or
			// the success state, because the data is already in hand.
			DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.beginLoading());
			mTitleBar.setTitle(mSubFile.getName());
			if (XesEmptyUtils.isEmpty(mSubFile.getFiles())) {
				loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
				DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.dataIsEmpty());
				return;
			}

			commonAdapter.updateData(mSubFile.getFiles());
			DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlRoot, loadEntity.webDataSuccess());
			// Sub-folder screens never refresh, since their content came from the intent and not
			// from a request.
			refreshLayout.setEnableRefresh(false);
			return;
		}
		// Without page parameters nothing is fetched and only the empty tip is set.
		if (TextUtils.isEmpty(jsonParam) || null == paramAction) {
			loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
			return;
		}
		String title = TextUtils.isEmpty(paramAction.getPlanName2()) ? UIUtil.getString(R.string.materials_title) : paramAction.getPlanName2();
		mTitleBar.setTitle(title);
		mTitleBar.setOnBtnRightListener(new AppTitleBar.OnRightClickImpl() {
			// The label is set from the mode before it flips. When isFromType is true, the button
			// reads "按类型" and the new mode becomes false, meaning by plan. So the label names the
			// mode that the next tap switches back to.
			@Override
			public void onRightClick() {
				mTitleBar.setBtnRightText(isFromType ? "按类型" : "按讲次");
				isFromType = !isFromType;
				fetchData(isFromType);
				clickBuryLog(isFromType);
			}
		});
		// The switch button is shown only when the remote config value for "MaterialsFile" is
		// exactly "1", the grade check passes and there is no plan id.
		String perTest = PzcenterBll.getInstance().getConfigure("MaterialsFile");
		boolean isOpen = TextUtils.equals(perTest, "1") ? true : false;
		if (isChuZhongAndSmall() && TextUtils.isEmpty(paramAction.getPlanId()) && isOpen) {//是中小学
			mTitleBar.setBtnRightText(isFromType ? "按讲次" : "按类型");
		}
		mTitleBar.setBtnRightTextSize(16);
		// With a plan id and the initial isFromType of true, fetchData(false) runs, so the request
		// is by plan. Without a plan id, type grouping is tried.
		if (!TextUtils.isEmpty(paramAction.getPlanId())) {//取反，按讲次请求
			fetchData(!isFromType);
		} else {
			fetchData(isFromType);
		}
	}
	
	/**
	 * 点击统计
	 *
	 * @param isFromType true:按类型展示 ； false: 按讲次展示
	 */
	private void clickBuryLog(boolean isFromType) {
		Map<String, String> param = new HashMap<>();
		param.put("gradeId", paramAction == null ? "" : paramAction.getGradeId());
		param.put("subjectId", paramAction == null ? "" : paramAction.getSubjectId());
		param.put("courseId", paramAction == null ? "" : paramAction.getCourseId());
		// The mode passed in here is the one just switched to. true logs study_click_03_19_003 and
		// false logs study_click_03_19_002.
		if (isFromType) {//按类型
			XrsBury.clickBury4id("study_click_03_19_003", param);
		} else {
			XrsBury.clickBury4id("study_click_03_19_002", param);
		}
	}
	
	/**
	 * Reads two extras: the JSON page parameters, and an optional serialized sub-folder under the
	 * key "MaterialsFileActivity". originalReferPage and mGradeId fall back to "" when the
	 * parameters do not parse into an object.
	 */
	private void initParams() {
		Intent intent = getIntent();
		jsonParam = intent.getStringExtra("extrakey_jsonparam");
		paramAction = JsonUtil.jsonToObject(jsonParam, JsonParamAction.class);
		originalReferPage = null == paramAction ? "" : paramAction.getReferPage();
		mGradeId = null == paramAction ? "" : paramAction.getGradeId();
		
		String mSubFileJson = intent.getStringExtra("MaterialsFileActivity");
		mSubFile = JsonUtil.jsonToObject(mSubFileJson, MaterialsFileEntity.class);
	}
	/**
	 * Must run before initData. It creates mTitleBar, loadEntity and commonAdapter, and initData
	 * uses all three.
	 */
	private void initView() {
		refreshLayout = findViewById(R.id.materials_folder_rf);
		rvFolderList = findViewById(R.id.materials_folder_rv);
		rlRoot = findViewById(R.id.materials_folder_root);
		mTitleBar = new AppTitleBar(this, UIUtil.getString(R.string.materials_title));
		mTitleBar.setOnBtnBackListener(this);
		loadEntity = new DataLoadEntity(R.id.materials_folder_root, 1);
		loadEntity.setDataIsEmptyTip(R.string.sc_materials_data_is_empty);
		loadEntity.setShowLoadingBackground(false);
		loadEntity.setOverrideBackgroundColor(R.color.studycenter_color_fdfdff);
		commonAdapter = new MaterialCommonAdapter(this);
		((MaterialCommonAdapter) commonAdapter).setItemClickedListener(this);
		layoutManager = new LinearLayoutManager(this);
		ScrollListener scrollListener = new ScrollListener();
		rvFolderList.addOnScrollListener(scrollListener);
		rvFolderList.setLayoutManager(layoutManager);
		rvFolderList.setAdapter(commonAdapter);
		rvFolderList.addItemDecoration(new ItemDecoration());
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Refresh needs a finished first fetch, because FetchCallback is what sets
				// currentFileEntity.
				if (null == materialsBll || null == paramAction || null == currentFileEntity) {
					return;
				}
				MaterialsFileEntity parent = currentFileEntity.getParent();
				// Inside a nested folder the data is local, so the refresh only redraws the rows
				// and stops.
				if (null != parent) {
					//下拉不改变数据
					commonAdapter.notifyDataSetChanged();
					refreshLayout.finishRefresh(true);
					return;
				}
				// Repeats the fetchData choice and adds the plan-id check. Without that check, a
				// plan-scoped page could be refetched by type.
				if (isFromType && isChuZhongAndSmall() && TextUtils.isEmpty(paramAction.getPlanId())) {
					materialsBll.getMaterialsDataWithType(paramAction.getCourseType(), paramAction.getStuCouId(), paramAction.getPlanId(), loadEntity, new FetchCallback());
				} else {
					materialsBll.getMaterialsDataWithPlan(paramAction.getCourseType(), paramAction.getStuCouId(), paramAction.getPlanId(), loadEntity, new FetchCallback());
				}
			}
		});
	}
	
	/**
	 * Rows flagged with getNoMoreData do nothing. Type "100" opens another instance of this
	 * activity for the sub-folder. Any other type goes through exploreDispatcher once permission
	 * 205 is held, either at once or from onGuarantee.
	 */
	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, final int position) {
		List<MaterialsFileEntity> list = commonAdapter.getDatas();
		if (null == list || list.size() == 0) {
			return;
		}
		final MaterialsFileEntity entity = list.get(position);
		final int itemPosition = position;
		if (null == entity) {
			return;
		}
		if (entity.getNoMoreData()) {
			return;
		}
		// Marks this screen as the source for the next screen. onBackPressed restores
		// originalReferPage.
		if (null != paramAction) {
			paramAction.setReferPage(referPage);
		}
		
		BuryUtil.click(R.string.click_03_116_001, paramAction == null ? "" : paramAction.getGradeId(), paramAction == null ? "" : paramAction.getSubjectId(), paramAction == null ? "" : paramAction.getCourseId(), entity.getType());
		if ("100".equals(entity.getType())) {
			Intent intent = new Intent(MaterialsFileActivity.this, MaterialsFileActivity.class);
			intent.putExtra("extrakey_jsonparam", JsonUtil.toJson(paramAction));
			intent.putExtra("MaterialsFileActivity", JsonUtil.toJson(entity));
			startActivity(intent);
		} else if (XesPermission.checkPermissionNoAlert(this, new PermissionCallback() {
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onDeny(String permission, int position) {
				XesToastUtils.showToast("请检查存储权限");
			}
			
			@Override
			public void onGuarantee(String permission, int position) {
				exploreDispatcher(entity, itemPosition);
			}
		}, new int[]{205})) {
			exploreDispatcher(entity, position);
		}
	}
	/**
	 * Type "9" goes to the web view. Otherwise, if the file is not found locally, the download
	 * screen is opened for a result with request code 1 and the row index is remembered. For
	 * example, folder "/a/b" and name "x.pdf" give "/a/b/x.pdf", while "/a/b/" gives the same path
	 * with no doubled separator.
	 */
	private void exploreDispatcher(MaterialsFileEntity entity, int position) {
		if ("9".equals(entity.getType())) {
			htmlExplore(entity);
			return;
		}
		String fileName = MaterialsFileUtil.getSaveName(entity);
		String fileLocalPath = MaterialsFileUtil.getSaveFolder();
		String localPath = fileLocalPath + (fileLocalPath.endsWith("/") ? "" : File.separator) + fileName;
		boolean fileDownloaded = MaterialsFileUtil.checkFileDownloaded(fileLocalPath, fileName, entity.getFileSize());
		if (!fileDownloaded) {
			MaterialsDownloadActivity.start4Result(this, 1, jsonParam, JsonUtil.toJson(entity));
			enterDownloadIndex = position;
		} else {
			// Downloaded files are routed by type: the explore viewer for the types that
			// immediatelyOpen accepts, the video player for "8", and image preview for "4" or "5".
			// Any other type is sent back to the download screen.
			if (immediatelyOpen(entity.getType())) {
				entity.setLocalPath(localPath);
				MaterialsExploreActivity.start(this, jsonParam, JsonUtil.toJson(entity));
			} else if ("8".equals(entity.getType())) {
				entity.setLocalPath(localPath);
				MaterialsVideoActivity.start(this, entity);
			} else if ("4".equals(entity.getType())
					|| "5".equals(entity.getType())) {
				entity.setLocalPath(localPath);
				// Builds a one-image gallery from the local file. The current position is the row
				// index, not the image's index in the gallery.
				ImageGalleryEntity imageDetailEntity = new ImageGalleryEntity();
				ArrayList<String> imgList = new ArrayList<>();
				imgList.add(entity.getLocalPath());
				imageDetailEntity.setNormalImgUrls(imgList);
				imageDetailEntity.setOriginalImgUrls(imgList);
				imageDetailEntity.setCurrentPosition(position);
				imageDetailEntity.setType(ImageGalleryEntity.TYPE_IMAGE);
				imageDetailEntity.setTitleName(entity.getName());
				imageDetailEntity.setLocalPath(entity.getLocalPath());
				imageDetailEntity.setShareUrl(entity.getShareUrl());

				ImageGallerySaveEntity imageGallerySaveEntity = new ImageGallerySaveEntity();
				imageGallerySaveEntity.setGradeId(paramAction == null ? "" : paramAction.getGradeId());
				imageGallerySaveEntity.setSubjectId(paramAction == null ? "" : paramAction.getSubjectId());
				imageGallerySaveEntity.setCourseId(paramAction == null ? "" : paramAction.getCourseId());
				ImagePreviewAndSaveActivity.startImagePreviewActivity(mContext, imageDetailEntity, imageGallerySaveEntity, false, true);
			} else {
				MaterialsDownloadActivity.start4Result(this, 1, jsonParam, JsonUtil.toJson(entity));
				enterDownloadIndex = position;
			}
		}
	}
	
	/**
	 * 文件是否可以直接打开
	 */
	private boolean immediatelyOpen(String type) {
		if (TextUtils.isEmpty(type)) {
			return false;
		}
		int contentType;
		switch (type) {
			case "1":
				contentType = 0;
				break;
			case "2":
				contentType = 1;
				break;
			case "3":
				contentType = 2;
				break;
			case "6":
				contentType = 3;
				break;
			case "7":
				contentType = 4;
				break;
			case "9":
				contentType = 5;
				break;
			default:
				contentType = -1;
				break;
		}
		return contentType == 0
				|| contentType == 1
				|| contentType == 2
				|| contentType == 3
				|| contentType == 4
				|| contentType == 5;
	}

	/**
	 * Sends an implicit intent limited to this app's own package. The resolveActivity check shows
	 * a toast and logs instead of starting an intent that nothing handles.
	 */
	private void htmlExplore(MaterialsFileEntity entity) {
		Intent intent = new Intent();
		intent.putExtra("whichActivity", "MaterialsFile");
		intent.putExtra("fixedTitle", entity.getName());
		intent.setAction("android.intent.action.VIEWXUEERSIJZH");
		intent.setPackage(getPackageName());
		String url = entity.getUrl();
		// URLs with this path segment get the current user's getEnstuId value and "/1" appended.
		if (url.contains("AxhSignup/detail")) {
			intent.setData(Uri.parse(url + "/" + UserBll.getInstance().getMyUserInfoEntity().getEnstuId() + "/1"));
		} else {
			intent.setData(Uri.parse(url));
		}
		if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
			startActivityForResult(intent, 1);
		} else {
			XesToastUtils.showToast("文件加载异常，请稍后再看");
			UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), TAG, "html materialsFile openFailure, url=" + url);
		}
	}
	
	@Override
	public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
		return false;
	}
	
	@Override
	public void onBack() {
		onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		EventBusUtil.unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Results are dropped while a nested folder is on screen, so a late response cannot replace
	 * the folder being browsed. Otherwise the list is wrapped in a new root entity with no parent,
	 * so back at the root falls through to the normal finish.
	 */
	private final class FetchCallback extends AbstractBusinessDataCallBack {
		
		@Override
		public void onDataSucess(Object... objects) {
			refreshLayout.finishRefresh(true);
			if (null != currentFileEntity && null != currentFileEntity.getParent()) {
				return;
			}
			List<MaterialsFileEntity> list = (List<MaterialsFileEntity>) objects[0];
			MaterialsFileEntity tempEntity = new MaterialsFileEntity();
			tempEntity.setFiles(list);
			currentFileEntity = tempEntity;
			commonAdapter.updateData(list);
		}
	}
	
	/**
	 * Inside a nested folder, back rebuilds the list from the parent's files and restores the
	 * parent's scroll offset without leaving the screen. At the root, the activity finishes
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		if (null != paramAction) {
			paramAction.setReferPage(originalReferPage);
		}
		if (null != currentFileEntity && null != currentFileEntity.getParent()) {
			refreshLayout.finishRefresh(true);
			postDataLoadEvent(loadEntity.beginLoading());
			MaterialsFileEntity tempEntity = currentFileEntity.getParent();
			// Scrolling is stopped and the listeners are removed before the restoring scrollBy,
			// and the listener is re-added afterwards. This keeps the restore from being added on
			// top of the value just assigned to currentScrollY.
			rvFolderList.stopScroll();
			rvFolderList.clearOnScrollListeners();
			commonAdapter = new MaterialCommonAdapter(this);
			layoutManager = new LinearLayoutManager(this);
			((MaterialCommonAdapter) commonAdapter).setItemClickedListener(this);
			rvFolderList.setLayoutManager(layoutManager);
			rvFolderList.setAdapter(commonAdapter);
			commonAdapter.updateData(tempEntity.getFiles());
			currentScrollY = tempEntity.getParentScrollY();
			rvFolderList.scrollBy(0, tempEntity.getParentScrollY());
			rvFolderList.addOnScrollListener(new ScrollListener());
			currentFileEntity = tempEntity;
			// Refresh is turned on only when the parent is the root.
			if (null != currentFileEntity.getParent()) {
				mTitleBar.setTitle(currentFileEntity.getName());
				refreshLayout.setEnableRefresh(false);
			} else if (null != paramAction) {
				String title = TextUtils.isEmpty(paramAction.getPlanName2()) ? UIUtil.getString(R.string.materials_title) : paramAction.getPlanName2();
				mTitleBar.setTitle(title);
				refreshLayout.setEnableRefresh(true);
			} else {
				XrsCrashReport.postCatchedException(new Exception());
			}
			postDataLoadEvent(loadEntity.webDataSuccess());
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Responds only to the download request (code 1) and only when the saved index still falls
	 * inside the current folder's file list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && enterDownloadIndex != -1) {
			if (null != currentFileEntity && null != currentFileEntity.getFiles() && currentFileEntity.getFiles().size() > enterDownloadIndex) {
				notifyDownloadState();
			}
		}
	}
	/**
	 * Finds the URL of the file at the saved index and redraws every row with the same URL. It
	 * does this only if the adapter still holds that exact list instance. Entries without a URL
	 * are skipped.
	 */
	private void notifyDownloadState() {
		MaterialsFileEntity mComEntity = currentFileEntity.getFiles().get(enterDownloadIndex);
		if (null == mComEntity) {
			return;
		}
		String url = mComEntity.getUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		List<MaterialsFileEntity> list = commonAdapter.getDatas();
		if (list != currentFileEntity.getFiles()) {
			return;
		}
		for (int i = 0; i < currentFileEntity.getFiles().size(); i++) {
			MaterialsFileEntity entity = currentFileEntity.getFiles().get(i);
			MaterialsFileEntity temp = entity;
			if (url.equals(temp.getUrl())) {
				commonAdapter.notifyItemChanged(i);
			}
		}
	}
	
	/**
	 * Adds each scroll delta to currentScrollY. For example, scrolls of 120 and then -40 leave 80.
	 */
	private class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			currentScrollY += dy;
		}
	}
	/**
	 * Adds a 10dp top gap above the first row only. Other rows use the default offsets.
	 */
	public class ItemDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			if (position == 0) {
				outRect.top = XesDensityUtils.dp2px(10);
			} else {
				super.getItemOffsets(outRect, view, parent, state);
			}
		}
	}
}
