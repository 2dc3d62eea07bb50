/*
 * Holds two 20-byte identity codes and exposes each one as a String.
 */
package com.valdelix.macrochip.mode;

public class HyAEBean {
    public byte[] uasid = new byte[20];//20 无人机CGI码
    public byte[] oprid = new byte[20];//20 操作员CGI码

    public String getOprid() {
        // new String(byte[]) decodes with the platform default charset and keeps any trailing zero
        // bytes as characters in the result.
        return new String(oprid);
    }

    public String getUasid() {
        return new String(uasid);
    }

    @Override
    public String toString() {
        return "HyAEBean{" +
                "uasid=" + new String(uasid) +
                ", oprid=" + new String(oprid) +
                '}';
    }
}
