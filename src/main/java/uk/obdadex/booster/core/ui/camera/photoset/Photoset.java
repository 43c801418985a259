/*
 * Keeps a fixed run of seven snaps, six device sides of type EDGE and then a box shot of type BOX,
 * and drives the camera screen through a PhotosetCallback. The current position is the 1-based
 * snapNum, and each list access uses snapNum - 1. onNextPhoto moves forward only when the current
 * slot holds a preview, and onPrevPhoto steps back. Each move updates the back button, the
 * next-button mode, the shown position and the preview visibility. setPhoto stores a captured
 * bitmap in the current slot: EDGE shots are cut to a centred square and scaled to resource
 * dimensions, while BOX shots are stored as given.
 */
package uk.obdadex.booster.core.ui.camera.photoset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import uk.obdadex.booster.R;
import uk.obdadex.booster.core.View.Mask.GenerateMask;
import uk.obdadex.booster.core.data.Constants;
import uk.obdadex.booster.core.data.Models.MaskSize;
import uk.obdadex.booster.core.data.Models.SnapSidePhotoset;
import uk.obdadex.booster.core.data.enums.BtnNextMode;
import uk.obdadex.booster.core.data.enums.DeviceSide;
import uk.obdadex.booster.core.data.enums.PhotoType;

public class Photoset implements PhotosetContract {

    private Context context;
    private PhotosetCallback photosetCallback;

    private int snapNum;//1-based index of the current snap, min = 1
    /**
     * List order is the snap order, with slot i holding snap i + 1; a null preview in a slot means
     * that side has not been captured yet.
     */
    private ArrayList<SnapSidePhotoset> snapSidePhotoset;

