/*
 * Injection factory that supplies SharedPreferences from an AppModule. get() and the static
 * helpers all delegate to module.provideSharedPreferences on every call, with no caching here. A
 * null result is rejected with a NullPointerException.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Objects;

import javax.inject.Provider;

public final class SharedPreferencesProvider implements Provider<SharedPreferences> {
    private final AppModule module;

    public SharedPreferencesProvider(AppModule module) {
        this.module = module;
    }

    public static SharedPreferencesProvider create(AppModule module) {
        return new SharedPreferencesProvider(module);
    }

    public static SharedPreferences provideSharedPreferences(AppModule module) {
        return proxyProvideSharedPreferences(module);
    }

    public static SharedPreferences proxyProvideSharedPreferences(AppModule module) {
        SharedPreferences provideSharedPreferences = module.provideSharedPreferences();
        // Enforces that the module method is non-null; the exception carries the given message.
        Objects.requireNonNull(provideSharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return provideSharedPreferences;
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(this.module);
    }
}
