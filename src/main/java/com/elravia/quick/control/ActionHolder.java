/*
 * Keeps one ToggleListener per process, reachable from anywhere through a lazily created shared
 * instance; the listener stays null until setAction stores one.
 */
package com.elravia.quick.control;

/**
 * Singleton holder for a toggle listener.
 *
 */
public final class ActionHolder {
    private static ActionHolder instance;
    private ToggleListener action;
    
    /**
     * Creates the instance on first use, then keeps returning it.
     */
    public final static ActionHolder getInstance() {
        if (instance == null) {
            instance = new ActionHolder();
        }
        return instance;
    }

    public final ToggleListener getAction() {
        return action;
    }

    public final void setAction(final ToggleListener action) {
        this.action = action;
    }
}
