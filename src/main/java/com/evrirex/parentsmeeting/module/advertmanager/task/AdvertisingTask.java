/*
 * Shows a campaign dialog for an advert once its image has loaded, as a queued popup task. run
 * asks Glide for the image and, on success, builds and shows AutumnCampaignAlertDialog with the
 * drawable. Animated images start with the dialog and stop when it closes. Closing the dialog, a
 * failed load or an exception while starting the load each tell PopupMgr to run its next task, so
 * the queue moves on.
 */
package com.evrirex.parentsmeeting.module.advertmanager.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.advertmanager.Dialog.AutumnCampaignAlertDialog;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;

public class AdvertisingTask extends PriorityTask {
    private String imageUrl;
    private Activity activity;
    private AdvertEntity entity;

    public AdvertisingTask(Activity activity, String imageUrl, AdvertEntity entity) {
        super(300);
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.entity = entity;
    }

    @Override
    public void run() {
        try {
            // The image is loaded with the application context; the activity is used only to build
            // the dialog.
            Glide.with(BaseApplication.getContext()).load(imageUrl).into(
                    new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                            // A null drawable returns without showing a dialog.
                            if (resource == null) {
                                return;
                            }
                            AutumnCampaignAlertDialog dialog = new AutumnCampaignAlertDialog(AdvertisingTask.this.activity, BaseApplication.getInstance(), false, entity, resource, ShareDataManager.getInstance());
                            dialog.showDialog();
                            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Stopping on dismiss ends playback of an animated image once
                                    // the dialog is gone. The dismiss also hands control to the
                                    // next queued popup.
                                    if (resource instanceof Animatable) {
                                        ((Animatable) resource).stop();
                                    }
                                    PopupMgr.getInstance().executeNextTask();
                                }
                            });
                            // The animation starts only after the dialog is shown and its dismiss
                            // listener is attached.
                            if (resource instanceof Animatable) {
                                ((Animatable) resource).start();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable drawable) {
                            super.onLoadFailed(drawable);
                            // A failed load shows nothing but still moves the queue on, so later
                            // popups are not held up.
                            PopupMgr.getInstance().executeNextTask();
                        }

                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the load are reported to analytics, then the queue
            // moves on as it does after a failed load.
            UmsAgentManager.umsAgentException(BaseApplication.getContext(), e);
            e.printStackTrace();
            PopupMgr.getInstance().executeNextTask();
        }
    }

    @Override
    public void onPostRun() {

    }
}
