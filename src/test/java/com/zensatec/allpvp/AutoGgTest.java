/*
 * Drives a game through the harness and checks that auto GG sends one "gg" chat line some time
 * after a result rather than with it, that a second match's result also gets exactly one, and that
 * toggling Auto GG in the mod menu stops it.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class AutoGgTest {
    @Test
    void ggIsSentOnceShortlyAfterAResultWhileAutoGgIsOn() throws Exception {
        TestGame.start(null);
        String match = "chest minecraft:diamond_sword";

        assertFalse(TestGame.run("join mcpvp.club", match, "slot 0", "esc", "chat Steve killed Bob").contains("sent:"));
        // The gg line shows up only in the output of these later waits, so it is sent after a
        // delay; splitting with limit -1 keeps trailing pieces, so pieces minus one is the number
        // of occurrences.
        String later = TestGame.run("wait 400", "wait 300");
        assertEquals(1, later.split("sent: gg", -1).length - 1, later);

        // After the rejoin, nothing is sent 400 ms after the result, yet exactly one gg appears
        // within the following 2500 ms.
        String rejoin = TestGame.run("leave", "wait 300", "press Save", "join mcpvp.club", match, "slot 0", "esc",
                "chat Steve killed Bob", "wait 400");
        assertFalse(rejoin.contains("sent:"), rejoin);
        String limited = TestGame.run("wait 2500");
        assertEquals(1, limited.split("sent: gg", -1).length - 1, limited);

        TestGame.run("modmenu", "press Auto GG", "press Save", "leave", "wait 300");
        assertFalse(TestGame.run("join mcpvp.club", match, "slot 0", "esc", "chat Steve killed Bob", "wait 400").contains("sent:"));
    }
}
