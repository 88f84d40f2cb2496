// Stand-in for SpigotMC's update server: answers GET /legacy/update.php?resource=ID with the latest version it was given for ID.
package server;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class UpdateServer {
    /** Usage: UpdateServer ID=VERSION...; serves api.spigotmc.org's certificate from stubs/ on 127.0.0.1:443. */
    public static void main(String[] args) throws Exception {
        Map<String, String> versions = new HashMap<>();
        for (String arg : args) {
            String[] resource = arg.split("=", 2);
            versions.put(resource[0], resource[1]);
        }
        start(versions);
    }

    public static HttpsServer start(Map<String, String> versions) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("stubs/api.spigotmc.org.p12"), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/legacy/update.php", exchange -> {
            String version = versions.get(String.valueOf(exchange.getRequestURI().getQuery()).replaceFirst("^resource=", ""));
            if (version == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = version.getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
