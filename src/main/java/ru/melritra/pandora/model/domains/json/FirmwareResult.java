package ru.melritra.pandora.model.domains.json;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The newest firmware for an alarm model: its version and where to download it.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FirmwareResult extends BaseResult {

    private String version;
    private String url;
}
