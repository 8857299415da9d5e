package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side base. Subclasses handle their calls in dispatchTransaction.
 */
public class RemoteStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // system transaction codes are handled by the base Binder first, header is not verified.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // only if descriptor is matching, the transact call is accepted.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // A system code that the base Binder does not handle also ends up here.
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Subclasses must override this, because the base version throws.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    protected RemoteStub(String descriptor) {
        // Lets a caller in the same process get this object back from queryLocalInterface.
        attachInterface(this, descriptor);
    }
}
