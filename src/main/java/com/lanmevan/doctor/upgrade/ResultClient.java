/*
 * Callback that a sender can hold in the same process or receive across processes in a Parcel. A
 * local instance is built with a Handler and the result codes it accepts, and send calls
 * onReceiveResult, posted to the Handler when one is given. Writing it to a Parcel exports a
 * binder stub. The copy rebuilt from the Parcel is remote and forwards send through that binder
 * back to the original, which then delivers the result as a local instance would. Equality and
 * hashing use an id taken from the original's identity hash and carried through the Parcel, so a
 * copy equals its original.
 */
package com.lanmevan.doctor.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lanmevan.doctor.IResultClient;

public class ResultClient implements Parcelable {
    IResultClient mReceiver;
    final Handler mHandler;
    /**
     * True for instances built with the public constructor, false for those rebuilt from a Parcel.
     */
    final boolean mLocal;

    protected int[] mResultCodeList;

    private int mReceiverId;

    public ResultClient(Handler handler, int[] resultCodeList) {
        mLocal = true;
        mHandler = handler;
        mReceiverId = super.hashCode();
        mResultCodeList = resultCodeList;
    }

    @Override
    public int hashCode() {
        return mReceiverId;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ResultClient) {
            ResultClient client = (ResultClient) o;
            return mReceiverId == client.mReceiverId;
        }
        return false;
    }

    /**
     * Linear scan of the codes given at construction or read from the Parcel.
     */
    public boolean isActionSupported(int resultCode) {
        for (int code : mResultCodeList) {
            if (code == resultCode) {
                return true;
            }
        }
        return false;
    }

    public void send(int resultCode, Bundle data) {
        if (mLocal) {
            if (mHandler != null) {
                mHandler.post(new MyRunnable(resultCode, data));
            } else {
                onReceiveResult(resultCode, data);
            }
        } else {
            if (mReceiver != null) {
                try {
                    mReceiver.send(resultCode, data);
                } catch (RemoteException e) {
                }
            }
        }

    }

    /**
     * Subclasses override this to handle results. The default does nothing.
     */
    protected void onReceiveResult(int resultCode, Bundle data) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronizing ensures that concurrent parcelling creates only one binder stub, so every
        // copy talks to the same receiver.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new MyResultReceiver();
            }
            out.writeStrongBinder(mReceiver.asBinder());
            out.writeInt(mReceiverId);
            // The length is written separately so the reader can allocate the array before
            // readIntArray fills it. The fields must be read in this same order.
            out.writeInt(mResultCodeList.length);
            out.writeIntArray(mResultCodeList);
        }
    }

    public static final Parcelable.Creator<ResultClient> CREATOR = new Creator<ResultClient>() {

        @Override
        public ResultClient[] newArray(int size) {
            return new ResultClient[size];
        }

        @Override
        public ResultClient createFromParcel(Parcel source) {
            return new ResultClient(source);
        }
    };

    ResultClient(Parcel in) {
        mLocal = false;
        mHandler = null;
        mReceiver = IResultClient.Stub.asInterface(in.readStrongBinder());
        mReceiverId = in.readInt();
        int size = in.readInt();
        mResultCodeList = new int[size];
        in.readIntArray(mResultCodeList);
    }

    /**
     * Binder calls arrive on a binder thread. Posting to the Handler moves delivery to that
     * Handler's thread.
     */
    class MyResultReceiver extends IResultClient.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {

            if (mHandler != null) {
                mHandler.post(new MyRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Carries one result to onReceiveResult on the Handler's thread.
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
}
