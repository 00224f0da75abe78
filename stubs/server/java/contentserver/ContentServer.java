/*
 * Stand-in for the app's content API server (the real one cannot be had). Serves the requests the
 * app makes from stubs/server/data.json, computing each answer, plus the images and media the data
 * names, generated at start as small plain files.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ContentServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonNodeFactory F = JsonNodeFactory.instance;
    /** Data-file keys that are the server's own bookkeeping, never sent as they are. */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList("node", "feed_group", "site", "html5_compat", "pages", "authors"));
    private static final Set<String> TEXT_KEYS = new HashSet<>(Arrays.asList("text", "question", "description", "answer", "page_title"));
    private static final Comparator<JsonNode> NEWEST_FIRST = (a, b) -> b.path("date").asText().compareTo(a.path("date").asText());

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Integer, JsonNode> nodes = new LinkedHashMap<>();
    private final Map<Integer, JsonNode> authors = new HashMap<>();
    private final Map<String, JsonNode> shows = new HashMap<>();
    private final List<JsonNode> items = new ArrayList<>();
    private final JsonNode site;
    private final JsonNode root;
    private final Map<String, byte[]> files = new HashMap<>();

    /** Thrown to answer with a status and {"message": ...}. */
    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ContentServer(int port) throws IOException {
        JsonNode data = MAPPER.readTree(new File(System.getProperty("contentserver.data", "stubs/server/data.json")));
        JsonNode top = null;
        for (JsonNode n : data.get("nodes")) {
            nodes.put(n.get("id").getIntValue(), n);
            if (!n.has("parent")) top = n;
        }
        root = top;
        for (JsonNode a : data.get("authors")) authors.put(a.get("author_id").getIntValue(), a);
        for (JsonNode s : data.get("shows")) shows.put(s.get("video_feed_url").asText(), s);
        for (JsonNode i : data.get("items")) items.add(i);
        site = data.get("site");
        collectFiles(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) throw new ApiError(405, "Only GET is served");
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/") || path.startsWith("/media/")) {
                serveFile(ex, decode(path));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : getBaseUrl().substring(7));
            JsonNode body = route(path, query(ex.getRequestURI().getRawQuery()), acceptSchema(ex));
            sendJson(ex, 200, absolute(body, base));
        } catch (ApiError e) {
            sendJson(ex, e.status, message(e.getMessage()));
        } catch (Exception e) {
            sendJson(ex, 500, message(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JsonNode route(String rawPath, Map<String, List<String>> q, String schema) {
        String[] seg = rawPath.substring(1).split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = decode(seg[i]);
        if (seg[0].equals("taxonomy") && seg.length == 2) return channelContainer(node(seg[1]), embeds(q));
        if (seg[0].equals("taxonomy") && seg.length == 3 && seg[2].equals("contents")) {
            JsonNode n = node(seg[1]);
            int id = n.get("id").getIntValue();
            List<JsonNode> under = new ArrayList<>();
            for (JsonNode i : items) if (path(i).contains(id)) under.add(i);
            return list(id, "/taxonomy/" + key(n) + "/contents", schema, under, NEWEST_FIRST, q);
        }
        if (seg[0].equals("contents") && seg.length == 1) return contents(q, schema);
        if (seg[0].equals("contents") && seg.length == 2) return render(item(seg[1]), embeds(q), "self", true);
        if (seg[0].equals("contents") && seg.length == 3 && seg[2].equals("_")) return sitePage(q);
        throw new ApiError(404, "Nothing at " + rawPath);
    }

    private void sendJson(HttpExchange ex, int status, JsonNode body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body), 0, -1);
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes, int from, int to) throws IOException {
        int length = (to < 0 ? bytes.length - 1 : to) - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
        ex.sendResponseHeaders(status, head || length == 0 ? -1 : length);
        if (!head && length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
    }

    private static ObjectNode message(String text) {
        ObjectNode m = F.objectNode();
        m.put("message", text);
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiError(400, "Bad percent-encoding: " + s);
        }
    }

    /** Percent-decodes keys and values; keys may repeat (site[], feedGroup[]). */
    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null ? null : v.get(0);
    }

    private static Set<String> set(Map<String, List<String>> q, String key) {
        List<String> v = q.get(key);
        return v == null ? null : new HashSet<>(v);
    }

    /** embed=a,b;schema=x gives {a, b}. */
    private static Set<String> embeds(Map<String, List<String>> q) {
        Set<String> e = new HashSet<>();
        for (String v : q.getOrDefault("embed", Collections.<String>emptyList()))
            for (String part : v.split(",")) e.add(part.split(";")[0].trim());
        return e;
    }

    private static String acceptSchema(HttpExchange ex) {
        String accept = ex.getRequestHeaders().getFirst("Accept");
        int i = accept == null ? -1 : accept.indexOf("schema=");
        return i < 0 ? null : accept.substring(i + 7).split("[;,]")[0].trim();
    }

    private static int intParam(Map<String, List<String>> q, String key, int dflt) {
        String v = first(q, key);
        if (v == null) return dflt;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(422, key + " must be a non-negative integer, got '" + v + "'");
    }

    /** Copies the tree, turning every string that starts with "/" (a server path) into an absolute URL. */
    private static JsonNode absolute(JsonNode n, String base) {
        if (n.isTextual() && n.getTextValue().startsWith("/")) return F.textNode(base + n.getTextValue());
        if (n.isArray()) {
            ArrayNode a = F.arrayNode();
            for (JsonNode e : n) a.add(absolute(e, base));
            return a;
        }
        if (n.isObject()) {
            ObjectNode o = F.objectNode();
            for (Iterator<Map.Entry<String, JsonNode>> it = n.getFields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                o.put(e.getKey(), absolute(e.getValue(), base));
            }
            return o;
        }
        return n;
    }

    // ---------------------------------------------------------------- taxonomy

    /** Node names are compared with "!" and "?" removed, as the app strips them from show names. */
    private static String strip(String name) {
        return name.replace("!", "").replace("?", "");
    }

    private static String key(JsonNode node) {
        try {
            return URLEncoder.encode(strip(node.get("title").asText()), "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonNode node(String key) {
        for (JsonNode n : nodes.values()) if (strip(n.get("title").asText()).equals(strip(key))) return n;
        throw new ApiError(404, "Taxonomy node '" + key + "' not found");
    }

    /** Node ids from the root down to the item's node. */
    private List<Integer> path(JsonNode item) {
        List<Integer> p = new ArrayList<>();
        for (JsonNode n = nodes.get(item.path("node").getIntValue()); n != null; n = n.has("parent") ? nodes.get(n.get("parent").getIntValue()) : null)
            p.add(0, n.get("id").getIntValue());
        return p;
    }

    private static ObjectNode link(String href, String schema) {
        ObjectNode l = F.objectNode();
        l.put("href", href);
        l.putArray("schemas").add("/schemas/" + schema);
        return l;
    }

    private ObjectNode channel(JsonNode n) {
        ObjectNode c = F.objectNode();
        c.put("id", n.get("id"));
        c.put("title", n.get("title"));
        c.put("node_value", n.has("node_value") ? n.get("node_value") : n.get("title"));
        ObjectNode links = c.putObject("links");
        links.put("self", link("/taxonomy/" + key(n), "taxonomy/1"));
        links.put("contents", link("/taxonomy/" + key(n) + "/contents", "taxonomy/content/1"));
        return c;
    }

    private ObjectNode channelContainer(JsonNode n, Set<String> embed) {
        ObjectNode c = channel(n);
        if (embed.contains("children")) {
            ArrayNode children = c.putArray("children");
            for (JsonNode child : nodes.values())
                if (child.path("parent").getIntValue() == n.get("id").getIntValue()) children.add(channel(child));
        }
        return c;
    }

    // ---------------------------------------------------------------- content

    private JsonNode item(String id) {
        for (JsonNode i : items) if (i.get("id").asText().equals(id)) return i;
        throw new ApiError(404, "Content " + id + " not found");
    }

    /**
     * The item as the API sends it: a summary with links.{linkKey}; detail documents add uuid and
     * pages. embed "pages.body" adds page bodies, "authors" the authors, "taxonomy" the
     * curation_category of a detail document (lists always carry it).
     */
    private ObjectNode render(JsonNode item, Set<String> embed, String linkKey, boolean detail) {
        ObjectNode o = F.objectNode();
        String id = item.get("id").asText();
        for (Iterator<Map.Entry<String, JsonNode>> it = item.getFields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (!INTERNAL.contains(e.getKey())) o.put(e.getKey(), e.getValue());
        }
        o.put("content_id", id);
        for (String k : new String[]{"category_title", "reference_id", "original_url", "asset_url"})
            if (!o.has(k)) o.put(k, "");
        o.put("href", "/contents/" + id);
        if (detail) o.put("uuid", UUID.nameUUIDFromBytes(("content-" + id).getBytes(StandardCharsets.UTF_8)).toString());
        if (!detail || embed.contains("taxonomy")) {
            ArrayNode cats = o.putArray("curation_category");
            for (int nodeId : path(item)) {
                JsonNode n = nodes.get(nodeId);
                ObjectNode cat = cats.addObject();
                cat.put("node_value", n.has("node_value") ? n.get("node_value") : n.get("title"));
                cat.put("title", n.get("title"));
                cat.put("href", "/taxonomy/" + key(n));
            }
        }
        if (embed.contains("authors")) {
            ArrayNode a = o.putArray("authors");
            for (JsonNode ref : item.path("authors")) a.add(authors.get(ref.getIntValue()));
        }
        if (detail || embed.contains("pages.body")) {
            ArrayNode pages = o.putArray("pages");
            for (JsonNode p : item.path("pages")) {
                ObjectNode page = pages.addObject();
                page.put("page", p.get("page"));
                page.put("page_title", p.get("page_title"));
                if (embed.contains("pages.body")) page.put("body", p.get("body"));
            }
        }
        o.putObject("links").put(linkKey, link("/contents/" + id, "contents/1"));
        return o;
    }

    /** Filter by feedGroup[], site[], isHtml5Compat; sort; page by page/num; wrap. */
    private ObjectNode list(int id, String self, String schema, List<JsonNode> src, Comparator<JsonNode> order, Map<String, List<String>> q) {
        Set<String> groups = set(q, "feedGroup[]");
        Set<String> sites = set(q, "site[]");
        boolean html5 = "true".equals(first(q, "isHtml5Compat"));
        long page = intParam(q, "page", 0);
        int num = Math.min(intParam(q, "num", 20), 100);
        List<JsonNode> kept = new ArrayList<>();
        for (JsonNode i : src) {
            if (groups != null && !groups.contains(i.path("feed_group").asText())) continue;
            if (sites != null && !sites.contains(i.has("site") ? i.get("site").asText() : "HSW")) continue;
            if (html5 && !i.path("html5_compat").asBoolean(true)) continue;
            kept.add(i);
        }
        kept.sort(order.thenComparing(NEWEST_FIRST));
        ObjectNode c = F.objectNode();
        c.put("id", id);
        c.putObject("links").put("self", link(self, schema != null ? schema : "taxonomy/content/1"));
        ArrayNode elements = c.putArray("elements");
        Set<String> embed = embeds(q);
        for (long i = page * num; i < Math.min(kept.size(), page * num + num); i++) elements.add(render(kept.get((int) i), embed, "self", false));
        return c;
    }

    /** GET /contents: one mode per request (referenceId, terms, relatedTo), else everything. */
    private ObjectNode contents(Map<String, List<String>> q, String schema) {
        List<JsonNode> src = new ArrayList<>();
        Comparator<JsonNode> order = (a, b) -> 0;
        String ref = first(q, "referenceId");
        String terms = first(q, "terms");
        String related = first(q, "relatedTo");
        if (ref != null) {
            for (JsonNode i : items)
                if (ref.equals(i.path("reference_id").asText()) || ("contents?referenceId=" + ref).equals(i.path("original_url").asText())) src.add(i);
        } else if (terms != null) {
            List<String> words = new ArrayList<>();
            for (String w : terms.toLowerCase().split("\\s+")) if (!w.isEmpty()) words.add(w);
            Map<JsonNode, Integer> titleHits = new IdentityHashMap<>();
            for (JsonNode i : items) {
                String title = i.path("title").asText().toLowerCase();
                String all = title + " " + i.path("description").asText() + " " + i.path("short_blurb").asText() + " " + i.path("keywords").asText();
                StringBuilder text = new StringBuilder(all);
                collectText(i.path("pages"), null, text);
                String hay = text.toString().toLowerCase();
                int hits = 0;
                boolean allFound = true;
                for (String w : words) {
                    allFound &= hay.contains(w);
                    if (title.contains(w)) hits++;
                }
                if (allFound) {
                    src.add(i);
                    titleHits.put(i, hits);
                }
            }
            order = (a, b) -> titleHits.get(b) - titleHits.get(a);
        } else if (related != null) {
            JsonNode x = null;
            for (JsonNode i : items)
                if (related.equals(i.get("id").asText()) || related.equals(i.path("reference_id").asText())) x = i;
            if (x == null) throw new ApiError(404, "Content " + related + " not found");
            List<Integer> xPath = path(x);
            Set<String> xWords = new HashSet<>(Arrays.asList(x.path("keywords").asText().split(",")));
            Map<JsonNode, Integer> score = new IdentityHashMap<>();
            for (JsonNode i : items) {
                if (i == x) continue;
                List<Integer> p = path(i);
                int s = 0;
                for (int d = xPath.size() - 1; d > 0 && s == 0; d--) if (p.contains(xPath.get(d))) s = 10 * d;
                for (String w : i.path("keywords").asText().split(",")) if (!w.isEmpty() && xWords.contains(w)) s++;
                if (s > 0) {
                    src.add(i);
                    score.put(i, s);
                }
            }
            order = (a, b) -> score.get(b) - score.get(a);
        } else {
            src.addAll(items);
        }
        return list(root.get("id").getIntValue(), "/contents", schema, src, order, q);
    }

    private static void collectText(JsonNode n, String key, StringBuilder out) {
        if (n.isTextual() && TEXT_KEYS.contains(key)) out.append(' ').append(n.getTextValue());
        for (Iterator<String> it = n.getFieldNames(); it.hasNext(); ) {
            String k = it.next();
            collectText(n.get(k), k, out);
        }
        if (n.isArray()) for (JsonNode e : n) collectText(e, key, out);
    }

    /** GET /contents/{any host}/_: the root site page, modules filtered by page, position, type. */
    private ObjectNode sitePage(Map<String, List<String>> q) {
        Set<String> pageIdx = set(q, "pages.modules.page[]");
        Set<String> positions = set(q, "pages.modules.position[]");
        Set<String> types = set(q, "pages.modules.type[]");
        boolean members = embeds(q).contains("pages.modules.members");
        ObjectNode out = F.objectNode();
        out.put("id", site.get("id"));
        out.put("title", site.get("title"));
        out.put("type", site.get("type"));
        ArrayNode pages = out.putArray("pages");
        int idx = -1;
        for (JsonNode p : site.get("pages")) {
            idx++;
            if (pageIdx != null && !pageIdx.contains(String.valueOf(idx))) continue;
            ArrayNode modules = F.arrayNode();
            for (JsonNode m : p.get("modules")) {
                if (positions != null && !positions.contains(m.path("position").asText())) continue;
                if (types != null && !types.contains(m.path("type").asText())) continue;
                ObjectNode mod = modules.addObject();
                mod.put("title", m.get("title"));
                mod.put("position", m.get("position"));
                mod.put("type", m.get("type"));
                if (!members) continue;
                ArrayNode list = mod.putArray("members");
                for (JsonNode ref : m.get("members"))
                    list.add(ref.isNumber() ? render(item(ref.asText()), Collections.<String>emptySet(), "content", false) : shows.get(ref.asText()));
            }
            if (modules.size() > 0) {
                ObjectNode page = pages.addObject();
                page.put("page", p.get("page"));
                page.put("modules", modules);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- files

    /** Makes one small file for every /images/ or /media/ path the data names. */
    private void collectFiles(JsonNode n) throws IOException {
        if (n.isTextual()) {
            String p = n.getTextValue();
            if ((p.startsWith("/images/") || p.startsWith("/media/")) && !files.containsKey(p)) files.put(p, makeFile(p));
        }
        for (JsonNode e : n) collectFiles(e);
    }

    private static byte[] makeFile(String path) throws IOException {
        int hash = path.hashCode() & 0x7fffffff;
        if (path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((hash % 360) / 360f, 0.45f, 0.85f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (path.endsWith(".wav")) {
            int rate = 8000, samples = rate * 2;
            double freq = 330 + (hash % 6) * 55;
            ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            for (int i = 0; i < samples; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate)));
            return b.array();
        }
        // Video: an MP4 file-type box followed by padding; a placeholder, not decodable footage.
        ByteBuffer b = ByteBuffer.allocate(1024);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(1000).put("free".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** Serves a generated file; a "Range: bytes=a-b" request gets 206 with that slice. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null) throw new ApiError(404, "No file " + path);
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "video/mp4";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, bytes, 0, -1);
            return;
        }
        String[] r = range.substring(6).split(",")[0].trim().split("-", -1);
        int len = bytes.length, from, to = len - 1;
        try {
            if (r[0].isEmpty()) {
                from = Math.max(0, len - Integer.parseInt(r[1]));
            } else {
                from = Integer.parseInt(r[0]);
                if (r.length > 1 && !r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            from = len;
        }
        if (from >= len || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        send(ex, 206, type, bytes, from, to);
    }
}
