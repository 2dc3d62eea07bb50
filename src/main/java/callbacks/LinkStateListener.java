package callbacks;

import transport.NetworkType;

/** 上下行链路状态 */
public interface LinkStateListener {

    /**
     * 链路恢复后调用
     * @param networkType 链路通道
     */
    void onLinkUp(NetworkType networkType);

    /** 链路阻塞后调用 */
    void onLinkDown();
}
