// A plain stand-in for the SVGA player: it reads the file, steps frames, draws nothing.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();
    void onFinished();
    void onRepeat();
    void onStep(int frame, double percentage);
}
