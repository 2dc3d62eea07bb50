package callbacks;

/** 帧数据监听 */
public interface FrameListener {

    /**
     * 接收到帧的回调
     * @param type 帧类型
     * @param data 帧数据
     */
    void onFrame(int type, byte[] data);
}
