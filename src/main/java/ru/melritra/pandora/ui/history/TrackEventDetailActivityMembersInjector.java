/*
 * Hands two dependencies to a TrackEventDetailActivity through static setters: an EventSource goes
 * into trackInteractor and an AddressResolver into geoInteractor. The constructor takes five
 * providers and keeps none of them, so each field is set only when its static method is called.
 */
package ru.melritra.pandora.ui.history;

import unnamed.AddressResolver;
import unnamed.DeviceInteractor;
import unnamed.EventSource;
import unnamed.SessionManager;
import com.google.gson.Gson;
import unnamed.MembersInjector;
import javax.inject.Provider;

public final class TrackEventDetailActivityMembersInjector implements MembersInjector<TrackEventDetailActivity> {
    public TrackEventDetailActivityMembersInjector(Provider<DeviceInteractor> deviceInteractorProvider, Provider<SessionManager> sessionManagerProvider, Provider<Gson> settingsProvider, Provider<EventSource> eventSourceProvider, Provider<AddressResolver> addressResolverProvider) {
    }

    /**
     * Overwrites trackInteractor and changes nothing else on the activity.
     */
    public static void injectEventSource(TrackEventDetailActivity instance, EventSource eventSource) {
        instance.trackInteractor = eventSource;
    }

    /**
     * Overwrites geoInteractor with the given resolver.
     */
    public static void injectDetailSource(TrackEventDetailActivity instance, AddressResolver detailSource) {
        instance.geoInteractor = detailSource;
    }
}
