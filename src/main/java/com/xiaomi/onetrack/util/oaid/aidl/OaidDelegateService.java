/*
 * Declares a binder contract with a single identifier query and gives its client side.
 * Stub.asInterface returns the in-process implementation if the binder has one, and otherwise
 * wraps the binder in Proxy. Proxy.queryIdentifier packs three strings into transaction 1 and
 * reads one string back.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ijiami_1011.s.s.s;

public interface OaidDelegateService extends IInterface {

    public abstract static class Stub extends Binder implements OaidDelegateService {
        public Stub() {
        }

        /**
         * A null binder gives null. The instanceof check guards against a local interface of some
         * other type.
         */
        public static OaidDelegateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(s.d(new byte[]{}, ""));
                return (OaidDelegateService)(localInterface != null && localInterface instanceof OaidDelegateService ? (OaidDelegateService)localInterface : new Proxy(binder));
            }
        }

        public static class Proxy implements OaidDelegateService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The three arguments are written in order after the interface token, so the remote
             * side must read them in that same order. Any exception, including one rethrown by
             * readException, gives null. The finally block recycles both parcels on every path.
             */
            public String queryIdentifier(String first, String second, String third) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    data.recycle();
                    reply.recycle();
                }

                return result;
            }
        }
    }
}
