/*
 * Holds one frame as three direct byte buffers: a full-size Y plane and quarter-size U and V
 * planes. They are refilled in place from a packed planar byte array.
 */
package video.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FrameBuffer {
    private final ByteBuffer yBuffer;
    private final ByteBuffer uBuffer;
    private final ByteBuffer vBuffer;
    int ySize;
    int chromaSize;
    final int width;
    final int height;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.ySize = width * height;
        // Each chroma plane is a quarter of the luma plane, so 640x480 gives 307200 Y bytes and
        // 76800 bytes each for U and V; integer division drops any remainder.
        this.chromaSize = ySize / 4;
        this.yBuffer = ByteBuffer.allocateDirect(ySize);
        this.uBuffer = ByteBuffer.allocateDirect(chromaSize);
        this.vBuffer = ByteBuffer.allocateDirect(chromaSize);
    }

    public ByteBuffer getUBuffer() {
        return uBuffer;
    }

    public ByteBuffer getVBuffer() {
        return vBuffer;
    }

    public ByteBuffer getYBuffer() {
        return yBuffer;
    }

    /**
     * Expects data laid out as Y, then U, then V back to back, at least ySize + 2 * chromaSize
     * bytes long; flip leaves each buffer readable from zero to its plane size.
     */
    public void fill(byte[] data) {
        ((Buffer) yBuffer).clear();
        ((Buffer) uBuffer).clear();
        ((Buffer) vBuffer).clear();

        ((Buffer) yBuffer.put(data, 0, ySize)).flip();
        ((Buffer) uBuffer.put(data, ySize, chromaSize)).flip();
        ((Buffer) vBuffer.put(data, ySize + chromaSize, chromaSize)).flip();
    }
}
