// Stands in for the xSocket UDP client (com.open.net.client): a client that messages are sent through.
package com.open.net.client.structures;

public abstract class BaseClient {
    protected abstract void write(byte[] data);
}
