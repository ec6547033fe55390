package ru.melritra.pandora.interactor.impl.params.device;

import lombok.Data;

/**
 * A device to add to the account as the add form gives it: serial number, SIM phone and password.
 */
@Data
public class AddDeviceParam {

    private final String serial;
    private final String phone;
    private final String password;
}
