// Stand-in for Minecraft's BufferBuilder: collects a batch's vertices, each transformed by its matrix.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 {
    final List<Vector3f> vertices = new ArrayList<>();

    public void method_1328(class_293.class_5596 mode, class_293 format) {
        vertices.clear();
    }

    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices.add(matrix.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    /**
     * The colour is ignored here, whereas Minecraft stores it with the vertex.
     */
    public class_287 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    public void method_1344() {
    }
}
