// Stands in for the xSocket UDP client (com.open.net.client): a host and port to send to.
package com.open.net.client.structures;

public class UdpAddress {
    public final String ip;
    public final int port;

    public UdpAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
