/*
 * Stand-in for the SVGA player's view (com.opensource.svgaplayer, not served by any registry; an
 * animation renderer, not rebuilt): it shows its SVGADrawable's plain frame, and a play lasts the
 * movie's frames at its fps, then calls the callback's onFinished.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        stopAnimation();
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            SVGAVideoEntity video = ((SVGADrawable) drawable).getVideoItem();
            postDelayed(end, video.getFrames() * 1000L / Math.max(1, video.getFPS()));
        }
    }

    public void stopAnimation() {
        removeCallbacks(end);
    }

    /** Stops; with clear, the frame is taken off the view too. */
    public void stopAnimation(boolean clear) {
        stopAnimation();
        if (clear) {
            setImageDrawable(null);
        }
    }
}
