/*
 * Client-only binder proxy with two remote calls. Code 1 returns an OAID string and code 2 returns
 * a tracking flag. Each call writes the interface token, recycles both parcels on every path, and
 * maps any failure to null or false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ijiami_1011.s.s.s;

public interface OaidLimitInterface extends IInterface {
    String getOaid();

    boolean isTrackingEnabled();

    public static final class Proxy implements OaidLimitInterface {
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
                // A null result means the transaction or readException failed. It can also be a
                // null string the remote side wrote.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                data.recycle();
                reply.recycle();
                e.printStackTrace();
                return null;
            }

            data.recycle();
            reply.recycle();
            return result;
        }

        /**
         * Returns true only when the remote side replies with the int 0. Any other value, or any
         * failure, gives false.
         */
        @Override
        public boolean isTrackingEnabled() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean enabled = false;

            try {
                data.writeInterfaceToken(s.d(new byte[]{}, ""));
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                enabled = reply.readInt() == 0;
            } catch (Throwable e) {
                data.recycle();
                reply.recycle();
                // enabled is still false here because the assignment did not complete.
                return enabled;
            }

            data.recycle();
            reply.recycle();
            return enabled;
        }
    }
}
