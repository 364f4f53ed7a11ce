// Stand-in for the exit-apps server that ExitActivity.exitlink names, which is not ours and cannot
// be reached: a plain local server on 127.0.0.1 that answers the app's form POST (field
// packagename) with the entries of a data file, {"data":[{"app_name","app_desc","package_name",
// "app_icon"},...]}. Start it with: java stubs/exitapps/ExitAppsServer.java [port] [data file]
package exitapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExitAppsServer {
    public static final String DATA = "stubs/exitapps/exit_apps.json";
    public static final String PATH = "/exit/exit_apps.php";

    /** Serves the data file at PATH on 127.0.0.1; port 0 takes any free port. */
    public static HttpServer start(int port, final Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                boolean asked = exchange.getRequestMethod().equals("POST") && form.matches("(.*&)?packagename=[^&]+.*");
                byte[] body = asked ? Files.readAllBytes(data) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(asked ? 200 : 400, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(args.length > 1 ? args[1] : DATA));
        System.out.println("exit-apps stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }
}
