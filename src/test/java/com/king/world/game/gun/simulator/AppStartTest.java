/*
 * Robolectric tests of the launch path. The first resolves the manifest's launcher Intent and
 * builds whatever activity it names. The second walks home, then the gun list, then the gun
 * screen, building each next activity from the Intent the previous one started. This follows the
 * path the app takes at run time.
 */
package com.king.world.game.gun.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (the README's start command runs this class) and the way from home to a gun. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostLaunchesTheManifestsLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppHelper);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest rather than being written here, so the test fails
        // if the launcher entry names another class; asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and makes the activity visible, which isShown
        // needs.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(home instanceof MainActivity);
        assertTrue(home.findViewById(R.id.btstart).isShown());
    }

    @Test
    public void gunListOpensTheChosenGun() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btstart).performClick();
        SelectGun list = Robolectric.buildActivity(SelectGun.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView guns = list.getListView();
        // 34 is the length of LastPage.names, which backs the adapter.
        assertEquals(34, guns.getAdapter().getCount());
        // With no convertView, a fresh row is inflated and SelectGun's getView override sets its
        // left drawable.
        TextView row = (TextView) guns.getAdapter().getView(9, null, guns);
        assertEquals("Desert Eagle", row.getText().toString());
        // Index 0 of getCompoundDrawables is the left slot, filled from LastPage.images[9].
        assertEquals(R.drawable.desert, shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());

        // One click must both start LastPage with position 9 in the selectedIntex extra and finish
        // the list.
        shadowOf(guns).performItemClick(9);
        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(9, chosen.getIntExtra("selectedIntex", -1));
        assertTrue(list.isFinishing());
        LastPage page = Robolectric.buildActivity(LastPage.class, chosen).setup().get();
        assertEquals("Desert Eagle", page.txtgunname.getText().toString());
    }
}