    public Photoset(Context context, PhotosetCallback photosetCallback) {
        this.context = context;
        this.photosetCallback = photosetCallback;

        this.snapNum = 1;
        this.snapSidePhotoset = new ArrayList<>();
        // Parts 0 to 6 pair, in order, with front, right, back, left, top, bottom and box; all
        // start without an image.
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.front_side, Constants.PHOTOSET_PARTS[0], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.right_side, Constants.PHOTOSET_PARTS[1], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.back_side, Constants.PHOTOSET_PARTS[2], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.left_side, Constants.PHOTOSET_PARTS[3], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.top_side, Constants.PHOTOSET_PARTS[4], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.bottom_side, Constants.PHOTOSET_PARTS[5], PhotoType.EDGE));
        this.snapSidePhotoset.add(new SnapSidePhotoset(null, DeviceSide.box_side, Constants.PHOTOSET_PARTS[6], PhotoType.BOX));
    }

    @Override
    public void onPrevPhoto() {
        // At snap 1 there is nothing to go back to, so the call changes nothing.
        if(snapNum != 1) {
            int next_snap_num = snapNum - 1;

            // Example: from snap 2, next_snap_num is 1, so the first snap is reached and the back
            // button is hidden.
            if(next_snap_num == 1) {
                snapNum--;
                //Hide the Back Button...
                photosetCallback.hideBtnBack();
            } else {
                snapNum--;
            }

            //Next Mode Updates
            if(snapNum == 6) {
                photosetCallback.setBtnNextMode(BtnNextMode.next_frag);
            } else {
                photosetCallback.setBtnNextMode(BtnNextMode.next_photo);
            }

            photosetCallback.updatePhotosetView(snapNum);

            // Returning to a side that was already captured shows its stored preview; otherwise
            // the preview is hidden for a fresh capture.
            if(getPhoto(snapNum-1).getImage_preview() != null) {
                photosetCallback.showPreview();
            } else {
                photosetCallback.hidePreview();
            }
        }

    }

    @Override
    public void onNextPhoto() {
        if(getPhoto(snapNum-1).getImage_preview() != null) {
            //This is if the current index already has an image, then we can go next. Else, go no where.
            int next_snap_num = snapNum + 1;

            // Moving from 1 to 2 is the only forward step that shows the back button, the
            // counterpart of hiding it on the way back to 1.
            if(next_snap_num == 2) {
                //Show the Back Button...
                snapNum++;
                photosetCallback.showBtnBack();
            } else {
                snapNum++;
            }

            // The same rule as in onPrevPhoto: reaching snap 6 switches the next button to
            // next_frag.
            if(snapNum == 6) {
                photosetCallback.setBtnNextMode(BtnNextMode.next_frag);
            } else {
                photosetCallback.setBtnNextMode(BtnNextMode.next_photo);
            }

            photosetCallback.updatePhotosetView(snapNum);

            if(getPhoto(snapNum-1).getImage_preview() != null) {
                photosetCallback.showPreview();
            } else {
                photosetCallback.hidePreview();
            }

        }
    }

    /**
     * The index is 0-based, unlike snapNum, so callers pass snapNum - 1; ArrayList.get throws
     * IndexOutOfBoundsException outside 0 to 6.
     */
    public SnapSidePhotoset getPhoto(int index) {
        return snapSidePhotoset.get(index);
    }

    /**
     * Target size comes from integer resources. The result is stored as the current slot's
     * preview, the preview is shown, and the stored bitmap is returned to the caller.
     */
    public Bitmap setPhoto(Bitmap image_stream) {
        int targetWidth = context.getResources().getInteger(R.integer.max_width_photo);
        int targetHeight = context.getResources().getInteger(R.integer.max_height_photo);

        switch (getPhoto(snapNum-1).getPhotoType()) {
            case EDGE:
                Bitmap image_croped = cropBitmap(image_stream);
                // The square is stretched to exactly targetWidth by targetHeight without
                // filtering, so the aspect ratio is kept only if the targets are equal.
                image_stream = Bitmap.createScaledBitmap(image_croped, targetWidth, targetHeight, false);

                break;
            // Box shots keep the full captured bitmap at its original size.
            case BOX:

                break;
        }

        getPhoto(snapNum-1).setImage_preview(image_stream);
        photosetCallback.showPreview();

        return image_stream;
    }

    /**
     * Despite the parameter name, which shadows the field, this is a 0-based list index, not the
     * 1-based snapNum.
     */
    public PhotoType getTypeSnap(int snapNum) {
        return snapSidePhotoset.get(snapNum).getPhotoType();
    }

    public int getSnapNum() {
        return snapNum;
    }

    public void setSnapNum(int snapNum) {
        this.snapNum = snapNum;
    }

    /**
     * Only the model is reset; no callback is made, so the caller must refresh the view and
     * buttons.
     */
    public void resetSnaps() {
        snapNum = 1;
        for(SnapSidePhotoset snap : snapSidePhotoset) {
            snap.setImage_preview(null);
        }
    }

    /**
     * Asks GenerateMask for the rectangle of the given side, sized to the image, crops a centred
     * area derived from it, and then fits the crop to the target size with resize.
     */
    private Bitmap cropImage(Bitmap bitmap, int target_width, int target_height, DeviceSide side) {
        GenerateMask mask = new GenerateMask();

        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();

        RectF rectf = mask.getMask(side, new MaskSize(image_width, image_height));

        // right - (left - 0.2 * left) equals right - 0.8 * left; for example, left 100 and right
        // 500 give 500 - 80 = 420.
        int cropWidth = (int) (rectf.right - (rectf.left - (rectf.left*0.2)));
        int cropHeight = (int) (rectf.bottom - (rectf.top - (rectf.top*0.2)));

        // Centres the crop and clamps the offset at 0 when the crop is wider or taller than the
        // image.
        int cropX = Math.max((image_width - cropWidth)/2, 0);
        int cropY = Math.max((image_height - cropHeight)/2, 0);

        Log.e("cropWidth", cropWidth+"");
        Log.e("cropHeight", cropHeight+"");
        //TODO: bug : if the crop mask is bigger than the image, createBitmap throws
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);

        finalBitmap = resize(finalBitmap, target_width, target_height);
        return finalBitmap;
    }

    /**
     * Cuts the largest centred square, with a side of min(width, height). For a 4000x3000 image, x
     * = 2000 - 1500 = 500 and y = 0, giving 3000x3000; for 3000x4000, y = 500 instead.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap finalBitmap;
        if (width >= height){
            finalBitmap = Bitmap.createBitmap(
                    bitmap,
                    width/2 - height/2,
                    0,
                    height,
                    height
            );
        } else {
            finalBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    height/2 - width/2,
                    width,
                    width
            );
        }
        return finalBitmap;
    }

    /**
     * When either bound is zero or negative, the image is returned unchanged. Otherwise one side
     * is set to its bound and the other follows the image's aspect ratio.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // A wide target keeps maxHeight and derives the width; for example, a 400x400 image
            // with 800x600 bounds gives ratioMax 1.33, height 600 and width 600 * 1.0 = 600. A
            // square or tall target keeps maxWidth instead.
            if (ratioMax > 1) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

}
