/*
 * Robolectric tests of LastPage, reached through SelectGun's item click so the Intent carries the
 * selectedIntex extra exactly as the list sets it. They read LastPage's package-visible fields to
 * check several things. These are the shown name and image against LastPage.names and
 * LastPage.images, the banner request, next and previous wrapping, the touch effects, the
 * navigation buttons, and an absent or out-of-range extra.
 */
package com.king.world.game.gun.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The gun screen, opened from the gun list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LastPageTest {

    private static LastPage open(int gun) {
        // The list needs no Intent of its own; only the Intent it starts matters.
        SelectGun list = Robolectric.buildActivity(SelectGun.class).setup().get();
        shadowOf(list.getListView()).performItemClick(gun);
        return Robolectric.buildActivity(LastPage.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void assertShows(LastPage page, int gun) {
        assertEquals(gun, page.pos);
        assertEquals(LastPage.names[gun], page.txtgunname.getText().toString());
        // The image view's drawable must come from the resource at the same index as the name.
        assertEquals(LastPage.images[gun], shadowOf(page.image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheChosenGunAndLoadsTheBanner() {
        // Covers the first gun, one in the middle, and the last of the 34.
        for (int gun : new int[] {0, 20, 33}) {
            LastPage page = open(gun);
            assertShows(page, gun);
            AdView banner = page.findViewById(R.id.main_adView_bottom);
            assertNotNull(banner.getLoadedRequest());
            // assertSame shows the view was handed the activity's own request object, not just
            // some request.
            assertSame(page.banner_adRequest, banner.getLoadedRequest());
        }
    }

    @Test
    public void nextAndPrevMoveOneGunAndWrap() {
        // Starting at the last index: next wraps 33 to 0, previous wraps 0 back to 33, then plain
        // steps go 33 to 32 and back to 33.
        LastPage page = open(33);
        page.btnext.performClick();
        assertShows(page, 0);
        page.btprev.performClick();
        assertShows(page, 33);
        page.btprev.performClick();
        assertShows(page, 32);
        page.btnext.performClick();
        assertShows(page, 33);
    }

    @Test
    public void touchPlaysTheGunsSoundVibratesAndAnimates() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 300 ms duration, so the shadow players can be prepared and
        // started. The create listener records each MediaPlayer the activity makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        LastPage page = open(5);
        page.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));

        // One touch-down makes exactly one player, using gun 5's sound resource, and starts it.
        assertEquals(1, players.size());
        ShadowMediaPlayer played = shadowOf(players.get(0));
        assertEquals(R.raw.bm4_ringtone, played.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        // The string "vibrator" is the value of Context.VIBRATOR_SERVICE; the vibration lasts 50
        // ms.
        assertEquals(50L, shadowOf((Vibrator) page.getSystemService("vibrator")).getMilliseconds());
        assertNotNull(page.image.getAnimation());
        // Durations are compared because each loadAnimation call returns a new Animation object.
        assertEquals(AnimationUtils.loadAnimation(page, R.anim.hand_anim).getDuration(), page.image.getAnimation().getDuration());

        // A drag fires no more shots, and the player made for the release is released.
        for (int x = 11; x < 14; x++) {
            page.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        page.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 14, 10, 0));
        // The moves add no player; the release adds a second one that ends released, while the
        // first keeps playing.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        page.onBackPressed();
        // Back returns to the gun list.
        assertEquals(SelectGun.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsHomeAndBack() {
        LastPage page = open(3);
        page.btmoreapp.performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens AppHelper.more_url in a VIEW Intent.
        assertEquals(AppHelper.more_url, more.getDataString());
        page.bthome.performClick();
        assertTrue(page.isFinishing());

        page = open(3);
        page.onBackPressed();
        assertEquals(SelectGun.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void missingOrOutOfRangeGunDoesNotCrash() {
        // Covers an Intent with no extra, and index 34, one past the last gun.
        for (Intent intent : new Intent[] {new Intent(), new Intent().putExtra("selectedIntex", 34)}) {
            LastPage page = Robolectric.buildActivity(LastPage.class, intent).setup().get();
            // The banner still loads, but txtgunname stays null, so the gun views are not bound in
            // either case and nothing throws.
            assertNotNull(((AdView) page.findViewById(R.id.main_adView_bottom)).getLoadedRequest());
            assertNull(page.txtgunname);
        }
    }
}
