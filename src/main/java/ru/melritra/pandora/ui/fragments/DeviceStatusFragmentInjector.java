/*
 * Fills four collaborator fields of DeviceBaseFragment. Each static method writes one field
 * directly. The constructor accepts four providers and keeps no reference to them.
 */
package ru.melritra.pandora.ui.fragments;

import unnamed.AddressResolver;
import unnamed.SessionManager;
import javax.inject.Provider;
import unnamed.MembersInjector;
import unnamed.HwController;
import unnamed.UserAccount;

public final class DeviceStatusFragmentInjector implements MembersInjector<DeviceBaseFragment> {

    public DeviceStatusFragmentInjector(Provider<HwController> lazy, Provider<AddressResolver> lazy2,
            Provider<UserAccount> lazy3, Provider<SessionManager> lazy4) {
    }

    /**
     * Each injector writes its argument into the field as given, so passing null leaves that field
     * null.
     */
    public static void injectDataManager(DeviceBaseFragment deviceBaseFragment, SessionManager object) {
        deviceBaseFragment.dataManager = object;
    }

    public static void injectHwController(DeviceBaseFragment deviceBaseFragment, HwController object) {
        deviceBaseFragment.hwController = object;
    }

    public static void injectAddressResolver(DeviceBaseFragment deviceBaseFragment, AddressResolver object) {
        deviceBaseFragment.addressResolver = object;
    }

    public static void injectCurrentUser(DeviceBaseFragment deviceBaseFragment, UserAccount object) {
        deviceBaseFragment.currentUser = object;
    }

}
