package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The smart watch's settings, one holder for all the names they are read under: the paired
 * watch's address and name, the lock alert (the watch's link-loss alert), calls, alarm control,
 * notifications and the apps they come from (the push settings), SOS by SMS and its phones (the
 * SOS list of the profile, the first two are the watch's primary and secondary phone); the
 * changes are kept by save().
 */
@Getter
@Setter
public class WatchSettings {

    private static final String ADDRESS = "watchAddress";
    private static final String NAME = "watchName";
    private static final String LINK_LOSS_ALERT = "watchLinkLossAlert";
    private static final String CONTACTS_ENABLED = "watchContacts";
    private static final String ALARM_ENABLED = "watchAlarmControl";
    private static final String NOTIFICATIONS_ENABLED = "pushEnabled";
    private static final String PACKAGES = "pushPackages";
    private static final String SMS_ENABLED = "sosEnabled";
    private static final String SOS_NUMBERS = "sosNumbers";

    @Getter(AccessLevel.NONE)
    private final SharedPreferences preferences;
    private String deviceAddress;
    private String deviceName;
    private boolean linkLossAlertEnabled;
    private boolean contactsEnabled;
    private boolean alarmEnabled;
    private boolean notificationsEnabled;
    private List<String> packages;
    private boolean smsEnabled;
    @Setter(AccessLevel.NONE)
    private final List<String> sosPhones;

    WatchSettings(SharedPreferences preferences) {
        this.preferences = preferences;
        deviceAddress = preferences.getString(ADDRESS, null);
        deviceName = preferences.getString(NAME, null);
        linkLossAlertEnabled = preferences.getBoolean(LINK_LOSS_ALERT, true);
        contactsEnabled = preferences.getBoolean(CONTACTS_ENABLED, false);
        alarmEnabled = preferences.getBoolean(ALARM_ENABLED, false);
        notificationsEnabled = preferences.getBoolean(NOTIFICATIONS_ENABLED, false);
        packages = new ArrayList<>(preferences.getStringSet(PACKAGES, Collections.emptySet()));
        smsEnabled = preferences.getBoolean(SMS_ENABLED, false);
        String stored = preferences.getString(SOS_NUMBERS, "");
        sosPhones = new ArrayList<>(stored.isEmpty() ? Collections.emptyList() : Arrays.asList(stored.split("\n")));
    }

    public boolean isLockEnabled() {
        return linkLossAlertEnabled;
    }

    public void setLockEnabled(boolean enabled) {
        linkLossAlertEnabled = enabled;
    }

    public String getPrimaryPhone() {
        return sosPhones.size() > 0 ? sosPhones.get(0) : "";
    }

    public String getSecondaryPhone() {
        return sosPhones.size() > 1 ? sosPhones.get(1) : "";
    }

    public void setPrimaryPhone(String phone) {
        setSosPhone(0, phone);
    }

    public void setSecondaryPhone(String phone) {
        setSosPhone(1, phone);
    }

    /** Puts a phone at its place in the SOS list; an emptied place leaves the list on save. */
    private void setSosPhone(int index, String phone) {
        if (index < sosPhones.size()) {
            sosPhones.set(index, phone);
        } else if (!TextUtils.isEmpty(phone)) {
            sosPhones.add(phone);
        }
    }

    public void save() {
        sosPhones.removeAll(Collections.singleton(""));
        preferences.edit().putString(ADDRESS, deviceAddress).putString(NAME, deviceName)
                .putBoolean(LINK_LOSS_ALERT, linkLossAlertEnabled).putBoolean(CONTACTS_ENABLED, contactsEnabled)
                .putBoolean(ALARM_ENABLED, alarmEnabled).putBoolean(NOTIFICATIONS_ENABLED, notificationsEnabled)
                .putStringSet(PACKAGES, new HashSet<>(packages)).putBoolean(SMS_ENABLED, smsEnabled)
                .putString(SOS_NUMBERS, TextUtils.join("\n", sosPhones)).apply();
    }
}
