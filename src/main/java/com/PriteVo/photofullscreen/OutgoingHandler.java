/*
 * Full-screen screen for an outgoing call, normally started with a "number" extra. With the
 * "preview" extra it instead shows a sample name and number in the theme given by the "theme"
 * extra. The theme chooses the background drawable when the contact has no stored image, and
 * several themes reposition or restyle the name strip. A background thread drives the call timer
 * from the end of onCreate until onDestroy interrupts it. The end, speaker and dialpad buttons all
 * route through onClick.
 */
package com.PriteVo.photofullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class OutgoingHandler extends Activity implements View.OnClickListener {

    CountDownTimer cdt;
    TextView tv, tv2;
    ImageButton endcall, speaker, dialpad;
    /**
     * The hours, minutes and seconds of the call timer. They are read and changed only inside the
     * runnable posted to the UI thread.
     */
    int h = 0, m = 0, s = 0;
    SQLiteDatabase db;
    Thread timer;
    /**
     * off starts as false, so the first speaker click takes the else branch and turns speakerphone
     * off.
     */
    boolean off;
    int theme;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call);
        Log.e("LOG", "outgoing oncreate");
        int[] back =
                {R.drawable.th1, R.drawable.th2, R.drawable.th3, R.drawable.th4, R.drawable.th5,
                        R.drawable.th6, R.drawable.th7, R.drawable.th8, R.drawable.th9, R.drawable.th10};


        // In preview mode the theme comes from the intent and the stored preference is ignored.
        boolean preview=getIntent().getBooleanExtra("preview", false);
        if(preview) {
            theme = getIntent().getIntExtra("theme", 0);
        }
        else
        {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            theme = p.getInt("theme", 0);
        }
        // Themes 2, 4, 5, 6 and 7 pin the name strip to the top centre at wrap-content size. Theme
        // 2 adds a 15 px top margin. Theme 7 adds side margins of 15% of the screen width; for a
        // width of 1080, that is 1080*15/100 = 162 px on each side (the multiplication runs first,
        // so integer division loses nothing).
        if(theme==2 || theme==4 || theme==5 ||theme==6||theme==7) {
            LinearLayout group = (LinearLayout) findViewById(R.id.group);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (theme == 2)
                p.topMargin = 15;
            if (theme == 7) {
                int width = getWindowManager().getDefaultDisplay().getWidth();
                p.leftMargin = width * 15 / 100;
                p.rightMargin = width * 15 / 100;
                group.setBackgroundResource(R.drawable.th8stri);
            }
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            group.setLayoutParams(p);
        }

        endcall = (ImageButton) findViewById(R.id.end);
        speaker = (ImageButton) findViewById(R.id.speaker);
        dialpad = (ImageButton) findViewById(R.id.dialpad);

        endcall.setOnClickListener(this);
        speaker.setOnClickListener(this);
        dialpad.setOnClickListener(this);

        // The database is opened for this one lookup and closed again right after it.
        db = this.openOrCreateDatabase("Contact", MODE_PRIVATE, null);


        String number = getIntent().getStringExtra("number");
        // This getContactName returns "Unknown Number" when no contact matches, so the query below
        // then looks up that text as a contact name.
        String name = getContactName(number);
        Log.e("LOG", "outgoing name=" + name + "  number=" + number);
        Cursor c = db.rawQuery("select image_path from contactinfo where contact_name=?", new String[]{String.valueOf(name)});
        c.moveToFirst();
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.relMain);
        if (c.getCount() > 0) {
            Bitmap bit = BitmapFactory.decodeFile(c.getString(0));

            Drawable d = new BitmapDrawable(getResources(), bit);
            rel.setBackgroundDrawable(d);
            Log.e("LOG", "outgoing set image");
        }
        else
        {
            Log.e("LOG", "set theme");
            // theme indexes the ten-entry back array, so it must be from 0 to 9.
            rel.setBackgroundResource(back[theme]);
        }
        c.close();
        db.close();
        // This runs after the block above, so themes 5 and 6 get both the top-centre placement and
        // the changes made here.
        if(theme==5)
        {
            LinearLayout strip=(LinearLayout)findViewById(R.id.group);
            strip.setBackgroundResource(R.drawable.upnameholi);
        }
        if(theme==8)
        {
            LinearLayout strip=(LinearLayout)findViewById(R.id.group);
            strip.setBackgroundResource(R.drawable.th8stri);
            // getLayoutParams() has the static type ViewGroup.LayoutParams, so this constructor
            // copies only the width and height. Earlier rules and margins are dropped, and the
            // strip ends up anchored only to the bottom, with a margin of 10% of the screen height
            // (for example, 192 px on a 1920 px screen).
            RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(strip.getLayoutParams());
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int height = getWindowManager().getDefaultDisplay().getHeight();
            p.bottomMargin=height*10/100;
            strip.setLayoutParams(p);
        }
        if(theme==6)
        {
            LinearLayout strip=(LinearLayout)findViewById(R.id.group);
            strip.setBackgroundResource(R.drawable.th8stri);
            // Widens the wrap-content params set by the earlier theme block so the strip spans its
            // parent.
            strip.getLayoutParams().width=RelativeLayout.LayoutParams.FILL_PARENT;
        }
        if(theme==9)
        {
            LinearLayout strip=(LinearLayout)findViewById(R.id.group);
            strip.setBackgroundResource(R.drawable.upnameholi);
            // As with theme 8, only the size is copied, so the strip is anchored only to the top.
            // NO_GRAVITY then stops its children from being centred.
            RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(strip.getLayoutParams());
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            strip.setLayoutParams(p);
            strip.setGravity(Gravity.NO_GRAVITY);

            TextView nameView = (TextView) findViewById(R.id.Name);
            LinearLayout.LayoutParams p1=new LinearLayout.LayoutParams(nameView.getLayoutParams());
            p1.leftMargin=10;
            p1.topMargin=10;
            nameView.setLayoutParams(p1);

            TextView numberView = (TextView) findViewById(R.id.number);
            LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(numberView.getLayoutParams());
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // The number and timer are offset from the screen centre. For a width of 1080, the
            // number gets a left margin of 600 and the timer a left margin of 510.
            p2.leftMargin=(width/2)+60;
            numberView.setLayoutParams(p2);
            numberView.setTextSize(20);

            TextView timerView = (TextView) findViewById(R.id.timer);
            LinearLayout.LayoutParams p3=new LinearLayout.LayoutParams(timerView.getLayoutParams());
            p3.leftMargin=(width/2)-30;
            timerView.setLayoutParams(p3);
            timerView.setTextSize(20);

        }
        tv = (TextView) findViewById(R.id.Name);

        tv2 = (TextView) findViewById(R.id.timer);

        // Preview mode shows fixed sample text instead of the real name and number.
        if(preview) {
            tv.setText("Alex Sample");
            tv = (TextView) findViewById(R.id.number);
            tv.setText("+55555555");
        }
        else {
            Log.e("Hello","Hello");
            if(TextUtils.isEmpty(name) || name.equals(""))
            {
                tv.setText("Unknown Number");
            }
            else
            {
                tv.setText(name);
            }
            tv = (TextView) findViewById(R.id.number);
            tv.setText(number);
        }
        // The timer starts last because its ticks write to tv2, which is assigned above.
        startTimer();


    }

    /**
     * A background thread posts one tick per second to the UI thread, and the first tick shows
     * 00:00:00 at once. The loop ends only on interrupt, which onDestroy sends.
     */
    private void startTimer() {
        timer = new Thread() {

            public void run() {
                try {
                    while (!isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each field is padded to two digits. For example, h=0, m=1, s=5
                                // shows "00:01:05", and s then becomes 6.
                                DecimalFormat formatter = new DecimalFormat("00");

                                String hF = formatter.format(h);
                                String mF = formatter.format(m);
                                String sF = formatter.format(s);

                                tv2.setText(hF + ":" + mF + ":" + sF);
                                s++;
                                // Rollover happens after display: the tick that shows second 59
                                // moves s to 60, which resets it to 0 and advances m. Hours are
                                // not wrapped, and the "00" pattern prints more digits past 99.
                                if (s == 60) {
                                    s = 0;
                                    m++;
                                    if (m == 60) {
                                        m = 0;
                                        h++;
                                    }
                                }
                            }
                        });

                        // The sleep happens on the background thread, not in the posted runnable.
                        // An interrupt during it throws InterruptedException, which leaves the
                        // loop, and the empty catch ends the thread quietly.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // A tick already posted to the UI thread may still run after the interrupt.
        timer.interrupt();
        super.onDestroy();
    }

    /**
     * Performs the same provider lookup as MissedCallHandler.getContactName, with a reflective
     * switch to PhoneLookup when that class exists. It differs in two ways: it returns "Unknown
     * Number" when no row matches, and exceptions from the query are not caught here.
     */
    public String getContactName(String phoneNumber) {
        Uri mBaseUri = android.provider.Contacts.Phones.CONTENT_FILTER_URL;
        String[] projection = {android.provider.Contacts.People.NAME};
        try {
            Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
            mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
            projection = new String[]{
                    "display_name"
            };
        } catch (Exception e) {
        }

        Uri uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));


        String contactName = "";
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0);


        } else {
            contactName = "Unknown Number";

        }

        cursor.close();
        return contactName;
    }

    /**
     * Each button is recognised by comparing view ids.
     */
    public void onClick(View v) {
        if(v.getId()==endcall.getId())
        {
            TelephonyManager tm =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Reflection calls the non-public getITelephony method on the TelephonyManager
                // instance and then calls endCall on the result. Any exception is printed, and
                // finally closes the screen whether or not the call ended.
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                ITelephony telephonyService = (ITelephony) m.invoke(tm);
                telephonyService.endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                finish();
            }
        }
        else if(v.getId()==speaker.getId())
        {
            // Each click flips off and switches speakerphone. The first click turns it off and
            // shows the speaker icon, and the second turns it on and shows speakermute.
            if(off)
            {
                speaker.setImageResource(R.drawable.speakermute);
                AudioManager audioManager =
                        ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                audioManager.setSpeakerphoneOn(true);
                off = false;
            }
            else
            {

                speaker.setImageResource(R.drawable.speaker);
                AudioManager audioManager =
                        ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                audioManager.setSpeakerphoneOn(false);
                off = true;
            }
        }
        else if(v.getId()==dialpad.getId())
        {
            Toast.makeText(getApplicationContext(),"Use original dialpad instead",Toast.LENGTH_SHORT).show();

            // After the toast, the screen closes, which exposes whatever activity is underneath.
            finish();

        }


    }
    /**
     * Turn on speakerphone.
     *
     * @param context the context used to reach the audio service
     */
    private void enableSpeakerPhone(Context context) {
        AudioManager audioManager =
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        audioManager.setSpeakerphoneOn(true);
    }
}
