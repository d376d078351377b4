/*
 * Starts a screen through LifecycleHelper, either from a ready Intent or from a class name
 * resolved inside the app's own package. A name that resolves to an Activity subclass is launched
 * with an Intent. Any other class is instantiated and given the activity through its runIntent
 * methods.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {

    public static void launchIntent(final Activity activity, final Intent intent) {
        LifecycleHelper.execute(activity, new ActivityIntentTask(activity, intent));
    }

    public static void launchActivityByName(final Activity activity, final String activityName, final String menuText) {
        final String packageName = activity.getPackageName();
        // The name is taken relative to the package, so package "a.b" and name "Settings" resolve
        // to "a.b.Settings".
        final String className = packageName + "." + activityName;
        try {
            final Class intentClass = Class.forName(className);
            // Activity subclasses are started as screens; every other class is treated as a plain
            // helper object.
            if (Activity.class.isAssignableFrom(intentClass)) {
                final Intent intent = new Intent(activity, intentClass);
                // CLEAR_TOP brings an existing instance forward and drops the screens above it, so
                // the screen is not stacked twice.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LifecycleHelper.execute(activity, new ActivityIntentTask(activity, intent));
            } else {
                final Object configObject = intentClass.newInstance();
                final Method[] methods = intentClass.getDeclaredMethods();
                // Every declared method named runIntent is invoked with the activity, and a
                // failure in one does not stop the others.
                for (final Method method : methods) {
                    if (method.getName().equals("runIntent")) {
                        try {
                            method.invoke(configObject, activity);
                        } catch (final InvocationTargetException ignored) {
                        }
                    }
                }
            }
        } catch (final ClassNotFoundException notFoundException) {
        } catch (final IllegalAccessException ignored) {
        } catch (final InstantiationException ignored) {
        }
    }
}
