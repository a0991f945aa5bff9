/*
 * Stand-in for the SVGA player's parsed movie (com.opensource.svgaplayer, not served by any
 * registry; an animation renderer, not rebuilt): the movie's size, frame rate and frame count.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int width;
    final int height;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(int width, int height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
