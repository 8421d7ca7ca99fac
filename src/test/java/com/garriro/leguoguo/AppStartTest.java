/*
 * Resolves the launcher intent from the package manager, so the test follows the manifest instead
 * of naming the start activity. It then builds that activity and checks that it is MainActivity
 * with its home views filled.
 */
package com.garriro.leguoguo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    // The manifest's launcher intent opens MainActivity with the home page and its feed.
    @Test
    public void launcherOpensHomePage() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass fails the test at once if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // One second of looper time lets the first answers from the test backend arrive before the
        // feed container is counted.
        idle(1000);
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(shown(activity, R.id.rl_container));
        assertTrue(shown(activity, R.id.tv_red_balance));
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.fl_container)).getChildCount() > 0);
    }
}
