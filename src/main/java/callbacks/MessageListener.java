package callbacks;

import transport.NetworkType;

import transport.TransportType;

/** 主板消息 */
public interface MessageListener {

    /**
     * 消息接收监听
     * @param transportType 消息协议
     * @param networkType  区别无线, USB 主板
     * @param message 消息内容
     */
    void onMessage(TransportType transportType, NetworkType networkType, byte[] message);
}
