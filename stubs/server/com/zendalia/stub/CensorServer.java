/*
 * Stand-in for Baidu's image censor service (aip.baidubce.com, pointed at 127.0.0.1 by stubs/hosts),
 * which the real SDK (com.baidu.aip:java-sdk) calls over HTTPS: 127.0.0.1:443 with the self-signed
 * certificate in stubs/aip/server.p12 (tests trust stubs/aip/trust.p12), which also names the app's own
 * hosts: their HTTPS requests on this port go on to StandInServer. It answers the SDK's token
 * call (POST /oauth/2.0/token) and its combined censor call (POST /api/v1/solution/direct/img_censor)
 * for the antiporn scene. It runs no real model: the 性感 probability is the share of skin-coloured
 * pixels, and an image that can't be read is an error. Not the real service.
 */
package com.zendalia.stub;

import static com.zendalia.stub.StandInServer.GSON;
import static com.zendalia.stub.StandInServer.first;
import static com.zendalia.stub.StandInServer.obj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CensorServer {

    private static boolean running;
    private final Set<String> tokens = new HashSet<>();

    /**
     * Starts the HTTPS server on 127.0.0.1:443 with the key in stubsDir/aip/server.p12, once per class
     * loader.
     */
    public static synchronized void start(File stubsDir) throws Exception {
        if (running) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubsDir, "aip/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer https = StandInServer.bind(() -> HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0));
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        CensorServer server = new CensorServer();
        https.createContext("/", exchange -> server.handle(exchange));
        https.start();
        running = true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (!String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("aip.baidubce.com")) {
            StandInServer.serve(ex);
            return;
        }
        Map<String, List<String>> params = new LinkedHashMap<>();
        StandInServer.parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        Object answer;
        if ("/oauth/2.0/token".equals(path)) {
            StandInServer.parseForm(body, params);
            // Any client_credentials request that carries some client_id and client_secret gets a
            // token here, whereas the real token endpoint answers invalid_client unless they
            // belong to a registered application.
            if (!"client_credentials".equals(first(params, "grant_type")) || first(params, "client_id") == null
                    || first(params, "client_secret") == null) {
                StandInServer.json(ex, 401, obj("error", "invalid_client", "error_description", "unknown client id"));
                return;
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            // Tokens stay valid for as long as this server runs, although expires_in announces 30
            // days; the real service stops accepting a token once it has expired.
            tokens.add(token);
            answer = obj("access_token", token, "expires_in", 2592000, "scope", "public brain_all_scope",
                    "session_key", "", "session_secret", "", "refresh_token", "");
        } else if ("/api/v1/solution/direct/img_censor".equals(path)) {
            answer = censor(params, body);
        } else {
            answer = obj("error_code", 3, "error_msg", "Unsupported openapi method");
        }
        StandInServer.json(ex, 200, answer);
    }

    private Object censor(Map<String, List<String>> params, String body) {
        if (!tokens.contains(first(params, "access_token"))) {
            return obj("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        long logId = System.nanoTime();
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        BufferedImage image = null;
        try {
            if (request.has("image")) {
                byte[] bytes = Base64.getMimeDecoder().decode(request.get("image").getAsString());
                image = ImageIO.read(new ByteArrayInputStream(bytes));
            } else if (request.has("imgUrl")) {
                image = ImageIO.read(new URL(request.get("imgUrl").getAsString()));
            }
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            return obj("log_id", logId, "error_code", 216201, "error_msg", "image format error");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (request.has("scenes") && GSON.fromJson(request.get("scenes"), List.class).contains("antiporn")) {
            double sexy = skinShare(image);
            // The 色情 probability is fixed at 0.0 and confidence_coefficient at 确定, so unlike the
            // real service this stub never concludes 色情 and never reports an uncertain result.
            result.put("antiporn", obj("conclusion", sexy > 0.5 ? "性感" : "正常", "confidence_coefficient", "确定",
                    "result", Arrays.asList(obj("class_name", "色情", "probability", 0.0),
                            obj("class_name", "性感", "probability", sexy),
                            obj("class_name", "正常", "probability", 1 - sexy))));
        }
        return obj("log_id", logId, "result", result);
    }

    private static double skinShare(BufferedImage image) {
        int skin = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                boolean isSkin = r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15
                        && Math.abs(r - g) > 15;
                skin += isSkin ? 1 : 0;
            }
        }
        return Math.round(100.0 * skin / (image.getWidth() * image.getHeight())) / 100.0;
    }
}
