package invalidation;

import android.os.RemoteException;

/**
 * The service that shares table changes between instances of a database opened in several
 * processes. registerCallback returns the id the service gives the registered client.
 */
public interface InvalidationService {
    interface Callback {
        void onInvalidation(String[] tables);
    }

    int registerCallback(Callback callback, String name) throws RemoteException;
}
