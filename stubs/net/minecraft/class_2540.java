// Stand-in for Minecraft's PacketByteBuf: typed reads and writes over a Netty ByteBuf.
package net.minecraft;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    /** A new buffer holding every byte written to this one, read from the start. */
    public class_2540 copy() {
        // Starts at byte 0, where ByteBuf.copy starts at the reader index.
        return new class_2540(parent.copy(0, parent.writerIndex()));
    }

    public void method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    public void writeDouble(double value) {
        parent.writeDouble(value);
    }

    public void writeFloat(float value) {
        parent.writeFloat(value);
    }

    public void writeBoolean(boolean value) {
        parent.writeBoolean(value);
    }

    public double readDouble() {
        return parent.readDouble();
    }

    public float readFloat() {
        return parent.readFloat();
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }
}
