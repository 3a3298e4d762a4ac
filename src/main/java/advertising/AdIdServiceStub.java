/*
 * Converts a binder into an AdIdService. A null binder gives null, and a same-process object
 * registered under the descriptor is returned directly. Any other binder is wrapped in an
 * AdIdServiceProxy.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderStub implements AdIdService {
    public static AdIdService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface localInterface = binder
                .queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdIdService) return ((AdIdService)localInterface);
        else return new AdIdServiceProxy(binder);
    }

}
