package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder proxies. Every request starts with this descriptor as its interface token, so
 * the receiving side can check which interface is being called.
 */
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
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The caller owns the returned reply and must recycle it. The request parcel is recycled here
     * whether or not the call succeeds.
     */
    protected final Parcel transactAndReadExceptionReturnVoid(int transactionCode, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(transactionCode, data, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e3) {
            obtain.recycle();
            throw e3;
        } finally {
            data.recycle();
        }
    }
}
