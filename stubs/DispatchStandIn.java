// A stand-in for dispatch, the server that the driver's app talks to; dispatch itself is not
// rebuilt here. It listens on loopback, on port 2015 unless given another, and prints each line
// that the app sends.
// Run: java stubs/DispatchStandIn.java [port]

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DispatchStandIn {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2015;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("dispatch stand-in listening on " + server.getLocalSocketAddress());
            while (true) {
                try (Socket app = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; )
                        System.out.println("received: " + line);
                }
            }
        }
    }
}
