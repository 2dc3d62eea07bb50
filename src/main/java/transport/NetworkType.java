/*
 * Names the physical link, wireless or USB, that a channel reports through getNetworkType and
 * passes with each dispatched message.
 */
package transport;

/** 区分无线、USB */
public enum NetworkType {

    WIFI,

    USB;
}
