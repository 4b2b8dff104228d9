package com.data;

/**
 * The XMPP server to connect to: host (also the service name) and port.
 */
public class Server {

    private String address;
    private int port;

    public Server(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
