package ru.melritra.pandora.ui.history;

import unnamed.AddressResolver;
import unnamed.DeviceInteractor;
import unnamed.SessionManager;
import unnamed.Settings;
import unnamed.d00;
import unnamed.h90;

public final class StatusBTEventDetailActivityMembersInjector implements d00<StatusBTEventDetailActivity> {
    public StatusBTEventDetailActivityMembersInjector(h90<DeviceInteractor> deviceInteractorProvider, h90<SessionManager> sessionManagerProvider, h90<Settings> settingsProvider, h90<AddressResolver> addressResolverProvider) {
    }

    /**
     * Stores the given AddressResolver in the activity's geocoder field and touches nothing else
     * on the instance.
     */
    public static void injectEventDetail(StatusBTEventDetailActivity instance, AddressResolver eventDetail) {
        instance.geocoder = eventDetail;
    }
}
