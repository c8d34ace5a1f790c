/*
 * Holder grouping a Context, a raw List, a Bundle of extras and a CallbackHandler. Each is
 * assigned once in the constructor to a private final field.
 */
package session;

import callback.CallbackHandler;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class SessionState {

    private final List items;
    private final Context context;
    private final Bundle extras;
    private final CallbackHandler handler;

    public SessionState(Context context, List items, Bundle extras, CallbackHandler handler) {
        this.context = context;
        this.items = items;
        this.extras = extras;
        this.handler = handler;
    }
}
