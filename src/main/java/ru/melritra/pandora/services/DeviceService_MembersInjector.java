package ru.melritra.pandora.services;

import java.util.concurrent.ExecutorService;

import unnamed.CommandInteractor;
import unnamed.SessionManager;
import unnamed.StatusInteractor;
import unnamed.bv;
import unnamed.d00;
import unnamed.h90;
import unnamed.qa0;

/**
 * Assigns DeviceService's package-private dependency fields, one field per static setter. The
 * constructor takes providers but keeps none of them.
 */
public final class DeviceService_MembersInjector implements d00<DeviceService> {
    public DeviceService_MembersInjector(h90<CommandInteractor> commandInteractorProvider, h90<StatusInteractor> statusTrackerProvider, h90<SessionManager> dataManagerProvider, h90<qa0> webSocketFactoryProvider, h90<bv> jsonParserProvider, h90<ExecutorService> executorProvider) {
    }

    public static void injectStatusTracker(DeviceService deviceService, StatusInteractor statusTracker) {
        deviceService.statusTracker = statusTracker;
    }

    public static void injectJsonParser(DeviceService deviceService, bv jsonParser) {
        deviceService.jsonParser = jsonParser;
    }

    public static void injectExecutor(DeviceService deviceService, ExecutorService executor) {
        deviceService.executor = executor;
    }

    public static void injectWebSocketFactory(DeviceService deviceService, qa0 webSocketFactory) {
        deviceService.webSocketFactory = webSocketFactory;
    }

    public static void injectDataManager(DeviceService deviceService, SessionManager dataManager) {
        deviceService.dataManager = dataManager;
    }

    public static void injectCommandInteractor(DeviceService deviceService, CommandInteractor commandInteractor) {
        deviceService.commandInteractor = commandInteractor;
    }
}
