/*
 * Stand-in for the content server, which is not to be had here. Serves, from stubs/catalog.json
 * (super album id -> its albums, each with its channel, number of videos and plays):
 *   GET /superalbum?id=          the albums of that super album
 *   GET /album?id=&page=&size=   that page of the album's videos (1-based), made from the album
 *   GET /pic/...                 a small placeholder PNG
 * Unknown ids answer 404. The play URLs it gives are not served.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CatalogServer implements HttpHandler {

    /** The port of the app's conf_api_url. */
    public static final int PORT = 8965;

    private final JSONObject mCatalog;
    private final byte[] mPicture;

    private CatalogServer() throws Exception {
        mCatalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")),
                StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        mPicture = png.toByteArray();
    }

    public static HttpServer start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new CatalogServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.equals("/superalbum") && mCatalog.has(query.get("id"))) {
                JSONArray albums = mCatalog.getJSONArray(query.get("id"));
                JSONArray out = new JSONArray();
                for (int i = 0; i < albums.length(); i++) {
                    JSONObject album = albums.getJSONObject(i);
                    out.put(new JSONObject().put("id", album.getString("id"))
                            .put("title", album.getString("title"))
                            .put("pic", base + "/pic/" + album.getString("id") + ".png"));
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/album") && findAlbum(query.get("id")) != null) {
                JSONObject album = findAlbum(query.get("id"));
                int page = Integer.parseInt(query.get("page"));
                int size = Integer.parseInt(query.get("size"));
                JSONArray out = new JSONArray();
                for (int n = (page - 1) * size + 1; n <= Math.min(page * size, album.getInt("videos")); n++) {
                    String code = album.getString("id") + "-" + n;
                    out.put(new JSONObject().put("code", code)
                            .put("title", album.getString("title") + " " + n).put("episode", n)
                            .put("pic", base + "/pic/" + code + ".png")
                            .put("playTimes", album.getInt("plays") / n)
                            .put("channel", album.getInt("channel"))
                            .put("url", base + "/video/" + code + ".mp4"));
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/pic/")) {
                body = mPicture;
                type = "image/png";
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private JSONObject findAlbum(String id) throws Exception {
        for (String superId : mCatalog.keySet()) {
            JSONArray albums = mCatalog.getJSONArray(superId);
            for (int i = 0; i < albums.length(); i++) {
                if (albums.getJSONObject(i).getString("id").equals(id)) {
                    return albums.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
