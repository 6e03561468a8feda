/*
 * Keeps one Callback per process behind a lazily created shared instance, so one part of the app
 * can store it and another can fetch it later.
 */
package com.elravia.quick.control;

/**
 * Singleton holder for a callback.
 *
 */
public final class CallbackHolder {
    private static CallbackHolder instance;
    private Callback callback;

    public final static CallbackHolder getInstance() {
        if (instance == null) {
            instance = new CallbackHolder();
        }
        return instance;
    }

    public final Callback getCallback() {
        return callback;
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public final void setCallback(final Callback callback) {
        this.callback = callback;
    }
}
