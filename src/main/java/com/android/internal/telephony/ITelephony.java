/*
 * Lets the app call the hidden telephony service to end, silence or answer a call.
 */
package com.android.internal.telephony;

/**
 * The phone's hidden telephony interface, as reached through TelephonyManager.getITelephony().
 * Only the calls that the call screens make are declared.
 */
public interface ITelephony {
    boolean endCall();

    void silenceRinger();

    void answerRingingCall();
}
