/*
 * Service-side base for a Binder interface. It registers itself under its descriptor, checks the
 * interface token on app-defined transaction codes, and passes each code to onCustomTransact
 * unless Binder's own handling has already answered it.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(final String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Returning false reports the code as unhandled to the caller of onTransact.
     */
    protected boolean onCustomTransact(final int type, final Parcel request, final Parcel response,
                                       final int flags) {
        return false;
    }

    @Override
    public final boolean onTransact(final int type, final Parcel request, final Parcel response,
                                    final int flags) throws RemoteException {
        final boolean handled;
        // enforceInterface throws SecurityException when the token in the request does not match
        // this descriptor. Codes above LAST_CALL_TRANSACTION are system codes and go to Binder
        // first.
        if (type <= LAST_CALL_TRANSACTION) {
            request.enforceInterface(this.getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(type, request, response, flags);
        }
        return handled || onCustomTransact(type, request, response, flags);
    }
}
