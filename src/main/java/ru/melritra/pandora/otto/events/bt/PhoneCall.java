package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.CallPayload;

/**
 * A phone call changed state; the payload describes it for the watch.
 */
@Value
public class PhoneCall {

    CallPayload callNotification;
}
