// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.event;

/** A hook: listeners are registered in order and invoker() calls them all. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
