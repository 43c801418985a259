/*
 * App-wide Glide setup found through @GlideModule, turning off active resource retention, so Glide
 * keeps no resource once its weak reference is cleared.
 */
package uk.obdadex.booster.core.functions;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ModuleGlide extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setIsActiveResourceRetentionAllowed(false);
    }
}
