package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the booking web service, the payment gateway's pages and the poster server, none
 * of which can be reached here: one HTTP server on 127.0.0.1 with a free port, started in the
 * tests' and the start's own process. It answers the service in both wire forms of
 * ../shared/SERVICE.md (SOAP POST and GET), serves /Movie/{id}/mp1.jpg from stubs/service/posters
 * and the gateway's /pg/pay/{transaction}/{amount} and /pg/response/{transaction} pages.
 * setAsProxy() points the JVM's HTTP proxy at it, so the app's fixed URLs reach it unchanged.
 */
public class ServiceStandIn implements HttpHandler {

	public static final String DATA = "stubs/service/catalogue.json";
	private static final String SERVICE_PATH = "/TicketNewService.asmx";

	public final BookingService service;
	private final HttpServer server;

	public ServiceStandIn(String dataFile) throws Exception {
		service = new BookingService(new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public ServiceStandIn() throws Exception {
		this(DATA);
	}

	/** The service URL that GetWSVersion1 hands the app: every later call goes there. */
	public String serviceUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + SERVICE_PATH;
	}

	/** Requests for any other host, such as ServiceCall.URL1 and the poster hosts, come here. */
	public void setAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestMethod().equals("POST")) {
				soap(exchange);
			} else if (path.startsWith(SERVICE_PATH + "/")) {
				String result = service.call(path.substring(SERVICE_PATH.length() + 1),
						query(exchange.getRequestURI().getRawQuery()), serviceUrl());
				if (result == null) {
					reply(exchange, 404, "text/plain", "No such method".getBytes("UTF-8"));
				} else {
					reply(exchange, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
							+ "<string xmlns=\"http://tempuri.org/\">" + escape(result) + "</string>").getBytes("UTF-8"));
				}
			} else if (path.matches("/Movie/[^/]+/mp1.jpg")) {
				JSONObject movie = service.movieById(path.split("/")[2]);
				File poster = new File("stubs/service/posters/" + (movie == null ? "none" : movie.getString("id")) + ".png");
				if (poster.exists()) {
					reply(exchange, 200, "image/png", Files.readAllBytes(poster.toPath()));
				} else {
					reply(exchange, 404, "text/plain", "No poster".getBytes("UTF-8"));
				}
			} else if (path.matches("/pg/pay/[^/]+/[^/]+")) {
				String[] parts = path.split("/");
				reply(exchange, 200, "text/html", ("<html><body><h3>Example payment gateway</h3><p>Transaction " + parts[3]
						+ ", amount Rs. " + parts[4] + "</p><a href=\"../../response/" + parts[3] + "\">Pay</a></body></html>").getBytes("UTF-8"));
			} else if (path.matches("/pg/response/[^/]+")) {
				reply(exchange, 200, "text/html", ("<html><body>" + service.payStatus(path.split("/")[3])
						+ "</body></html>").getBytes("UTF-8"));
			} else {
				reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** A SOAP 1.1 call: the body's first element names the method, its children the parameters. */
	private void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = firstElement(firstElement(envelope.getFirstChild()).getFirstChild());
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				parameters.put(node.getLocalName(), node.getTextContent());
			}
		}
		String method = call.getLocalName();
		String result = service.call(method, parameters, serviceUrl());
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (result == null) {
			reply(exchange, 500, "text/xml; charset=utf-8", (head + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
					+ method + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8"));
		} else {
			reply(exchange, 200, "text/xml; charset=utf-8", (head + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method
					+ "Result>" + escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes("UTF-8"));
		}
	}

	private static Element firstElement(Node node) {
		while (!(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
