/*
 * Wraps a Context to read package data through PackageManager, to decide whether the current
 * Binder caller may proceed, and to start background initialization on a short-lived single-thread
 * pool. Lookups throw NameNotFoundException for unknown packages. The caller check reads Binder's
 * calling uid, which outside an incoming IPC call is this process's own uid.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PackageInfoHelper implements ValueProvider, Queueable {

    public final Context context;

    /**
     * Keeps only the application context, so the helper holds no Activity alive.
     */
    public PackageInfoHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public PackageInfoHelper(Context context, boolean unused) {
        this.context = context;
    }

    @Override
    public Object createViewModel() {
        return
                HandlerFactory.create(context);
    }

    public ApplicationInfo getApplicationInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
       return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
        // Fetches the ApplicationInfo with no flags, then asks PackageManager for its label.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
       return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerAllowed() {
        int callingUid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        // A call from this app's own uid is decided by Permissions.isTrusted. Other callers pass
        // only on platforms that support instant apps, and only if their uid resolves to a package
        // name that is an instant app.
        if (callingUid == myUid) {
            return Permissions.isTrusted(context);
        }
        if (Sdk.supportsInstantApps()) {
            String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid);
            }
        }
        return false;
    }

    @Override
    public void initialize(ScriptBase callback) {
        NamedThreadFactory factory = new NamedThreadFactory("EmojiCompatInitializer");
        // No core threads, at most one worker that ends after 15 idle seconds, and an unbounded
        // queue, so queued tasks run one at a time and no thread lingers.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), factory);

        executor.allowCoreThreadTimeOut(true);
        // The task receives the executor as well as the callback.
        executor.execute(new InitTask(this, callback, executor, 1));
    }
}
