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
        // Transaction 1 sends only the interface token. The reply holds one string, and the reply
        // parcel is recycled once it is read.
        Parcel v = transactAndReadExceptionReturnVoid(1, obtainAndWriteInterfaceToken());
        String idStr = v.readString();
        v.recycle();

        return idStr;
    }

    @Override
    public final boolean checkLimit(boolean limitAdTracking) throws RemoteException {
        Parcel v = obtainAndWriteInterfaceToken();
        ParcelUtils.writeBoolean(v, limitAdTracking);
        // Transaction 2's reply carries a single boolean, read through ParcelUtils.
        Parcel v1 = transactAndReadExceptionReturnVoid(2, v);
        boolean limit = ParcelUtils.readBoolean(v1);
        v1.recycle();
        return limit;
    }
}
