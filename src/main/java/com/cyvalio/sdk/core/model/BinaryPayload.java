/*
 * Keeps a name and a byte array together; the setter stores the given array reference without
 * copying.
 */
package com.cyvalio.sdk.core.model;

public class BinaryPayload {

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public String name;
    public byte[] data;
}
