// Stand-in for Discord: receives the webhook posts pCPS sends, since Discord cannot be reached from here.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

/** Listens on a loopback port, prints each POST body as "[webhook] BODY" and answers 204. */
public class WebhookReceiver {

    public static HttpServer start(int port, Consumer<String> out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                if ("POST".equals(exchange.getRequestMethod())) out.accept("[webhook] " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Usage: WebhookReceiver PORT */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), System.out::println);
        System.out.println("Webhook receiver on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
