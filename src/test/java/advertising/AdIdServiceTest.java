/*
 * Checks AdIdServiceStub.asInterface on null, on a local stub and on an AdIdServiceStandIn binder.
 * It also checks that the resulting AdIdServiceProxy returns that binder's id and limit flag.
 * Robolectric supplies the Binder and Parcel classes that the calls go through.
 */
package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIdServiceTest {

    @Test
    public void asInterfaceGivesNullTheLocalServiceOrAProxy() {
        // BinderStub's queryLocalInterface returns the object itself, and the assertSame below
        // expects asInterface to hand back this same instance rather than a wrapper.
        AdIdServiceStub local = new AdIdServiceStub() {
            @Override
            public String getId() {
                return "local";
            }

            @Override
            public boolean checkLimit(boolean limitAdTracking) {
                return false;
            }
        };
        assertNull(AdIdServiceStub.asInterface(null));
        assertSame(local, AdIdServiceStub.asInterface(local));
        // A binder from AdIdServiceStandIn is expected to come back wrapped in an
        // AdIdServiceProxy.
        assertTrue(AdIdServiceStub.asInterface(new AdIdServiceStandIn("id", false)) instanceof AdIdServiceProxy);
    }

    @Test
    public void theProxyReadsTheIdAndTheLimitFlag() throws RemoteException {
        assertEquals("4f7c-id", AdIdServiceStub.asInterface(new AdIdServiceStandIn("4f7c-id", true)).getId());
        // Each call passes checkLimit the opposite of the flag the service was built with. So both
        // asserts pass only if the answer is the service's own flag and not an echo of the
        // argument.
        assertTrue(AdIdServiceStub.asInterface(new AdIdServiceStandIn("x", true)).checkLimit(false));
        assertFalse(AdIdServiceStub.asInterface(new AdIdServiceStandIn("x", false)).checkLimit(true));
    }
}
