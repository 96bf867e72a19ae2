// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (class_634): the client's end of the one connection.
package net.minecraft;

public class class_634 {
    public final class_310 client;
    /** Plain: the server's end of this connection. */
    public final class_3244 server;

    public class_634(class_310 client, class_3244 server) {
        this.client = client;
        this.server = server;
        server.client = this;
    }
}
