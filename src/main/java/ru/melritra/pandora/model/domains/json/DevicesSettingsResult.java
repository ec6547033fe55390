/*
 * Holds a settings answer with one settings object per device id, beside the inherited status.
 */
package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.types.AlarmSettings;

/**
 * Devices' settings by device id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DevicesSettingsResult extends BaseResult {

    /**
     * Filled from the JSON key device_settings, not from the field name.
     */
    @SerializedName("device_settings")
    private Map<Long, AlarmSettings> settings;
}
