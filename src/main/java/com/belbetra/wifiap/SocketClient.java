/*
 * Holds at most one socket. sendMsg connects with a 3000 ms timeout only when no socket is held,
 * then writes and flushes the bytes; closeSocket releases it so the next send reconnects.
 */
package com.belbetra.wifiap;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP client to the car unit; connects on the first send.
 */
class SocketClient {
    private final String host;
    private final int port;
    private Socket socket = null;

    SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    void sendMsg(byte[] data) throws IOException {
        if (socket == null) {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 3000);
        }
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            // Cleared even when close throws, so the next sendMsg always opens a fresh connection.
            socket = null;
        }
    }
}
