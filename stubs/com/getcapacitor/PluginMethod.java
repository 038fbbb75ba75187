// Stand-in for Capacitor's annotation: marks a plugin method that the web layer may call.
package com.getcapacitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lacks the returnType element of Capacitor's annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {}
