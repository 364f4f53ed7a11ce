/*
 * Robolectric tests of ExitActivity, each reaching it the way the app does, by Back on
 * MainActivity, with exitlink pointed at an ExitAppsServer bound to a free loopback port. The
 * helper open sets exitlink on the controller's activity before setup, so the fetch started during
 * creation goes to the local server. AsyncTask work runs inline, and the main looper is drained,
 * so the list or an alert is in place when open returns. The tests cover list contents, the store
 * dialog, cancel, exit, offline, and failed fetches.
 */
package com.king.world.game.gun.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import exitapps.ExitAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Paths;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/** The exit screen, opened by Back on the home screen, against the local exit-apps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Started before each test and stopped after it, so each test gets its own port.
     */
    private HttpServer server;
    private String link;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. DATA is a relative path, resolved against the
        // working directory, so the tests must run from the project root.
        this.server = ExitAppsServer.start(0, Paths.get(ExitAppsServer.DATA));
        // The URL is built from the port actually bound, plus the path the handler is registered
        // on.
        this.link = "http://127.0.0.1:" + this.server.getAddress().getPort() + ExitAppsServer.PATH;
        // The fetch runs where the test can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        this.server.stop(0);
    }

    private static ExitActivity open(String exitlink) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // Back on home both starts the exit screen and finishes home.
        assertTrue(home.isFinishing());
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class, shadowOf(home).getNextStartedActivity());
        // exitlink must be set after the controller constructs the activity but before setup runs
        // its creation. Setting it later would come too late for the fetch.
        controller.get().exitlink = exitlink;
        ExitActivity exit = controller.setup().get();
        // Idling runs posted main-thread work, such as the task's result delivery, so the adapter
        // or dialog exists before assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets the dialog's dismissal and its click handler finish before the
     * caller checks state.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheOtherAppsShuffled() {
        ExitActivity exit = open(this.link);
        ListView list = exit.findViewById(R.id.listView1);
        // A map ignores row order, so the check holds whatever order the rows were shuffled into.
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.put(text(row, R.id.appname), text(row, R.id.appdescription));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Piano Tiles Lite", "Tap the keys in time");
        expected.put("Flash Light", "A bright torch");
        expected.put("Daily Quotes", "A quote for every day");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(expected, shown);
        // The static list holds the same three entries, and the loop checks that none carries this
        // app's own package name.
        assertEquals(3, linkclass.AdData.getArrAdDataExit().size());
        for (linkclass.AdData app : linkclass.AdData.getArrAdDataExit()) {
            assertFalse(app.getPackage_name().equals(exit.getPackageName()));
        }
    }

    @Test
    public void rowAsksThenOpensTheStore() {
        ExitActivity exit = open(this.link);
        ListView list = exit.findViewById(R.id.listView1);
        // The item is read before the click so its name and package can be compared with the
        // dialog and the started Intent.
        linkclass.AdData app = (linkclass.AdData) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getApp_name(), shadowOf(dialog).getTitle().toString());
        // Negative only dismisses the dialog, so no activity is started.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(exit).getNextStartedActivity());

        shadowOf(list).performItemClick(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackage_name(), market.getDataString());

        // With no market app, the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackage_name()));
        // This ResolveInfo makes only the web Intent resolvable. checkActivities(true) then makes
        // startActivity throw for any Intent with no matching activity. The market Intent
        // therefore fails, and the web page is what gets started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(list).performItemClick(1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelGoesBackHome() {
        ExitActivity exit = open(this.link);
        exit.findViewById(R.id.btnlay_cancel).performClick();
        // Cancel starts MainActivity again and finishes the exit screen.
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    /**
     * A SecurityException subclass can be thrown from checkExit, and it carries the status passed
     * to System.exit so the test can assert on it.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    @Test
    public void exitButtonAndBackEndTheProcess() {
        // Round 0 uses the exit button, round 1 uses Back; both must behave alike.
        for (int way = 0; way < 2; way++) {
            ExitActivity exit = open(this.link);
            // The reset clears earlier kills, so wasKilled reflects only this round.
            ShadowProcess.reset();
            // The manager turns System.exit into a thrown ExitTrapped, so the test JVM keeps
            // running. The empty checkPermission lets every other permission check pass.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    throw new ExitTrapped(status);
                }

                @Override
                public void checkPermission(Permission perm) {
                }
            });
            try {
                if (way == 0) {
                    exit.findViewById(R.id.btnlay_exit).performClick();
                } else {
                    exit.onBackPressed();
                }
                // Reached only if the handler returned without calling System.exit.
                fail("System.exit was not called");
            } catch (ExitTrapped e) {
                assertEquals(0, e.status);
            } finally {
                // The manager is removed in finally, so later code and tests run without it.
                System.setSecurityManager(null);
            }
            // These pass only if killProcess and finish ran before System.exit, because the
            // trapped exit aborts the rest of the handler.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void offlineShowsTheAlertAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ExitActivity exit = open(this.link);
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Alert !", alert.getTitle().toString());
        assertEquals("Please Check Internet Connection!!!!", alert.getMessage().toString());
        // Offline, nothing is fetched: the data list stays empty and no adapter is set.
        assertTrue(exit.arrAdData.isEmpty());
        assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void badOrMissingAnswerLeavesTheListEmpty() throws Exception {
        // Starting and then stopping a server yields a port with nothing listening, so a
        // connection to it is refused.
        HttpServer closed = ExitAppsServer.start(0, Paths.get(ExitAppsServer.DATA));
        closed.stop(0);
        String silent = "http://127.0.0.1:" + closed.getAddress().getPort() + ExitAppsServer.PATH;
        // The first link reaches the server on a path with no handler, so the request gets an
        // error status. The second cannot connect at all.
        for (String exitlink : new String[] {this.link.replace(ExitAppsServer.PATH, "/missing"), silent}) {
            ExitActivity exit = open(exitlink);
            assertTrue(exit.arrAdData.isEmpty());
            assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());
            // A failed fetch leaves the screen open and the list empty.
            assertFalse(exit.isFinishing());
        }
    }
}
