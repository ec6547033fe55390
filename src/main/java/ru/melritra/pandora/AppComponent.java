/*
 * Builds the app-wide objects once and wires them into screens, fragments and services. The
 * session, JSON parser, single-thread executor, watch state and hardware controller are created or
 * received once and shared by every target that gets them. Interactors, loaders and address
 * resolvers are made new on each inject call, so each screen owns its own. Most overloads hand
 * objects to a per-class members injector; the BaseActivity overload sets fields directly, and the
 * four bundle-screen overloads call it before adding their interactors.
 */
package ru.melritra.pandora;

import com.google.gson.Gson;

import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.services.DeviceService_MembersInjector;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.smartwatch.SmartWatchRWServiceMembersInjector;
import ru.melritra.pandora.ui.LoginActivity;
import ru.melritra.pandora.ui.LoginActivityMembersInjector;
import ru.melritra.pandora.ui.MainActivity;
import ru.melritra.pandora.ui.MainActivityMembersInjector;
import ru.melritra.pandora.ui.ProfileActivity;
import ru.melritra.pandora.ui.ProfileActivityMembersInjector;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivityMembersInjector;
import ru.melritra.pandora.ui.device.AddDeviceActivity;
import ru.melritra.pandora.ui.device.AddDeviceActivityInjector;
import ru.melritra.pandora.ui.device.DevicesActivity;
import ru.melritra.pandora.ui.device.DevicesActivityInjector;
import ru.melritra.pandora.ui.fragments.DeviceBaseFragment;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragmentInjector;
import ru.melritra.pandora.ui.history.CurrentTrackActivity;
import ru.melritra.pandora.ui.history.CurrentTrackActivityInjector;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivity;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivity;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.NavEventDetailActivity;
import ru.melritra.pandora.ui.history.NavEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivity;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivityMembersInjector;
import ru.melritra.pandora.ui.history.TrackEventDetailActivity;
import ru.melritra.pandora.ui.history.TrackEventDetailActivityMembersInjector;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivity;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivity;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivityMembersInjector;
import ru.melritra.pandora.ui.register.RegisterActivity;
import ru.melritra.pandora.ui.register.RegisterActivityInjector;
import ru.melritra.pandora.ui.register.RestorePasswordActivity;
import ru.melritra.pandora.ui.register.RestorePasswordActivityInjector;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivity;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivityInjector;

import unnamed.AddDeviceInteractor;
import unnamed.AddressResolver;
import unnamed.BalanceInteractor;
import unnamed.BaseResultRequest;
import unnamed.BundleStatusInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.CallInteractor;
import unnamed.CallbackHelper;
import unnamed.CenterLoader;
import unnamed.CommandInteractor;
import unnamed.DeviceInteractor;
import unnamed.DeviceLoadTask;
import unnamed.EventSource;
import unnamed.FirmwareService;
import unnamed.GetTokenInteractor;
import unnamed.HwController;
import unnamed.LoadInteractor;
import unnamed.LoginInteractor;
import unnamed.PushNotification;
import unnamed.RegisterInteractor;
import unnamed.RemoveInteractor;
import unnamed.ServiceEventInteractor;
import unnamed.RulesApi;
import unnamed.RulesLoader;
import unnamed.ServiceHelper;
import unnamed.SessionManager;
import unnamed.StatusInteractor;
import unnamed.TransferInteractor;
import unnamed.UpdateChecker;
import unnamed.WatchState;

/**
 * Holds the objects that the application creates once and injects them into screens and
 * services: the base fields directly, the rest through each class's members injector.
 */
public class AppComponent {

    /**
     * Read on every inject for the geocoding service and HTTP client, so the application must have
     * built those before any screen or service is injected.
     */
    private final PandoraApplication application;
    /**
     * The same session instance goes to base activities, the device-status fragment, the device
     * service and the watch service.
     */
    private final SessionManager sessionManager;
    /**
     * One parser for the whole app; base activities and the device service get this same instance.
     */
    private final Gson jsonParser = new Gson();
    /**
     * Every DeviceService injected from this component gets this one executor, so the tasks
     * submitted to it run one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Shared between the watch service and getPushQueue, so notifications queued through one are
     * read from the same queue by the other.
     */
    private final WatchState watchState = new WatchState();
    /**
     * Built once in the constructor; every DeviceBaseFragment receives this same controller.
     */
    private final HwController hwController;

    /**
     * Package-private, so only code in this package can build it; the controller is made here
     * because it needs both arguments.
     */
    AppComponent(PandoraApplication application, SessionManager sessionManager) {
        this.application = application;
        this.sessionManager = sessionManager;
        hwController = new HwController(application, sessionManager);
    }

