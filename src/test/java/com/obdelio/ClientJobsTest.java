/*
 * Checks the afterimage frames that the host prints after each tick, each test in a fresh Game.
 * The tests cover the bounds and alpha of one figure, that the render state is restored
 * afterwards, the fade to nothing within 41 ticks, the lower top while sneaking, and that no
 * figure is drawn while the client has no player.
 */
package com.obdelio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClientJobsTest {

    @Test
    void afterimageIsDrawnAtTheMoverAndFadesOutOverTwoSeconds() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve", "Alex /obdelio on @a", "tick", "move Steve 3 64 0");
        assertEquals(List.of("frame: 1 figures", "figure: 36 quads, x 2.56..3.44, y 64.00..65.88, z -0.25..0.25, alpha 0.70"),
                game.run("tick"));
        // After drawing, depth writes are back on, blending is off and the shader colour is white.
        assertEquals(true, game.field("com.mojang.blaze3d.systems.RenderSystem", "depthMask"));
        assertEquals(false, game.field("com.mojang.blaze3d.systems.RenderSystem", "blend"));
        assertArrayEquals(new float[] {1, 1, 1, 1}, (float[]) game.field("com.mojang.blaze3d.systems.RenderSystem", "shaderColor"));

        // After 21 ticks the alpha has fallen from 0.70 to between 0.30 and 0.35; 20 ticks later
        // the figure is gone.
        String halfway = game.run("tick 20").get(1);
        float alpha = Float.parseFloat(halfway.substring(halfway.lastIndexOf(' ') + 1));
        assertTrue(alpha >= 0.30F && alpha <= 0.35F, halfway);
        assertEquals(List.of("frame: 0 figures"), game.run("tick 20"));
    }

    @Test
    void crouchingLowersEverythingButTheLegs() throws Exception {
        Game game = new Game();
        game.run("join Alex 2", "join Steve", "Alex /obdelio on Steve", "tick", "move Steve 6 64 0 sneak");
        // The top is 0.20 lower than standing (65.68 against 65.88), while the legs still start at
        // 64.
        assertEquals("figure: 36 quads, x 5.56..6.44, y 64.00..65.68, z -0.25..0.25, alpha 0.70", game.run("tick").get(1));
    }

    @Test
    void afterimagesWaitWhileTheClientIsOutsideAWorld() throws Exception {
        Game game = new Game();
        assertEquals(List.of("frame: 0 figures"), game.run("tick"));
        game.run("join Alex 2", "join Steve", "Alex /obdelio on Steve", "tick", "move Steve 3 64 0", "tick");
        // Alex was the client's player; after he leaves, the frame has no figures.
        assertEquals(List.of("frame: 0 figures"), game.run("leave Alex", "tick"));
        // When Alex rejoins he becomes the client's player again, and the figure is drawn.
        assertEquals("frame: 1 figures", game.run("join Alex 2", "tick").get(0));
    }
}
