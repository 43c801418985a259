package uk.obdadex.booster.core.functions;

import com.bumptech.glide.request.RequestOptions;

/**
 * Written by hand in the form that Glide's annotation processor generates beside GlideRequest and
 * GlideRequests: the app's request options, with no extensions of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
