// A plain stand-in for the SVGA player: it reads the file, steps frames, draws nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int fps;
    private final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFps() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
