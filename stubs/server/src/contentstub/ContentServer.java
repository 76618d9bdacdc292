package contentstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's content hosts (feeds, JSON configuration, images, analytics upload),
 * which cannot be reached here. It serves the files of a content folder and nothing canned.
 * http://HOST/PATH?QUERY, asked as a proxy request (absolute URI, for a JVM whose http.proxyHost
 * and http.proxyPort name this server) or directly (Host header, port dropped), is the file
 * contentDir/HOST/PATH?QUERY, where "?QUERY" (as sent) is added only when there is a query. A file
 * the folder lacks answers 404. A POST to http://HOST/DIR/NAME answers 404 when the folder
 * contentDir/HOST/DIR does not exist, and otherwise 200 with no body; the body of an accepted POST
 * is appended to the received log, whose path is printed at start, and kept for getReceived().
 */
public final class ContentServer {

	public static final int DEFAULT_PORT = 8089;

	private final HttpServer mServer;
	private final File mContentDir;
	private final File mReceivedLog;
	private final List<String> mReceived = new ArrayList<String>();

	private ContentServer(File contentDir, int port) throws IOException {
		mContentDir = contentDir.getCanonicalFile();
		mReceivedLog = File.createTempFile("content-server-received-", ".log");
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
	}

	public static ContentServer start(File contentDir, int port) throws IOException {
		ContentServer server = new ContentServer(contentDir, port);
		server.mServer.start();
		System.out.println("ContentServer: serving " + server.mContentDir + " on 127.0.0.1:"
				+ server.getPort() + ", POSTs logged to " + server.mReceivedLog);
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public File getReceivedLog() {
		return mReceivedLog;
	}

	/** The bodies of the POSTs received so far, oldest first. */
	public List<String> getReceived() {
		synchronized (mReceived) {
			return new ArrayList<String>(mReceived);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				String header = exchange.getRequestHeaders().getFirst("Host");
				host = header == null ? "" : header.replaceFirst(":\\d+$", "");
			}
			String name = uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			String url = "http://" + host + name;
			File file = new File(new File(mContentDir, host), name).getCanonicalFile();
			boolean inside = file.getPath().startsWith(mContentDir.getPath() + File.separator);
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (host.isEmpty() || !inside || !file.getParentFile().isDirectory()) {
					System.out.println("ContentServer: POST " + url + " 404");
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				synchronized (mReceived) {
					mReceived.add(body);
					try (OutputStream out = new FileOutputStream(mReceivedLog, true)) {
						out.write(("POST " + url + "\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
					}
				}
				System.out.println("ContentServer: POST " + url + " 200");
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			if (host.isEmpty() || !inside || !file.isFile()) {
				System.out.println("ContentServer: GET " + url + " 404");
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType(uri.getPath()));
			System.out.println("ContentServer: GET " + url + " 200");
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
		} finally {
			exchange.close();
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".xml")) return "text/xml; charset=utf-8";
		if (p.endsWith(".json")) return "application/json; charset=utf-8";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		return "application/octet-stream";
	}

	/** Arguments: [contentDir (default stubs/content)] [port (default 8089)]. */
	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/content");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		start(dir, port);
	}
}
