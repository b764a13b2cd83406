/*
 * Drives the two commands through the host's text lines and checks the numbers they print. obdelio
 * switches afterimages on or off for players; its flash form turns them on for 20 ticks.
 * timewalkmehanika puts back the health a player had 40 ticks earlier. The tests also cover the
 * command errors, when an active player leaves an afterimage, and that leaving clears all of a
 * player's state.
 */
package com.obdelio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ServerJobsTest {

    @Test
    void onAndOffReturnHowManyPlayersChanged() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve");
        // @a turns on both Alex and Steve, giving 2; Steve is already on, giving 0. Turning Steve
        // off gives 1, and a bare off for Alex gives 1. The console's bare on changes no one,
        // giving 0.
        assertEquals(List.of("2", "0", "1", "1", "0"), game.run("Alex /obdelio on @a", "Alex /obdelio on Steve",
                "Alex /obdelio off Steve", "Alex /obdelio off", "/obdelio on"));
    }

    @Test
    void commandsRefuseLowLevelsUnknownNamesAndIncompleteLines() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve");
        // Steve has level 0, so neither command is found for him. Bob is not online, and the
        // console has no player for @s. A bare obdelio has no command to run.
        assertEquals(List.of("Unknown or incomplete command", "Unknown or incomplete command", "No player was found",
                "No player was found", "Unknown or incomplete command"), game.run("Steve /obdelio on",
                "Steve /timewalkmehanika", "Alex /obdelio on Bob", "/obdelio flash @s", "Alex /obdelio"));
    }

    @Test
    void activePlayerLeavesAnAfterimageForEachBlockCoveredSinceTheLastOne() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve", "Alex /obdelio on Steve", "move Steve 3 64 0");
        assertEquals("frame: 0 figures", game.run("tick").get(0), "the first tick only stores the position");
        // Steve has moved only 0.6 blocks since the stored position, and Alex is not active, so
        // nothing is drawn.
        assertEquals("frame: 0 figures", game.run("move Steve 3.6 64 0", "move Alex 0 64 5", "tick").get(0));
        // A further 0.6 blocks brings Steve to 1.2 since the stored position, enough for one
        // afterimage.
        assertEquals(List.of("frame: 1 figures", "figure: 36 quads, x 3.48..4.92, y 64.01..65.88, z -0.25..0.25, alpha 0.70"),
                game.run("move Steve 4.2 64 0", "tick"));
        // The mover gets its own afterimage too: Alex is the client's own player.
        game.run("Alex /obdelio on", "tick", "move Alex 0 64 7");
        assertEquals("frame: 2 figures", game.run("tick").get(0));
    }

    @Test
    void flashEndsByItselfAfterTwentyTicksButNoEnableByHand() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve", "join Bob", "Alex /obdelio on Bob");
        // Flash @a reaches all three players. Alex moves after one tick and gets an afterimage.
        assertEquals(List.of("3", "frame: 0 figures", "frame: 1 figures"), game.run("Alex /obdelio flash @a", "tick", "move Alex 2 64 0", "tick").subList(0, 3));
        // After 19 ticks Alex is still active, so on changes nothing.
        assertEquals("0", game.run("tick 17", "Alex /obdelio on").get(2), "still active after 19 ticks");
        // Alex was enabled by hand during the flash and Bob before it: only Steve goes inactive after 20 ticks.
        assertEquals(List.of("1", "1", "1"), game.run("tick", "Alex /obdelio off", "Alex /obdelio off Bob", "Alex /obdelio on Steve").subList(2, 5));
    }

    @Test
    void recallSetsHealthBackToTwoSecondsAgo() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "tick 3", "hurt Alex 5", "tick 40");
        // Health was 20 before the hurt, and the recall 40 ticks later restores 20 rather than 15.
        assertEquals(List.of("1", "Alex 0.00 64.00 0.00 health 20.0"), game.run("Alex /timewalkmehanika", "status"));
    }

    @Test
    void recallReportsMissingHistoryHealthNotLowerAndCountsRecalledTargets() throws Exception {
        Game game = new Game();
        // With no stored health the command prints 0.
        assertEquals(List.of("0", "frame: 0 figures", "2"), game.run("join Alex 2", "Alex /timewalkmehanika", "tick", "Alex /timewalkmehanika"));
        game.run("join Steve", "join Bob 2", "hurt Bob 20", "tick", "hurt Alex 4", "hurt Steve 4");
        // Bob's stored health is 0, which is never restored; Alex and Steve are recalled.
        assertEquals(List.of("0", "2", "Alex 0.00 64.00 0.00 health 20.0", "Steve 0.00 64.00 0.00 health 20.0",
                "Bob 0.00 64.00 0.00 health 0.0"), game.run("Bob /timewalkmehanika", "/timewalkmehanika @a", "status"));
    }

    @Test
    void leavingForgetsActiveStateFlashTimerAndHealthHistory() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve 2", "Alex /obdelio flash Steve", "tick 3", "hurt Steve 5", "leave Steve", "join Steve 2");
        // The rejoined Steve has no health history, and is inactive, so on changes him.
        assertEquals(List.of("0", "1"), game.run("Steve /timewalkmehanika", "Alex /obdelio on Steve"));
        // No timer left over from before leaving switches him off after 20 ticks.
        assertEquals("0", game.run("tick 20", "Alex /obdelio on Steve").get(1), "no old flash timer ends it");
    }
}
