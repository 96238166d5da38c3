// A plain stand-in for the SVGA player: it reads the file, steps frames, draws nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public enum FillMode { Backward, Forward }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::advance;

    private SVGACallback callback;
    private int loops;
    private FillMode fillMode = FillMode.Forward;
    private boolean clearsAfterStop = true;

    // The drawable being played: set while animating or paused, null once stopped or finished.
    private SVGADrawable playing;
    private int loopsDone;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        Drawable current = getDrawable();
        if (!(current instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(tick);
        // Unlike the library, whose startAnimation replays from the start of the range, this view
        // resumes a paused drawable at its paused frame.
        if (!animating && current == playing) {
            // Resume: the paused frame is on screen, the next one follows after one frame time.
            animating = true;
            handler.postDelayed(tick, frameMillis());
            return;
        }
        playing = (SVGADrawable) current;
        loopsDone = 0;
        animating = true;
        show(0);
    }

    public void pauseAnimation() {
        handler.removeCallbacks(tick);
        animating = false;
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(tick);
        animating = false;
        playing = null;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
    }

    /**
     * Frames advance by main-thread Handler posts of 1000 / fps ms each, where the library drives
     * them with a ValueAnimator.
     */
    private long frameMillis() {
        return 1000L / playing.getVideoItem().getFps();
    }

    private void show(int frame) {
        playing.setCurrentFrame(frame);
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) playing.getVideoItem().getFrames());
        }
        if (animating) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, frameMillis());
        }
    }

    private void advance() {
        int next = playing.getCurrentFrame() + 1;
        if (next < playing.getVideoItem().getFrames()) {
            show(next);
            return;
        }
        loopsDone++;
        if (loops > 0 && loopsDone >= loops) {
            finish();
            return;
        }
        if (callback != null) {
            callback.onRepeat();
        }
        if (animating) {
            show(0);
        }
    }

    private void finish() {
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        } else if (fillMode == FillMode.Backward) {
            playing.setCurrentFrame(0);
        }
        playing = null;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
