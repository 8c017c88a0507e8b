package android.support.v4.d;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback that can be sent through a Parcel. A copy rebuilt from a Parcel forwards each
 * result over the binder instead of handling it locally.
 */
public class c implements android.os.Parcelable {

    class b implements Runnable {

        final int a;
        final Bundle b;

        b(int i, Bundle bundle) {
            super();
            a = i;
            b = bundle;
        }

        @Override
        public void run() {
            c.this.a(a, b);
        }
    }

    /**
     * Binder-side stub. Incoming results are posted to b_3 when it is set, and otherwise run on
     * the binder thread that delivered them.
     */
    class a extends android.support.v4.d.b.a {

        a() {
            super();
        }

        @Override
        public void a(int resultCode, Bundle resultData) {
            if (c.this.b_3 != null) {
                c.this.b_3.post(new b(resultCode, resultData));
            } else {
                c.this.a(resultCode, resultData);
            }
        }
    }

    final Handler b_3;
    final boolean a_4;
    android.support.v4.d.b c;

    public static final Creator<c> CREATOR = new Creator() {

        public c[] a(int i) {
            return new c[i];
        }

        public c a(Parcel parcel) {
            return new c(parcel);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return a(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return a(i);
        }
    };

    /**
     * Rebuilt copies have no handler and a_4 is false, so b() forwards to c and never calls a()
     * here.
     */
    c(Parcel parcel) {
        super();
        a_4 = false;
        b_3 = null;
        c = android.support.v4.d.b.a.a(parcel.readStrongBinder());
    }

    protected void a(int resultCode, Bundle resultData) {
    }

    /**
     * When a_4 is false, the result goes to c and a RemoteException is dropped. If c is null, the
     * result is discarded.
     */
    public void b(int resultCode, Bundle resultData) {
        if (!a_4)
        {
            android.support.v4.d.b receiver;
            if ((receiver = this.c) != null) {
                try {
                    receiver.a(resultCode, resultData);
                } catch (RemoteException remoteexception) {
                }
            }
        } else
        if (b_3 != null) {
            b_3.post(new b(resultCode, resultData));
        } else {
            a(resultCode, resultData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so concurrent writes create only one stub, and every parcel carries the
        // same binder.
        synchronized (this) {
            if (c == null) {
                c = new a();
            }
            parcel.writeStrongBinder(c.asBinder());
            return;
        }
    }
}
