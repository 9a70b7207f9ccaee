/*
 * Tests the contact list and SmartCaller on top of PhoneRun, with MediaStandIn serving the gallery
 * and camera. openList adds two numbers for "Bob" and one for "bea" next to Alice, so the list has
 * to merge a repeated name and sort regardless of case. The photo test gives one contact a picked
 * picture and one a captured picture, and cancels the third. It then checks the contactinfo rows,
 * the list thumbnails and the incoming screen.
 */
package com.PriteVo.photofullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.MediaStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContactsTest extends PhoneRun {

    Contacts contacts;
    ListView list;

    void openList() {
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        addContact("Bob", "5552222");
        addContact("Bob", "5553333");
        addContact("bea", "5554444");
        contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        list = contacts.findViewById(R.id.ListView);
    }

    String names() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Joins the adapter's names with commas and none after the last, as in
            // "Alice,bea,Bob".
            s.append(((Contact) list.getItemAtPosition(i)).getName()).append(i + 1 < list.getCount() ? "," : "");
        }
        return s.toString();
    }

    @Test
    public void listShowsEachNameOnceSortedIgnoringCaseAndTheSearchFiltersByPrefix() throws Exception {
        openList();
        assertEquals("Alice,bea,Bob", names());
        // The adapter counts at once but the row views come later, so the test idles until all
        // three exist; a row with no stored photo shows the demo drawable.
        assertTrue(idleUntil(() -> list.getChildCount() == 3));
        assertEquals(R.drawable.demo, resId(list.getChildAt(0).findViewById(R.id.thumbnail).getBackground()));
        EditText search = contacts.findViewById(R.id.search);
        // "B" keeps the names starting with b in either case and drops Alice; an empty search
        // restores all three.
        search.setText("B");
        assertTrue(idleUntil(() -> names().equals("bea,Bob") && list.getChildCount() == 2));
        search.setText("");
        assertTrue(idleUntil(() -> names().equals("Alice,bea,Bob") && list.getChildCount() == 3));
    }

    /** Taps the contact at the position, picks the dialog's item, and opens SmartCaller as asked. */
    Activity smartCaller(int position, int item) {
        shadowOf(list).performItemClick(position);
        // Dialog item 0 is the gallery and 1 the camera, the same numbers SmartCaller reads as
        // "task".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent i = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(item, i.getIntExtra("task", -1));
        return Robolectric.buildActivity(SmartCaller.class, i).setup().get();
    }

    String storedPath(String name) {
        Cursor c = contacts.openOrCreateDatabase("Contact", Context.MODE_PRIVATE, null)
                .rawQuery("select image_path from contactinfo where contact_name=?", new String[]{name});
        return c.moveToFirst() ? c.getString(0) : null;
    }

    static void write(OutputStream out) throws IOException {
        out.write(picture());
        out.close();
    }

    static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 PNG, written whole so that the stored file's length can be compared with these
        // bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void pickedAndCapturedPhotosAreKeptAndShownAndACancelChangesNothing() throws Exception {
        openList();
        // Position 2 of the sorted list is Bob, sent to the gallery.
        Activity pick = smartCaller(2, 0);
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        write(new FileOutputStream(photo));
        // MediaStandIn gives the file a content URI, which SmartCaller opens as the picked image
        // and copies.
        Uri chosen = MediaStore.scanFile(contacts.getContentResolver(), photo);
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The stored path is the copy in the images folder, not the picked file.
        assertTrue(storedPath("Bob").contains("Android/data/HDCallerId/.images/"));

        // Position 1 is bea, sent to the camera.
        Activity capture = smartCaller(1, 1);
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing to the EXTRA_OUTPUT URI plays the camera's part; the null data intent is enough
        // because capture reads nothing from it.
        write(contacts.getContentResolver().openOutputStream(output));
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(picture().length, new File(storedPath("bea")).length());

        // Position 0 is Alice; her cancelled pick leaves no row.
        Activity cancelled = smartCaller(0, 0);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(null, storedPath("Alice"));

        // An OK result from SmartCaller reaching Contacts must make the rows load the stored
        // pictures.
        shadowOf(contacts).receiveResult(new Intent(contacts, SmartCaller.class), Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null));
        assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
        // 5553333 is Bob's second number, so his photo must also fill the incoming screen's
        // background.
        ring("5553333");
        BitmapDrawable background = (BitmapDrawable) open(CallScreen.class).get().findViewById(R.id.main).getBackground();
        assertNotNull(background.getBitmap());
    }
}
