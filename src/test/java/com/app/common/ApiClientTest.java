/*
 * Sends a feedback request through ApiClient's service to the local server that
 * StandInServer.start opens. The server's registered handler receives the decrypted body and
 * checks the signature header, and its answer comes back parsed into ApiResult. A map step records
 * which thread delivers the result, so the test can confirm that the call did not run on the test
 * thread.
 */
package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.ads.mediation.AppContext;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Function;
import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        server = StandInServer.start();
        // Points the API host at the local server so that ApiClient's calls reach it.
        ConfigManager.getInstance().getAppConfig().getConsts().apiServerHost = server.url();
    }

    @After
    public void tearDown() {
        // stop is static, matching the server that start holds, and it runs even when an assertion
        // fails.
        StandInServer.stop();
    }

    @Test
    public void feedbackIsSentEncryptedAndAnswerDecryptedOffMainThread() {
        final AtomicReference<String> received = new AtomicReference<>();
        final AtomicReference<Boolean> signed = new AtomicReference<>();
        // handleEncrypted passes the handler the request body in plain text and returns the
        // handler's string as the answer. The client then decrypts that answer into result.
        StandInServer.handleEncrypted("/feedback", new StandInServer.EncryptedHandler() {
            @Override
            public String answer(String request, HttpExchange exchange) {
                // Only a request whose signed headers match reaches here.
                signed.set(exchange.getRequestHeaders().getFirst("Ass-signature") != null);
                received.set(request);
                return "{\"code\":0,\"msg\":\"ok\",\"data\":\"thanks\"}";
            }
        });
        FeedBackInfo.Feedback feedback = new FeedBackInfo.Feedback();
        feedback.feedback = new FeedBackInfo.FeedbackContent();
        feedback.feedback.email = "a@b.c";
        feedback.feedback.content = "cleaner is slow";

        // Captured so it can be compared with the thread that runs the map step. blockingGet keeps
        // this thread waiting until the result arrives.
        final Thread main = Thread.currentThread();
        final AtomicReference<Thread> callThread = new AtomicReference<>();
        ApiResult<String> result = ApiClient.getInstance().getService()
                .submitFeedback(server.url() + "/feedback", feedback)
                .map(new Function<ApiResult<String>, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(ApiResult<String> r) {
                        callThread.set(Thread.currentThread());
                        return r;
                    }
                })
                .blockingGet();

        assertEquals(0, result.code);
        assertEquals("thanks", result.data);
        // The handler saw plain JSON nesting the email and content under feedback, so the body
        // sent was decrypted on the server side.
        assertEquals("{\"feedback\":{\"email\":\"a@b.c\",\"content\":\"cleaner is slow\"}}", received.get());
        assertEquals(Boolean.TRUE, signed.get());
        // The map step ran on a different thread, which shows the call and its decoding happen off
        // the thread that waits in blockingGet.
        assertNotSame(main, callThread.get());
    }
}
