/*
 * Tests MainActivity's settings and how the chosen theme reaches the call screens. Unchecking a
 * box saves false, and picking a theme saves it and starts a preview; a later ring then shows that
 * theme. It also builds OutgoingHandler as a preview and checks the layout CallScreen builds for
 * theme 5.
 */
package com.PriteVo.photofullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends PhoneRun {

    @Test
    public void settingsSaveThePreferencesPreviewTheThemeAndOpenContacts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CheckBox) main.findViewById(R.id.outgoing)).setChecked(false);
        // Unchecking fired the listener, so "outgoing" is saved false; the untouched incoming box
        // still shows the default true.
        assertFalse(prefs.getBoolean("outgoing", true));
        assertTrue(((CheckBox) main.findViewById(R.id.incoming)).isChecked());
        ListView themes = main.findViewById(R.id.themes);
        // The themes array holds ten entries, positions 0 to 9.
        assertEquals(10, themes.getCount());
        shadowOf(themes).performItemClick(4);
        assertEquals(4, prefs.getInt("theme", 0));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra("preview", false));
        assertEquals(4, preview.getIntExtra("theme", 0));
        main.findViewById(R.id.contacts).performClick();
        assertEquals(Contacts.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ring("5551234");
        CallScreen screen = open(CallScreen.class).get();
        // Position 4 gives th5 and theme5btn: the drawable's number runs one above the position,
        // as 0 gives th1.
        assertEquals(R.drawable.th5, resId(screen.findViewById(R.id.main).getBackground()));
        assertEquals(R.drawable.theme5btn, resId(screen.findViewById(R.id.btn1).getBackground()));
    }

    @Test
    public void previewShowsTheSampleOnItsThemeWhateverTheSavedTheme() {
        // Saved theme 2 must be ignored; the preview's own theme 8 gives th9, together with the
        // sample name and number.
        prefs.edit().putInt("theme", 2).commit();
        OutgoingHandler preview = Robolectric.buildActivity(OutgoingHandler.class,
                new Intent(app, OutgoingHandler.class).putExtra("preview", true).putExtra("theme", 8)).setup().get();
        assertEquals("Alex Sample", ((TextView) preview.findViewById(R.id.Name)).getText().toString());
        assertEquals("+55555555", ((TextView) preview.findViewById(R.id.number)).getText().toString());
        assertEquals(R.drawable.th9, resId(preview.findViewById(R.id.relMain).getBackground()));
        RelativeLayout.LayoutParams strip = (RelativeLayout.LayoutParams) preview.findViewById(R.id.group).getLayoutParams();
        // A non-zero rule means the button strip is pinned to the bottom of the preview.
        assertNotEquals(0, strip.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void themeFiveBuildsItsOwnNameAndNumberBoxes() throws Exception {
        prefs.edit().putInt("theme", 5).commit();
        ring("5551234");
        CallScreen screen = open(CallScreen.class).get();
        RelativeLayout main = screen.findViewById(R.id.main);
        // Theme 5 lays out differently: the usual group is gone and btn1 sits outside main.
        assertEquals(null, main.findViewById(R.id.group));
        assertNotEquals(main, screen.findViewById(R.id.btn1).getParent());
        // The view with id 1242 inside main must hold the number text as its first child.
        TextView number = (TextView) ((RelativeLayout) main.findViewById(1242)).getChildAt(0);
        assertEquals("5551234", number.getText().toString());
    }
}
