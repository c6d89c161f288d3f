/*
 * Keeps the running Application in a static field, set in onCreate before any activity starts.
 */
package ads;

import android.app.Application;

/**
 * The app's Application. CompassActivity checks that {@link #instance} is set; the ad SDK that the
 * published app started here is not part of this build.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
