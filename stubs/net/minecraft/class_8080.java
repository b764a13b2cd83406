// Stand-in for Minecraft's LimbAnimator: how fast and how far a player's limbs have swung.
package net.minecraft;

public class class_8080 {
    private float speed;
    private float position;

    /** A move of that many blocks: speed follows the distance, up to 1, and the position advances by it. */
    public void update(float distance) {
        speed = Math.min(distance * 4.0F, 1.0F);
        position += distance;
    }

    public float method_48566() {
        return speed;
    }

    public float method_48569() {
        return position;
    }
}
