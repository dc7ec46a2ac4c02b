/*
 * STAND-IN for the guide's listings web service, the web pages of its host, its hotel images and
 * Google's geocoder, none of which can be had here. One small HTTP server on 127.0.0.1, port 8732
 * (service) and port 80 (pages, images, geocoder), that computes every answer from the data in
 * stubs/hotels.json. stubs/hosts points the app's host names here.
 */
package uk.co.galrovan.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String PAGES = "http://www.travel-listings.example";
    private static final int[] ZONES_IN_MILES = { 5, 10, 25, 50, 100 };
    private static StubServer _running;

    private final JsonObject _data;
    private final Gson _gson = new Gson();

    private StubServer(JsonObject data) {
        _data = data;
    }

    /** Starts the server once for this JVM; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (_running == null) {
            String json = new String(Files.readAllBytes(Paths.get("stubs/hotels.json")), StandardCharsets.UTF_8);
            StubServer server = new StubServer(new Gson().fromJson(json, JsonObject.class));
            for (int port : new int[] { 8732, 80 }) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/", server::handle);
                http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
                http.start();
            }
            _running = server;
        }
        return _running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/ListingsService/1.4/")) {
                Object answer = service(path.substring("/ListingsService/1.4/".length()).split("/"));
                body = answer == null ? null : _gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/AndroidApplicationHttpSupport/")) {
                String page = page(path.substring("/AndroidApplicationHttpSupport/".length()), query.get("i"));
                body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                body = image(path.substring("/images/".length(), path.length() - 4));
                type = "image/png";
            } else if (path.equals("/maps/api/geocode/json")) {
                // Only the address parameter is read, so parameters that Google's geocoder takes,
                // such as key, region or bounds, are ignored here, and no key is needed.
                body = _gson.toJson(geocode(query.getOrDefault("address", ""))).getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- the listings service

    private Object service(String[] p) {
        String op = p[0];
        switch (op) {
            case "002": return listItems(hotels(h -> matchesKeyword(h, decode(p[1]))));
            case "001": return specialOffers();
            case "searchByUserLocation": return nearMe(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
            case "editorschoice": return options("categories");
            case "getsearchoptions": return options("attributes");
            case "searchbyattributeidentifierresult": {
                int id = Integer.parseInt(p[1]);
                return listItems(hotels(h -> ids(h, "categories").contains(id) || ids(h, "attributes").contains(id)));
            }
            case "countrySearchAreas": return counts(list("areas"), null, (a, h) -> num(a, "id") == area(h));
            case "numberOfHotelsByCountriesWithArea": {
                int area = Boolean.parseBoolean(p[1]) ? 1 : 2;
                return counts(list("countries"), c -> num(c, "area") == area, (c, h) -> num(c, "id") == country(h));
            }
            case "numberOfHotelsByCountiesWithCountry": {
                int country = Integer.parseInt(p[1]);
                return counts(list("counties"), c -> num(c, "country") == country, (c, h) -> num(c, "id") == county(h));
            }
            case "numberOfHotelsByTownsWithCounty": {
                int county = Integer.parseInt(p[1]);
                return counts(list("towns"), t -> num(t, "county") == county, (t, h) -> num(t, "id") == num(h, "town"));
            }
            case "hotelbasicdetails": return details(hotel(Integer.parseInt(p[1])));
            case "getSearchResultsByHotelIdentifiers": {
                List<Integer> ids = Arrays.stream(p[1].split(",")).map(Integer::parseInt).collect(Collectors.toList());
                return listItems(hotels(h -> ids.contains(num(h, "id"))));
            }
            case "mapdata": return mapData(Double.parseDouble(p[1]), Double.parseDouble(p[2]),
                    Double.parseDouble(p[3]), Double.parseDouble(p[4]));
            default: break;
        }
        if (op.startsWith("displayed") && op.endsWith("ByName")) return displayed(op, p);
        return null;
    }

    /** The displayed...ByName family: a region filter, then every given requirement id. */
    private Object displayed(String op, String[] p) {
        String kind = op.replace("displayed", "").replace("ByName", "");
        boolean withRequirements = kind.endsWith("WithAdditionalRequirements");
        kind = kind.replace("WithAdditionalRequirements", "");
        int next = 1;
        Predicate<JsonObject> region;
        switch (kind) {
            case "Hotels": region = h -> true; break;
            case "ContinentalHotels": region = h -> area(h) == 1; break;
            case "NonContinentalHotels": region = h -> area(h) == 2; break;
            case "HotelsInCountry": { int id = Integer.parseInt(p[next++]); region = h -> country(h) == id; break; }
            case "HotelsInCounty": { int id = Integer.parseInt(p[next++]); region = h -> county(h) == id; break; }
            case "HotelsInTown": { String town = decode(p[next++]); region = h -> townName(h).equalsIgnoreCase(town); break; }
            default: return null;
        }
        List<Integer> required = withRequirements
                ? Arrays.stream(p[next].split(",")).map(Integer::parseInt).collect(Collectors.toList()) : List.of();
        return listItems(hotels(h -> region.test(h) && ids(h, "attributes").containsAll(required)));
    }

    private boolean matchesKeyword(JsonObject h, String keyword) {
        String k = keyword.trim().toLowerCase();
        return str(h, "name").toLowerCase().contains(k) || townName(h).toLowerCase().contains(k)
                || str(byId("counties", county(h)), "name").toLowerCase().contains(k);
    }

    private List<Object> specialOffers() {
        Map<String, List<JsonObject>> byCountry = new TreeMap<>();
        for (JsonObject h : hotels(h -> h.get("offer").getAsBoolean()))
            byCountry.computeIfAbsent(str(byId("countries", country(h)), "name"), k -> new ArrayList<>()).add(h);
        List<Object> regions = new ArrayList<>();
        byCountry.forEach((name, hotels) -> regions.add(Map.of("Name", name, "Hotels", listItems(hotels))));
        return regions;
    }

    /** Each hotel in the smallest zone that holds it, nearest first; empty zones left out. */
    private List<Object> nearMe(double lat, double lng) {
        Map<Integer, List<JsonObject>> zones = new TreeMap<>();
        List<JsonObject> located = hotels(StubServer::hasGeo);
        located.sort(Comparator.comparingDouble(h -> miles(lat, lng, h)));
        for (JsonObject h : located)
            Arrays.stream(ZONES_IN_MILES).filter(z -> miles(lat, lng, h) <= z).findFirst()
                    .ifPresent(z -> zones.computeIfAbsent(z, k -> new ArrayList<>()).add(h));
        List<Object> results = new ArrayList<>();
        zones.forEach((zone, hotels) -> results.add(Map.of("ZoneInMiles", zone, "ZoneResults", listItems(hotels))));
        return results;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat, double lng, JsonObject h) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(dbl(h, "lat"));
        double dp = p2 - p1, dl = Math.toRadians(dbl(h, "lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Hotels in the box; those within a tenth of the box's larger side of each other form one group. */
    private List<Object> mapData(double south, double west, double north, double east) {
        double near = Math.max(north - south, east - west) / 10;
        List<List<JsonObject>> groups = new ArrayList<>();
        for (JsonObject h : hotels(h -> hasGeo(h) && dbl(h, "lat") >= south && dbl(h, "lat") <= north
                && dbl(h, "lng") >= west && dbl(h, "lng") <= east)) {
            List<JsonObject> group = groups.stream().filter(g -> g.stream().anyMatch(o ->
                    Math.abs(dbl(o, "lat") - dbl(h, "lat")) < near && Math.abs(dbl(o, "lng") - dbl(h, "lng")) < near))
                    .findFirst().orElse(null);
            if (group == null) groups.add(group = new ArrayList<>());
            group.add(h);
        }
        List<Object> annotations = new ArrayList<>();
        for (List<JsonObject> g : groups) {
            Map<String, Object> a = new LinkedHashMap<>();
            if (g.size() == 1) {
                JsonObject h = g.get(0);
                a.put("Identifier", num(h, "id"));
                a.put("Title", str(h, "name"));
                a.put("Subtitle", str(h, "short"));
            } else {
                a.put("Identifier", 0);
                a.put("Title", g.size() + " hotels");
                a.put("Subtitle", g.stream().map(h -> str(h, "name")).collect(Collectors.joining(", ")));
            }
            a.put("Latitude", g.stream().mapToDouble(h -> dbl(h, "lat")).average().getAsDouble());
            a.put("Longitude", g.stream().mapToDouble(h -> dbl(h, "lng")).average().getAsDouble());
            annotations.add(a);
        }
        return annotations;
    }

    private Object details(JsonObject h) {
        if (h == null) return null;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Name", str(h, "name"));
        d.put("ShortDescription", str(h, "short"));
        d.put("FullDescription", str(h, "full"));
        d.put("GeolocationDataNotPresent", !hasGeo(h));
        d.put("Latitude", hasGeo(h) ? dbl(h, "lat") : 0);
        d.put("Longitude", hasGeo(h) ? dbl(h, "lng") : 0);
        d.put("SpecialOffer", h.get("offer").getAsBoolean());
        d.put("Voucher", h.get("voucher").getAsBoolean());
        JsonArray images = h.getAsJsonArray("images");
        for (int i = 0; i < 4; i++)
            d.put("ImageUrl" + (i + 1), i < images.size() ? imageUrl(images.get(i).getAsString()) : "");
        return d;
    }

    private static String imageUrl(String name) {
        return name.isEmpty() ? "" : PAGES + "/images/" + name + ".png";
    }

    private List<Object> listItems(List<JsonObject> hotels) {
        List<Object> items = new ArrayList<>();
        for (JsonObject h : hotels) {
            JsonArray images = h.getAsJsonArray("images");
            items.add(Map.of("Identifier", num(h, "id"), "Title", str(h, "name"), "Subtitle", str(h, "short"),
                    "ImageUrl", images.size() > 0 ? imageUrl(images.get(0).getAsString()) : ""));
        }
        return items;
    }

    private List<Object> options(String kind) {
        List<Object> options = new ArrayList<>();
        for (JsonObject o : list(kind)) options.add(Map.of("ID", num(o, "id"), "Name", str(o, "name")));
        return options;
    }

    /** "All" (id 0) for the whole scope, then each entry that passes the filter, with its count. */
    private List<Object> counts(List<JsonObject> entries, Predicate<JsonObject> filter,
            java.util.function.BiPredicate<JsonObject, JsonObject> holds) {
        List<JsonObject> shown = entries.stream().filter(e -> filter == null || filter.test(e)).collect(Collectors.toList());
        List<Object> counts = new ArrayList<>();
        counts.add(Map.of("ID", 0, "Name", "All", "NumberOfMatchingHotels",
                hotels(h -> shown.stream().anyMatch(e -> holds.test(e, h))).size()));
        for (JsonObject e : shown)
            counts.add(Map.of("ID", num(e, "id"), "Name", str(e, "name"), "NumberOfMatchingHotels",
                    hotels(h -> holds.test(e, h)).size()));
        return counts;
    }

    // ---------------------------------------------------------------- the host's pages, images, geocoder

    private String page(String name, String id) {
        JsonObject h = id == null ? null : hotel(Integer.parseInt(id));
        switch (name) {
            case "BuyTheGuide.htm":
                return html("Buy the Guide", "<p>The guide describes " + list("hotels").size()
                        + " hotels in the United Kingdom and Europe. Order your copy from our shop.</p>");
            case "AboutUsContentProvider.ashx":
                return html("About Us", "<p>The Good Hotel Guide is an independent guide to hotels, written from readers' reports.</p>");
            case "ContactDetailsProvider.ashx":
                return html("Contact Us", "<p>The Good Hotel Guide, 50 Addison Avenue, London W11 4QP</p><p>editor@travel-listings.example</p>");
            case "HotelContactDetailsProvider.ashx":
                return h == null ? null : html(str(h, "name"), "<p>" + str(h, "address") + "</p><p>Tel: " + str(h, "phone") + "</p>");
            case "HotelFurtherInformationProvider.ashx":
                return h == null ? null : html(str(h, "name"), "<p>" + townName(h) + ", "
                        + str(byId("counties", county(h)), "name") + ", " + str(byId("countries", country(h)), "name")
                        + "</p><ul>" + ids(h, "attributes").stream().map(a -> "<li>" + str(byId("attributes", a), "name") + "</li>")
                        .collect(Collectors.joining()) + "</ul>");
            case "SpecialOfferProvider.ashx":
                return h == null || !h.get("offer").getAsBoolean() ? null : html("Special offer", "<p>" + str(h, "offerText") + "</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A plain placeholder: one colour, taken from the image's name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Unlike Google's Geocoding API, which resolves free-form addresses, this matches only a place
     * whose name in stubs/hotels.json equals the trimmed address, ignoring case, so partial names
     * and misspellings give ZERO_RESULTS.
     */
    private Object geocode(String address) {
        for (JsonObject place : list("places"))
            if (str(place, "name").equalsIgnoreCase(address.trim())) {
                Map<String, Object> viewport = Map.of(
                        "northeast", Map.of("lat", dbl(place, "north"), "lng", dbl(place, "east")),
                        "southwest", Map.of("lat", dbl(place, "south"), "lng", dbl(place, "west")));
                // Each result carries only formatted_address and geometry, without the
                // address_components, place_id and types fields that Google's responses include,
                // and the location is the midpoint of the stored box rather than a geocoded point.
                Map<String, Object> geometry = Map.of("viewport", viewport, "location", Map.of(
                        "lat", (dbl(place, "north") + dbl(place, "south")) / 2, "lng", (dbl(place, "east") + dbl(place, "west")) / 2));
                // At most one result is returned, the first matching place in the list, where the
                // real service can return several candidates.
                return Map.of("status", "OK", "results", List.of(Map.of("formatted_address", str(place, "name"), "geometry", geometry)));
            }
        return Map.of("status", "ZERO_RESULTS", "results", List.of());
    }

    // ---------------------------------------------------------------- the data

    private List<JsonObject> list(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : _data.getAsJsonArray(kind)) list.add(e.getAsJsonObject());
        return list;
    }

    /** The hotels that pass, sorted by name. */
    private List<JsonObject> hotels(Predicate<JsonObject> filter) {
        return list("hotels").stream().filter(filter).sorted(Comparator.comparing(h -> str(h, "name"))).collect(Collectors.toList());
    }

    private JsonObject hotel(int id) {
        return byId("hotels", id);
    }

    private JsonObject byId(String kind, int id) {
        return list(kind).stream().filter(o -> num(o, "id") == id).findFirst().orElse(null);
    }

    private String townName(JsonObject h) { return str(byId("towns", num(h, "town")), "name"); }
    private int county(JsonObject h) { return num(byId("towns", num(h, "town")), "county"); }
    private int country(JsonObject h) { return num(byId("counties", county(h)), "country"); }
    private int area(JsonObject h) { return num(byId("countries", country(h)), "area"); }
    private static boolean hasGeo(JsonObject h) { return !h.has("nogeo"); }
    private static int num(JsonObject o, String key) { return o.get(key).getAsInt(); }
    private static double dbl(JsonObject o, String key) { return o.get(key).getAsDouble(); }
    private static String str(JsonObject o, String key) { return o.get(key).getAsString(); }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) ids.add(e.getAsInt());
        return ids;
    }
}
