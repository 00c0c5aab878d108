/*
 * Binds Android services while remembering each tracked connection in a concurrent map. bind
 * refuses services in a stopped package, records the connection before binding and drops the entry
 * if binding throws or returns false. unbind looks the connection up in that map and unbinds the
 * recorded value, removing the entry even on failure. ExemptServiceConnection instances never
 * enter the map and are bound and unbound directly.
 */
package app.connection;

import binding.ExemptServiceConnection;

import util.AppContextHolder;

import app.compat.BindingCompat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static final Object LOCK;
    /**
     * Volatile, starting as null; LOCK is the shared monitor object created alongside it.
     */
    public static volatile ConnectionTracker instance;
    // Maps each tracked connection to the connection actually bound
    public final ConcurrentHashMap connectionMap;

    static {
        LOCK = new Object();
        instance = null;
    }

    public ConnectionTracker() {
        this.connectionMap = new ConcurrentHashMap();
    }

    public final void unbind(Context context, ServiceConnection connection) {
        if (!(connection instanceof ExemptServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.connectionMap;
            if (concurrentHashMap.containsKey(connection)) {
                try {
                    ServiceConnection trackedConnection = (ServiceConnection) concurrentHashMap.get(connection);
                    try {
                        // Unbind errors of these three types are swallowed, so unbinding an
                        // already gone service does not throw.
                        context.unbindService(trackedConnection);
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException runtimeException) {
                    }
                } finally {
                    // The entry is dropped in finally, so an unexpected exception from
                    // unbindService still leaves no stale mapping.
                    concurrentHashMap.remove(connection);
                }
                return;
            }
        }
        try {
            // Exempt connections and ones with no map entry are unbound directly, with the same
            // three exception types ignored.
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException runtimeException) {
        }
    }

    public final boolean bind(Context context, String tag, Intent intent, ServiceConnection connection, Executor executor) {
        ComponentName component = intent.getComponent();
        // The stopped-package check runs only for explicit intents; if the package is not found,
        // the exception is ignored and binding goes on.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 2097152 is ApplicationInfo.FLAG_STOPPED
                if ((AppContextHolder.from(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException notFoundException) {}
        }
        if (!(connection instanceof ExemptServiceConnection)) {
            ConcurrentHashMap concurrentHashMap = this.connectionMap;
            // putIfAbsent returns the value already stored; the warning fires only when that value
            // is a different object equal to connection, and binding the same object again logs
            // nothing.
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(connection, connection);
            if (existing != null && connection != existing)
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[] { connection, tag, intent.getAction() }));
            if (executor == null)
                executor = null;
            boolean bound;
            try {
                // From API 29, when an executor is given, binding goes through BindingCompat;
                // otherwise the plain bindService call is used.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = BindingCompat.bindService(context, intent, executor, connection);
                } else {
                    bound = context.bindService(intent, connection, 4225);
                }
            } catch (Throwable throwable) {
                // The two-argument remove deletes the entry only if it still maps to this
                // connection, then the error propagates to the caller.
                concurrentHashMap.remove(connection, connection);
                throw throwable;
            }
            if (!bound) {
                // Removing the entry after a failed bind makes a later unbind of this connection
                // take the direct path.
                concurrentHashMap.remove(connection, connection);
                return false;
            }
            return bound;
        } else {
            if (executor == null)
                executor = null;
            // The exempt path has no map bookkeeping, so any exception from binding reaches the
            // caller directly.
            boolean bound;
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = BindingCompat.bindService(context, intent, executor, connection);
            } else {
                bound = context.bindService(intent, connection, 4225);
            }
            return bound;
        }
    }
}
