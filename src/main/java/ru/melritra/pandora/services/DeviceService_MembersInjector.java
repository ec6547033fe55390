/*
 * Static setters that the dependency-injection component uses to fill the six package-private
 * fields of DeviceService, one method per field, before onCreate goes on to use them.
 */
package ru.melritra.pandora.services;

import java.util.concurrent.ExecutorService;

import unnamed.CommandInteractor;
import unnamed.SessionManager;
import unnamed.StatusInteractor;
import com.google.gson.Gson;
import unnamed.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class DeviceService_MembersInjector implements MembersInjector<DeviceService> {
    public DeviceService_MembersInjector(Provider<CommandInteractor> commandInteractorProvider, Provider<StatusInteractor> statusTrackerProvider, Provider<SessionManager> dataManagerProvider, Provider<OkHttpClient> webSocketFactoryProvider, Provider<Gson> jsonParserProvider, Provider<ExecutorService> executorProvider) {
    }

    /**
     * Each setter assigns its argument directly with no check, so a null argument leaves that
     * field null and the service fails on first use.
     */
    public static void injectStatusTracker(DeviceService deviceService, StatusInteractor statusTracker) {
        deviceService.statusTracker = statusTracker;
    }

    public static void injectJsonParser(DeviceService deviceService, Gson jsonParser) {
        deviceService.jsonParser = jsonParser;
    }

    public static void injectExecutor(DeviceService deviceService, ExecutorService executor) {
        deviceService.executor = executor;
    }

    public static void injectWebSocketFactory(DeviceService deviceService, OkHttpClient webSocketFactory) {
        deviceService.webSocketFactory = webSocketFactory;
    }

    public static void injectDataManager(DeviceService deviceService, SessionManager dataManager) {
        deviceService.dataManager = dataManager;
    }

    public static void injectCommandInteractor(DeviceService deviceService, CommandInteractor commandInteractor) {
        deviceService.commandInteractor = commandInteractor;
    }
}
