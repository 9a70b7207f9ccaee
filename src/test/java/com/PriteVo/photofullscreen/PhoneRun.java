/*
 * Gives every test the app as Robolectric runs it. Before each test it takes the application, its
 * telephony manager and default preferences, registers ContactsStandIn for the contacts authority
 * and adds Alice at 5551234. The helpers drive call states through the shadow telephony manager,
 * which calls the app's registered listener. They also collect the activities the app starts,
 * idling the main looper because the app starts them after delays.
 */
package com.PriteVo.photofullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import phone.ContactsStandIn;

/**
 * The app as the phone runs it: its own Application, the contacts stand-in with one contact, and
 * the phone's events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneRun {

    Application app;
    TelephonyManager tm;
    SharedPreferences prefs;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Registered before every test, so each test's contacts are Alice plus whatever it adds.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        addContact("Alice", "5551234");
    }

    void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    /** Runs the main looper until the condition holds, for up to three seconds. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Sleeps 20 ms between passes so that work timed by the clock can come due; on timeout it
        // returns false rather than throwing, so callers assert on it.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The next activity that the app starts, waiting for the listener's and receiver's delays. */
    Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it took; getNextStartedActivity
        // removes it from the queue, so successive calls return successive intents, then null.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next started activity, which must be of the given class, and opened. */
    <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        Intent i = nextStarted();
        assertNotNull(type.getSimpleName() + " was not started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Rings the phone; what the app started before is passed over. */
    void ring(String number) {
        shadowOf(app).clearNextStartedActivities();
        // The shadow passes the ringing state and this number to the registered listener.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    void idle() {
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    static int resId(Drawable d) {
        // The resource id the drawable was loaded from, so tests can tell which theme drawable a
        // view got.
        return shadowOf(d).getCreatedFromResId();
    }
}
