package ru.melritra.pandora.interactor.impl.params.common;

import lombok.Data;

/**
 * A trip of a device, to load its points.
 */
@Data
public class TrackParam {

    private final long deviceId;
    private final Long trackId;
}
