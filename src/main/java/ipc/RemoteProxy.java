/*
 * Client-side base for a Binder interface. A subclass gets a parcel from newRequestParcel, which
 * already carries the interface token, fills it, and passes it to transact to get the reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder binder;

    protected RemoteProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The request is always recycled. On success the caller owns the returned reply and must
     * recycle it. On failure the reply is recycled before the exception is thrown again.
     * readException throws any exception that the remote side wrote into the reply.
     */
    protected final Parcel transact(final int type, final Parcel request) throws RemoteException {
        final Parcel response = Parcel.obtain();
        try {
            binder.transact(type, request, response, 0);
            response.readException();
            return response;
        } catch (RuntimeException | RemoteException e) {
            response.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    protected final Parcel newRequestParcel() {
        final Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }
}
