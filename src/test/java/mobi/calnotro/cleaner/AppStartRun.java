package mobi.calnotro.cleaner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import mobi.calnotro.cleaner.config.ConfigFacade;
import standin.StandInServer;

/**
 * The README's start: creates the application named in the manifest, launches the launcher activity as
 * Android would, follows the activities it starts to the screen that stays, prints that screen's visible
 * texts and saves a PNG of it to target/start-screen.png. The stand-in server answers the app's
 * config, stats and API calls meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Before
    public void startServer() throws Exception {
        StandInServer server = StandInServer.start();
        ConfigFacade.getInstance().getAppConfig().getConsts().apiServerHost = server.url();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void startsTheAppOnItsHomeScreen() throws Exception {
        // Animation frames run only when the clock moves, as on a device: the home screen animates forever.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity activity = null;
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + type.getName());
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(context.getPackageName()))) {
                intent = null;
            }
        }
        // Lets the frames of half a second run, so the screen is laid out and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("visible texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
