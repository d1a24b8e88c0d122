/*
 * Runs MainActivity once under Robolectric, with native graphics on a 640 by 360 dp screen, then
 * renders its window to a PNG and prints its visible texts. It does not extend TestBase, so none
 * of those resets run and it sends its own battery broadcast.
 */
package digitalclock.time.battery.light;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part for MainActivity (create, start, resume), lets the clock run a
 * few seconds, saves the window as target/clock-screen.png and prints its visible texts.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's battery service: the sticky battery broadcast that a device always has.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // setup runs create, start and resume in order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three one-second steps of the paused main looper let the clock's per-second updates run.
        for (int second = 0; second < 3; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // The decor view is laid out by now, so its width and height size the bitmap; native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative, so a target directory must already exist under the working
        // directory, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/clock-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(window);
    }

    /**
     * Walks the tree depth-first in child order and prunes any subtree whose root is not VISIBLE,
     * so texts inside hidden or gone containers are never printed; empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
