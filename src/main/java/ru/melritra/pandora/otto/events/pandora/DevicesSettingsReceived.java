package ru.melritra.pandora.otto.events.pandora;

import java.util.Map;

import lombok.Value;
import ru.melritra.pandora.model.domains.types.AlarmSettings;

/**
 * Devices' settings arrived from the server, by device id.
 */
@Value
public class DevicesSettingsReceived {

    Map<Long, AlarmSettings> settings;
}
