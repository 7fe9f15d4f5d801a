/*
 * Client-only binder proxy that asks a remote service for an OAID string through transaction code
 * 3, with the interface token written first.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ijiami_1011.s.s.s;

public interface OaidInterface extends IInterface {
    String getOaid();

    public static final class Proxy implements OaidInterface {
        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;

            try {
                data.writeInterfaceToken(s.d(new byte[]{}, ""));
                // Code 3 is what the remote side must handle for this query. The call is
                // synchronous because the flags are 0.
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                // On any failure both parcels are recycled before returning, and the caller sees
                // null.
                data.recycle();
                reply.recycle();
                e.printStackTrace();
                return null;
            }

            data.recycle();
            reply.recycle();
            return result;
        }
    }
}
