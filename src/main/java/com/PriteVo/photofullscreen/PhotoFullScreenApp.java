/*
 * Runs once each time the app's process starts. It creates the contactinfo table in the private
 * "Contact" database if absent, with contact_name as primary key so each name holds one image
 * path, then registers a MyPhoneStateListener for call-state changes.
 */
package com.PriteVo.photofullscreen;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Makes sure the "contactinfo" table exists and registers the one phone state listener when the
 * app's process starts.
 */
public class PhotoFullScreenApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SQLiteDatabase db = openOrCreateDatabase("Contact", MODE_PRIVATE, null);
        db.execSQL("create table if not exists contactinfo(contact_name text primary key, image_path text)");
        db.close();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(new MyPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
