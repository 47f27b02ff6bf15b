// Stands in for the xSocket UDP client (com.open.net.client): sends messages and receives the ones that arrive
// (onReceiveMessages runs on the client's thread).
package com.open.net.client.structures;

import com.open.net.client.structures.message.Message;

import java.util.LinkedList;

public abstract class BaseMessageProcessor {
    public final void send(BaseClient client, byte[] data) {
        client.write(data);
    }

    public abstract void onReceiveMessages(BaseClient client, LinkedList<Message> messages);
}
