/*
 * Reports transfer status text, progress, and each received file's name and bytes.
 */
package callbacks;

public interface TransferCallback {

    void onStatus(String msg);

    void onProgress(int progress);

    void onFileReceived(String fileName, byte[] data);
}