    /**
     * The parser injected into screens and the device service, so objects serialize the same way
     * everywhere.
     */
    public Gson getJsonSerializer() {
        return jsonParser;
    }

    /** The phone's notifications waiting to go to the smart watch: the watch state's queue. */
    public Queue<PushNotification> getPushQueue() {
        return watchState.getPushQueue();
    }

    /**
     * BaseActivity.onCreate passes this typed as BaseActivity, and Java picks overloads by static
     * type, so that call always lands here and never on a subclass overload. Each call gives a new
     * DeviceInteractor but the shared session and parser, which onCreate then uses to read the
     * current device and user.
     */
    public void inject(BaseActivity activity) {
        activity.sessionManager = sessionManager;
        activity.jsonParser = jsonParser;
        activity.deviceInteractor = new DeviceInteractor();
    }

    /**
     * Three fresh interactors; none are shared with the register screen, which builds its own
     * GetTokenInteractor.
     */
    public void inject(LoginActivity activity) {
        LoginActivityMembersInjector.injectLoginInteractor(activity, new LoginInteractor());
        LoginActivityMembersInjector.injectLoadInteractor(activity, new LoadInteractor());
        LoginActivityMembersInjector.injectGetTokenInteractor(activity, new GetTokenInteractor());
    }

    public void inject(RegisterActivity activity) {
        RegisterActivityInjector.injectTokenInteractor(activity, new GetTokenInteractor());
        RegisterActivityInjector.injectRegisterInteractor(activity, new RegisterInteractor());
    }

    public void inject(RestorePasswordActivity activity) {
        // Unlike most interactors here, the request is constructed with the activity itself.
        RestorePasswordActivityInjector.injectPasswordInteractor(activity, new BaseResultRequest(activity));
    }

    public void inject(DevicesActivity activity) {
        // The load task is constructed with the activity; the remover is not.
        DevicesActivityInjector.injectDeviceInteractor(activity, new DeviceLoadTask(activity));
        DevicesActivityInjector.injectRemoveInteractor(activity, new RemoveInteractor());
    }

    public void inject(MainActivity activity) {
        // A new checker and two new helpers on each call; ProfileActivity builds its own instances
        // of the same helper types.
        MainActivityMembersInjector.injectLoadTask(activity, new UpdateChecker());
        MainActivityMembersInjector.injectServiceHelper(activity, new ServiceHelper());
        MainActivityMembersInjector.injectCallbackHelper(activity, new CallbackHelper());
    }

    public void inject(ProfileActivity activity) {
        ProfileActivityMembersInjector.injectRemoveInteractor(activity, new ServiceHelper());
        ProfileActivityMembersInjector.injectLoadInteractor(activity, new LoadInteractor());
        ProfileActivityMembersInjector.injectSaveInteractor(activity, new CallbackHelper());
    }

    public void inject(BluetoothControlSettingsActivity activity) {
        // The firmware service uses the application's HTTP client, so its requests pass through
        // the host-redirect interceptor set up in PandoraApplication.
        BluetoothControlSettingsActivityMembersInjector.injectDependency(activity,
                new FirmwareService(application.getHttpClient()));
        // Second call to the same-named injector; the field it fills follows from the overload
        // Java picks for an UpdateChecker argument.
        BluetoothControlSettingsActivityMembersInjector.injectDependency(activity, new UpdateChecker());
    }

    public void inject(AddDeviceActivity activity) {
        AddDeviceActivityInjector.injectAddDeviceInteractor(activity, new AddDeviceInteractor());
        AddDeviceActivityInjector.injectTransferInteractor(activity, new TransferInteractor());
    }

    public void inject(CurrentTrackActivity activity) {
        // Each event-detail screen and the status fragment build their own resolver from the
        // screen and the Retrofit geocoding service.
        CurrentTrackActivityInjector.injectInteractor(activity,
                new AddressResolver(activity, application.getGeocodeService()));
    }

    public void inject(DeviceEventDetailActivity activity) {
        DeviceEventDetailActivityInjector.injectInteractor(activity, new AddressResolver(activity, application.getGeocodeService()));
    }

    public void inject(DeviceServiceEventDetailActivity activity) {
        // The only event screen here that gets no address resolver.
        DeviceServiceEventDetailActivityInjector.injectService(activity, new ServiceEventInteractor());
    }

    public void inject(NavEventDetailActivity activity) {
        NavEventDetailActivityInjector.injectInteractor(activity, new AddressResolver(activity, application.getGeocodeService()));
    }

    public void inject(StatusBTEventDetailActivity activity) {
        StatusBTEventDetailActivityMembersInjector.injectEventDetail(activity,
                new AddressResolver(activity, application.getGeocodeService()));
    }

