/*
 * Defines a Binder interface with one call that sends an optional Bundle to another component and
 * gets an int back. Stub.asInterface returns the local object when the binder lives in this
 * process, and otherwise wraps the binder in Proxy, which marshals the call into Parcels. The
 * descriptor string used by asInterface and written by Proxy must be the same for the lookup and
 * the token to match.
 */
package app.ipc.bundle;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BundleService extends IInterface {
    int execute(Bundle bundle) throws RemoteException;

    public abstract static class Stub extends Binder implements BundleService {
        public static BundleService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface finds only an object registered in this process under this
                // descriptor; a remote binder yields null, so it gets wrapped in a Proxy.
                IInterface iInterface = binder.queryLocalInterface("z0.a");
                return iInterface != null && iInterface instanceof BundleService ? (BundleService) iInterface : new Proxy(binder);
            }
        }

        public static BundleService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements BundleService {
            public static BundleService defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int execute(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("z0.a");
                    if (bundle != null) {
                        // The 1 or 0 flag tells the reader whether a Bundle follows, so a null
                        // bundle is sent as a single 0 int.
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Fall back to the default implementation when the remote call is not handled
                    if (!this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute(bundle);
                    }

                    // readException rethrows any exception the remote side reported, so the int
                    // result is read only after a successful call.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
