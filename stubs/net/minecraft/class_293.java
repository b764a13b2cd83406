// Stand-in for Minecraft's VertexFormat and its DrawMode: plain markers, as no renderer is rebuilt.
package net.minecraft;

public class class_293 {
    public enum class_5596 {
        field_27382
    }
}
