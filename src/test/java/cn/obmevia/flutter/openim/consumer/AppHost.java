/*
 * A test helper that asks the package manager for the content providers declared by the app's
 * package. It creates each one through Robolectric's provider controller, passing its
 * ProviderInfo, and returns their class names in the order they were listed.
 */
package cn.obmevia.flutter.openim.consumer;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The part of the host that Robolectric leaves out: it creates the content providers the manifest declares. */
public final class AppHost {
    private AppHost() {}

    @SuppressWarnings("unchecked")
    public static java.util.List<String> installProviders() throws Exception {
        java.util.List<String> created = new java.util.ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Each declared class must be on the test classpath. A missing one throws
            // ClassNotFoundException out of the method, and the providers created before it stay
            // created.
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            created.add(info.name);
        }
        return created;
    }
}
