/*
 * Callback through which a task hands back a single resulting Bitmap.
 */
package uk.obdadex.booster.core.AsyncTasks.interfaces;

import android.graphics.Bitmap;

public interface ImageRotatorListener { void getResult(Bitmap bitmap); }
