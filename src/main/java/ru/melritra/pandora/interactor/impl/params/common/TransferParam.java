package ru.melritra.pandora.interactor.impl.params.common;

import lombok.Data;

/**
 * A device to transfer to the PRO service: its serial number and SIM phone.
 */
@Data
public class TransferParam {

    private final String serial;
    private final String phone;
}
