/*
 * Receives a preview frame's raw bytes together with its width and height.
 */
package callbacks;

public interface PreviewFrameListener {

    void onPreviewFrame(int width, int height, byte[] frame);
}
