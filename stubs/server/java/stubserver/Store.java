// Stand-in for the app's backend server (the real one can't be had): its in-memory state, seeded from
// the JSON files in stubs/server/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Records are kept as Gson JsonObjects with the field names of the app's entities. Data files are
 * read from the directory named by the system property "stubserver.data" (default
 * "stubs/server/data", relative to the working directory); a file missing there is read from the
 * class path at /stubserver/data/KIND.json.
 */
class Store {
    final List<JsonObject> users, goods, areas, offers, waybills, messages;
    final JsonArray cartypes;
    /** Uploaded photos by stored name ("upload/NAME" in imgurl and shno*url fields). */
    final Map<String, byte[]> uploads = new HashMap<>();

    Store() throws IOException {
        String dir = System.getProperty("stubserver.data", "stubs/server/data");
        users = list(load(dir, "users"));
        goods = list(load(dir, "goods"));
        areas = list(load(dir, "areas"));
        offers = list(load(dir, "offers"));
        waybills = list(load(dir, "waybills"));
        messages = list(load(dir, "messages"));
        cartypes = load(dir, "cartypes");
        // Seeded records name photos that were never uploaded: each gets a plain grey picture.
        for (JsonObject w : waybills) {
            seedPhoto(str(w, "imgurl"));
        }
        for (JsonObject u : users) {
            seedPhoto(str(u, "shno1url"));
            seedPhoto(str(u, "shno2url"));
            seedPhoto(str(u, "shno3url"));
        }
    }

    private static JsonArray load(String dir, String kind) throws IOException {
        Path file = Paths.get(dir, kind + ".json");
        InputStream in = Files.exists(file) ? Files.newInputStream(file)
                : Store.class.getResourceAsStream("/stubserver/data/" + kind + ".json");
        if (in == null) {
            throw new IOException("stub server data file not found: " + file.toAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonArray();
        }
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private void seedPhoto(String url) throws IOException {
        if (!url.startsWith("upload/") || uploads.containsKey(url.substring(7))) {
            return;
        }
        BufferedImage img = new BufferedImage(280, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, 280, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        uploads.put(url.substring(7), out.toByteArray());
    }

    /** Stores the bytes and returns the relative url kept in records. */
    String putUpload(String name, byte[] data) {
        uploads.put(name, data);
        return "upload/" + name;
    }

    JsonObject user(String userid) {
        return find(users, "userid", userid);
    }

    JsonObject goods(String waybillno) {
        return find(goods, "waybillno", waybillno);
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The value as a string ("" when absent or null); JSON numbers give their text, 1 -> "1". */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Upper-case hex MD5 of the UTF-8 bytes, as the app's GDUtils.getMD5. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
