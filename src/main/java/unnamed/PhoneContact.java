package unnamed;

import lombok.Value;

/**
 * One phone number of the phone's contacts, with its contact's name.
 */
@Value
public class PhoneContact {

    String name;

    String phone;
}
