/*
 * Stand-in for the promoted-apps (cross-promotion) server, which can't be had here. On loopback it
 * serves the JSON list in stubs/promoted_apps.json at /apps and records each click it is told of
 * at /click?package=NAME. Start it from the project root:
 *   java stubs/promoserver/PromoServer.java [port]    (port 8080 by default, as AppConfig.adsServerUrl)
 */
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {

	private final HttpServer server;
	private final List<String> clicks = new CopyOnWriteArrayList<>();

	public PromoServer(int port, final Path appsFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/apps", exchange -> reply(exchange, 200, Files.readAllBytes(appsFile)));
		server.createContext("/click", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			if (query == null || !query.startsWith("package=") || query.length() == "package=".length()) {
				reply(exchange, 400, "missing package".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String packageName = query.substring("package=".length());
			clicks.add(packageName);
			System.out.println("click: " + packageName);
			reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The package names of the clicks recorded so far, oldest first. */
	public List<String> clicks() {
		return clicks;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PromoServer server = new PromoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get("stubs/promoted_apps.json"));
		System.out.println("promoted apps on http://localhost:" + server.port() + "/apps");
	}
}
