/*
 * Names the protocol a channel reports through getTransportType and passes with each message.
 */
package transport;

/** 传输协议 */
public enum TransportType {

    UDP,

    TCP,

    USB;
}
