// Stand-in for Capacitor's PluginCall: the web layer's arguments, and what the plugin resolved or rejected.
package com.getcapacitor;

public class PluginCall {
    private final JSObject data;
    public JSObject resolved;
    public String rejected;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    public String getString(String name) {
        return data.optString(name, null);
    }

    public void resolve(JSObject ret) {
        // Only stores the result; unlike Capacitor, nothing is sent back to a web layer.
        resolved = ret;
    }

    public void reject(String message) {
        rejected = message;
    }
}
