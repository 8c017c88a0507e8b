/*
 * Checks that a ResultReceiver rebuilt from a parcel forwards results to the binder written into
 * it, also after being written and rebuilt a second time, and that a null binder leaves send()
 * with nothing to call.
 */
package android.support.v4.os;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    private static ResultReceiver throughParcel(Parcel parcel) {
        // Writing left the position at the end, so it is rewound to 0 before reading; the parcel
        // is recycled afterwards and must not be used again by the caller.
        parcel.setDataPosition(0);
        ResultReceiver rebuilt = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return rebuilt;
    }

    @Test
    public void resultsReachTheReceiverThroughOneAndTwoParcels() {
        final List<String> received = new ArrayList<>();
        IResultReceiver.Stub receiver = new IResultReceiver.Stub() {
            @Override
            public void send(int resultCode, Bundle resultData) {
                // Each call is recorded as code:value so both deliveries can be checked in order
                // with one string; a null bundle shows as "null".
                received.add(resultCode + ":" + (resultData == null ? null : resultData.getString("enlace")));
            }
        };
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(receiver);
        ResultReceiver rebuilt = throughParcel(parcel);

        Bundle bundle = new Bundle();
        bundle.putString("enlace", "https://uno.example/a");
        rebuilt.send(7, bundle);

        Parcel second = Parcel.obtain();
        rebuilt.writeToParcel(second, 0);
        // The copy written here carries the same stub binder, because writeToParcel reuses the
        // proxy already held in mReceiver.
        throughParcel(second).send(8, null);

        assertEquals("[7:https://uno.example/a, 8:null]", received.toString());
    }

    @Test
    public void withoutABinderTheResultIsDropped() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(null);
        throughParcel(parcel).send(1, new Bundle());
    }
}
