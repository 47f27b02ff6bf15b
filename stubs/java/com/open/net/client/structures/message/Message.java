// Stands in for the xSocket UDP client (com.open.net.client): one received datagram.
package com.open.net.client.structures.message;

public class Message {
    public final byte[] data;
    public final int offset;
    public final int length;

    public Message(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
