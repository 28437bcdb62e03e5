/*
 * Stand-in for the eBay site: a small HTTP service over a listings file, for runs and tests.
 * Run: java stubs/ebay/EbayServer.java stubs/ebay/listings.txt 8642
 * Listings: one auction a line, tab-separated
 *   itemId title price bids minutesLeft categoryId seller location
 * (minutesLeft counts from the server's start; lines starting with # are comments).
 * GET /search?site=&q=&categories=&hours=  the auctions that hold every word of q, are in one of the
 *   categories, have not ended and, when hours > 0, end within that many hours.
 * GET /item?site=&id=  that one auction, or 404.
 * Answer: text/plain UTF-8, a line an auction, tab-separated
 *   itemId title price bids endTimeMillis categoryId seller location
 */
package ebay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EbayServer {

	private final List<String[]> listings = new ArrayList<String[]>();
	private final HttpServer server;

	public EbayServer(File listingsFile, int port) throws IOException {
		long started = System.currentTimeMillis();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(listingsFile), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] fields = line.split("\t");
			fields[4] = String.valueOf(started + Long.parseLong(fields[4].trim()) * 60000L);
			listings.add(fields);
		}
		in.close();

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = parseQuery(exchange);
				StringBuilder answer = new StringBuilder();
				for (String[] listing : listings) {
					if (matches(listing, query)) answer.append(toLine(listing));
				}
				reply(exchange, 200, answer.toString());
			}
		});
		server.createContext("/item", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String id = parseQuery(exchange).get("id");
				for (String[] listing : listings) {
					if (listing[0].equals(id)) {
						reply(exchange, 200, toLine(listing));
						return;
					}
				}
				reply(exchange, 404, "no such item\n");
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private boolean matches(String[] listing, Map<String, String> query) {
		long endTime = Long.parseLong(listing[4]);
		long now = System.currentTimeMillis();
		if (endTime <= now) return false;
		String hours = query.get("hours");
		if (hours != null && Integer.parseInt(hours) > 0 && endTime > now + Integer.parseInt(hours) * 3600000L) return false;
		String categories = query.get("categories");
		if (categories != null && categories.trim().length() > 0
				&& !Arrays.asList(categories.replace(" ", "").split(",")).contains(listing[5])) return false;
		String q = query.get("q");
		if (q != null) {
			List<String> titleWords = Arrays.asList(listing[1].toLowerCase().split("[^\\p{L}\\p{N}]+"));
			for (String word : q.toLowerCase().trim().split("\\s+")) {
				if (word.length() > 0 && !titleWords.contains(word)) return false;
			}
		}
		return true;
	}

	private static String toLine(String[] listing) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < listing.length; i++) {
			line.append(i == 0 ? "" : "\t").append(listing[i]);
		}
		return line.append('\n').toString();
	}

	private static Map<String, String> parseQuery(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		EbayServer server = new EbayServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("eBay stand-in listening on http://127.0.0.1:" + server.getPort());
	}
}
