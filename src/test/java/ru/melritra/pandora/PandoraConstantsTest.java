/*
 * Checks how CommandCodes.resolveCommandCode picks the code a button sends from the alarm's
 * status: the matching disable command when that state's bit is on, and the button's own code
 * otherwise, also on an empty or null status.
 */
package ru.melritra.pandora;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;

public class PandoraConstantsTest {

    /**
     * Sets each given bit index in bit_state_1, e.g. bits 0 and 2 give 1|4 = 5; shifting a long
     * keeps indexes of 32 and up from wrapping as an int shift would.
     */
    private static AlarmStatus status(int... bits) {
        long value = 0;
        for (int bit : bits) {
            value |= 1L << bit;
        }
        AlarmStatus status = new AlarmStatus();
        status.setBit_state_1(value);
        return status;
    }

    @Test
    public void aButtonSendsTheDisableCommandOfAStateThatIsOn() {
        assertEquals(CommandCodes.ENGINE_STOP, CommandCodes.resolveCommandCode(CommandCodes.ENGINE_START, status(AlarmStatusState.ENGINE)));
        assertEquals(CommandCodes.TRACKING_DISABLE, CommandCodes.resolveCommandCode(CommandCodes.TRACKING_ENABLE, status(AlarmStatusState.TRACKING)));
        assertEquals(CommandCodes.HEAT_DISABLE, CommandCodes.resolveCommandCode(CommandCodes.HEAT_ENABLE, status(AlarmStatusState.TEMP)));
    }

    @Test
    public void aButtonSendsItsOwnCommandOtherwise() {
        // ENGINE with IMMO also on keeps ENGINE_START, so the engine bit alone does not decide the
        // swap.
        assertEquals(CommandCodes.ENGINE_START, CommandCodes.resolveCommandCode(CommandCodes.ENGINE_START, status(AlarmStatusState.ENGINE, AlarmStatusState.IMMO)));
        assertEquals(CommandCodes.ENGINE_START, CommandCodes.resolveCommandCode(CommandCodes.ENGINE_START, status()));
        assertEquals(CommandCodes.HEAT_ENABLE, CommandCodes.resolveCommandCode(CommandCodes.HEAT_ENABLE, null));
        assertEquals(CommandCodes.ENABLE_SECURE, CommandCodes.resolveCommandCode(CommandCodes.ENABLE_SECURE, status(AlarmStatusState.LOCKED)));
    }
}
