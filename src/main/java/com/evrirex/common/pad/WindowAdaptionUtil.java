/*
 * Adapts Activity and dialog windows for tablets in two ways. It rescales the shared
 * DisplayMetrics density so the screen's shortest side falls inside a dp band, and it narrows a
 * window's content to XesScreenUtils' suggested width, centered horizontally. adaptivePadWithRule
 * is the rule-driven entry point: it finds the Activity behind a decor view, asks PadAdaptionRules
 * whether and how far to adapt, adjusts density, then calls handleDecorViewSize.
 * handleDecorViewSize branches on window type and may hand wrap-content windows to makeViewCenter
 * or wrap them in a PadDecorView. Separately, setDensity installs lifecycle callbacks that set
 * each new Activity's density from a target width, using static metrics and density fields shared
 * across these calls.
 */
package com.evrirex.common.pad;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.pad.widget.PadDecorView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;

/**
 * @describe 平板窗口适配
 */
public class WindowAdaptionUtil {

	private static final String TAG = "WindowAdaptionUtil";
	/**
	 * Values are the shortest screen side in dp, computed as min(widthPixels, heightPixels) /
	 * density. Sides between MIN and MAX are left alone; sides outside that band are rescaled so
	 * the shortest side becomes NORMAL_HEIGHT_DPI dp.
	 */
	private static final float MIN_HEIGHT_DPI = 640;
	private static final float NORMAL_HEIGHT_DPI = 666.66667f;
	private static final float MAX_HEIGHT_DPI = 764.44446f;

	/**
	 * The last DisplayMetrics touched by this class; each density method reassigns it, and
	 * setAppOrientation reads widthPixels from the one stored by setDensity.
	 */
	private static DisplayMetrics appDisplayMetrics;
	/**
	 * The width in dp that the screen width should map to in setAppOrientation; set by setDensity.
	 */
	private static float WIDTH;
	/**
	 * Application density and scaled density, captured on the first setDensity call; their ratio
	 * carries the font scale into each Activity's target scaled density.
	 */
	private static float appDensity;
	private static float appScaledDensity;
	/**
	 * Stored under R.id.pad_window_modified_tag on a decor view once makeViewCenter has handled
	 * it, so later calls for that window return early.
	 */
	private static final String MODIFIED_TAG_CONTENT = "MODIFIED";
	private static PadAdaptionRules mPadAdapterRules;

	/**
	 * Created on first use and then shared by every caller.
	 */
	public static PadAdaptionRules getPadAdapterRules() {
		if (mPadAdapterRules == null) {
			mPadAdapterRules = new PadAdaptionRules();
		}
		return mPadAdapterRules;
	}

