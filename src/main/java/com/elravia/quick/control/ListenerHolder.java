/*
 * Keeps one ActionListener per process behind a lazily created shared instance; getListener
 * returns null until setListener stores one.
 */
package com.elravia.quick.control;

/**
 * Singleton holder for a single ActionListener.
 *
 */
public final class ListenerHolder {
    private static ListenerHolder instance;
    private ActionListener listener;
    
    public final static ListenerHolder getInstance() {
        if (instance == null) {
            instance = new ListenerHolder();
        }
        return instance;
    }

    public final ActionListener getListener() {
        return listener;
    }

    /**
     * Replaces any listener stored before.
     */
    public final void setListener(final ActionListener listener) {
        this.listener = listener;
    }
}
