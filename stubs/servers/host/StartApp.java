// The start command's host part: boots the app under Robolectric against the stand-ins, prints
// the texts on the screen and writes target/screen.png. Run: mvn -q test -Dtest=StartApp
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ac.transportation.jett.ui.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        new gateway.GatewayServer().start(8091);
        new notification.NotificationServer().start(8092);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " ==");
        AppHost.settle();
        Activity activity = AppHost.follow(splash);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : AppHost.texts(activity)) {
            System.out.println(text);
        }
        File png = new File("target/screen.png");
        AppHost.screenshot(activity, png);
        System.out.println("== screen drawn to " + png.getAbsolutePath() + " ==");
    }
}
