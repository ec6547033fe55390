/*
 * Lets an injector hand an AddressResolver to a StatusBTEventDetailActivity. The constructor takes
 * four providers but keeps none of them, so the static method is the only way the field gets set.
 */
package ru.melritra.pandora.ui.history;

import unnamed.AddressResolver;
import unnamed.DeviceInteractor;
import unnamed.SessionManager;
import com.google.gson.Gson;
import unnamed.MembersInjector;
import javax.inject.Provider;

public final class StatusBTEventDetailActivityMembersInjector implements MembersInjector<StatusBTEventDetailActivity> {
    public StatusBTEventDetailActivityMembersInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<AddressResolver> addressResolverProvider) {
    }

    /**
     * Writes the resolver into the activity's geocoder field and replaces any earlier value.
     */
    public static void injectEventDetail(StatusBTEventDetailActivity instance, AddressResolver eventDetail) {
        instance.geocoder = eventDetail;
    }
}
