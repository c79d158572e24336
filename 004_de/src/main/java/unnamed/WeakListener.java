/*
 * Weak reference to a listener object that also serves as a ListenerHandle.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class WeakListener extends WeakReference implements ListenerHandle
{
    WeakListener(final Object referent)
    {
        super(referent);
    } // WeakListener
}
