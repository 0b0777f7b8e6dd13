/*
 * Fetches a corrected homework result and builds the images for a share card, reporting both back
 * to a view held weakly. Requests that finish after detachView reach an empty view implementation
 * instead of a cleared reference. The share card loads its images in a fixed chain: the avatar
 * first, then the QR image, each with up to three attempts. The view is told the card is ready
 * even when an image could not be loaded.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.ExternalBizResultContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.ExternalBizShareView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ExternalBizResultPresenter implements ExternalBizResultContract.Presenter {

    /**
     * A weak reference, so an in-flight request or image load does not keep the view, usually an
     * Activity, from being collected.
     */
    private WeakReference<ExternalBizResultContract.View> viewWeakReference;


    public ExternalBizResultPresenter(ExternalBizResultContract.View view) {
        this.viewWeakReference = new WeakReference<>(view);
    }


    @Override
    public void getResult(Map<String, Object> params, DataLoadEntity loadEntity) {
        if (loadEntity != null) {
            XesActivity.postDataLoadEvent(loadEntity.beginLoading());
        }

        // Assumes the view implementation is itself a Context, because HomeWorkApis needs one to
        // build its instance.
        HomeWorkApis.getInstance((Context) viewWeakReference.get())
                .getHomeWorkObjectiveInfo(params, new HttpCallBack(loadEntity) {
                    @Override
                    public void onPmSuccess(ResponseEntity response) {
                        HomeWorkPaperTestEntity eaxercisePapersEntity = HomeWorkObjectiveHttpResponseParser.getInstance().parserHomeWorkCorrectedObjectiveInfo(response);
                        // A parse that yields no entity is treated as a failure. The load state
                        // shows a web-data error and onGetResultFailure fires, rather than passing
                        // null on to the view.
                        if (eaxercisePapersEntity == null) {
                            if (loadEntity != null) {
                                XesActivity.postDataLoadEvent(loadEntity.webDataError("没有数据"));
                            }
                            getView().onGetResultFailure();
                            return;
                        }

                        if (loadEntity != null) {
                            XesActivity.postDataLoadEvent(loadEntity.webDataSuccess());
                        }
                        getView().onGetResultSuccess(eaxercisePapersEntity);
                    }

                    @Override
                    public void onFailure(String s, Exception e, String t) {
                        getView().onGetResultFailure();
                    }

                    @Override
                    public void onPmError(ResponseEntity error) {
                        getView().onGetResultFailure();
                    }
                });
    }

    /**
     * Never returns null: once the reference is cleared or collected, it returns a fresh
     * implementation whose three callbacks do nothing.
     */
    private ExternalBizResultContract.View getView() {
        // 这里防止加载失败会出现空指针异常
        if (viewWeakReference == null || viewWeakReference.get() == null) {
            return new ExternalBizResultContract.View() {
                @Override
                public void onGetResultSuccess(HomeWorkPaperTestEntity entity) {

                }

                @Override
                public void onLoadShareImageSuccess(ExternalBizShareView shareView) {

                }

                @Override
                public void onGetResultFailure() {

                }
            };
        }
        return viewWeakReference.get();
    }

    @Override
    public void loadShareImage(final ExternalBizShareView shareView, final String sharePic, final String headImg) {
        // The QR listener keeps its own retry counter starting at 3. Each failure decrements it
        // and retries while it stays above 0, so there are three attempts in total: 3→2 retry, 2→1
        // retry, 1→0 give up.
        final SingleConfig.BitmapListener qrCodeListener = new SingleConfig.BitmapListener() {
            int count = 3;

            @Override
            public void onSuccess(Drawable drawable) {
                shareView.setQRCodeDrawable(drawable);
                getView().onLoadShareImageSuccess(shareView);
            }
            @Override
            public void onFail() {
                count--;
                if (count > 0) {
                    loadDrawable(sharePic, this);
                } else {
                    // After the last QR failure the card is still reported as ready, just without
                    // the QR drawable.
                    getView().onLoadShareImageSuccess(shareView);
                }
            }
        };

        // The QR load starts only from inside this avatar listener, so the two images load one
        // after the other and never in parallel.
        loadDrawable(headImg, new SingleConfig.BitmapListener() {

            int count = 3;

            @Override
            public void onSuccess(Drawable drawable) {
                shareView.setAvatarDrawable(drawable);
                // do next image load
                loadDrawable(sharePic, qrCodeListener);

            }

            @Override
            public void onFail() {
                count--;
                if (count > 0) {
                    loadDrawable(headImg, this);
                } else {
                    // A failed avatar does not stop the chain: after three attempts it moves on to
                    // the QR image without setting an avatar.
                    loadDrawable(sharePic, qrCodeListener);
                }
            }
        });
    }


    private void loadDrawable(String shareUrl, SingleConfig.BitmapListener qrCodeListener
    ) {
        ExternalBizResultContract.View view = getView();
        // The empty view returned after detach is not a Context, so image loads stop here and no
        // further callbacks fire.
        if (!(view instanceof Context)) {
            return;
        }
        ImageLoader.with((Context) view)
                .load(shareUrl)
                .asBitmap(qrCodeListener);
    }


    @Override
    public void detachView() {
        if (viewWeakReference != null) {
            viewWeakReference.clear();
        }
    }

}
