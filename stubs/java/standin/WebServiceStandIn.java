/*
 * Stand-in for the app's SOAP web service (CommonClass.WS_URL, which can't be had here). It
 * listens on loopback as an HTTPS proxy: the app reaches it through the JVM's proxy settings
 * (https.proxyHost, https.proxyPort), so the URL in the code stays as written, and each CONNECT
 * is tunnelled to the service, which answers over TLS for the URL's host with a key that keytool
 * makes at start; a client trusts it through clientSocketFactory() or the trust store that main
 * prints. AddUserContact_detail and AddNotificationUserkey store every property they are sent
 * and answer with the number of records they now hold for that ncat_id; a GET lists everything
 * held.
 *
 * Run: java -cp target/classes standin.WebServiceStandIn [port]   (default 8088)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStandIn implements HttpHandler {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final List<String> METHODS = Arrays.asList("AddUserContact_detail",
			"AddNotificationUserkey");

	/** The host of CommonClass.WS_URL, which the key's certificate names. */
	private static final String HOST = "ws.app-backend.example";
	private static final String PASSWORD = "standin";

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private HttpsServer server;
	private ServerSocket proxy;
	private File keyStore;

	public static void main(String[] args) throws IOException {
		WebServiceStandIn service = new WebServiceStandIn();
		int port = service.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Web service stand-in on 127.0.0.1:" + port
				+ "; start the app with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port
				+ " -Djavax.net.ssl.trustStore=" + service.keyStore
				+ " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
	}

	/** Starts the proxy on loopback; port 0 takes a free one. Returns the proxy's port. */
	public int start(int port) throws IOException {
		keyStore = File.createTempFile("standin", ".p12");
		keyStore.delete();
		keyStore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-validity", "2", "-dname",
				"CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore",
				keyStore.getPath(), "-storepass", PASSWORD).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's key");
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keys(), PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IOException(e);
		}
		server.createContext("/", this);
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client)).start();
				}
			} catch (IOException closed) {
				// stop() closed the proxy.
			}
		});
		accept.setDaemon(true);
		accept.start();
		return proxy.getLocalPort();
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		server.stop(0);
	}

	/** Sockets that trust the stand-in's certificate, for a client of this JVM. */
	public SSLSocketFactory clientSocketFactory() throws GeneralSecurityException, IOException {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("standin", keys().getCertificate("standin"));
		TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trusted.init(trust);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trusted.getTrustManagers(), null);
		return context.getSocketFactory();
	}

	private KeyStore keys() throws GeneralSecurityException, IOException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		try {
			keys.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		return keys;
	}

	/**
	 * Reads the client's CONNECT request up to its empty line, answers it, then carries bytes both
	 * ways between the client and the service until either side closes.
	 */
	private void tunnel(Socket client) {
		try (Socket service = new Socket(InetAddress.getLoopbackAddress(),
				server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int c, ends = 0; ends < 4 && (c = in.read()) != -1;) {
				ends = c == '\r' || c == '\n' ? ends + 1 : 0;
			}
			client.getOutputStream().write(
					"HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			Thread back = new Thread(() -> carry(service, client));
			back.start();
			carry(client, service);
			back.join();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static void carry(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException closed) {
			// The other direction closed both sockets.
		}
		try {
			from.close();
			to.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** One line per stored call: its method and every property in the order sent. */
	public synchronized String listing() {
		StringBuilder text = new StringBuilder();
		for (Map<String, String> record : records) {
			text.append(record).append('\n');
		}
		return text.toString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			reply(exchange, 200, "text/plain", listing());
			return;
		}
		String method = "?";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = elements(factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0)).get(0);
			method = call.getLocalName();
			if (!METHODS.contains(method)) {
				throw new IllegalArgumentException("Unknown method " + method);
			}
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("method", method);
			for (Element property : elements(call)) {
				record.put(property.getLocalName(), property.getTextContent());
			}
			reply(exchange, 200, "text/xml", envelope("<" + method + "Response xmlns=\""
					+ call.getNamespaceURI() + "\"><" + method + "Result>" + store(record) + "</"
					+ method + "Result></" + method + "Response>"));
		} catch (Exception e) {
			reply(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>" + method + ": " + e.getMessage() + "</faultstring></soap:Fault>"));
		}
	}

	/** Keeps the record; answers how many records of its method that ncat_id now has. */
	private synchronized int store(Map<String, String> record) {
		records.add(record);
		int count = 0;
		for (Map<String, String> kept : records) {
			if (kept.get("method").equals(record.get("method"))
					&& String.valueOf(kept.get("ncat_id")).equals(String.valueOf(record.get("ncat_id")))) {
				count++;
			}
		}
		return count;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static List<Element> elements(Node parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static void reply(HttpExchange exchange, int status, String type, String text)
			throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
