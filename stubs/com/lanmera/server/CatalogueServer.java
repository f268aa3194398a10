// Stand-in for the ad SDK's catalogue server: a small HTTP server (JDK com.sun.net.httpserver)
// on 127.0.0.1 at a free port that serves the files of one folder (the catalogue config.json
// and its images). In .json files "{base}" is replaced by the server's own address.
package com.lanmera.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueServer {

	private static HttpServer server;
	private static ExecutorService executor;

	/**
	 * Serves folder and returns the config URL, "http://127.0.0.1:PORT/config.json"; a server
	 * already running is stopped first.
	 */
	public static synchronized String start(File folder) throws IOException {
		stop();
		final File root = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				byte[] body;
				int status = 200;
				if (!"GET".equals(exchange.getRequestMethod())
						|| !file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
					status = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
				} else if (file.getName().endsWith(".json")) {
					String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					body = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json");
				} else {
					body = Files.readAllBytes(file.toPath());
					if (file.getName().endsWith(".png"))
						exchange.getResponseHeaders().set("Content-Type", "image/png");
				}
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return base + "/config.json";
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}
}
