/*
 * Tests the InstalledApps plugin by calling its methods by name through the stub bridge, the way
 * the web layer would. Each test starts a MainActivity under Robolectric and installs fake
 * packages in the shadow package manager. Each fake package gets a temporary file of the requested
 * length as its base APK, so its size, versionCode and versionName all come from one number.
 * Assertions then read what the returned PluginCall resolved or rejected.
 */
package in.ncu.apkgate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsPluginTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's own package has no sourceDir, which a device always gives.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
    }

    /**
     * flags become ApplicationInfo.flags, and splits become splitSourceDirs; giving no splits
     * makes an empty array, not null.
     */
    private File install(String pkg, int flags, long size, String... splits) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.setLength(size);
        }
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // For size 3 this gives versionName "v3", versionCode 3 and label "Luser", as
        // listAppsKeepsUserAndUpdatedSystemApps expects.
        p.versionName = "v" + size;
        p.setLongVersionCode(size);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.nonLocalizedLabel = "L" + pkg;
        p.applicationInfo.flags = flags;
        p.applicationInfo.sourceDir = apk.getPath();
        p.applicationInfo.splitSourceDirs = splits;
        shadowOf(app.getPackageManager()).installPackage(p);
        return apk;
    }

    private PluginCall call(String method, String pkg) throws Exception {
        // A null pkg sends an empty object, so the plugin's getString("packageName") sees null.
        return app.callPlugin("InstalledApps", method, pkg == null ? new JSObject() : new JSObject().put("packageName", pkg));
    }

    @Test
    public void listAppsKeepsUserAndUpdatedSystemApps() throws Exception {
        install("user", 0, 3);
        install("system", ApplicationInfo.FLAG_SYSTEM, 5);
        install("updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 7, "x.apk");
        // "system" is missing from the list because it lacks FLAG_UPDATED_SYSTEM_APP, and only
        // "updated" has split true because only it was given a split path. The string comparison
        // also fixes the order of apps and keys.
        assertEquals("[{'packageName':'user','label':'Luser','versionCode':3,'versionName':'v3','size':3,'split':false},"
                + "{'packageName':'updated','label':'Lupdated','versionCode':7,'versionName':'v7','size':7,'split':true}]",
                call("listApps", null).resolved.getJSONArray("apps").toString().replace('"', '\''));
    }

    @Test
    public void readApkReturnsBaseApkAsBase64() throws Exception {
        // These 71 bytes encode to 96 base64 characters, which is past the 76-character line of
        // Android's wrapping Base64 mode. The basic java.util decoder throws on a line break.
        byte[] bytes = "PK base APK bytes, long enough that wrapped base64 would break its line".getBytes();
        Files.write(install("user", 0, 0).toPath(), bytes);
        JSObject ret = call("readApk", "user").resolved;
        assertArrayEquals(bytes, Base64.getDecoder().decode(ret.getString("data")));
        // The expected path is the file name alone, not the temporary folder's full path.
        assertEquals("user.apk", ret.getString("path"));
    }

    @Test
    public void readApkRejectsMissingUnknownAndOversizedPackages() throws Exception {
        install("huge", 0, 80L * 1024 * 1024 + 1);
        // Exactly 80 MiB (83,886,080 bytes) must pass the size check, so the limit includes its
        // bound; "huge" is one byte over.
        install("big", 0, 80L * 1024 * 1024);
        assertEquals("packageName is required", call("readApk", null).rejected);
        // The text after the colon is the package name carried by the failed lookup.
        assertEquals("Could not read the APK: none", call("readApk", "none").rejected);
        assertEquals("This APK is larger than 80 MB. Try a smaller app.", call("readApk", "huge").rejected);
        // This passes only if reading and encoding an 80 MiB file runs out of the test JVM's heap.
        assertEquals("Could not read the APK: Java heap space", call("readApk", "big").rejected);
    }
}
