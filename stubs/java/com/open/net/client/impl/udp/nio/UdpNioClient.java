// Stands in for the xSocket UDP client (com.open.net.client): real datagrams over a java.nio DatagramChannel;
// a thread receives and hands each datagram to the processor; sends go out in order on a writer thread.
package com.open.net.client.impl.udp.nio;

import android.util.Log;

import com.open.net.client.structures.BaseClient;
import com.open.net.client.structures.BaseMessageProcessor;
import com.open.net.client.structures.IConnectListener;
import com.open.net.client.structures.UdpAddress;
import com.open.net.client.structures.message.Message;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class UdpNioClient extends BaseClient {
    private final BaseMessageProcessor processor;
    private final IConnectListener listener;
    private UdpAddress[] addresses;
    private volatile DatagramChannel channel;
    private volatile boolean closed;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UdpNioClient-write");
        t.setDaemon(true);
        return t;
    });

    public UdpNioClient(BaseMessageProcessor processor, IConnectListener listener) {
        this.processor = processor;
        this.listener = listener;
    }

    public void setConnectAddress(UdpAddress[] addresses) {
        this.addresses = addresses;
    }

    public void connect() {
        closed = false;
        Thread reader = new Thread("UdpNioClient") {
            @Override
            public void run() {
                DatagramChannel ch;
                try {
                    ch = DatagramChannel.open();
                    ch.connect(new InetSocketAddress(addresses[0].ip, addresses[0].port));
                    if (closed) {
                        ch.close();
                        return;
                    }
                    channel = ch;
                } catch (Exception e) {
                    Log.w("UdpNioClient", "connect", e);
                    listener.onConnectionFailed();
                    return;
                }
                listener.onConnectionSuccess();
                ByteBuffer buf = ByteBuffer.allocate(64 * 1024);
                while (!closed) {
                    try {
                        buf.clear();
                        int n = ch.read(buf);
                        if (n < 0) break;
                        LinkedList<Message> messages = new LinkedList<>();
                        messages.add(new Message(Arrays.copyOf(buf.array(), n), 0, n));
                        processor.onReceiveMessages(UdpNioClient.this, messages);
                    } catch (PortUnreachableException e) {
                        // nobody listens yet: keep waiting for replies
                    } catch (IOException e) {
                        if (!closed) {
                            Log.w("UdpNioClient", "read", e);
                            disconnect();
                            listener.onConnectionFailed();
                        }
                        return;
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public void disconnect() {
        closed = true;
        writer.shutdown();
        DatagramChannel ch = channel;
        channel = null;
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void write(final byte[] data) {
        try {
            writer.execute(() -> {
                DatagramChannel ch = channel;
                if (ch == null) return;
                try {
                    ch.write(ByteBuffer.wrap(data));
                } catch (IOException e) {
                    Log.w("UdpNioClient", "write", e);
                }
            });
        } catch (RejectedExecutionException disconnected) {
            // sent after disconnect(): dropped
        }
    }
}
