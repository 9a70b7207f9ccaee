/*
 * Keeps the app's settings in the default SharedPreferences and writes each change the moment it
 * happens. onCreate loads the saved values into the three check boxes and the theme list before it
 * attaches the listeners, so restoring them triggers no writes. A box change stores a boolean
 * under the box's resource entry name. A theme tap stores its list position under "theme", then
 * starts OutgoingHandler with preview extras that carry that position.
 */
package com.PriteVo.photofullscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

/**
 * Settings screen: turns the incoming, outgoing and missed screens on and off, picks the theme
 * (shown at once as a preview) and opens the contact list.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    SharedPreferences p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each check box is saved under its own id's name: "incoming", "outgoing" or "missed".
        for (int id : new int[]{R.id.incoming, R.id.outgoing, R.id.missed}) {
            CheckBox box = (CheckBox) findViewById(id);
            // A key that was never saved reads as true, so all three screens start switched on.
            box.setChecked(p.getBoolean(getResources().getResourceEntryName(id), true));
            box.setOnCheckedChangeListener(this);
        }
        ListView themes = (ListView) findViewById(R.id.themes);
        themes.setAdapter(ArrayAdapter.createFromResource(this, R.array.themes, android.R.layout.simple_list_item_single_choice));
        // The theme is a zero-based list position; with nothing saved, position 0 is checked.
        themes.setItemChecked(p.getInt("theme", 0), true);
        themes.setOnItemClickListener(this);
        findViewById(R.id.contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Contacts.class));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        // The key comes from the box's id, the same one onCreate read; commit writes synchronously
        // before it returns.
        p.edit().putBoolean(getResources().getResourceEntryName(box.getId()), checked).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        p.edit().putInt("theme", position).commit();
        Intent i = new Intent(this, OutgoingHandler.class);
        i.putExtra("preview", true);
        i.putExtra("theme", position);
        startActivity(i);
    }
}