    public void inject(TrackEventDetailActivity activity) {
        // Track details get two objects: an event source and a resolver.
        TrackEventDetailActivityMembersInjector.injectEventSource(activity, new EventSource());
        TrackEventDetailActivityMembersInjector.injectDetailSource(activity,
                new AddressResolver(activity, application.getGeocodeService()));
    }

    public void inject(ServiceCentersActivity activity) {
        ServiceCentersActivityInjector.injectDependency(activity, new CenterLoader());
    }

    public void inject(PushRulesSettingsActivity activity) {
        PushRulesSettingsActivityInjector.injectRulesApi(activity, new RulesApi());
        PushRulesSettingsActivityInjector.injectRulesLoader(activity, new RulesLoader());
    }

    public void inject(DeviceBaseFragment fragment) {
        // A mix of shared and fresh objects: the session and controller are the component's single
        // instances, while the resolver is new.
        DeviceStatusFragmentInjector.injectDataManager(fragment, sessionManager);
        DeviceStatusFragmentInjector.injectHwController(fragment, hwController);
        // getActivity() returns null while the fragment is not attached, and that null would be
        // passed to the resolver, so inject only once attached.
        DeviceStatusFragmentInjector.injectAddressResolver(fragment,
                new AddressResolver(fragment.getActivity(), application.getGeocodeService()));
        // The account is read once, at injection time, and stored in the fragment.
        DeviceStatusFragmentInjector.injectCurrentUser(fragment, sessionManager.getAccount());
    }

    public void inject(AddBalanceActivity activity) {
        AddBalanceActivityInjector.injectDependency(activity, new BalanceInteractor());
    }

    /**
     * The bundle screens read their bundle before the base onCreate, so they get the base fields
     * here too.
     */
    public void inject(PandoraAssistanceActivity activity) {
        // The cast selects the BaseActivity overload; without it, the call would resolve to this
        // same method and recurse until the stack overflows.
        inject((BaseActivity) activity);
        // The buy and status interactors are new per screen and never shared among the four bundle
        // screens.
        PandoraAssistanceActivityInjector.injectBuyInteractor(activity, new BuyBundleInteractor());
        PandoraAssistanceActivityInjector.injectStatusInteractor(activity, new BundleStatusInteractor());
    }

    public void inject(PandoraManagerActivity activity) {
        // Same order as the assistance screen: base fields first, then the bundle interactors.
        inject((BaseActivity) activity);
        PandoraManagerActivityInjector.injectBuyInteractor(activity, new BuyBundleInteractor());
        PandoraManagerActivityInjector.injectStatusInteractor(activity, new BundleStatusInteractor());
    }

    public void inject(PandoraRoamingActivity activity) {
        // Same pattern: base fields, then a fresh buy and status interactor.
        inject((BaseActivity) activity);
        PandoraRoamingActivityInjector.injectBuyInteractor(activity, new BuyBundleInteractor());
        PandoraRoamingActivityInjector.injectStatusInteractor(activity, new BundleStatusInteractor());
    }

    public void inject(PandoraVipActivity activity) {
        // Same pattern as the other bundle screens.
        inject((BaseActivity) activity);
        PandoraVipActivityInjector.injectBuyInteractor(activity, new BuyBundleInteractor());
        PandoraVipActivityInjector.injectStatusInteractor(activity, new BundleStatusInteractor());
    }

    public void inject(RequestCallActivity activity) {
        RequestCallActivityInjector.injectDependency(activity, new CallInteractor());
    }

    public void inject(Nav08CompareTariffActivity activity) {
        // Only the two interactors are set by this overload; the status interactor fills the
        // settings slot, and BaseActivity fields are untouched here.
        Nav08CompareTariffActivityMembersInjector.injectBuyInteractor(activity, new BuyBundleInteractor());
        Nav08CompareTariffActivityMembersInjector.injectSettingsInteractor(activity, new BundleStatusInteractor());
    }

    public void inject(DeviceService service) {
        // The service gets the shared session, parser and executor, and new command and status
        // objects.
        DeviceService_MembersInjector.injectDataManager(service, sessionManager);
        DeviceService_MembersInjector.injectJsonParser(service, jsonParser);
        // The client is read from the application at injection, so it must already be built.
        DeviceService_MembersInjector.injectWebSocketFactory(service, application.getHttpClient());
        DeviceService_MembersInjector.injectExecutor(service, executor);
        DeviceService_MembersInjector.injectCommandInteractor(service, new CommandInteractor());
        DeviceService_MembersInjector.injectStatusTracker(service, new StatusInteractor());
    }

    public void inject(SmartWatchRWService service) {
        // This is the same WatchState that getPushQueue reads, so notifications queued through the
        // component reach this service.
        SmartWatchRWServiceMembersInjector.injectAppState(service, sessionManager);
        SmartWatchRWServiceMembersInjector.injectWatchState(service, watchState);
    }
}
