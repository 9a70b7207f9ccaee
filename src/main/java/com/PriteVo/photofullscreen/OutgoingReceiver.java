/*
 * Handles the outgoing-call broadcast by reading the dialled number from EXTRA_PHONE_NUMBER. After
 * a one-second delay on a background thread, it starts OutgoingHandler with that number if the
 * "outgoing" preference, which defaults to on, is set.
 */
package com.PriteVo.photofullscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class OutgoingReceiver extends BroadcastReceiver {


    Context ct;
    String number;
    SharedPreferences p;

    public OutgoingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Outgoing", "OnReceive");
        p= PreferenceManager.getDefaultSharedPreferences(context);
        number=intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // The context, number and preferences are stored in fields for the thread to read, since
        // onReceive returns before the delay ends.
        ct=context;
        // Start the outgoing call screen after a short delay
        Thread pageTimer = new Thread(){
            public void run(){
                // The launch sits in finally, so it runs even if the sleep is interrupted. The
                // preference is read after the delay.
                try { sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                finally {
                    Log.e("starting","starting activity Outgoing");

                    Intent i = new Intent(ct, OutgoingHandler.class);
                    // NEW_TASK is needed because the activity is started from a receiver context
                    // rather than from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("number",number);
                    boolean outgoing=p.getBoolean("outgoing",true);
                    if(outgoing) {
                        ct.startActivity(i);
                    }
                }
            }
        };
        pageTimer.start();


    }
}
