/*
 * Checks how the app's network layer sends requests and handles replies. Each test first sets the
 * token state in the User singleton, then sends through a Retrofit service, APIExtended.requestNew
 * or a request manager, and checks what was sent or delivered. Replies come from one of two
 * places: an OkHttp interceptor that never reaches the network, or a JDK HttpServer that start
 * builds for each test and stopServer shuts down. translations and await run the Robolectric main
 * looper while they wait, because the callbacks are posted there; without that, the latches would
 * never count down.
 */
package nl.brabetor.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.Run;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.network.handler.RetrofitHandler;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.network.manager.request.FAQRequestManager;
import nl.brabetor.app.network.manager.request.PrivacyRequestManager;
import nl.brabetor.app.network.service.NetworkService;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Transport rules the jobs rest on, through RetrofitHandler, NetworkManager's shared client and
 * APIExtended.requestNew. requestNew takes a full URL, so those requests go to a JDK HttpServer
 * on a random local port; the token refresh (a NetworkManager request on BuildConfig.URL) is
 * answered by the backend stand-in the test run starts (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /**
     * Set only by start, so it stays null in tests that never call it, which is why stopServer
     * checks for null.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once without waiting for open exchanges, so the next
        // test can bind its own port.
        if (server != null) server.stop(0);
    }

    @Test
    public void serviceCallsGoToTheMainBaseWithAnEmptyJsonBodyAndTheBearerToken() throws Exception {
        // An hour of validity keeps the token unexpired for the whole test.
        String token = jwt(3600);
        User.getInstance().saveToken(token);
        List<Request> sent = new ArrayList<>();
        // Answers in place of the network, after the app's header interceptor has run.
        OkHttpClient client = NetworkManager.getSingleClient().newBuilder().addInterceptor(chain -> {
            // Keeps each request the app built; the service makes one call, so the checks below
            // read index 0.
            sent.add(chain.request());
            // A 204 with an empty body, so Retrofit converts no reply body and execute returns the
            // status directly.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(204).message("No Content").body(ResponseBody.create(null, "")).build();
        }).build();
        // The service is built on this client, so its interceptor answers every call; the base URL
        // is RetrofitHandler's own.
        NetworkService service = new RetrofitHandler().getNetworkService(client);

        // The path holds an encoded comma; the URL check below requires it to stay %2C, neither
        // decoded to a comma nor encoded again.
        assertEquals(204, service.put("users/current/bookmarks/stores/3%2C7", new Object()).execute().code());

        Request request = sent.get(0);
        assertEquals(BuildConfig.URL + "users/current/bookmarks/stores/3%2C7", request.url().toString());
        assertEquals("PUT", request.method());
        // Writes out the body the client would send: an empty new Object() must serialize to {}.
        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals("{}", body.readUtf8());
        // The saved token must appear unchanged after the Bearer prefix.
        assertEquals("Bearer " + token, request.header("Authorization"));
    }

    @Test
    public void requestNewParsesA200WithTheGivenGsonAndReportsA304AsAFailure() throws Exception {
        User.getInstance().saveToken(jwt(3600));
        // The first hit returns translations JSON with hash h1; every later hit returns 304, where
        // the null body means no content is sent.
        start((hit, authorization) -> hit == 1 ? reply(200, "{\"hash\":\"h1\",\"map\":{}}") : reply(304, null));

        Outcome<TranslationResponseModel> first = translations();
        assertEquals(200, first.code);
        assertEquals("h1", first.result.getHash());
        assertNotNull(first.result.getMap());

        // The same request again; the 304 must reach onFailure with its code and a null result,
        // not onSuccess.
        Outcome<TranslationResponseModel> second = translations();
        assertEquals(304, second.code);
        assertNull(second.result);
    }

    @Test
    public void a401RefreshesTheTokenAndSendsTheRequestAgainWithTheNewOne() throws Exception {
        // A token pair the stand-in knows, so the refresh it answers succeeds.
        CountDownLatch anonymous = new CountDownLatch(1);
        // Fetches an anonymous token pair from the backend the test run starts and stores it in
        // User, so the later refresh sends a refresh token that server accepts.
        AuthRequestManager.getAnonymousTokens(new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int code) {
                User.getInstance().updateUserInfo(result);
                anonymous.countDown();
            }
        });
        // Blocks until the tokens are saved, for at most 15 seconds.
        await(anonymous);
        // Not expired, so no refresh runs before sending; the server still rejects it.
        String rejected = jwt(3600);
        User.getInstance().saveToken(rejected);

        // Synchronized because the server's handler thread appends to it while the test thread
        // reads it.
        List<String> authorizations = Collections.synchronizedList(new ArrayList<>());
        start((hit, authorization) -> {
            authorizations.add(authorization);
            // Hit 1 rejects with 401; hit 2, the resent request, succeeds with hash h2.
            return hit == 1 ? reply(401, "{}") : reply(200, "{\"hash\":\"h2\",\"map\":{}}");
        });

        Outcome<TranslationResponseModel> outcome = translations();

        assertEquals(200, outcome.code);
        assertEquals("h2", outcome.result.getHash());
        // Exactly two hits: the first carries the rejected token, the second the refreshed token
        // User now holds, which must differ from the rejected one.
        assertEquals(2, authorizations.size());
        assertEquals("Bearer " + rejected, authorizations.get(0));
        assertNotEquals(rejected, User.getInstance().getToken());
        assertEquals("Bearer " + User.getInstance().getToken(), authorizations.get(1));
    }

    @Test
    public void aRefreshTokenTheServerNoLongerKnowsMakesAGuestAndThePendingRequestIsStillAnswered() {
        Run.guest();
        // Signed in once, and both tokens since forgotten by the server.
        User.getInstance().setIsGuestUser(false);
        String forgotten = jwt(3600);
        User.getInstance().saveToken(forgotten);
        // The server knows neither token, so the test expects the app to fall back to a guest
        // session with a new token and still answer the favourite stores request.
        User.getInstance().saveRefreshToken("forgotten");

        AtomicReference<FeedObjectTyped<TypeStore>> stores = new AtomicReference<>();
        RequestManager.getFavoriteStores(null, "", new SimpleNetCallback<FeedObjectTyped<TypeStore>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeStore> result, int code) {
                stores.set(result);
            }
        });
        // stores stays null unless onSuccess runs, so this wait depends on the request succeeding
        // after the fallback.
        Run.until("the favourite stores", () -> stores.get() != null);
        assertTrue(User.getInstance().isGuestUser());
        assertNotEquals(forgotten, User.getInstance().getToken());
    }

    @Test
    public void aRefusedCityFaqOrPolicyRequestReachesItsCallbackAsAFailure() throws Exception {
        Run.guest();
        List<String> failed = Collections.synchronizedList(new ArrayList<>());
        // The predicate matches every request; the final check expects each refusal to reach
        // onFailure with code 500.
        try (AutoCloseable refused = Run.refusing(request -> true)) {
            CitiesRequestManager.getInstance().getCitySearchResults(null, "Ams", 0, failureInto(failed, "search"));
            CitiesRequestManager.getInstance().getPopularLocations(null, failureInto(failed, "popular"));
            FAQRequestManager.getInstance().getFAQContent(null, failureInto(failed, "faq"));
            PrivacyRequestManager.getInstance().getPrivacy(null, failureInto(failed, "privacy"));
            PrivacyRequestManager.getInstance().getConditions(null, failureInto(failed, "conditions"));
            // The wait is inside the try block, so all five failures arrive before the refusal is
            // closed.
            Run.until("five failures", () -> failed.size() == 5);
        }
        // containsAll ignores the order in which the five callbacks arrive.
        assertTrue(failed.containsAll(Arrays.asList("search 500", "popular 500", "faq 500", "privacy 500", "conditions 500")));
    }

    // ---- helpers ----

    private static <T> SimpleNetCallback<T> failureInto(List<String> failed, String name) {
        // onSuccess is left empty, so a success adds nothing to the list.
        return new SimpleNetCallback<T>() {
            @Override
            public void onSuccess(T result, int code) {
            }

            @Override
            public void onFailure(Object failureResult, String message, int code) {
                // Entries look like "faq 500", the name plus the status code, which is the form
                // the refusal test checks.
                failed.add(name + " " + code);
            }
        };
    }

    /**
     * Chooses the reply from the hit count, which starts at 1, and the request's Authorization
     * header, which is null when none was sent.
     */
    private interface Answer {
        String[] answer(int hit, String authorization);
    }

    private static String[] reply(int status, String body) {
        // Element 0 is the status as text and element 1 the body; a null body means the reply has
        // none.
        return new String[]{String.valueOf(status), body};
    }

    private void start(Answer answerer) throws Exception {
        // Port 0 lets the system pick a free port; translations reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each start makes a new counter, so the first exchange on every server is hit 1.
        AtomicInteger hit = new AtomicInteger();
        server.createContext("/", exchange -> {
            String[] answer = answerer.answer(hit.incrementAndGet(), exchange.getRequestHeaders().getFirst("Authorization"));
            int status = Integer.parseInt(answer[0]);
            if (answer[1] == null) {
                // A length of -1 tells HttpServer that no body follows; this is the path the 304
                // reply takes.
                exchange.sendResponseHeaders(status, -1);
            } else {
                byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // Uses the byte length, not the string length, because a UTF-8 character can take
                // more than one byte.
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // Also ends the exchange in the bodiless branch, where no response stream was opened.
            exchange.close();
        });
        server.start();
    }

    private static class Outcome<T> {
        T result;
        /**
         * Stays -1 until a callback sets it, so an unset code is not mistaken for any real status.
         */
        int code = -1;
    }

    /**
     * GET content/translations on the local server, parsed the way GetTranslationRequestController
     * parses it, with the token check on.
     */
    private Outcome<TranslationResponseModel> translations() throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, new TranslationInstanceCreator()).create();
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/api/content/translations?hash=")
                .build();
        Outcome<TranslationResponseModel> outcome = new Outcome<>();
        CountDownLatch done = new CountDownLatch(1);
        // Records whether the callback ran on the main looper; it is checked only after the wait.
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        APIExtended.requestNew(request, gson, TranslationResponseModel.class, new SimpleNetCallback<TranslationResponseModel>() {
            @Override
            public void onSuccess(TranslationResponseModel result, int code) {
                finish(result, code);
            }

            @Override
            public void onFailure(Object failureResult, String message, int code) {
                finish(null, code);
            }

            private void finish(TranslationResponseModel result, int code) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                outcome.result = result;
                outcome.code = code;
                done.countDown();
            }
        }, true);
        await(done);
        assertTrue("results are delivered on the main thread", onMainThread.get());
        return outcome;
    }

    /**
     * Waits for background replies while running what they post to the main looper.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Allows 15 seconds in all. Each round runs the tasks posted to the main looper and then
        // waits 20 ms on the latch, because callbacks posted there would never run while the test
        // thread only blocked.
        long end = System.currentTimeMillis() + 15000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        // Fails with "no reply in time" if the deadline passes before the latch reaches zero.
        assertEquals("no reply in time", 0, latch.getCount());
    }

    /**
     * A JWT-shaped token (the app decodes it, never checks the signature) expiring in the given
     * number of seconds.
     */
    private static String jwt(long secondsValid) {
        // exp is in seconds since the epoch, as JWT expects, hence the milliseconds divided by
        // 1000.
        long exp = System.currentTimeMillis() / 1000 + secondsValid;
        // The third part is the current nano time, so two tokens made in the same second still
        // differ.
        return b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"sub\":\"1\",\"exp\":" + exp + "}")
                + "." + b64(String.valueOf(System.nanoTime()));
    }

    private static String b64(String text) {
        // Uses the URL-safe alphabet without = padding, the encoding that JWT parts use.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
