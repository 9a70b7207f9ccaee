/*
 * Checks the call screens end to end. Each test rings, ends or dials a call through PhoneRun,
 * opens the activity the app started from its intent, and checks what it shows. Alice at 5551234
 * comes from PhoneRun's setup, so any other number takes the unknown-caller path. The app starts
 * its screens after delays, so tests fetch them with nextStarted or open, which wait up to three
 * seconds.
 */
package com.PriteVo.photofullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CallsTest extends PhoneRun {

    /**
     * Fails with an exception when the id is missing or names no TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startRegistersOneListenerAndTheTableAndOpensSettings() {
        // The application's onCreate has already run before the test, so the listener is
        // registered and the empty table exists.
        assertTrue(shadowOf(tm).getListener() instanceof MyPhoneStateListener);
        Cursor c = app.openOrCreateDatabase("Contact", Context.MODE_PRIVATE, null)
                .rawQuery("select contact_name, image_path from contactinfo", null);
        assertEquals(0, c.getCount());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void ringShowsTheCallerOnTheThemeAndASecondRingNoOtherScreen() throws Exception {
        ring("5551234");
        CallScreen screen = open(CallScreen.class).get();
        assertEquals("Alice", text(screen, R.id.Name));
        assertEquals("5551234", text(screen, R.id.number));
        // With no saved theme, the background is th1 and the accept button is upcall.
        assertEquals(R.drawable.th1, resId(screen.findViewById(R.id.main).getBackground()));
        assertEquals(R.drawable.upcall, resId(screen.findViewById(R.id.btn1).getBackground()));
        // A second ring in the same call must start nothing, so one screen is not stacked on
        // another.
        ring("5551234");
        assertNull(nextStarted());
    }

    @Test
    public void acceptFallsBackToTheHeadsetAndOpensTheInCallScreen() throws Exception {
        ring("5551234");
        CallScreen screen = open(CallScreen.class).get();
        screen.findViewById(R.id.btn1).performClick();
        // getITelephony throws in every run, so accepting has to fall back to a media-button
        // broadcast, recorded at index 1.
        assertEquals(Intent.ACTION_MEDIA_BUTTON, shadowOf(app).getBroadcastIntents().get(1).getAction());
        assertTrue(screen.isFinishing());
        // The accepted call then shows on OutgoingHandler with the caller's name.
        OutgoingHandler call = open(OutgoingHandler.class).get();
        assertEquals("Alice", text(call, R.id.Name));
    }

    @Test
    public void rejectClosesAfterHalfASecondWithNoMissedScreen() throws Exception {
        ring("5551234");
        CallScreen screen = open(CallScreen.class).get();
        screen.findViewById(R.id.btn2).performClick();
        // The reject waits: the screen is finishing only after the main looper runs 500 ms on.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        idle();
        // Ending the call now starts the close intent and nothing else, so no missed-call screen
        // appears.
        Intent close = nextStarted();
        assertNull(nextStarted());
        // The rejected screen is gone, so the close intent opens a screen that closes at once.
        assertTrue(Robolectric.buildActivity(CallScreen.class, close).setup().get().isFinishing());
        ring("5551234");
        assertEquals("5551234", open(CallScreen.class).get().number);
    }

    @Test
    public void unansweredCallClosesItsScreenShowsTheMissedNumberAndTheNextRingShows() throws Exception {
        ring("5551234");
        ActivityController<CallScreen> screen = open(CallScreen.class);
        // Ending the call while its screen is still up counts as missed: a close intent for
        // CallScreen starts first, then MissedCallHandler.
        idle();
        // Robolectric hands the started activities back latest first.
        Intent missedCall = nextStarted(), close = nextStarted();
        assertEquals(CallScreen.class.getName(), close.getComponent().getClassName());
        // Delivering the close intent to the open screen through newIntent finishes it.
        screen.newIntent(close);
        assertTrue(screen.get().isFinishing());
        MissedCallHandler missed = Robolectric.buildActivity(MissedCallHandler.class, missedCall).setup().get();
        assertEquals("Alice", text(missed, R.id.Name));
        assertEquals("5551234", text(missed, R.id.Number));
        ring("5550000");
        assertEquals("5550000", open(CallScreen.class).get().number);
    }

    @Test
    public void missedScreenClosesOnlyByItsButton() throws Exception {
        MissedCallHandler missed = buildMissed("5550000");
        // MissedCallHandler shows "Unknown Number" for an unknown caller, where CallScreen shows
        // "Unknown".
        assertEquals("Unknown Number", text(missed, R.id.Name));
        assertEquals(R.drawable.th1, resId(missed.findViewById(R.id.relMain).getBackground()));
        missed.onBackPressed();
        assertFalse(missed.isFinishing());
        missed.findViewById(R.id.close).performClick();
        assertTrue(missed.isFinishing());
    }

    /**
     * Builds the missed screen straight from a "number" extra, with no phone events, and runs it
     * up to visible through setup.
     */
    MissedCallHandler buildMissed(String number) {
        return Robolectric.buildActivity(MissedCallHandler.class,
                new Intent(app, MissedCallHandler.class).putExtra("number", number)).setup().get();
    }

    @Test
    public void outgoingCallShowsTheCallerAndATimerAndItsButtonsAct() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        ActivityController<OutgoingHandler> screen = open(OutgoingHandler.class);
        OutgoingHandler call = screen.get();
        assertEquals("Alice", text(call, R.id.Name));
        assertEquals("5551234", text(call, R.id.number));
        // The timer follows real time, so idleUntil, which sleeps between looper passes, waits for
        // the first second to show.
        assertTrue(idleUntil(() -> text(call, R.id.timer).equals("00:00:01")));
        ImageButton speaker = call.findViewById(R.id.speaker);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // After the first tap the speakerphone is off with the speaker icon; after the second it
        // is on with speakermute.
        speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker, resId(speaker.getDrawable()));
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speakermute, resId(speaker.getDrawable()));
        // The dialpad button only shows a toast and closes the screen.
        call.findViewById(R.id.dialpad).performClick();
        assertEquals("Use original dialpad instead", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        screen.destroy();
        // A short pause lets pending updates land; the text must then stay the same across 1.2 s,
        // more than one tick.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = text(call, R.id.timer);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the timer stops with its screen", stopped, text(call, R.id.timer));
        OutgoingHandler other = Robolectric.buildActivity(OutgoingHandler.class,
                new Intent(app, OutgoingHandler.class).putExtra("number", "5550000")).setup().get();
        // A number with no contact shows "Unknown Number", and the end button closes the screen.
        assertEquals("Unknown Number", text(other, R.id.Name));
        other.findViewById(R.id.end).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void eachPreferenceOffKeepsItsScreenClosed() throws Exception {
        prefs.edit().putBoolean("incoming", false).putBoolean("outgoing", false).putBoolean("missed", false).commit();
        ring("5551234");
        assertNull(nextStarted());
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        Thread.sleep(1200);
        assertNull(nextStarted());
        // With "missed" off, the missed screen finishes itself as soon as it is set up.
        assertTrue(buildMissed("5551234").isFinishing());
    }

    @Test
    public void storedPhotoReplacesTheThemeAndUnknownCallersShowUnknown() throws Exception {
        app.openOrCreateDatabase("Contact", Context.MODE_PRIVATE, null).execSQL(
                "insert into contactinfo values(?, ?)", new Object[]{"Alice", "/no/such/file.jpg"});
        ring("5551234");
        CallScreen known = open(CallScreen.class).get();
        // A stored path to no existing file still replaces the theme with a BitmapDrawable in this
        // run.
        assertTrue(known.findViewById(R.id.main).getBackground() instanceof BitmapDrawable);
        // Ending the call lets the next ring count as a new call.
        idle();
        ring("5550000");
        CallScreen unknown = open(CallScreen.class).get();
        assertEquals("Unknown", text(unknown, R.id.Name));
        assertEquals(R.drawable.th1, resId(unknown.findViewById(R.id.main).getBackground()));
    }
}
