// Stand-in for Capacitor's BridgeActivity, and its bridge: no web view, only the plugins and
// callPlugin, the web layer's call of a plugin method by name.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            for (Class<? extends Plugin> c : pluginClasses) {
                Plugin plugin = c.getDeclaredConstructor().newInstance();
                plugin.context = this;
                plugins.put(c.getAnnotation(CapacitorPlugin.class).name(), plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public PluginCall callPlugin(String pluginName, String methodName, JSObject data) throws Exception {
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (!method.isAnnotationPresent(PluginMethod.class)) throw new NoSuchMethodException(methodName);
        PluginCall call = new PluginCall(data);
        // Runs the method on the caller's thread, unlike Capacitor, whose bridge posts plugin
        // calls to its own background thread.
        method.invoke(plugin, call);
        return call;
    }
}
