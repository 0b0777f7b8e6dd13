package com.evrirex.common.resources;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide entry, handing out GlideRequests (Glide's generated-API shape). The app has no
 * AppGlideModule, so Glide's own managers stay plain RequestManagers; GlideApp keeps one
 * application-wide GlideRequests, as Glide does for the application context: always started, as
 * long-lived as the app.
 */
public final class GlideApp {
    private static GlideRequests sRequests;

    private GlideApp() {
    }

    public static synchronized GlideRequests with(Context context) {
        if (sRequests == null) {
            sRequests = new GlideRequests(Glide.get(context), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }

                @Override
                public void removeListener(LifecycleListener listener) {
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return sRequests;
    }
}
