/*
 * Holds one remote album file: its name and data, plus the name and data of its thumbnail. The
 * file's name and data can be replaced later, but the thumbnail's are fixed at construction.
 */
package remote.album;

/**
 * 远程相册文件：原文件与缩略图的名称和请求数据
 */
public class FendeTroEntry {
    private String fileName;
    private final String thumbName;
    private byte[] fileData;
    private final byte[] thumbData;

    public FendeTroEntry(String fileName, String thumbName, byte[] fileData, byte[] thumbData) {
        this.fileName = fileName;
        this.thumbName = thumbName;
        // The arrays are kept as given, without a copy, so a change to the caller's array shows
        // through the getters.
        this.fileData = fileData;
        this.thumbData = thumbData;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbName() {
        return thumbName;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /**
     * Replaces the reference only; getFileData afterwards returns this same array.
     */
    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public byte[] getThumbData() {
        return thumbData;
    }
}
