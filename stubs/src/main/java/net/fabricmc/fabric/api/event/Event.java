// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event: listeners plus one invoker that calls them all.
package net.fabricmc.fabric.api.event;

/** An event: listeners are registered, and {@link #invoker()} calls every registered listener. */
public abstract class Event<T> {
    protected volatile T invoker;

    /** The combined listener; calling it runs every registered listener in order. */
    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
