/*
 * Small local weather service that replaces the gone online one for the weather library of
 * stubs/zh. GET /weather?place=NAME answers the place of that name, GET /weather?lat=..&lon=..
 * the nearest place, from the data file places.csv, as JSON {"place","tempC","text","windSpeed"}
 * (wind in m/s); 404 for an unknown place, 400 for a query without either.
 * Start: java -cp target/classes weather.WeatherService [port] [places file]
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherService implements HttpHandler {
	private final List<String[]> places = new ArrayList<String[]>();

	public WeatherService(String placesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.trim().isEmpty())
				places.add(line.split(","));
	}

	/** Starts the service on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port, String placesFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/weather", new WeatherService(placesFile));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/weather/places.csv");
		System.out.println("Weather service on http://localhost:" + server.getAddress().getPort() + "/weather");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
		int status = 200;
		String body;
		try {
			String[] place = query.containsKey("place") ? byName(query.get("place"))
					: nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
			if (place == null) {
				status = 404;
				body = "{\"error\":\"unknown place\"}";
			} else {
				body = "{\"place\":\"" + place[0] + "\",\"tempC\":" + place[3] + ",\"text\":\"" + place[4]
						+ "\",\"windSpeed\":\"" + place[5] + "\"}";
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "{\"error\":\"place or lat and lon required\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String[] byName(String name) {
		for (String[] place : places)
			if (place[0].equalsIgnoreCase(name.trim()))
				return place;
		return null;
	}

	private String[] nearest(double lat, double lon) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : places) {
			double dLat = Double.parseDouble(place[1]) - lat;
			double dLon = Double.parseDouble(place[2]) - lon;
			double distance = dLat * dLat + dLon * dLon;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}
}
