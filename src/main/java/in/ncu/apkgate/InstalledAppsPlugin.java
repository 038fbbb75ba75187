/*
 * Serves two calls from the web layer under the plugin name InstalledApps: one lists installed
 * apps other than unmodified system apps, and the other returns one app's base APK file as base64.
 * Each call resolves or rejects its PluginCall once and keeps no state between calls. readApk
 * expects a packageName as listApps reports it.
 */
package in.ncu.apkgate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@CapacitorPlugin(name = "InstalledApps")
public class InstalledAppsPlugin extends Plugin {

    // Largest APK readApk will return (80 MB).
    private static final long MAX_BYTES = 80L * 1024L * 1024L;

    // ---- list user-installed apps ----
    @PluginMethod
    public void listApps(PluginCall call) {
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        JSArray arr = new JSArray();
        for (PackageInfo p : pkgs) {
            ApplicationInfo ai = p.applicationInfo;
            if (ai == null) continue;
            boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isUpdatedSystem = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            // Preinstalled system apps that were never updated are skipped, while system apps that
            // received an update stay in the list.
            if (isSystem && !isUpdatedSystem) continue; // user apps only
            JSObject o = new JSObject();
            o.put("packageName", p.packageName);
            o.put("label", pm.getApplicationLabel(ai).toString());
            // getLongVersionCode exists from API 28 (P), so older devices fall back to the int
            // versionCode.
            long vc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? p.getLongVersionCode() : p.versionCode;
            o.put("versionCode", vc);
            o.put("versionName", p.versionName);
            // This is the base APK's size only: when split is true the split APKs are not counted,
            // and readApk likewise returns the base file alone.
            o.put("size", new File(ai.sourceDir).length());
            boolean split = ai.splitSourceDirs != null && ai.splitSourceDirs.length > 0;
            o.put("split", split);
            arr.put(o);
        }
        JSObject ret = new JSObject();
        ret.put("apps", arr);
        call.resolve(ret);
    }

    // ---- read the base APK and return it as base64 ----
    @PluginMethod
    public void readApk(PluginCall call) {
        String pkg = call.getString("packageName");
        if (pkg == null) { call.reject("packageName is required"); return; }
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            File apk = new File(ai.sourceDir);
            // Checking the cap first also makes the int cast below safe, since 80 MB is 83,886,080
            // bytes, far under Integer.MAX_VALUE.
            if (apk.length() > MAX_BYTES) {
                call.reject("This APK is larger than 80 MB. Try a smaller app.");
                return;
            }
            int len = (int) apk.length();
            byte[] data = new byte[len];
            try (FileInputStream fis = new FileInputStream(apk)) {
                int off = 0;
                // read may return fewer bytes than asked, so it loops until the buffer is full; if
                // the stream ends early, the rest of the array stays zero.
                while (off < len) {
                    int r = fis.read(data, off, len - off);
                    if (r <= 0) break;
                    off += r;
                }
            }
            JSObject ret = new JSObject();
            ret.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
            ret.put("path", apk.getName());
            call.resolve(ret);
        } catch (Exception | OutOfMemoryError e) {
            call.reject("Could not read the APK: " + e.getMessage());
        }
    }
}
