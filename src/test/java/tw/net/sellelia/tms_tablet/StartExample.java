/*
 * Builds MainActivity and advances the paused main looper's clock. It takes the Intent the
 * activity has started by then and builds the screen that Intent names, passing the Intent so the
 * screen gets its extras. It then walks that screen's view tree depth first and prints each
 * visible text view.
 */
package tw.net.sellelia.tms_tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.net.sellelia.tms_tablet.Activity.MainActivity;

/**
 * The host's part of a start, under Robolectric: launches MainActivity as the launcher does, lets
 * the splash delay pass, and prints which screen opened and its visible texts. Run it with the
 * command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws ClassNotFoundException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posts delayed by up to 1.5 s run here. If nothing has started an activity by then,
        // getNextStartedActivity gives null and the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class named in the Intent is loaded and must be an Activity subclass; otherwise
        // asSubclass throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Screen opened: " + screen.getSimpleName());
        print(opened.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE stops the walk for its whole subtree, so the children of a
        // hidden group are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints the hint in brackets instead, e.g. an empty field with hint
            // "Name" prints "[Name]"; a missing hint prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        // Buttons and edit fields are TextView subclasses, so they print too; children of a group
        // are visited in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
