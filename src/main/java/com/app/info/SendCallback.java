package com.app.info;

/**
 * Hears the server's reply to a report; withEvents tells whether the report carried the counted
 * events.
 */
public interface SendCallback {

    void onSent(String reply, boolean withEvents);
}
