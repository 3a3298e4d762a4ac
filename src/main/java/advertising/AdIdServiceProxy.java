/*
 * Client side of the AdIdService binder interface. Each call writes the interface token and any
 * argument, then sends transaction code 1 for getId or 2 for checkLimit. It reads one value from
 * the reply and recycles the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends RemoteProxy implements AdIdService {

    AdIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndReadException(1, obtainAndWriteInterfaceToken());
        String id = reply.readString();
        // The reply must be recycled here, because transactAndReadException hands ownership of it
        // to the caller.
        reply.recycle();

        return id;
    }

    @Override
    public final boolean checkLimit(boolean limitAdTracking) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtils.writeBoolean(data, limitAdTracking);
        Parcel reply = transactAndReadException(2, data);
        boolean limit = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return limit;
    }
}
