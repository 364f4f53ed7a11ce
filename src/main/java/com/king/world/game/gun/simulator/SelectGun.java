package com.king.world.game.gun.simulator;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the guns of LastPage, each with its image. Tapping gun i opens LastPage on it, and this
 * screen finishes, since Back on LastPage starts it again.
 */
public class SelectGun extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, LastPage.names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(LastPage.images[position], 0, 0, 0);
                return row;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(getApplicationContext(), LastPage.class);
        i.putExtra("selectedIntex", position);
        startActivity(i);
        finish();
    }
}
