/*
 * Defines an OAID/AAID binder service with both ends in place. Stub.onTransact maps transaction
 * codes to the five interface methods, and Proxy makes the matching calls on a remote binder.
 * Codes 1 and 2 return the OAID and AAID, and code 3 returns a support flag sent as an int. Codes
 * 4 and 5 return the OAID and AAID for one package name. Both sides must use the same descriptor
 * string and codes. Proxy turns any failure into null or false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ijiami_1011.s.s.s;

public interface OaidService extends IInterface {
    String getOaid();

    String getOaidByPackage(String packageName);

    String getAaid();

    String getAaidByPackage(String packageName);

    boolean isSupported();

    /**
     * A service extends this and implements the five methods. onTransact then routes incoming
     * calls to them.
     */
    public abstract static class Stub extends Binder implements OaidService {
        public Stub() {
        }

        /**
         * A caller in the same process gets the Stub object itself, without going through
         * parceling. A caller in another process gets a Proxy.
         */
        public static OaidService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(s.d(new byte[]{}, ""));
                return (OaidService)(localInterface != null && localInterface instanceof OaidService ? (OaidService)localInterface : new Proxy(binder));
            }
        }

        /**
         * Each handled case checks the interface token, calls the method, writes a no-exception
         * header and then the result. This is the layout that Proxy reads back with readException
         * followed by readString or readInt. It returns true to mark the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = s.d(new byte[]{}, "");
            String result;
            switch(code) {
            case 1:
                // enforceInterface throws SecurityException if the caller's token does not match
                // the descriptor, so the method is not called.
                data.enforceInterface(descriptor);
                result = this.getOaid();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 2:
                data.enforceInterface(descriptor);
                result = this.getAaid();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 3:
                data.enforceInterface(descriptor);
                boolean supported = this.isSupported();
                reply.writeNoException();
                // The boolean is sent as 1 or 0. Proxy.isSupported treats any nonzero value as
                // true.
                reply.writeInt(supported ? 1 : 0);
                return true;
            case 4:
                data.enforceInterface(descriptor);
                // Reads the single package-name string that Proxy.getOaidByPackage writes after
                // the token.
                result = this.getOaidByPackage(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 5:
                data.enforceInterface(descriptor);
                result = this.getAaidByPackage(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            // Unlike the other cases, no token is checked here. Only the descriptor is written
            // back.
            case 1598968902:
                // Interface descriptor query
                reply.writeString(descriptor);
                return true;
            default:
                // Unknown codes go to Binder's default handling, which returns false for codes it
                // does not know.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements OaidService {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            /**
             * Sends code 2, matching the getAaid case in onTransact. Any exception gives null, and
             * both parcels are recycled in finally.
             */
            @Override
            public String getAaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * The package name follows the token, matching the data.readString() in case 5.
             */
            @Override
            public String getAaidByPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    data.writeString(packageName);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 1 must match case 1 in onTransact.
             */
            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Sends code 4 with the package name after the token. If the remote side reports an
             * exception, readException rethrows it and the method returns null.
             */
            @Override
            public String getOaidByPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    data.writeString(packageName);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Returns true only if the reply int is nonzero. A transaction failure or a missing
             * reply gives false. The parcels are recycled on both the normal and the failure path.
             */
            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean supported = false;

                try {
                    data.writeInterfaceToken(s.d(new byte[]{}, ""));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    reply.recycle();
                    data.recycle();
                    return supported;
                } catch (Throwable e) {
                    reply.recycle();
                    data.recycle();
                    return supported;
                }
            }
        }
    }
}
