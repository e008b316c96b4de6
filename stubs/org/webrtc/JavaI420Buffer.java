// Part of the WebRTC stand-in: stands in for org.webrtc.JavaI420Buffer (a frame buffer made in Java).
package org.webrtc;

/**
 * A frame buffer of a given size. The stand-in keeps only the size: no
 * pixels are stored, since nothing in the stand-in draws them.
 */
public class JavaI420Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static JavaI420Buffer allocate(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be positive");
        }
        return new JavaI420Buffer(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
