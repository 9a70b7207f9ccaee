/*
 * Shows a full-screen notice after an unanswered call, for the number passed in the "number"
 * extra. The number is resolved to a contact name through the contacts provider, and the screen
 * shows the name (or "Unknown Number") together with the number. The background is the contact's
 * image path from contactinfo when one is stored, otherwise a drawable chosen by the "theme"
 * preference. Back presses are ignored, so the close button is the way out.
 */
package com.PriteVo.photofullscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MissedCallHandler extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missed);
        String number = getIntent().getStringExtra("number");
        String name = getContactName(number);
        TextView tv = (TextView) findViewById(R.id.Name);
        SharedPreferences p=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The theme value indexes the back array below, so it must be from 0 to 9.
        int theme=p.getInt("theme",0);

        boolean missed=p.getBoolean("missed",true);
        if(!missed)
        {
            // finish() does not return from onCreate, so the rest of the method still runs after
            // it.
            finish();
        }
        int[] back =
                {R.drawable.th1, R.drawable.th2, R.drawable.th3, R.drawable.th4, R.drawable.th5,
                        R.drawable.th6, R.drawable.th7, R.drawable.th8, R.drawable.th9,R.drawable.th10 };

        // getContactName returns "" when no contact matches or the lookup throws, and that case is
        // shown as "Unknown Number".
        if(name.equals("") && TextUtils.isEmpty(name))
        {
            tv.setText("Unknown Number");
        }
        else {
            tv.setText(name);
        }
        tv = (TextView) findViewById(R.id.Number);
        tv.setText(number);

        SQLiteDatabase db;

        db = this.openOrCreateDatabase("Contact", MODE_PRIVATE, null);
        // When the number is unknown, the name is "" and the query looks up a row with an empty
        // contact_name.
        Cursor c = db.rawQuery("select image_path from contactinfo where contact_name=?", new String[]{name});
        c.moveToFirst();
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.relMain);
        if (c.getCount() > 0) {
            Bitmap bit = BitmapFactory.decodeFile(c.getString(0));

            Drawable d = new BitmapDrawable(getResources(), bit);
            rel.setBackgroundDrawable(d);
        }
        else
        {
            rel.setBackgroundResource(back[theme]);
        }
        c.close();
        db.close();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The override has an empty body, so the Back key does not close this screen.
     */
    @Override
    public void onBackPressed() {


    }

    /**
     * Looks up the ContactsContract.PhoneLookup class by reflection. If it exists, its
     * CONTENT_FILTER_URI and the "display_name" column replace the legacy Contacts.Phones URL and
     * the People.NAME column; if it is missing, the legacy pair is used. The number is URI-encoded
     * and appended to the base URI. The method returns the first row's name, or "" when there is
     * no row or anything throws.
     */
    public String getContactName(String phoneNumber) {
        Uri mBaseUri = android.provider.Contacts.Phones.CONTENT_FILTER_URL;
        String[] projection = {android.provider.Contacts.People.NAME};
        try {
            Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
            // CONTENT_FILTER_URI is a static field, so Field.get ignores the object passed to it.
            mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
            projection = new String[]{
                    "display_name"
            };
        } catch (Exception e) {
        }

        Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
        String contactName = "";
        try {
            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, null);
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }

            cursor.close();
        } catch (Exception e) {

        }
        return contactName;
    }
}
