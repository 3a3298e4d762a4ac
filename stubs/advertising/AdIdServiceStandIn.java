package advertising;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the advertising-id service, an outside ad service that this project does not
 * rebuild. It is a plain Binder in this process that answers the two transactions that
 * AdIdServiceProxy sends: 1 with its id and 2 with its limit flag, each after the no-exception
 * marker, once the interface token is checked.
 */
public class AdIdServiceStandIn extends Binder {

    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String id;
    private final boolean limit;

    public AdIdServiceStandIn(String id, boolean limit) {
        this.id = id;
        this.limit = limit;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) reply.writeString(id);
        else ParcelUtils.writeBoolean(reply, limit);
        return true;
    }
}
