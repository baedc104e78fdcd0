/*
 * Builds static meshes for arc bands. computeArcPoints samples a band between two radii into
 * vertex rows using ArcGeometry's formula, and the four-argument constructor indexes those rows in
 * order. The five-argument constructor builds a single four-vertex cap, and the empty constructor
 * leaves configuration to the caller.
 */
package app.gauge.ring;

import glrender.StaticMeshDrawable;

public final class ArcShape extends StaticMeshDrawable {
    public ArcShape(float[] baseline, float bandHeight, float trackAngle, int numDivisions, float[] color) {
        int numVertices = 8;
        short[] indexBuffer = new short[]{0, 1, 2, 3};
        // The sign of baseline[1] picks the side; outerBase squares baseline[1] on the positive
        // side and baseline[0] otherwise.
        float direction = baseline[1] > 0.0f ? 1.0f : -1.0f;
        float outerBase = direction > 0.0f ? baseline[1] * baseline[1] : baseline[0] * baseline[0];
        // steadyDistance lies numDivisions band widths from bandHeight. With baseline {3,5} and
        // bandHeight 1 it is 1-2=-1 for numDivisions 1, and 3 for -1.
        float steadyDistance = bandHeight - Math.abs(baseline[1] - baseline[0]) * numDivisions;

        float[] vertexData = new float[numVertices];
        vertexData[0] = (float)(direction * Math.sqrt(outerBase - bandHeight * bandHeight));
        vertexData[1] = bandHeight;
        vertexData[2] = vertexData[0] - trackAngle;
        vertexData[3] = bandHeight;
        // Vertices 0 and 2 sit on the circle of squared radius outerBase, at heights bandHeight
        // and steadyDistance. Vertices 1 and 3 share vertex 1's x, which is shifted by trackAngle,
        // so that edge of the quad is vertical.
        vertexData[4] = (float)(direction * Math.sqrt(outerBase - steadyDistance * steadyDistance));
        vertexData[5] = steadyDistance;
        vertexData[6] = vertexData[2];
        vertexData[7] = steadyDistance;
        android.support.v4.media.session.b_2.w(vertexData, 0, 0.0f, 0.0f, 1.0f);
        configure(null, vertexData, indexBuffer, color, 5);
    }

    /**
     * Returns (segments+1)*4 floats, holding two vertices per row. segments must be at least 1,
     * since 0 makes t equal 0/0f, which is NaN.
     */
    public static float[] computeArcPoints(float[] startVertice, float[] endVertice, int segments) {
        boolean flip = startVertice[1] > 0.0f;
        int direction = flip ? 1 : -1;
        int vertexCount = (segments + 1) * 4;
        float[] geometry = new float[vertexCount];
        ArcGeometry arcGeometry = new ArcGeometry(startVertice, endVertice, direction);

        int i = 0;
        while (i <= segments) {
            int offset = i * 4;
            float t = i / (float)segments;
            float y = arcGeometry.span * t + arcGeometry.startX;
            arcGeometry.currentY = y;
            float ySquared = arcGeometry.currentX = y * y;
            double sign = arcGeometry.direction;
            geometry[offset] = (float)(Math.sqrt(arcGeometry.ySquared - ySquared) * sign);
            geometry[offset + 1] = arcGeometry.currentY;
            geometry[offset + 2] = (float)(Math.sqrt(arcGeometry.xSquared - arcGeometry.currentX) * sign);
            geometry[offset + 3] = arcGeometry.currentY;
            i++;
        }
        android.support.v4.media.session.b_2.w(geometry, 0, 0.0f, 0.0f, 1.0f);
        return geometry;
    }

    public ArcShape(float[] startPoints, float[] basePoints, int stepCount, float[] color) {
        int step = stepCount;
        float[] arcData = ArcShape.computeArcPoints(startPoints, basePoints, step);
        // computeArcPoints yields two vertices per row, so step 3 gives 8 vertices indexed 0..7 in
        // order.
        int indexCount = (step + 1) * 2;
        short[] indices = new short[indexCount];
        int k = 0;
        while (k < indices.length) {
            indices[k] = (short)k;
            ++k;
        }
        configure(null, arcData, indices, color, 5);
    }

    /**
     * Leaves the mesh unconfigured; DialBackground hands such an instance to Q_2.g.
     */
    public ArcShape() {}
}
