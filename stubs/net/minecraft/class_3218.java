// Stand-in for Minecraft's ServerWorld: its players and its time in ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 {
    public final List<class_3222> players = new ArrayList<>();
    public long time;

    public List<class_3222> method_18456() {
        return players;
    }

    public long method_8510() {
        return time;
    }
}
