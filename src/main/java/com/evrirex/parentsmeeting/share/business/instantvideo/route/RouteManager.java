/*
 * Wraps ARouter navigation in a fluent builder that collects extras, flags, a transition and
 * activity options, then either routes through ARouter or starts an Activity class directly with
 * an Intent. The static build factories create a Builder from a path, a class or a uri. The
 * with... calls fill one shared Bundle, and a navigation overload then chooses between router and
 * Intent via useRouter. A builder with a non-empty path or uri goes through ARouter. A class-only
 * builder uses a plain Intent. ARouter must be initialised through init before any router call.
 */
package com.evrirex.parentsmeeting.share.business.instantvideo.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteManager {

    /**
     * Call once at startup, before any builder routes through ARouter or withObject asks ARouter
     * for its serialization service.
     */
    public static void init(Application application) {
        ARouter.init(application);
    }

    @Deprecated
    public static void inject(Context context) {
        // Hands the object to ARouter's field injection.
        ARouter.getInstance().inject(context);
    }

    public static Builder build(String path) {
        return new Builder(path);
    }

    public static Builder build(Class<?> cls) {
        return new Builder(cls);
    }

    public static Builder build(Uri uri) {
        return new Builder(uri);
    }


    public static class Builder {

        /**
         * Starts as an empty Bundle so the typed put calls never meet null; with(Bundle) swaps in
         * a whole new Bundle.
         */
        private Bundle bundle = new Bundle();
        /**
         * Stays null unless withOptionsCompat gets a non-null value; when null, no options bundle
         * is passed on start.
         */
        private ActivityOptionsCompat compat;

        private String path;
        private Class<?> cls;
        private Uri uri;
        /**
         * A value of 0 for both enterAnim and exitAnim means no transition override on either the
         * router or the Intent path.
         */
        private int enterAnim;
        private int exitAnim;
        /**
         * -1 marks flags as unset, so neither the Postcard nor the Intent gets setFlags; the
         * Intent path then falls back to NEW_TASK for non-Activity contexts.
         */
        private int flags = -1;
        private SerializationService serializationService;

        public Builder(Uri uri) {
            this.uri = uri;
        }

        public Builder(Class<?> cls) {
            this.cls = cls;
        }

        public Builder(String path) {
            this.path = path;
        }

        /**
         * Returns true only for a non-empty path or a non-empty uri string; a builder made from a
         * Class, or from an empty path, gets false and takes the Intent path.
         */
        private boolean useRouter() {
            if (!TextUtils.isEmpty(path)) {
                return true;
            }
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                return true;
            }
            if (cls != null) {
                return false;
            }
            return false;
        }

        /**
         * Path takes precedence over uri; if both are empty the result is null, which is why each
         * later step checks postcard. A transition is added when either anim is non-zero, options
         * only on API 16 and up, and flags only when not -1.
         */
        private Postcard createPostcard() {
            Postcard postcard = null;
            if (!TextUtils.isEmpty(path)) {
                postcard = ARouter.getInstance().build(path);
            } else if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                postcard = ARouter.getInstance().build(uri);
            }

            if (bundle != null && postcard != null) {
                postcard.with(bundle);
            }
            if ((0 != enterAnim || 0 != exitAnim) && postcard != null) {
                postcard.withTransition(enterAnim, exitAnim);
            }
            if ((null != compat) && postcard != null && (Build.VERSION.SDK_INT >= 16)) {
                postcard.withOptionsCompat(compat);
            }
            if (-1 != flags && postcard != null) {
                postcard.withFlags(flags);
            }
            return postcard;
        }

        /**
         * A null argument is ignored. A non-null Bundle replaces the current one, so keys added
         * earlier through with... calls are lost; call this first.
         */
        public Builder with(Bundle bundle) {
            if (null != bundle) {
                this.bundle = bundle;
            }
            return this;
        }

        public Builder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public int getFlags() {
            return this.flags;
        }

        /**
         * Looks up the service from ARouter on every call and stores the value as a JSON string
         * under the key; when no service is registered, nothing is added.
         */
        public Builder withObject(@Nullable String key, @Nullable Object value) {
            serializationService = ARouter.getInstance().navigation(SerializationService.class);
            if (serializationService != null)
                bundle.putString(key, serializationService.object2Json(value));
            return this;
        }

        /**
         * Each typed with... method writes into the same Bundle, so reusing a key overwrites the
         * earlier value whatever its type.
         */
        public Builder withString(@Nullable String key, @Nullable String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder withBoolean(@Nullable String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Builder withShort(@Nullable String key, short value) {
            bundle.putShort(key, value);
            return this;
        }

        public Builder withInt(@Nullable String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Builder withLong(@Nullable String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        public Builder withDouble(@Nullable String key, double value) {
            bundle.putDouble(key, value);
            return this;
        }

        public Builder withByte(@Nullable String key, byte value) {
            bundle.putByte(key, value);
            return this;
        }

        public Builder withChar(@Nullable String key, char value) {
            bundle.putChar(key, value);
            return this;
        }

        public Builder withFloat(@Nullable String key, float value) {
            bundle.putFloat(key, value);
            return this;
        }

        public Builder withCharSequence(@Nullable String key, @Nullable CharSequence value) {
            bundle.putCharSequence(key, value);
            return this;
        }

        // Parcelable
        public Builder withParcelable(@Nullable String key, @Nullable Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        // Parcelable[]
        public Builder withParcelableArray(@Nullable String key, @Nullable Parcelable[]
                value) {
            bundle.putParcelableArray(key, value);
            return this;
        }

        // ArrayList<Parcelable>
        public Builder withParcelableArrayList(@Nullable String key, @Nullable ArrayList<?
                extends Parcelable> value) {
            bundle.putParcelableArrayList(key, value);
            return this;
        }

        // SparseArray<Parcelable>
        public Builder withSparseParcelableArray(@Nullable String key, @Nullable
                SparseArray<? extends Parcelable> value) {
            bundle.putSparseParcelableArray(key, value);
            return this;
        }

        public Builder withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer>
                value) {
            bundle.putIntegerArrayList(key, value);
            return this;
        }

        public Builder withStringArrayList(@Nullable String key, @Nullable ArrayList<String>
                value) {
            bundle.putStringArrayList(key, value);
            return this;
        }

        public Builder withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence>
                value) {
            bundle.putCharSequenceArrayList(key, value);
            return this;
        }

        public Builder withSerializable(@Nullable String key, @Nullable Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public Builder withByteArray(@Nullable String key, @Nullable byte[] value) {
            bundle.putByteArray(key, value);
            return this;
        }

        public Builder withShortArray(@Nullable String key, @Nullable short[] value) {
            bundle.putShortArray(key, value);
            return this;
        }

        public Builder withCharArray(@Nullable String key, @Nullable char[] value) {
            bundle.putCharArray(key, value);
            return this;
        }

        public Builder withFloatArray(@Nullable String key, @Nullable float[] value) {
            bundle.putFloatArray(key, value);
            return this;
        }

        public Builder withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
            bundle.putCharSequenceArray(key, value);
            return this;
        }

        /**
         * Nests the given Bundle under one key, unlike with(Bundle), which replaces the whole
         * extras Bundle.
         */
        public Builder withBundle(@Nullable String key, @Nullable Bundle value) {
            this.bundle.putBundle(key, value);
            return this;
        }

        public Builder withTransition(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        @RequiresApi(16)
        public Builder withOptionsCompat(ActivityOptionsCompat compat) {
            if (null != compat) {
                this.compat = compat;
            }
            return this;
        }

        public void navigation(Fragment fragment) {
            navigation(fragment, (NavigationCallback) null);
        }

        /**
         * Does nothing for a null or detached fragment; otherwise navigates from the host
         * activity, so a router result goes to the activity rather than the fragment.
         */
        public void navigation(Fragment fragment, NavigationCallback callback) {
            if (fragment == null || fragment.getActivity() == null
                    || !fragment.isAdded()) {
                return;
            }
            this.navigation(fragment.getActivity(), callback);
        }

        public void navigation(Fragment fragment, int requestCode) {
            // This overload never uses ARouter, so a builder made from a path or uri does nothing
            // here.
            nativeFragmentStartActivity(fragment, requestCode);
        }

        private void nativeFragmentStartActivity(Fragment fragment, final int requestCode) {
            if (fragment == null
                    || fragment.getActivity() == null
                    || !fragment.isAdded()) {
                return;
            }

            if (null == cls) {
                return;
            }
            // The fragment state is checked again right before building the Intent.
            if (fragment.getActivity() == null
                    || !fragment.isAdded()) {
                return;
            }
            // No NEW_TASK fallback is needed here because an attached fragment always has an
            // activity.
            Intent intent = new Intent(fragment.getActivity(), cls);
            intent.putExtras(this.bundle);

            if (-1 != flags) {
                intent.setFlags(flags);
            }

            Bundle realBundle = null;
            if (null != compat) {
                realBundle = compat.toBundle();
            }
            // A negative code starts without a result; 0 or more requests one, for example 0
            // delivers the result to this fragment.
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode, realBundle);
            } else {
                fragment.startActivity(intent, realBundle);
            }

            // Applied after the start call so the override affects this launch.
            if ((0 != enterAnim || 0 != exitAnim)) {
                fragment.getActivity().overridePendingTransition(enterAnim, exitAnim);
            }
        }

        @Nullable
        public Object navigation(Context context) {
            return navigation(context, (NavigationCallback) null);
        }


        @Nullable
        public Object navigation(Context context, NavigationCallback callback) {
            // On the router path, returns whatever ARouter's navigation returns, using request
            // code -1; on the Intent path the result is always null.
            if (useRouter()) {
                if (!isRouterParamsLegal(context)) {
                    return null;
                }
                Postcard postcard = createPostcard();
                return ARouter.getInstance().navigation(context, postcard, -1, callback);
            } else {
                nativeStartActivity(context);
                return null;
            }
        }


        public void navigation(Activity mContext, final int requestCode) {
            navigation(mContext, requestCode, (NavigationCallback) null);
        }


        public void navigation(Activity context, final int requestCode, NavigationCallback callback) {
            if (useRouter()) {
                if (!isRouterParamsLegal(context)) {
                    return;
                }
                Postcard postcard = createPostcard();
                // Guards the null postcard, although isRouterParamsLegal has already required a
                // path or uri.
                if (postcard != null) {
                    postcard.navigation(context, requestCode, callback);
                }
            } else {
                nativeStartActivity(context, requestCode);
            }

        }

        /**
         * Same path and uri test as useRouter, plus a non-null context.
         */
        private boolean isRouterParamsLegal(Context context) {
            if (context == null) {
                return false;
            }
            if (!TextUtils.isEmpty(path)) {
                return true;
            }
            if (uri != null
                    && !TextUtils.isEmpty(uri.toString())) {
                return true;
            }
            return false;
        }

        private void nativeStartActivity(Context context) {
            nativeStartActivity(context, -1);
        }

        private void nativeStartActivity(Context context, final int requestCode) {
            if (context == null) {
                return;
            }
            if (null == cls) {
                return;
            }

            Intent intent = new Intent(context, cls);

            if (-1 != flags) {
                intent.setFlags(flags);
            } else if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtras(this.bundle);

            Bundle realBundle = null;
            if (null != compat) {
                realBundle = compat.toBundle();
            }
            // The cast assumes an Activity; only the Activity overload passes a code of 0 or more,
            // while the Context overload passes -1.
            if (requestCode >= 0) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, realBundle);
            } else {
                ActivityCompat.startActivity(context, intent, realBundle);
            }

            // overridePendingTransition exists only on Activity, so other contexts skip the
            // transition.
            if ((0 != enterAnim || 0 != exitAnim) && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }
}
