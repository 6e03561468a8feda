package com.common.util;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a message of a given what to a handler; the int form carries its value in arg1, the
 * Object form in obj.
 */
public final class MessageSender {

    private MessageSender() {
    }

    public static void sendMessage(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMessage(Handler handler, int what, int arg1) {
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void send(Handler handler, int what) {
        sendMessage(handler, what);
    }

    public static void send(Handler handler, int what, int arg1) {
        sendMessage(handler, what, arg1);
    }

    public static void sendEmptyMessage(Handler handler, int what) {
        sendMessage(handler, what);
    }
}
