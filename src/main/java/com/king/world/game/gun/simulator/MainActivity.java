/*
 * Sets the activity_main layout and makes btstart start SelectGun through an explicit Intent; Back
 * starts ExitActivity and then finishes this activity, so home is not left on the back stack
 * beneath the exit screen.
 */
package com.king.world.game.gun.simulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home screen: its one control opens the gun list, and Back opens the exit screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(getApplicationContext(), SelectGun.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ExitActivity.class));
        // ExitActivityTest checks that home is finishing right after Back.
        finish();
    }
}
