/*
 * Stand-in for the app's licence backend (the server behind app.auth.CloudReporter, which is not
 * available): a minimal HTTP server on this machine that reads each request and always refuses it
 * with error_code 3 (device not licensed). Point the setting pref_licence_server_url at url().
 */
package licence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LicenceServerStandIn implements AutoCloseable {
    public static final String REFUSAL = "{\"error_code\":3,\"reason\":\"licence refused\"}";

    private final ServerSocket socket;
    private final Thread thread;
    /** The bodies of the requests received so far. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Listens on a free port of the loopback interface. */
    public LicenceServerStandIn() throws IOException {
        this.socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        this.thread = new Thread(this::serve, "LicenceServerStandIn");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public String url() {
        return "http://localhost:" + this.socket.getLocalPort() + "/licence";
    }

    private void serve() {
        while (!this.socket.isClosed()) {
            try (Socket client = this.socket.accept()) {
                InputStream in = client.getInputStream();
                int length = 0;
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                        // Only a Content-Length header sizes the body. Without one, as with a
                        // chunked HTTP/1.1 request, the body is read as empty, yet the exchange is
                        // still recorded and answered.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                for (int read = 0; read < length; ) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                this.requests.add(new String(body, StandardCharsets.UTF_8));
                byte[] reply = REFUSAL.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken request or a closed socket ends this exchange
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }
}
