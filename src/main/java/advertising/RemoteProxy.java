/*
 * Base for Binder client proxies: it holds the remote binder and its descriptor, and provides the
 * two steps each call uses, building a token-headed request and sending it.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder impl, String interfaceDescriptor) {
        this.binder = impl;
        this.descriptor = interfaceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Flag 0 makes a blocking two-way call, and readException rethrows any exception the remote
     * side wrote. The request parcel is always recycled. The reply is recycled here only on
     * failure; otherwise it belongs to the caller.
     */
    protected final Parcel transactAndReadException(int transactionCode, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(transactionCode, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
