// Stand-in for Capacitor's Plugin base class: the bridge hands it the activity as its context.
package com.getcapacitor;

import android.content.Context;

public class Plugin {
    Context context;

    public Context getContext() {
        return context;
    }
}
