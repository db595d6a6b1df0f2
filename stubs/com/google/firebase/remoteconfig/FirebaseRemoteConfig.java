// Working replacement for Firebase Remote Config, which no registry here serves. The remote values,
// standing for those published on the console, come from the properties file that the system
// property remoteconfig.file names; with no such setting there are none.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, Object> defaults = new HashMap<>();
    private Properties active = new Properties();
    private Properties fetched;
    private long fetchedAt;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(true, null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
        return new Task<>(true, null);
    }

    /** Fetches anew only once the minimum fetch interval has passed, then activates the fetch. */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (fetched == null || now - fetchedAt >= settings.getMinimumFetchIntervalInSeconds() * 1000) {
            Properties values = new Properties();
            String file = System.getProperty("remoteconfig.file");
            if (file != null) {
                try (Reader reader = new FileReader(file)) {
                    values.load(reader);
                } catch (IOException e) {
                    return new Task<>(false, null);
                }
            }
            fetched = values;
            fetchedAt = now;
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return new Task<>(true, changed);
    }

    private String value(String key) {
        String remote = active.getProperty(key);
        if (remote != null) {
            return remote;
        }
        Object fallback = defaults.get(key);
        return fallback == null ? null : String.valueOf(fallback);
    }

    public long getLong(String key) {
        String value = value(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, is true; Firebase also takes values such as 1, yes and on.
        return Boolean.parseBoolean(value(key));
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }
}
