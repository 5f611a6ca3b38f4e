/*
 * Stand-in for the app's SOAP web service (CommonClass.WS_URL, which can't be had here). It
 * listens on loopback; the app reaches it through the JVM's proxy settings (http.proxyHost,
 * http.proxyPort), so the URL in the code stays as written. AddUserContact_detail and
 * AddNotificationUserkey store every property they are sent and answer with the number of
 * records they now hold for that ncat_id; a GET lists everything held.
 *
 * Run: java -cp target/classes standin.WebServiceStandIn [port]   (default 8088)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStandIn implements HttpHandler {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final List<String> METHODS = Arrays.asList("AddUserContact_detail",
			"AddNotificationUserkey");

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		WebServiceStandIn service = new WebServiceStandIn();
		int port = service.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Web service stand-in on 127.0.0.1:" + port
				+ "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	/** Starts listening on loopback; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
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
