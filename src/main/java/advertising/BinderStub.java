package advertising;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of an in-process service: a Binder that is its own IInterface, so a caller in the same
 * process gets the service itself back from queryLocalInterface.
 */
public abstract class BinderStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
