/*
 * Small working replacement for the feedback server that HTTPPost posts to, which can't be had
 * here. It takes the form POSTed over HTTPS to /software/apps/dice/EmailFeedback.php, records its
 * fields and prints them. Its certificate and key come from a PKCS12 key store. Run by hand:
 * java -cp target/classes example.feedback.FeedbackServer KEYSTORE PASSWORD [port]
 * (port 443 by default; point feedback.example at this machine, e.g. with -Djdk.net.hosts.file,
 * and have the client trust the key store's certificate).
 */
package example.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedbackServer {
	public static final String PATH = "/software/apps/dice/EmailFeedback.php";

	private final HttpsServer server;
	private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<Map<String, String>>();

	public FeedbackServer(int port, String keyStore, String password) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext(PATH, this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			try (InputStream body = exchange.getRequestBody()) {
				form = parseForm(new String(body.readAllBytes(), StandardCharsets.ISO_8859_1));
			}
		}
		byte[] reply = (form != null ? "OK" : "POST only").getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(form != null ? 200 : 405, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
		if (form != null) {
			System.out.println("Feedback received: " + form);
			received.add(form);
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.ISO_8859_1),
					URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	/** The next form received, or null when none comes within the given milliseconds. */
	public Map<String, String> nextForm(long millis) throws InterruptedException {
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		new FeedbackServer(port, args[0], args[1]);
		System.out.println("Feedback server listening on port " + port + ", path " + PATH);
	}
}
