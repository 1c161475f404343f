/*
 * Drives the feedback screen end to end against a local HTTP server from StandInServer. setUp
 * points both the API host and the feedback URL in the ConfigFacade config at that server. It also
 * registers an encrypted handler that records each request it receives and replies with code 0;
 * tearDown stops the server. The test submits once with empty fields and once with content and an
 * email. During the second submit it pumps the main looper until the activity finishes.
 */
package mobi.calnotro.cleaner.modules.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ads.mediation.AppContext;
import com.sun.net.httpserver.HttpExchange;

import java.util.concurrent.atomic.AtomicReference;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.space.boost.cleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private StandInServer server;
    /**
     * Stays null until the handler runs, which is how the test proves that the empty submit sent
     * nothing.
     */
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        server = StandInServer.start();
        // The config is reached through a singleton, so these overrides stay in it after this test
        // unless something resets them.
        ConfigFacade.getInstance().getAppConfig().getConsts().apiServerHost = server.url();
        ConfigFacade.getInstance().getAppConfig().getProtocolUrl().feedBack = server.url() + "/feedback";
        StandInServer.handleEncrypted("/feedback", new StandInServer.EncryptedHandler() {
            @Override
            public String answer(String request, HttpExchange exchange) {
                received.set(request);
                // A JSON reply with code 0 and an empty data string, which the test expects the
                // screen to treat as success.
                return "{\"code\":0,\"msg\":\"ok\",\"data\":\"\"}";
            }
        });
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void missingContentIsRefusedAndFullFeedbackReachesTheServer() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with both fields empty must show the R.string.js toast and send no request.
        activity.findViewById(R.id.h_).performClick();
        assertEquals(activity.getString(R.string.js), ShadowToast.getTextOfLatestToast());
        assertNull(received.get());

        ((EditText) activity.findViewById(R.id.h8)).setText("scan is slow");
        ((EditText) activity.findViewById(R.id.h7)).setText("me@example.org");
        activity.findViewById(R.id.h_).performClick();
        // The request completes asynchronously, so the loop polls up to 100 times, 50 ms apart
        // (about 5 s). Each pass drains the main looper so the response callback can show its
        // toast and finish the activity.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The email is sent twice: as its own JSON field, and inside the combined text
        // "Email:<address>;<content>;".
        assertTrue(received.get().contains("\"email\":\"me@example.org\""));
        assertTrue(received.get().contains("Email:me@example.org;scan is slow;"));
        assertEquals(activity.getString(R.string.ju), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
