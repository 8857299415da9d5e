/*
 * Base for client-side Binder proxies that marshal calls to a remote object. A subclass gets a
 * request Parcel from obtainRequestParcel, which already carries the interface token, and writes
 * its arguments. It then sends the request with transact, transactOneway or transactForResult.
 * Each send recycles the request.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Uses no reply Parcel, so remote exceptions are not read back.
     */
    protected final void transactOneway(int request, Parcel req) throws RemoteException {
        try {
            // sent with the caller's transaction code, one-way
            binder.transact(request, req, null, IBinder.FLAG_ONEWAY);
        } finally {
            req.recycle();
        }
    }

    protected final Parcel obtainRequestParcel() {
        Parcel req = Parcel.obtain();
        // The token must come first so that the stub's enforceInterface check passes.
        req.writeInterfaceToken(descriptor);
        return req;
    }

    /**
     * The caller owns the returned reply and must read and recycle it. readException rethrows any
     * exception the remote side wrote.
     */
    protected final Parcel transactForResult(int request, Parcel req) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // sent with the caller's transaction code
            binder.transact(request, req, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            req.recycle();
        }
        return reply;
    }

    /**
     * For calls with no result: both Parcels are recycled whether or not the call throws.
     */
    protected final void transact(int request, Parcel req) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(request, req, reply, 0);
            reply.readException();
        } finally {
            req.recycle();
            reply.recycle();
        }
    }

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
