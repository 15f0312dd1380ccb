/*
 * Single-instance enum whose one method takes a p.f_2 argument.
 */
package bible.Louis.segond.gratuit1910.distinjutzb;

import java.lang.ref.WeakReference;

public enum ListenerHolder {
    INSTANCE;

    public void setListener(p.f_2 l) {
        new WeakReference<p.f_2>(l);
    }
}
