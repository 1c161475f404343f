package mobi.calnotro.cleaner.modules.photomanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.ads.mediation.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Test pictures: JPEG files with an EXIF time, put into MediaStore (Robolectric's FakeMediaProvider)
 * the way a camera app would. Background work runs at once on the calling thread.
 */
public final class PhotoFiles {
    public static final long MINUTE = 60 * 1000L;

    /** Registers MediaStore and the app context, and makes the scan and file tasks synchronous. */
    public static void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(info);
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    public static Context context() {
        return AppContext.getContext();
    }

    public static void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Grey 8x8-pixel blocks of random levels: many hard edges, so a sharp picture. */
    public static BufferedImage blocks(long seed) {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int by = 0; by < 15; by++) {
            for (int bx = 0; bx < 20; bx++) {
                fill(image, bx, by, random.nextInt(256));
            }
        }
        return image;
    }

    public static void fill(BufferedImage image, int bx, int by, int grey) {
        for (int y = by * 8; y < by * 8 + 8; y++) {
            for (int x = bx * 8; x < bx * 8 + 8; x++) {
                image.setRGB(x, y, grey * 0x010101);
            }
        }
    }

    /** Soft waves with no edge: what an out-of-focus picture looks like. */
    public static BufferedImage blurred(double phase) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                int grey = (int) (128 + 60 * Math.sin(x / 25.0 + phase) * Math.cos(y / 30.0));
                image.setRGB(x, y, grey * 0x010101);
            }
        }
        return image;
    }

    /** Saves the picture as a JPEG taken at the given time and adds it to MediaStore; returns its path. */
    public static String add(String name, BufferedImage image, long taken) throws Exception {
        File temp = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", temp);
        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(taken)));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(temp.toPath());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        Uri uri = AppContext.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return path;
    }

    /** Number of MediaStore rows for the path. */
    public static int rows(String path) {
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }
}
