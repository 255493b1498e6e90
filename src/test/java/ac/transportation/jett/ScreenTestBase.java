package ac.transportation.jett;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ActivityReflector;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.resideMenu.ResideMenuItem;
import backend.BackendServer;
import host.AppHost;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Runs the app under Robolectric against a fresh backend stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ScreenTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = AppHost.startBackend();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Boots the app from its launcher with the first-run privacy question already answered. */
    protected static MainActivity start() {
        context().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("firstrun_main", false).commit();
        return (MainActivity) AppHost.launch();
    }

    /** Boots the app with a stored user name and password, which the splash logs in with. */
    protected static MainActivity startLoggedIn(String username, String password) {
        new PrefManager().setUserName(context(), username);
        new PrefManager().setPassword(context(), password);
        return start();
    }

    protected static void settle() {
        AppHost.settle();
    }

    /** Taps the view with this id in the activity's window or, failing that, in a dialog's. */
    protected static void tap(Activity activity, int id) {
        View view = find(activity, id);
        if (view == null) {
            throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        view.performClick();
        settle();
    }

    /** The shown view with this id: in a dialog over the activity first, then in the activity. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(Activity activity, int id) {
        List<View> windows = AppHost.windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (V) view;
            }
        }
        return null;
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps OK on the warning dialog. */
    protected static void ok(Activity activity) {
        tap(activity, R.id.btnokWarning);
    }

    /** Opens the side menu and taps the entry with this title. */
    protected static void menu(Activity activity, String title) {
        tap(activity, R.id.action_bar_menu_icon);
        ResideMenuItem item = entry(activity.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("No menu entry " + title + " in\n" + screen(activity));
        }
        item.performClick();
        settle();
    }

    protected static ResideMenuItem entry(View view, String title) {
        if (view instanceof ResideMenuItem && ((ResideMenuItem) view).getTitle().getText().toString().equals(title)) {
            return (ResideMenuItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ResideMenuItem item = entry(((ViewGroup) view).getChildAt(i), title);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) find(activity, id)).setText(text);
    }

    /** Every text on screen, one per line. */
    protected static String screen(Activity activity) {
        return String.join("\n", AppHost.texts(activity));
    }

    /** The fragment shown last in the activity's container. */
    protected static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible() && fragments.get(i).getId() == R.id.container_body) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The seat with this number in the seat grid of the shown fragment. */
    protected static View seat(FragmentActivity activity, String number) {
        RecyclerView grid = top(activity).getView().findViewById(R.id.select_seat_fragment_recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (number.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.item_list_select_your_seat_number)).getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("No seat " + number);
    }

    /** The user leaves the app (home button): the activity and its fragments pause and stop. */
    protected static void leave(Activity activity) {
        reflector(ActivityReflector.class, activity).performPause();
        reflector(ActivityReflector.class, activity).performStop(true, "home");
    }

    /** The user comes back to the app: the activity and its fragments restart and resume. */
    protected static void comeBack(Activity activity) {
        reflector(ActivityReflector.class, activity).performRestart(true);
        reflector(ActivityReflector.class, activity).performResume(true, "back");
    }

    /**
     * Runs send and, once its call has reached the backend and before it is answered (the backend
     * answers while it holds its store), runs step; the answer comes after.
     */
    protected void whileTheBackendHoldsTheCall(Runnable send, Runnable step) {
        synchronized (backend.store) {
            send.run();
            for (long end = System.currentTimeMillis() + 30000; backend.busy.get() == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            step.run();
        }
    }

    /** Makes the backend hold its answer to this call until the returned latch is released. */
    protected CountDownLatch hold(String call, JsonElement answer) {
        CountDownLatch latch = new CountDownLatch(1);
        backend.register(call, request -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return answer;
        });
        return latch;
    }
}
