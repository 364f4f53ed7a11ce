/*
 * Detail screen for one weapon, chosen by the selectedIntex extra. The images, sound and names
 * arrays are parallel, so the shared index pos picks a picture, a sound and a title together. The
 * prev and next buttons move pos with wraparound and refresh the picture and title, and touching
 * the picture plays the sound, runs an animation and vibrates. A banner ad loads at the bottom.
 * Back releases the last player and opens SelectGun, while the home button only finishes.
 */
package com.king.world.game.gun.simulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LastPage extends Activity {
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;
    ImageView bthome;
    ImageView btmoreapp;
    ImageView btnext;
    ImageView btprev;
    ImageButton image;
    /**
     * Latest player created by the touch listener; each touch event overwrites it, and earlier
     * players are released only by their completion listener.
     */
    private MediaPlayer mp;
    /**
     * Shared index into images, sound and names; the prev and next handlers keep it within 0 to
     * images.length - 1.
     */
    int pos;
    TextView txtgunname;
    /**
     * Entries line up by index with sound and names, all 34 long: index 1 gives the ak47 picture,
     * the ak47 sound and "AK-47". Adding a weapon means adding to all three arrays at the same
     * position.
     */
    static int[] images = {R.drawable.aa12, R.drawable.ak47, R.drawable.barrett, R.drawable.bazooka, R.drawable.beretta_m9, R.drawable.bm4, R.drawable.bomb, R.drawable.colt, R.drawable.colt_python, R.drawable.desert, R.drawable.famas, R.drawable.g36c, R.drawable.glock_j, R.drawable.grenade_an_m_14, R.drawable.grenade_rg_42, R.drawable.grenade_m_15, R.drawable.grenade_rgd_5, R.drawable.grenade_rog_97, R.drawable.laser, R.drawable.m1300, R.drawable.m14, R.drawable.m1_j, R.drawable.m32, R.drawable.m60, R.drawable.mauser_98k, R.drawable.mauser_c96, R.drawable.mm500, R.drawable.minigun_j, R.drawable.mp5, R.drawable.p90, R.drawable.ss2, R.drawable.thompson_j, R.drawable.tlumik_j, R.drawable.tank};
    int[] sound = {R.raw.aa12, R.raw.ak47, R.raw.barrett, R.raw.bazooka, R.raw.beretta, R.raw.bm4_ringtone, R.raw.bombdrop, R.raw.colt_45, R.raw.colt_python, R.raw.desert, R.raw.famasringtone, R.raw.g36cringtone, R.raw.glock, R.raw.grenade_an_m_14, R.raw.grenade_rg_42, R.raw.grenade_m_15, R.raw.grenade_rgd_5, R.raw.grenade_rog_97, R.raw.lasershotringtone, R.raw.m1300_ringtone, R.raw.m14, R.raw.m1, R.raw.m32, R.raw.m60, R.raw.mauser_98k, R.raw.mauser_c96, R.raw.mm500_ringtone, R.raw.minigun, R.raw.mp5ringtone, R.raw.p90, R.raw.ss2ringtone, R.raw.thompson, R.raw.t_svd_shot, R.raw.tankfired};
    static String[] names = {"AA-12", "AK-47", "Barrett Sniper", "Bazooka", "Beretta-m9", "BM-4", "Bomb", "Colt", "Colt Python", "Desert Eagle", "FAMAS", "G36C", "Glock-J", "Grenade AN M14", "Grenade RG42", "Grenade M15", "Grenade Rgd5", "Grenade Rog97", "Laser", "M1300", "M14", "M1 J", "M32", "M60", "Mauser 98K", "Mauser C96", "MM500", "Minigun J", "Mp5", "P90", "SS2", "Thompson J", "Tlumik J", "Tank"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in one try block: if the intent has no extras or the index is out of range,
        // the exception skips every later step and the buttons get no listeners.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_last_page);
            // Needs the layout set just above, since it looks up the banner view.
            LoadAd();
            this.pos = getIntent().getExtras().getInt("selectedIntex");
            this.bthome = (ImageView) findViewById(R.id.bthome);
            this.btmoreapp = (ImageView) findViewById(R.id.btmoreapp);
            this.btprev = (ImageView) findViewById(R.id.btprev);
            this.btnext = (ImageView) findViewById(R.id.btnext);
            this.image = (ImageButton) findViewById(R.id.image);
            this.image.setImageResource(images[this.pos]);
            this.txtgunname = (TextView) findViewById(R.id.txtgunname);
            this.txtgunname.setText(names[this.pos]);
            this.bthome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only closes this screen, unlike back, which also starts SelectGun.
                        LastPage.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.btmoreapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link comes from string resources, not from AppHelper.more_url.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(LastPage.this.getResources().getString(R.string.more_url)));
                    LastPage.this.startActivity(goToMarket);
                }
            });
            this.btprev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps backwards: from pos 0 the decrement gives -1, which is reset to the
                    // last index, 33.
                    LastPage.this.pos--;
                    if (LastPage.this.pos < 0) {
                        LastPage.this.pos = images.length - 1;
                    }
                    LastPage.this.image.setImageResource(images[LastPage.this.pos]);
                    LastPage.this.txtgunname.setText(names[LastPage.this.pos]);
                }
            });
            this.btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps forwards: from pos 33 the increment gives 34, past the last index, so
                    // pos returns to 0.
                    LastPage.this.pos++;
                    if (LastPage.this.pos > images.length - 1) {
                        LastPage.this.pos = 0;
                    }
                    LastPage.this.image.setImageResource(images[LastPage.this.pos]);
                    LastPage.this.txtgunname.setText(names[LastPage.this.pos]);
                }
            });
            // Move events are skipped, so down and up each create and start a new player for the
            // current pos. A player that finishes releases itself.
            this.image.setOnTouchListener(new View.OnTouchListener() {
                // Looked up once, when the listener is created, and reused for every touch.
                Vibrator vb = (Vibrator) LastPage.this.getSystemService(Context.VIBRATOR_SERVICE);

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            return false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LastPage.this.image.setImageResource(images[LastPage.this.pos]);
                        }
                        // MediaPlayer.create prepares the clip synchronously and returns null on
                        // failure; start then throws, and the catch below just returns false.
                        LastPage.this.mp = MediaPlayer.create(LastPage.this.getApplicationContext(), LastPage.this.sound[LastPage.this.pos]);
                        Animation animation = AnimationUtils.loadAnimation(LastPage.this.getApplicationContext(), R.anim.hand_anim);
                        v.startAnimation(animation);
                        // A 50 ms pulse.
                        this.vb.vibrate(50L);
                        LastPage.this.mp.start();
                        LastPage.this.mp.setLooping(false);
                        LastPage.this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Frees each player once its clip ends, since mp is overwritten on
                                // the next touch.
                                mp.release();
                            }
                        });
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Only the player created for this up event is stopped and
                            // released; the one started on down plays on.
                            LastPage.this.image.setImageResource(images[LastPage.this.pos]);
                            LastPage.this.mp.stop();
                            LastPage.this.mp.setLooping(true);
                            LastPage.this.mp.release();
                            // Stops any vibration still running.
                            this.vb.cancel();
                        }
                        // Returning false leaves the event unconsumed, so the ImageButton's own
                        // pressed-state and click handling still run.
                        return false;
                    } catch (Exception e) {
                        e.toString();
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default handling finishes this activity first; then the last player, if any, is released
     * and SelectGun is started, so back always lands on SelectGun.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (this.mp != null) {
                this.mp.release();
            }
            Intent i = new Intent(getApplicationContext(), SelectGun.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Builds a default AdRequest and loads it into the bottom banner; it requires the
     * main_adView_bottom view in the current layout.
     */
    private void LoadAd() {
        this.admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        this.banner_adRequest = new AdRequest.Builder().build();
        this.admob_banner_view_bottom.loadAd(this.banner_adRequest);
    }
}
