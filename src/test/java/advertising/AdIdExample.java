package advertising;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: the advertising-id calls through AdIdServiceProxy, on the stand-in
 * service's binder. Run: mvn -q test -Dtest=AdIdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdIdExample {

    @Test
    public void run() throws RemoteException {
        AdIdService service = AdIdServiceStub.asInterface(new AdIdServiceStandIn("0c1d2e3f-demo", true));
        System.out.println("service: " + service.getClass().getSimpleName());
        System.out.println("id: " + service.getId());
        System.out.println("limit ad tracking: " + service.checkLimit(false));
    }
}
