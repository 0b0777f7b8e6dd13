package com.evrirex.common.resources;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, kept by GlideRequests as its stored options (Glide's
 * generated-API shape).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
