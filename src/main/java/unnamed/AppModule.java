package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the application provides once to the objects it creates: the SharedPreferences that the
 * user's session and the app's settings are kept in.
 */
public class AppModule {

    private static final String PREFERENCES_NAME = "pandora";

    private final Context context;

    public AppModule(Context context) {
        this.context = context.getApplicationContext();
    }

    public SharedPreferences provideSharedPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
