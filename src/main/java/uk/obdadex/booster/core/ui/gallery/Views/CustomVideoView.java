/*
 * A VideoView that, when given a URI, first reads the video's pixel width and height from its
 * metadata and then passes the URI on. onMeasure uses that stored size to shrink one side of the
 * measured box so the view keeps the video's aspect ratio. start and pause call through to
 * VideoView and then tell the optional PlayPauseListener.
 */
package uk.obdadex.booster.core.ui.gallery.Views;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.IOException;

public class CustomVideoView extends VideoView  {

    // member variables
    private PlayPauseListener mListener;
    /**
     * Stored pixel size of the last video whose metadata could be read; zero means unknown, and
     * onMeasure then keeps the default size.
     */
    private int mVideoWidth;
    private int mVideoHeight;


    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept; passing null stops the callbacks.
     */
    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    public void pause() {
        super.pause();

        if (mListener != null) {
            mListener.onPause();
        }
    }

    public void start() {
        super.start();

        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public void setVideoURI(Uri uri) {
        // The size is read synchronously before VideoView gets the URI, and the retriever is
        // released in finally whether or not reading succeeded.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(getContext(), uri);

            // A source the retriever cannot open, or a missing or non-numeric value, throws and is
            // caught; the earlier size (zero at first) stays and the URI is still set.
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        int height = getDefaultSize(getHeight(), heightMeasureSpec);

        if (mVideoWidth > 0 && mVideoHeight > 0)
        {
            // The side that is too long for the video's ratio is cut, comparing cross products to
            // avoid division: a 1920x1080 video in a 1000x1000 box gives 1920000 > 1080000, so
            // height becomes 1000*1080/1920 = 562 (integer division).
            if (mVideoWidth * height  > width * mVideoHeight)
            {
                height = width * mVideoHeight / mVideoWidth;
            }
            else if ( mVideoWidth * height  < width * mVideoHeight )
            {
                // A taller video, 1080x1920 in the same box, gives width 562 instead; equal ratios
                // leave both sides unchanged.
                width = height * mVideoWidth / mVideoHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Interface definition for a callback to be invoked when playback
     * has been paused and started respectively.
     */
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
