/*
 * Binder interface that returns an identifier string and a boolean answer for a flag.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {

    String getId() throws RemoteException;

    boolean checkLimit(boolean limitAdTracking) throws RemoteException;
}
