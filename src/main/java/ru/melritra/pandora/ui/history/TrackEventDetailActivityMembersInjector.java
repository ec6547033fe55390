package ru.melritra.pandora.ui.history;

import unnamed.AddressResolver;
import unnamed.DeviceInteractor;
import unnamed.EventSource;
import unnamed.SessionManager;
import unnamed.Settings;
import unnamed.d00;
import unnamed.h90;

public final class TrackEventDetailActivityMembersInjector implements d00<TrackEventDetailActivity> {
    public TrackEventDetailActivityMembersInjector(h90<DeviceInteractor> deviceInteractorProvider, h90<SessionManager> sessionManagerProvider, h90<Settings> settingsProvider, h90<EventSource> eventSourceProvider, h90<AddressResolver> addressResolverProvider) {
    }

    /**
     * Puts the EventSource into trackInteractor.
     */
    public static void injectEventSource(TrackEventDetailActivity instance, EventSource eventSource) {
        instance.trackInteractor = eventSource;
    }

    /**
     * Puts the AddressResolver into geoInteractor. Each static method sets exactly one field, so
     * callers may run them in any order.
     */
    public static void injectDetailSource(TrackEventDetailActivity instance, AddressResolver detailSource) {
        instance.geoInteractor = detailSource;
    }
}
