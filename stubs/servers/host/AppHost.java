// The app's host here (Robolectric stands in for the device): starts the stand-in servers, boots
// the app from its launcher activity, lets it settle, and reads or draws what the screen shows.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ac.transportation.jett.ui.activities.SplashActivity;
import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    public static BackendServer backend;

    /**
     * Starts a new backend stand-in, with fresh state, on a free port and points the app at it; puts
     * the device's keystore stand-in in place.
     */
    public static BackendServer startBackend() throws IOException {
        DeviceKeyStore.install();
        if (backend != null) {
            backend.stop();
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendServer().start(port);
        System.setProperty("jett.backend.url", backend.baseUrl() + "api/");
        System.setProperty("jett.publicip.url", backend.baseUrl() + "ip");
        return backend;
    }

    /** Runs the main thread's work, delayed work included, until nothing is left and no call is out. */
    public static void settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() - start < 30000) {
            boolean worked = !looper.isIdle() || (backend != null && backend.busy.get() > 0);
            looper.idleFor(Duration.ofMillis(60));
            if (worked) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Boots the app from SplashActivity and follows the activities it starts; returns the last. */
    public static Activity launch() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return follow(activity);
    }

    /** Starts each activity that the given one started, as the system would; returns the last. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return activity;
    }

    /** The windows on screen, bottom first: the activity's, then its dialogs'. */
    public static List<View> windows(Activity activity) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                views.add(view);
            }
        }
        return views;
    }

    /** The texts shown on screen, window by window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen (the activity and the dialogs over it) into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            canvas.save();
            // A dialog's window is centred on the screen, as the device's window manager does.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
