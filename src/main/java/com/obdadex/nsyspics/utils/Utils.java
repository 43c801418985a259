/*
 * Static helpers for the photo set screens: toasts, a network check, the output folder,
 * preferences, file copying, creating a new photo set and Glide image loading. Every photo load
 * bypasses both of Glide's caches, so the file on disk is always decoded anew. The variants that
 * take a progress bar show it before the request starts and hide it when the load succeeds or
 * fails. loadImageWithShape sizes its outline with CustomHintView.calculateShapeSize, so the frame
 * drawn into a loaded photo matches the one drawn over the live preview.
 */
package com.obdadex.nsyspics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obdadex.nsyspics.photoset.PhonePhoto;
import com.obdadex.nsyspics.photoset.PhotoParts;
import com.obdadex.nsyspics.photoset.PhotoSet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when no network is active, and also when one is active but not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The folder the set's photos are written to, created if missing.
     */
    public static File getOutputDirectory(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "nsyspics");
        // The result of mkdirs is ignored, because it is false for a folder that already exists,
        // which is still usable.
        dir.mkdirs();
        return dir;
    }

    public static void setSharedPreferences(SharedPreferences sharedPreferences, String key, boolean value) {
        // apply writes in the background and reports no failure, unlike commit.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A new set with its own ids whose last part is the Box, so the barcode scan follows Bottom.
     */
    public static PhotoSet createPhotoSetWithNewId() {
        PhotoSet photoSet = new PhotoSet();
        // Box is appended after whatever photos a new PhotoSet already holds, before any ids are
        // generated.
        photoSet.getPhotos().add(new PhonePhoto(PhotoParts.Box));
        photoSet.generateUniqueDeviceId();
        photoSet.generateUniqueIdForPhotos();
        return photoSet;
    }

    public static void copyFile(File source, File destination) throws IOException {
        // REPLACE_EXISTING overwrites an existing destination instead of throwing
        // FileAlreadyExistsException.
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Loads skip Glide's caches, since a retake keeps the file name.
     */
    private static RequestBuilder<Drawable> load(File file, ImageView imageView) {
        return Glide.with(imageView).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public static void loadImage(File file, ImageView imageView) {
        load(file, imageView).into(imageView);
    }

    public static void loadImageWithProgressBar(File file, ImageView imageView, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        // A CustomTarget is used instead of into(imageView) so that the progress bar can be hidden
        // when the drawable arrives.
        load(file, imageView).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the view keeps whatever image it already had; only the bar is hidden.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Draws the part's outline in the given colour over the photo, shows it, then calls onLoaded.
     */
    public static void loadImageWithShape(File file, ImageView imageView, ProgressBar progressBar, PhotoParts photoPart, int color, Runnable onLoaded) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(imageView).asBitmap().load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Glide may hand over an immutable bitmap, so the outline is drawn on a
                        // mutable ARGB_8888 copy.
                        Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                        // The outline is sized from the photo's own width. A 1000 x 1300 Front
                        // photo gets height (int)(1000*1.3*0.75) = 975 and width 975/2 = 487, so
                        // left = (1000-487)/2 = 256.5 and top = (1300-975)/2 = 162.5.
                        Shape shape = CustomHintView.calculateShapeSize(photoPart, bitmap.getWidth());
                        float left = (bitmap.getWidth() - shape.getWidth()) / 2f;
                        float top = (bitmap.getHeight() - shape.getHeight()) / 2f;
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.STROKE);
                        // The stroke is 1/200 of the photo's width, for example 5 pixels on a
                        // 1000-pixel photo, so it keeps its look at any resolution.
                        paint.setStrokeWidth(bitmap.getWidth() / 200f);
                        paint.setColor(color);
                        new Canvas(bitmap).drawRect(left, top, left + shape.getWidth(), top + shape.getHeight(), paint);
                        imageView.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.INVISIBLE);
                        // onLoaded runs only after the outlined bitmap is shown; a failed load
                        // never calls it.
                        onLoaded.run();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public static void loadGif(int resourceId, ImageView imageView) {
        // Unlike the photo loads, this keeps Glide's default caching.
        Glide.with(imageView).asGif().load(resourceId).into(imageView);
    }
}
