// Stands in for the xSocket UDP client (com.open.net.client): connection events (reported on the client's thread).
package com.open.net.client.structures;

public interface IConnectListener {
    void onConnectionSuccess();

    void onConnectionFailed();
}
