/*
 * Starts the Capacitor bridge activity with InstalledAppsPlugin registered, so the web layer can
 * call it.
 */
package in.ncu.apkgate;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Register the custom plugin before super.onCreate.
    registerPlugin(InstalledAppsPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
