package com.zendalia.wzry.framework.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    public static class Hero {
        String name;
        int level;
    }

    private HttpServer server;
    private volatile HttpExchange lastExchange;
    private volatile String lastBody;

    @Before
    public void startServer() throws IOException {
        server = LocalServer.start(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastExchange = exchange;
                lastBody = LocalServer.readBody(exchange);
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/hero")) {
                    LocalServer.reply(exchange, 200, "{\"name\":\"亚瑟\",\"level\":15}");
                } else if (path.equals("/form")) {
                    LocalServer.reply(exchange, 200, "ok");
                } else if (path.equals("/chunked")) {
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write("亚瑟".getBytes("UTF-8"));
                    exchange.close();
                } else if (path.equals("/broken")) {
                    LocalServer.reply(exchange, 200, "<html>not json</html>");
                } else {
                    LocalServer.reply(exchange, 404, "{}");
                }
            }
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void parsesTheBodyIntoTheResponseTypeAndFailsOnAnErrorStatus() throws Exception {
        Answer<Hero> hero = run(new HttpRequest<Hero>(LocalServer.baseUrl(server)).url("/hero?").responseType(Hero.class));
        assertNull(hero.failure);
        assertEquals("亚瑟", hero.result.name);
        assertEquals(15, hero.result.level);

        Answer<Hero> missing = run(new HttpRequest<Hero>(LocalServer.baseUrl(server)).url("/nothing?").responseType(Hero.class));
        assertNull(missing.result);
        assertTrue(missing.failure != null);
    }

    @Test
    public void sendsParamsAsAFormWithHeadersAndCommonParamsAndReportsABadBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", "王者");
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Token abc");
        Answer<String> form = run(new HttpRequest<String>(LocalServer.baseUrl(server)).url("/form?a=1")
                .params(params).extraHeaders(headers));
        assertEquals("POST", lastExchange.getRequestMethod());
        assertEquals("user_name=%E7%8E%8B%E8%80%85", lastBody);
        assertEquals("Token abc", lastExchange.getRequestHeaders().getFirst("authorization"));
        assertTrue(lastExchange.getRequestHeaders().getFirst("User-Agent").endsWith(" Wzry/13.0.1.0"));
        String query = lastExchange.getRequestURI().getRawQuery();
        assertTrue(query, query.startsWith("a=1&cuid=") && query.contains("&access_token="));
        assertEquals("ok", form.result);

        headers.put("authorization", "Token def");
        run(new HttpRequest<String>(LocalServer.baseUrl(server)).url("/form?").params(params).headers(headers));
        assertEquals("Token def", lastExchange.getRequestHeaders().getFirst("authorization"));
        assertFalse(lastExchange.getRequestURI().getRawQuery().contains("Token"));

        Answer<Hero> broken = run(new HttpRequest<Hero>(LocalServer.baseUrl(server)).url("/broken?").responseType(Hero.class));
        assertEquals(HttpRequest.DATA_PARSE_ERROR, broken.failure.getMessage());
    }

    @Test
    public void aHostThatDoesNotResolveEndsInOnFailure() throws Exception {
        Answer<String> answer = run(new HttpRequest<String>("http://no-such-host.example/").url("api/tags?"));
        assertNull(answer.result);
        assertTrue(String.valueOf(answer.failure), answer.failure instanceof UnknownHostException);
    }

    @Test
    public void aDownloadOfUnknownLengthCompletesAFailedOneReportsAnErrorAndNoThreadStays() throws Exception {
        File file = File.createTempFile("download", ".apk");
        assertEquals("[complete]", download("/chunked", file));
        assertEquals("亚瑟", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("[error]", download("/nothing", file));
    }

    private String download(String url, File file) throws Exception {
        final List<String> events = new ArrayList<>();
        final Thread[] worker = new Thread[1];
        new HttpRequest(LocalServer.baseUrl(server)).url(url).download(file, new DownloadProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long byteLoaded, long totalByte, boolean done) {
            }

            @Override
            public void onError(String msg) {
                events.add("error");
                worker[0] = Thread.currentThread();
            }

            @Override
            public void onComplete() {
                events.add("complete");
                worker[0] = Thread.currentThread();
            }
        });
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return worker[0] != null && !worker[0].isAlive();
            }
        });
        return events.toString();
    }

    private static class Answer<T> implements RequestCallback<T> {
        volatile boolean done;
        T result;
        Throwable failure;

        @Override
        public void onSuccess(Call<String> call, T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            failure = t;
            done = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Answer<T> run(HttpRequest request) throws Exception {
        final Answer<T> answer = new Answer<>();
        request.execute(answer);
        LocalServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.done;
            }
        });
        return answer;
    }
}
