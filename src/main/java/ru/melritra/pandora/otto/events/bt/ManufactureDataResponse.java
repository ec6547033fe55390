package ru.melritra.pandora.otto.events.bt;

import lombok.Value;

/**
 * Model, serial number and firmware a Bluetooth alarm reported; modelCheck names the model for
 * firmware checks.
 */
@Value
public class ManufactureDataResponse {
    String model;
    String serialNumber;
    String firmware;
    String modelCheck;
}
