/*
 * Holds one two-byte array, zero-filled when each instance is created.
 */
package com.valdelix.macrochip.mode;

public class Hy1EBean {
    public byte[] resv1 = new byte[2];
}
