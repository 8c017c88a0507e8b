/*
 * Carries a result callback across processes. writeToParcel creates one MyResultReceiver stub on
 * first use and writes its binder, and CREATOR rebuilds a copy that holds only the IResultReceiver
 * proxy. A rebuilt copy's send() calls across that binder. The stub in the writing process then
 * posts a MyRunnable to mHandler or calls onReceiveResult directly, so onReceiveResult runs where
 * the parcel was written. mReceiver is shared: writeToParcel fills it under the object lock, and
 * send() reads it once into a local.
 */
package android.support.v4.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback that can be sent through a Parcel. A copy rebuilt from a Parcel forwards each
 * result over the binder instead of handling it locally.
 */
public class ResultReceiver implements android.os.Parcelable {

    /**
     * Holds one result so it can be delivered later on the handler's thread; run() passes both
     * values to onReceiveResult unchanged, including a null Bundle.
     */
    class MyRunnable implements Runnable {

        final int mResultCode;
        final Bundle mResultData;

        MyRunnable(int resultCode, Bundle resultData) {
            mResultCode = resultCode;
            mResultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(mResultCode, mResultData);
        }
    }

    /**
     * Binder-side stub. Incoming results are posted to mHandler when it is set, and otherwise run
     * on the binder thread that delivered them.
     */
    class MyResultReceiver extends IResultReceiver.Stub {

        @Override
        public void send(int resultCode, Bundle resultData) {
            if (mHandler != null) {
                mHandler.post(new MyRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    final Handler mHandler;
    final boolean mLocal;
    /**
     * Filled from the parcel in a rebuilt copy, or created on the first writeToParcel in the
     * writing copy, and null until one of those happens; it is not final because writeToParcel
     * sets it lazily.
     */
    IResultReceiver mReceiver;

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {

        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    /**
     * Rebuilt copies have no handler and mLocal is false, so send() forwards to mReceiver and
     * never calls onReceiveResult() here.
     */
    ResultReceiver(Parcel parcel) {
        mLocal = false;
        mHandler = null;
        mReceiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    /**
     * Empty by default, so results reaching a plain ResultReceiver are ignored; a subclass
     * overrides it and must accept a null Bundle.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * When mLocal is false, the result goes to mReceiver and a RemoteException is dropped. If
     * mReceiver is null, the result is discarded.
     */
    public void send(int resultCode, Bundle resultData) {
        if (!mLocal)
        {
            IResultReceiver receiver;
            // Reading the field once into a local keeps the null check and the call on the same
            // reference, even if writeToParcel assigns mReceiver at the same moment.
            if ((receiver = this.mReceiver) != null) {
                try {
                    receiver.send(resultCode, resultData);
                } catch (RemoteException remoteexception) {
                }
            }
        } else
        if (mHandler != null) {
            mHandler.post(new MyRunnable(resultCode, resultData));
        } else {
            onReceiveResult(resultCode, resultData);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a binder and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so concurrent writes create only one stub, and every parcel carries the
        // same binder.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new MyResultReceiver();
            }
            // For a rebuilt copy, asBinder() of its proxy is the original stub's binder, so a
            // receiver parceled twice still reaches the first process.
            parcel.writeStrongBinder(mReceiver.asBinder());
        }
    }
}
