/*
 * Binding returns no IBinder, so no client can bind to it, and it overrides no start handling.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that starting the toolbar stops; the code says no more of it.
 */
public class CompanionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
