/*
 * Sets the push rules screen's rules API and loader from outside the screen, one static setter per
 * field.
 */
package ru.melritra.pandora.ui.settings;

import unnamed.RulesApi;
import unnamed.RulesLoader;

/**
 * Sets the push rules screen's loader and saver.
 */
public final class PushRulesSettingsActivityInjector {

    /**
     * Private, since the class offers only static setters.
     */
    private PushRulesSettingsActivityInjector() {
    }

    public static void injectRulesApi(PushRulesSettingsActivity activity, RulesApi rulesApi) {
        activity.rulesApi = rulesApi;
    }

    public static void injectRulesLoader(PushRulesSettingsActivity activity, RulesLoader rulesLoader) {
        activity.rulesLoader = rulesLoader;
    }
}
