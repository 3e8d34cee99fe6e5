/*
 * Stand-in for the app's web service, which can't be had here: a small working server on a
 * loopback port, over the made-up companies of stubs/data/companies.json. It answers the three
 * urls of utils/Constants (search, ad settings, mail) and serves the placeholder ad images of
 * stubs/data. The start command and the tests start it and point the Constants urls at it.
 */
package stubserver;

import com.evbebex.kerix.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceStub {
	/** The salt that MailActivity appends to the company ID before the MD5 it sends as CODEX. */
	static final String SALT = "SALT_PLACEHOLDER";
	static final int PAGE_SIZE = 10;

	private final File mDataDir;
	private final JSONArray mCompanies;
	private HttpServer mServer;
	private String mBase;

	public WebServiceStub(File dataDir) throws Exception {
		mDataDir = dataDir;
		mCompanies = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "companies.json").toPath()),
				StandardCharsets.UTF_8));
	}

	/** Starts the server on a free loopback port and points the app's urls at it. */
	public WebServiceStub start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/AppService/", this::search);
		mServer.createContext("/AppService/PUB/", this::pub);
		mServer.createContext("/AppService/Mail/", this::mail);
		mServer.createContext("/images/", this::image);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		Constants.KERIX_WEBSERVICES_URL = mBase + "/AppService/?QRY=";
		Constants.KERIX_PUB_URL = mBase + "/AppService/PUB/";
		Constants.KERIX_EMAIL_URL = mBase + "/AppService/Mail/";
		return this;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** GET ?QRY=text&page=n: the companies whose name, activity or city hold the text, 10 a page. */
	private void search(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String text = query.getOrDefault("QRY", "").toLowerCase(Locale.FRENCH);
			int page = Integer.parseInt(query.getOrDefault("page", "1"));
			JSONArray found = new JSONArray();
			for (int i = 0; i < mCompanies.length(); i++) {
				JSONObject company = mCompanies.getJSONObject(i);
				String fields = company.getString("rs") + "\n" + company.getString("activ") + "\n"
						+ company.getString("ville");
				if (fields.toLowerCase(Locale.FRENCH).contains(text))
					found.put(company);
			}
			JSONArray data = new JSONArray();
			for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(found.length(), page * PAGE_SIZE); i++)
				data.put(found.get(i));
			JSONObject reply = new JSONObject();
			reply.put("nbPages", (found.length() + PAGE_SIZE - 1) / PAGE_SIZE);
			reply.put("data", data);
			send(exchange, 200, "application/json", reply.toString());
		} catch (Exception e) {
			send(exchange, 400, "text/plain", String.valueOf(e));
		}
	}

	/** The ad settings: image urls on this server and the advertisers' links. */
	private void pub(HttpExchange exchange) throws IOException {
		String reply = "{\"splash\":\"" + mBase + "/images/splash.png\","
				+ "\"640x660\":\"" + mBase + "/images/pub640x660.png\","
				+ "\"URL640x660\":\"http://annonceur.example/offre\","
				+ "\"640x160\":\"" + mBase + "/images/pub640x160.png\","
				+ "\"URL640x160\":\"http://annonceur.example/banniere\"}";
		send(exchange, 200, "application/json", reply);
	}

	/**
	 * POST of CODEX, ID, expediteur, objet, message: kept in target/stub-mails.txt and answered
	 * {"sent":1} when every field is filled, the ID is a company and CODEX is md5(ID + salt).
	 */
	private void mail(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		boolean filled = true;
		for (String field : new String[] { "CODEX", "ID", "expediteur", "objet", "message" })
			filled &= !form.getOrDefault(field, "").isEmpty();
		boolean known = false;
		for (int i = 0; i < mCompanies.length(); i++)
			known |= mCompanies.optJSONObject(i).optString("ID").equals(form.get("ID"));
		int sent = filled && known && md5(form.get("ID") + SALT).equals(form.get("CODEX")) ? 1 : 0;
		if (sent == 1) {
			new File("target").mkdirs();
			try (Writer out = new FileWriter(new File("target", "stub-mails.txt"), StandardCharsets.UTF_8, true)) {
				out.write(new JSONObject(form).toString() + "\n");
			}
		}
		send(exchange, 200, "application/json", "{\"sent\":" + sent + "}");
	}

	private void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(mDataDir, path.substring(path.lastIndexOf('/') + 1));
		if (!file.getName().endsWith(".png") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded == null)
			return fields;
		for (String pair : encoded.split("&")) {
			String[] nameValue = pair.split("=", 2);
			fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
