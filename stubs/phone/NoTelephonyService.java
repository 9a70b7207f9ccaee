/*
 * Stand-in for the phone's telephony service: a phone whose hidden ITelephony can't be reached.
 * Registered for every run by shadows= in src/test/resources/robolectric.properties; listen and
 * setCallState stay Robolectric's own.
 */
package phone;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class NoTelephonyService extends ShadowTelephonyManager {

    @Implementation
    protected static ITelephony getITelephony() {
        // Every call throws, whereas TelephonyManager's own hidden getITelephony returns the
        // service's interface.
        throw new IllegalStateException("the telephony service can't be reached");
    }
}
