// A stand-in for the maker's server, which can't be had here.
package com.keeplive.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves GET /version (the published version) and GET /weather?location=lat,lon (JSON with the
 * nearest known city and a weather text worked out from its latitude and the month) on 127.0.0.1.
 */
public class StandInServer {

    private static final Object[][] CITIES = {
            {"London", 51.51, -0.13}, {"New York", 40.71, -74.01}, {"Tokyo", 35.68, 139.69},
            {"Sydney", -33.87, 151.21}, {"Cairo", 30.04, 31.24}, {"Moscow", 55.76, 37.62},
            {"Singapore", 1.35, 103.82}, {"Sao Paulo", -23.55, -46.63}, {"Reykjavik", 64.15, -21.94},
    };

    private final HttpServer server;

    private StandInServer(int port, final String version) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 200, "text/plain", version);
            }
        });
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = ex.getRequestURI().getRawQuery();
                String answer = null;
                if (query != null && query.startsWith("location=")) {
                    answer = weather(URLDecoder.decode(query.substring("location=".length()), "UTF-8"));
                }
                if (answer == null) {
                    send(ex, 400, "text/plain", "location=lat,lon needed");
                } else {
                    send(ex, 200, "application/json", answer);
                }
            }
        });
        server.start();
    }

    /** Starts on the port with the version from the system property "standin.version" (default "1.0"). */
    public static StandInServer start(int port) throws IOException {
        return start(port, System.getProperty("standin.version", "1.0"));
    }

    public static StandInServer start(int port, String version) throws IOException {
        return new StandInServer(port, version);
    }

    public void stop() {
        server.stop(0);
    }

    /** JSON for the city nearest to "lat,lon", or null when the location can't be read. */
    static String weather(String location) {
        String[] parts = location.split(",");
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return null;
        }
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double d = distanceKm(lat, lon, (Double) city[1], (Double) city[2]);
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        double cityLat = (Double) nearest[1];
        // Warmer near the equator; the season swings the other way in the southern hemisphere.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        double season = Math.cos((month - 6) * Math.PI / 6) * Math.signum(cityLat) * Math.abs(cityLat) / 6;
        long temp = Math.round(28 - Math.abs(cityLat) * 0.4 + season);
        String sky = temp < 0 ? "Snow" : temp < 10 ? "Cloudy" : temp < 20 ? "Partly cloudy" : "Sunny";
        return String.format(Locale.US, "{\"city\":\"%s\",\"weather\":\"%s %d\\u00b0C\",\"distance_km\":%d}",
                nearest[0], sky, temp, Math.round(best));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