	/**
	 * @Deprecated use {@link #adaptivePadWithRule}
	 */
	@Deprecated
	public static void adaptivePad(@NonNull View decorView) {
		// Resizes with pages 1, so dialogs and other application windows are resized too. No rule
		// check or density change happens here, and any exception is printed and swallowed.
		if (DeviceUtils.isTablet(decorView.getContext())) {
			try {
				//修改decorView大小
				handleDecorViewSize(decorView, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void adaptivePadWithRule(@NonNull View decorView) {
		Activity context = getActivityNameFromView(decorView);
		// The rules may receive a null Activity when none is found in the view's context chain.
		if (getPadAdapterRules().isSupportPad(context)) {
			if (context instanceof PadAdaptionPage) {
				// Pages that report always-full-screen are skipped entirely, leaving both density
				// and layout untouched.
				if (((PadAdaptionPage) context).isPadAlwaysFullScreen()) {
					return;
				}
			}
			try {
				if (context != null) {
					//1. 修改density
					appDisplayMetrics = context.getResources().getDisplayMetrics();
					// 获取宽度中较小的
					int min2Meters = Math.min(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels);
					// Example: a 1200x1920 px screen at density 2.0 gives min2Meters 1200 and
					// currentHeightDpi 600.
					float currentHeightDpi = min2Meters / appDisplayMetrics.density;
					Loger.d("adaptivePadWithRule:" + min2Meters + " " + currentHeightDpi + " " +
							appDisplayMetrics.toString());
					//只有当dpi小于 640，大于764.44，才修改密度
					String disableChangePadDensity = PzcenterBll.getInstance().getConfigure("disableChangeLowResolutionPadDensity");
					// Density is changed only when the remote configure value is present and not
					// "1"; an empty or missing value keeps the device density.
					if (TextUtils.isEmpty(disableChangePadDensity) || "1".equals(disableChangePadDensity)) {
						Loger.d("adaptivePadWithRule disableChangeLowResolutionPadDensity");
					} else {
						if (currentHeightDpi < MIN_HEIGHT_DPI || currentHeightDpi > MAX_HEIGHT_DPI) {
							// Continuing the example, 600 is below 640, so density becomes 1200 /
							// 666.67 = 1.8 and densityDpi 288. scaledDensity is multiplied by 600
							// / 666.67 = 0.9, keeping its ratio to density. The DisplayMetrics
							// object is changed in place, so later dp lookups through these
							// resources use the new values.
							appDisplayMetrics.density = min2Meters / NORMAL_HEIGHT_DPI;
							appDisplayMetrics.scaledDensity = appDisplayMetrics.scaledDensity * currentHeightDpi / NORMAL_HEIGHT_DPI;
							appDisplayMetrics.densityDpi = (int) (appDisplayMetrics.density * 160);
							Loger.d("adaptivePadWithRule End :" +
									context.getResources().getDisplayMetrics().toString());
						}
					}
				}
				// 2. 获取view上下文 通过view上下文获取window层级
				//修改decorView大小
				handleDecorViewSize(decorView, getPadAdapterRules().getResizeWindowRange(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过viewGroup 通过层层遍历拿到Activity
	 *
	 * @param view
	 * @return
	 */
	@Nullable
	public static Activity getActivityNameFromView(View view) {
		if (view == null) {
			return null;
		}
		// Limits the unwrap loop to 20 levels, so a long wrapper chain ends with null instead of
		// walking on.
		int maxSearch = 20;
		Context theContext = view.getContext();
		// For a FrameLayout such as a decor view, the first child's context is preferred, falling
		// back to the view's own context when there is no child.
		if (view instanceof FrameLayout) {
			View childAt = ((FrameLayout) view).getChildAt(0);
			if (childAt != null) {
				theContext = childAt.getContext();
			} else {
				theContext = view.getContext();
			}
		}
		// Example: a ContextThemeWrapper around an Activity needs one unwrap step. A chain that
		// ends in a context which is not a ContextWrapper returns null.
		while (maxSearch > 0 && (theContext instanceof ContextWrapper)) {
			if (theContext instanceof Activity) {
				return (Activity) theContext;
			}
			theContext = ((ContextWrapper) theContext).getBaseContext();
			maxSearch--;
		}
		return null;
	}

	/**
	 * @param window {@link android.view.Window#getDecorView()},用于重布局
	 *               以放大的形式居中
	 */
	public static void adaptivePad(@NonNull Window window) {
		// Like the View overload: tablets only, pages 1, and exceptions printed and swallowed.
		if (DeviceUtils.isTablet(window.getContext())) {
			//修改decorView大小
			try {
				handleDecorViewSize(window.getDecorView(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void makeViewCenter(View root, FrameLayout decorView, int layer, int suggestWidth) {
		// Here decorView is the window's first content child and root is its decor view, so
		// realLayoutParent is normally root itself.
		ViewGroup realLayoutParent = (ViewGroup) decorView.getParent();
		// 弹窗已经被修改过，则不予再次修改
		if (TextUtils.equals((String) root.getTag(R.id.pad_window_modified_tag), MODIFIED_TAG_CONTENT)) {
			return;
		}
		FrameLayout.LayoutParams decorViewLp = (FrameLayout.LayoutParams) decorView.getLayoutParams();
		if (decorViewLp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			// window 全屏
			if (layer < 1000 && layer >= WindowManager.LayoutParams.TYPE_APPLICATION) {
				decorViewLp.width = suggestWidth;
				decorViewLp.gravity = Gravity.CENTER_HORIZONTAL;
			}
		} else if (decorViewLp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// window 宽度未设定
			View decorPad = realLayoutParent.getChildAt(0);
			// An existing PadDecorView means this window was already wrapped, so it is not wrapped
			// again.
			if (!(decorPad instanceof PadDecorView)) {
				//此处需要注意  有些人给了width 为wrap_content  比如底部弹窗  实际上并没有获取到真正
				PadDecorView padDecorView = new PadDecorView(realLayoutParent.getContext());
				FrameLayout.LayoutParams padDecorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				padDecorLp.width = suggestWidth;
				padDecorLp.gravity = Gravity.CENTER_HORIZONTAL;
				padDecorView.setLayoutParams(padDecorLp);
				// The content child moves into the wrapper with its original layout params. It
				// still lays out as wrap content, while the wrapper caps the width at
				// suggestWidth.
				realLayoutParent.removeViewAt(0);
				padDecorView.addView(decorPad, 0, decorViewLp);
				realLayoutParent.addView(padDecorView, 0, padDecorLp);
			}
		} else if (decorViewLp.width <= 0) {
			// 0，居中
			decorViewLp.width = suggestWidth;
			decorViewLp.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			// An explicit pixel width is scaled by suggested width over screen width. For example,
			// 900 px with suggestWidth 1200 and screen width 1800 becomes 600 px.
			decorViewLp.width = decorViewLp.width * suggestWidth / XesScreenUtils.getScreenWidth();
			decorViewLp.gravity = Gravity.CENTER_HORIZONTAL;
		}
		// Tagged in every branch that reaches here, even when nothing changed, so each window is
		// handled at most once.
		root.setTag(R.id.pad_window_modified_tag, MODIFIED_TAG_CONTENT);
	}

	/**
	 * Uses the same band check as adaptivePadWithRule but without the remote switch. It changes
	 * the Activity's DisplayMetrics in place, so only sizes resolved afterwards see the new
	 * density.
	 */
	public static void handleWindowDensityBeforeOnCreate(Activity context) {
		if (context == null) {
			return;
		}
		//1. 修改density
		appDisplayMetrics = context.getResources().getDisplayMetrics();
		// 获取宽度中较小的
		int min2Meters = Math.min(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels);
		float currentHeightDpi = min2Meters / appDisplayMetrics.density;
		Loger.d("handleWindowDensityBeforeOnCreate:" + min2Meters + " " + currentHeightDpi + " " +
				appDisplayMetrics.toString());
		//只有当dpi小于 640，大于764.44，才修改密度
		if (currentHeightDpi < MIN_HEIGHT_DPI || currentHeightDpi > MAX_HEIGHT_DPI) {
			appDisplayMetrics.density = min2Meters / NORMAL_HEIGHT_DPI;
			appDisplayMetrics.scaledDensity = appDisplayMetrics.scaledDensity * currentHeightDpi / NORMAL_HEIGHT_DPI;
			appDisplayMetrics.densityDpi = (int) (appDisplayMetrics.density * 160);
			Loger.d("handleWindowDensityBeforeOnCreate End :" +
					context.getResources().getDisplayMetrics().toString());
		}
	}

	/**
	 * Does nothing unless the decor view has children and carries WindowManager.LayoutParams. Each
	 * branch then sizes the first child, not the decor view itself.
	 */
	private static void handleDecorViewSize(View decorView, int pages) {
		ViewGroup viewGroup = (ViewGroup) decorView;
		if (viewGroup.getChildCount() > 0 && decorView.getLayoutParams() instanceof WindowManager.LayoutParams) {
			//窗口属性
			int type = ((WindowManager.LayoutParams) decorView.getLayoutParams()).type;
			// 此处分为子页面 和 普通页面
			if (pages == 2 && type >= WindowManager.LayoutParams.TYPE_APPLICATION) {
				Loger.i("当前页面只支持修改Activity尺寸.");
				return;
			}
			// The toast check must come before the general type check below, because TYPE_TOAST is
			// also above TYPE_APPLICATION.
			if (type == WindowManager.LayoutParams.TYPE_TOAST) {
				// Only single-child toasts are handled. A TextView gets a max width of the
				// suggested width minus 64 dp; any other view gets a fixed width of the suggested
				// width minus the xes_dp_value_24 dimension.
				if (viewGroup.getChildCount() == 1) {
					View toast = viewGroup.getChildAt(0);
					if (toast instanceof TextView) {
						(((TextView) toast)).setMaxWidth(
								XesScreenUtils.getSuggestWidth(decorView.getContext(), true)
										- XesDensityUtils.dp2px(64));
					} else {
						(toast.getLayoutParams()).width = XesScreenUtils.getSuggestWidth(decorView.getContext(), true) - decorView.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_24);
						Loger.w(TAG, "自定义Toast设置的宽度可能错误");
					}
				}
			} else if (type >= WindowManager.LayoutParams.TYPE_APPLICATION) {
				//普通的dialog 等弹窗
				ViewGroup.LayoutParams childDecorViewLayoutParams = viewGroup.getLayoutParams();
				//子 页面WindowManager 此时一定为non-full
				int twoThirdsWidth = XesScreenUtils.getSuggestWidth(decorView.getContext(), true);
				View realRoot = viewGroup.getChildAt(0);
				// Windows wider than the suggested width, or MATCH_PARENT, get their content child
				// narrowed to the suggested width and centered. Narrower fixed widths are left
				// unchanged.
				if ((childDecorViewLayoutParams.width > twoThirdsWidth || childDecorViewLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)) {
					FrameLayout.LayoutParams realRootLayoutParams = (FrameLayout.LayoutParams) realRoot.getLayoutParams();
					realRootLayoutParams.width = twoThirdsWidth;
					realRootLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				} else if (childDecorViewLayoutParams.width < 0) {
					// A WRAP_CONTENT window whose content is not yet wrapped goes through
					// makeViewCenter. If the content is already a PadDecorView nothing changes, so
					// repeated calls don't nest wrappers.
					if (childDecorViewLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && !(realRoot instanceof PadDecorView)) {
						makeViewCenter(viewGroup, (FrameLayout) realRoot, type, twoThirdsWidth);
					} else {
						ViewGroup.LayoutParams topLayoutParams = viewGroup.getLayoutParams();
						if (!(realRoot instanceof PadDecorView)) {
							//此处需要注意  有些人给了width 为wrap_content  比如底部弹窗  实际上并没有获取到真正
							PadDecorView padDecorView = new PadDecorView(viewGroup.getContext());
							FrameLayout.LayoutParams padDecorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							padDecorLp.width = twoThirdsWidth;
							padDecorLp.gravity = Gravity.CENTER_HORIZONTAL;
							padDecorView.setLayoutParams(padDecorLp);
							viewGroup.removeViewAt(0);
							padDecorView.addView(realRoot, 0, topLayoutParams);
							viewGroup.addView(padDecorView, 0, padDecorLp);
						}
					}
				}
			} else {
				//全屏View
				View fullScreenView = viewGroup.getChildAt(0);
				FrameLayout.LayoutParams fullScreenParams = (FrameLayout.LayoutParams) fullScreenView.getLayoutParams();
				fullScreenParams.gravity = Gravity.CENTER_HORIZONTAL;
				int suggestWidth = XesScreenUtils.getSuggestWidth(decorView.getContext(), true);
				// setLayoutParams, with the layout request it brings, is skipped when the width
				// already matches.
				if (fullScreenParams.width != suggestWidth) {
					fullScreenParams.width = suggestWidth;
					fullScreenView.setLayoutParams(fullScreenParams);
				}
			}
		}
	}

	/**
	 * Switches the Activity's content child between the full screen width and the suggested width.
	 * The page's full-screen flag is updated only when the width actually changes, before the new
	 * params are applied.
	 */
	public static void setFullScreen(Activity context, boolean isFullScreen) {
		//判断 Activity支持平板
		if (!getPadAdapterRules().isSupportPad(context)) {
			return;
		}
		if (context != null) {
			try {
				ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
				View frameLayout = decorView.getChildAt(0);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
				int fullWidth = isFullScreen ? XesScreenUtils.getScreenWidth() : XesScreenUtils.getSuggestWidth(decorView.getContext(), true);
				if (layoutParams.width != fullWidth) {
					layoutParams.width = fullWidth;
					if (context instanceof PadAdaptionPage) {
						((PadAdaptionPage) context).setPadFullScreen(isFullScreen);
					}
					frameLayout.setLayoutParams(layoutParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns false for a null, finishing or destroyed Activity. On tablets supported by the
	 * rules, the answer is the page's full-screen flag, not the real orientation, so a centered
	 * narrow layout counts as not landscape.
	 */
	public static boolean isRealLandscape(Activity activity) {
		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return false;
		}
		boolean isLandscape = activity.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE;
		if (getPadAdapterRules().isSupportPad(activity)) {
			isLandscape = ((PadAdaptionPage) activity).isPadFullScreen();
		}
		return isLandscape;
	}

	/**
	 * Must run before Activities are created, because setAppOrientation reads appDisplayMetrics,
	 * WIDTH, appDensity and appScaledDensity, which are set here.
	 */
	public static void setDensity(@NonNull final Application application, float width) {
		appDisplayMetrics = application.getResources().getDisplayMetrics();
		WIDTH = width;
		// A new lifecycle callback is registered on every call. The baseline capture below happens
		// only on the first call, because appDensity is nonzero afterwards.
		registerActivityLifecycleCallbacks(application);
		if (appDensity == 0) {
			appDensity = appDisplayMetrics.density;
			appScaledDensity = appDisplayMetrics.scaledDensity;
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					// A font-scale change refreshes appScaledDensity, so Activities created later
					// pick up the new font size.
					if (newConfig != null && newConfig.fontScale > 0) {
						appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {
				}
			});
		}
	}

	private static void setDefault(Activity activity) {
		setAppOrientation(activity);
	}

	/**
	 * Sets the Activity's density so the screen width spans WIDTH dp. Example: widthPixels 1080
	 * and WIDTH 360 give density 3.0 and densityDpi 480. With appDensity 2.75 and appScaledDensity
	 * 3.025, scaled density becomes 3.3, keeping the 1.1 font scale.
	 */
	private static void setAppOrientation(@Nullable Activity activity) {
		float targetDensity = 0;
		try {
			targetDensity = appDisplayMetrics.widthPixels / WIDTH;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		final float targetScaledDensity = appScaledDensity / appDensity * targetDensity;
		final int targetDensityDpi = (int) (160 * targetDensity);

		// Only reached from onActivityCreated through setDefault, so activity is the Activity
		// being created.
		DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();

		activityDisplayMetrics.density = targetDensity;
		activityDisplayMetrics.scaledDensity = targetScaledDensity;
		activityDisplayMetrics.densityDpi = targetDensityDpi;
	}

	private static void registerActivityLifecycleCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Runs for every Activity created after setDensity, overriding its density; the
				// other callbacks do nothing.
				setDefault(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}


}
