/*
 * Reacts to telephony call-state changes to open and close the app's full-screen call screens. On
 * RINGING it records the number and, after a 500 ms delay, starts CallScreen with that number if
 * the "incoming" preference allows it. OFFHOOK clears the ringing flag. On IDLE after an
 * unanswered ring, it sends CallScreen a "close" extra and, unless rejected is set, opens
 * MissedCallHandler with the stored number.
 */
package com.PriteVo.photofullscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListener extends PhoneStateListener  {

    Context ctx;
    /**
     * These flags are static, so every listener instance and any other class share them. The
     * constructor resets all three.
     */
    static boolean ringing,screenShown,rejected;
    /**
     * The number that rang last: the phone gives none with IDLE.
     */
    static String number;
    /**
     * The preferences are read on each event rather than cached as values, so changes in settings
     * apply to the next call.
     */
    SharedPreferences p;
    public MyPhoneStateListener(Context ctx)
    {
        this.ctx=ctx;
        ringing=false;
        screenShown=false;
        rejected=false;
        p=PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void onCallStateChanged(int state, final String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("DEBUG", "IDLE");
                // `ringing` is set only on RINGING and cleared on OFFHOOK, so IDLE with `ringing`
                // still set means the ringing ended without the call being answered.
                if(ringing) {
                    Intent iclose = new Intent(ctx, CallScreen.class);
                    // CLEAR_TOP together with SINGLE_TOP means that a CallScreen already at the
                    // top receives this intent, with its "close" extra, through onNewIntent
                    // instead of a second copy being started.
                    iclose.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iclose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    iclose.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    iclose.putExtra("close", true);
                    Log.e("idle", "activity started for close");
                    ctx.startActivity(iclose);
                    if(!rejected) {
                        Intent imissed = new Intent(ctx, MissedCallHandler.class);
                        imissed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        imissed.putExtra("number", number);
                        ctx.startActivity(imissed);
                    }
                    ringing=false;
                }
                // The call is over, so the next ring shows its screen again.
                screenShown=false;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("DEBUG", "OFFHOOK");
                ringing=false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                ringing=true;
                number=incomingNumber;
                Log.e("DEBUG", "RINGING");
                // The delay runs on its own thread, so the listener callback returns at once.
                Thread pageTimer = new Thread() {
                    public void run() {
                        Log.e("Hello","Run Block");
                        try {
                            sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The launch sits in finally, so it still happens if the sleep is
                            // interrupted. The preference is read after the delay, so it reflects
                            // its value at launch time.
                            boolean incoming=p.getBoolean("incoming",true);

                            Log.e("finally", "in finally block");
                            Intent i = new Intent();
                            i.setClass(ctx, CallScreen.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("number",incomingNumber);
                            // `screenShown` suppresses the launch. The "incoming" preference
                            // defaults to on.
                            if(!screenShown) {
                                if(incoming) {
                                    Log.e("ringing", "activity started");
                                    ctx.startActivity(i);
                                }
                            }
                        }
                    }
                };
                pageTimer.start();
                break;
        }
    }
}
