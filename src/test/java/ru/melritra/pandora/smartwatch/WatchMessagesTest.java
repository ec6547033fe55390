/*
 * Builds watch messages from overlong text and checks their byte layout. Basic-protocol call
 * messages cut each field to its maximum length and end it with END_STRING_BYTE_CODE.
 * Extended-protocol messages put a length byte before each field. Push messages are checked for
 * total size and for a length-prefixed app name.
 */
package ru.melritra.pandora.smartwatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import unnamed.PushMessage;
import unnamed.PushNotification;
import unnamed.RingingCall;
import unnamed.RingingCallMessage;

public class WatchMessagesTest {

    private static String text(int length) {
        // A new char array is filled with '\0', so the replace yields a string of that many x
        // characters.
        return new String(new char[length]).replace('\0', 'x');
    }

    @Test
    public void fieldsAreCutToTheWatchsLengthsZeroEndedInTheBasicProtocolAndAfterTheirLengthInTheExtendedOne() {
        byte[] basic = new RingingCall(text(20), text(60)).getBytes();
        assertEquals(PandoraConstants.INCOMING_CALL_NOTIFICATION_CODE, basic[0]);
        // The expected length is one code byte, the number field, an end byte, the name field and
        // a final end byte, so both inputs are cut to the maximum lengths.
        assertEquals(1 + ProtocolConstants.MAX_PHONE_NUMBER_LENGTH + 1 + ProtocolConstants.MAX_CONTACT_NAME_LENGTH + 1, basic.length);
        assertEquals(ProtocolConstants.END_STRING_BYTE_CODE, basic[1 + ProtocolConstants.MAX_PHONE_NUMBER_LENGTH]);
        assertEquals(ProtocolConstants.END_STRING_BYTE_CODE, basic[basic.length - 1]);

        byte[] extended = new RingingCallMessage(text(20), text(60)).getBytes();
        assertEquals(ProtocolConstants.INCOMING_CALL_NOTIFICATION_CODE, extended[0]);
        // In the extended form byte 1 holds the number's length; the name's length byte follows
        // the number's bytes, at offset 2 plus the maximum number length.
        assertEquals(ProtocolConstants.MAX_PHONE_NUMBER_LENGTH, extended[1]);
        assertEquals(ProtocolConstants.MAX_CONTACT_NAME_LENGTH, extended[2 + ProtocolConstants.MAX_PHONE_NUMBER_LENGTH]);

        assertEquals(1 + ProtocolConstants.MAX_PUSH_APP_NAME_LENGTH + ProtocolConstants.MAX_PUSH_TITLE_LENGTH
                + ProtocolConstants.MAX_PUSH_MESSAGE_LENGTH + 3, new PushNotification(text(60), text(60), text(400)).getBytes().length);
        byte[] push = new PushMessage("Title", "Text", "App").getBytes();
        assertEquals(ProtocolConstants.PUSH_NOTIFICATION_CODE, push[0]);
        // push[1] is the app name's length, so the name is read from offset 2; the app name comes
        // first in the bytes although it is the last constructor argument.
        assertEquals("App", new String(push, 2, push[1]));
    }
}
