package com.alrerel.zcoder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrerel.zcoder.data.file.DataFileCacheManager;

import apistub.ApiStubServer;
import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test helper and rule: for each test, the API stub on a copy of stubs/data with the app pointed
 * at it, and the app's singletons cleared (Robolectric keeps static fields).
 */
public final class Stub extends ExternalResource {
    public static ApiStubServer server;
    public static File data;

    public static void start() throws IOException {
        reset();
        data = Files.createTempDirectory("stub").toFile();
        try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(new File("stubs/data").toPath().relativize(p));
                if (!Files.exists(to)) {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new ApiStubServer(data, 0);
        System.setProperty("zcoder.server", server.getAddress());
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Rewrites a file of the data folder, replacing one string by another. */
    public static void edit(String file, String from, String to) throws IOException {
        Path path = new File(data, file).toPath();
        Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    public static void reset() {
        try {
            for (Field f : new Field[] {DataFileCacheManager.class.getDeclaredField("mFileCache"),
                    EventBus.class.getDeclaredField("defaultInstance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, waiting for other threads, until the condition holds (at most 15 s). */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** The text of every TextView that is shown under the view. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
