/*
 * Stores one path-data command letter with its numbers and turns arrays of them into an
 * android.graphics.Path, following SVG path-data rules. toPath walks the segments in order,
 * carrying the current point, last control point and subpath start from one segment to the next,
 * and sends each group of numbers to the matching Path call. Elliptical arcs go through addArc,
 * which maps the arc to a unit circle, finds its center and sweep, and emits cubic Bezier pieces
 * of at most pi/4 each.
 */
package app.svg;

import android.graphics.Path;

import java.util.Arrays;

public final class PathSegment {
    public char command;
    /**
     * Holds one or more repeated groups of numbers for the command; toPath reads them in
     * fixed-size groups, so the length must be a multiple of that command's group size.
     */
    public final float[] params;

    public PathSegment(char command, float[] params) {
        this.command = command;
        this.params = params;
    }

    public PathSegment(PathSegment copy) {
        this.command = copy.command;
        // params is copied so edits to the copy's numbers do not change the source segment.
        this.params = Arrays.copyOf(copy.params, copy.params.length);
    }

    // Appends an elliptical arc from (x0, y0) to (x1, y1) as a series of cubic Bezier curves.
    public static void addArc(Path p, float x0, float y0, float x1, float y1, float a, float b, float theta, boolean isMoreThanHalf, boolean isPositiveArc) {
        double thetaRadians = Math.toRadians(theta);
        double cosTheta = Math.cos(thetaRadians);
        double sinTheta = Math.sin(thetaRadians);
        double startX = x0;
        double startY = y0;
        double radiusX = a;
        // Both endpoints are rotated by -theta and divided by the radii, which turns the ellipse
        // into a unit circle; x0p/y0p and x1p/y1p are the endpoints in that frame.
        double x0p = (startY * sinTheta + startX * cosTheta) / radiusX;
        double radiusY = b;
        double y0p = (startY * cosTheta + -x0 * sinTheta) / radiusY;
        double endY = y1;
        double x1p = (endY * sinTheta + x1 * cosTheta) / radiusX;
        double y1p = (endY * cosTheta + -x1 * sinTheta) / radiusY;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double xm = (x0p + x1p) / 2.0d;
        double ym = (y0p + y1p) / 2.0d;
        double dsq = dy * dy + dx * dx;
        // Coinciding endpoints give a zero-length chord, and the arc is dropped without drawing
        // anything.
        if (dsq == 0.0d) {
            return;
        }
        // In the unit frame the center lies sqrt(1 - dsq/4) from the chord midpoint, and dx, dy
        // times s = sqrt(1/dsq - 1/4) has exactly that length; a negative value means the chord is
        // longer than the diameter 2.
        double disc = 1.0d / dsq - 0.25d;
        if (disc < 0.0d) {
            // Radii too small for the endpoints are scaled by slightly more than half the chord
            // and the arc is retried; e.g. dsq = 16 gives adjust ≈ 2.00001, so the new dsq ≈
            // 3.99996 and disc ends up just above zero.
            float adjust = (float) (Math.sqrt(dsq) / 1.99999d);
            addArc(p, x0, y0, x1, y1, a * adjust, b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        double s = Math.sqrt(disc);
        double sdx = dx * s;
        double sdy = s * dy;
        double centerXp;
        double centerYp;
        // (sdy, -sdx) is perpendicular to the chord; comparing the large-arc flag with the
        // sweep-direction flag picks which of the two circles through both endpoints is used.
        if (isMoreThanHalf == isPositiveArc) {
            centerXp = xm - sdy;
            centerYp = ym + sdx;
        } else {
            centerXp = xm + sdy;
            centerYp = ym - sdx;
        }
        double startAngle = Math.atan2(y0p - centerYp, x0p - centerXp);
        double sweep = Math.atan2(y1p - centerYp, x1p - centerXp) - startAngle;
        // The raw angle difference lies strictly between -2pi and 2pi; when its sign disagrees
        // with isPositiveArc a full turn is added or removed, e.g. +pi/2 with isPositiveArc false
        // becomes -3pi/2.
        if (isPositiveArc != sweep >= 0.0d) {
            if (sweep > 0.0d) {
                sweep -= 6.283185307179586d;
            } else {
                sweep += 6.283185307179586d;
            }
        }
        double scaledCenterX = centerXp * radiusX;
        double scaledCenterY = centerYp * radiusY;
        double centerX = scaledCenterX * cosTheta - scaledCenterY * sinTheta;
        double centerY = scaledCenterY * cosTheta + scaledCenterX * sinTheta;
        // Each Bezier piece spans at most pi/4; a sweep of 100 degrees (about 1.745 rad) gives
        // ceil(2.22) = 3 pieces of about 33.3 degrees each.
        int segments = (int) Math.ceil(Math.abs(sweep * 4.0d / 3.141592653589793d));
        double cosStart = Math.cos(startAngle);
        double sinStart = Math.sin(startAngle);
        double negRadiusX = -radiusX;
        double negACos = negRadiusX * cosTheta;
        double bSin = radiusY * sinTheta;
        // ep1x/ep1y is the derivative of the ellipse point at the start angle, the tangent that
        // sets the first control point of each piece.
        double ep1x = negACos * sinStart - bSin * cosStart;
        double negASin = negRadiusX * sinTheta;
        double bCos = radiusY * cosTheta;
        double ep1y = cosStart * bCos + sinStart * negASin;
        double step = sweep / segments;
        double eta1 = startAngle;
        double e1x = startX;
        double e1y = startY;
        int i = 0;
        while (i < segments) {
            double eta2 = eta1 + step;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            double e2x = radiusX * cosTheta * cosEta2 + centerX - bSin * sinEta2;
            double e2y = bCos * sinEta2 + (radiusX * sinTheta * cosEta2 + centerY);
            double ep2x = negACos * sinEta2 - bSin * cosEta2;
            double ep2y = cosEta2 * bCos + sinEta2 * negASin;
            double delta = eta2 - eta1;
            double tanDiv2 = Math.tan(delta / 2.0d);
            // alpha scales the end tangents into control-point offsets for a piece of angle delta:
            // control points are e1 + alpha*ep1 and e2 - alpha*ep2, with e2 the exact ellipse
            // point at eta2.
            double alpha = (Math.sqrt(tanDiv2 * 3.0d * tanDiv2 + 4.0d) - 1.0d) * Math.sin(delta) / 3.0d;
            p.rLineTo(0.0f, 0.0f);
            p.cubicTo((float) (ep1x * alpha + e1x), (float) (ep1y * alpha + e1y), (float) (e2x - alpha * ep2x),
                    (float) (e2y - alpha * ep2y), (float) e2x, (float) e2y);
            i++;
            // The end point and tangent of this piece become the start of the next, so pieces join
            // smoothly; the first piece starts at the caller's x0, y0 rather than a computed
            // ellipse point.
            eta1 = eta2;
            ep1y = ep2y;
            ep1x = ep2x;
            e1x = e2x;
            e1y = e2y;
        }
    }

    // Replays the segments onto the path; lower-case commands are relative to the current point.
    public static void toPath(PathSegment[] segments, Path path) {
        // current holds x, y, last control x, y and subpath start x, y between segments; all start
        // at zero, so a leading relative command is measured from the origin.
        float[] current = new float[6];
        // Starting from 'm' means a first S, s, T or t finds no previous curve and does not
        // reflect a control point.
        char lastCommand = 'm';
        for (PathSegment pointData : segments) {
            char command = pointData.command;
            float currentX = current[0];
            float currentY = current[1];
            float ctrlPointX = current[2];
            float ctrlPointY = current[3];
            float currentSegmentStartX = current[4];
            float currentSegmentStartY = current[5];
            int point_index;
            // point_index is how many numbers one repetition of the command uses: 7 for arcs, 6
            // for cubics, 4 for quadratic or smooth cubic, 1 for H/V, and 2 otherwise (L, M, T and
            // Z).
            switch (command) {
                case 'A':
                case 'a':
                    point_index = 7;
                    break;
                case 'C':
                case 'c':
                    point_index = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    point_index = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    point_index = 4;
                    break;
                case 'Z':
                case 'z':
                    // Closing moves back to the subpath start and resets both the current point
                    // and the control point to it; Z then falls through to point_index 2, and any
                    // numbers it carries match no drawing case below.
                    path.close();
                    path.moveTo(currentSegmentStartX, currentSegmentStartY);
                    currentX = currentSegmentStartX;
                    ctrlPointX = currentX;
                    currentY = currentSegmentStartY;
                    ctrlPointY = currentY;
                    // fall through
                default:
                    point_index = 2;
                    break;
            }
            float[] params = pointData.params;
            int k = 0;
            // Each pass handles one group starting at k, so an L segment with 4 numbers draws two
            // lines.
            while (k < params.length) {
                switch (command) {
                    case 'A':
                        // Arc numbers are rx, ry, rotation, large-arc flag, sweep flag, then end
                        // x, y; any nonzero flag counts as true, and the control point is reset to
                        // the end point.
                        addArc(path, currentX, currentY, params[k + 5], params[k + 6], params[k], params[k + 1],
                                params[k + 2], params[k + 3] != 0.0f, params[k + 4] != 0.0f);
                        currentX = params[k + 5];
                        currentY = params[k + 6];
                        ctrlPointY = currentY;
                        ctrlPointX = currentX;
                        break;
                    case 'a':
                        addArc(path, currentX, currentY, params[k + 5] + currentX, params[k + 6] + currentY,
                                params[k], params[k + 1], params[k + 2], params[k + 3] != 0.0f,
                                params[k + 4] != 0.0f);
                        currentX += params[k + 5];
                        currentY += params[k + 6];
                        ctrlPointY = currentY;
                        ctrlPointX = currentX;
                        break;
                    case 'C':
                        path.cubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4],
                                params[k + 5]);
                        currentX = params[k + 4];
                        currentY = params[k + 5];
                        ctrlPointX = params[k + 2];
                        ctrlPointY = params[k + 3];
                        break;
                    case 'c':
                        path.rCubicTo(params[k], params[k + 1], params[k + 2], params[k + 3], params[k + 4],
                                params[k + 5]);
                        // The absolute control point is computed from the current point before
                        // that point moves to the curve end.
                        ctrlPointX = currentX + params[k + 2];
                        ctrlPointY = currentY + params[k + 3];
                        currentX += params[k + 4];
                        currentY = params[k + 5] + currentY;
                        break;
                    case 'H':
                        path.lineTo(params[k], currentY);
                        currentX = params[k];
                        break;
                    case 'h':
                        path.rLineTo(params[k], 0.0f);
                        currentX += params[k];
                        break;
                    case 'L':
                        path.lineTo(params[k], params[k + 1]);
                        currentX = params[k];
                        currentY = params[k + 1];
                        break;
                    case 'l':
                        path.rLineTo(params[k], params[k + 1]);
                        currentX += params[k];
                        currentY += params[k + 1];
                        break;
                    case 'M':
                        currentX = params[k];
                        currentY = params[k + 1];
                        // Only the first pair of an M opens a subpath and records its start; later
                        // pairs draw lines, so M 10 10 20 20 gives moveTo(10,10) then
                        // lineTo(20,20).
                        if (k > 0) {
                            path.lineTo(currentX, currentY);
                        } else {
                            path.moveTo(currentX, currentY);
                            currentSegmentStartY = currentY;
                            currentSegmentStartX = currentX;
                        }
                        break;
                    case 'm': {
                        float deltaX = params[k];
                        currentX += deltaX;
                        float deltaY = params[k + 1];
                        currentY += deltaY;
                        // Same rule in relative form: the subpath start is set only from the first
                        // pair.
                        if (k > 0) {
                            path.rLineTo(deltaX, deltaY);
                        } else {
                            path.rMoveTo(deltaX, deltaY);
                            currentSegmentStartY = currentY;
                            currentSegmentStartX = currentX;
                        }
                        break;
                    }
                    case 'Q':
                        path.quadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                        ctrlPointX = params[k];
                        ctrlPointY = params[k + 1];
                        currentX = params[k + 2];
                        currentY = params[k + 3];
                        break;
                    case 'q':
                        path.rQuadTo(params[k], params[k + 1], params[k + 2], params[k + 3]);
                        ctrlPointX = currentX + params[k];
                        ctrlPointY = params[k + 1] + currentY;
                        currentX += params[k + 2];
                        currentY += params[k + 3];
                        break;
                    case 'S':
                        // After a cubic, the first control point is the previous control point
                        // mirrored through the current point, held briefly in currentX/currentY;
                        // e.g. current (10,10) and control (5,5) give (15,15). Otherwise it is the
                        // current point itself.
                        if (lastCommand == 'c' || lastCommand == 's' || lastCommand == 'C' || lastCommand == 'S') {
                            currentY = currentY * 2.0f - ctrlPointY;
                            currentX = currentX * 2.0f - ctrlPointX;
                        }
                        path.cubicTo(currentX, currentY, params[k], params[k + 1], params[k + 2], params[k + 3]);
                        ctrlPointX = params[k];
                        ctrlPointY = params[k + 1];
                        currentX = params[k + 2];
                        currentY = params[k + 3];
                        break;
                    case 's': {
                        float reflectiveCtrlPointX;
                        float reflectiveCtrlPointY;
                        // The relative offset of the mirrored control point is current minus
                        // control, or zero when the previous command was not a cubic.
                        if (lastCommand != 'c' && lastCommand != 's' && lastCommand != 'C' && lastCommand != 'S') {
                            reflectiveCtrlPointY = 0.0f;
                            reflectiveCtrlPointX = 0.0f;
                        } else {
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                        }
                        path.rCubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, params[k], params[k + 1],
                                params[k + 2], params[k + 3]);
                        ctrlPointX = currentX + params[k];
                        ctrlPointY = currentY + params[k + 1];
                        currentX += params[k + 2];
                        currentY = params[k + 3] + currentY;
                        break;
                    }
                    case 'T':
                        // The mirrored or defaulted control point stays in ctrlPointX/Y, so a
                        // chain of T commands keeps reflecting through each new point.
                        if (lastCommand != 'q' && lastCommand != 't' && lastCommand != 'Q' && lastCommand != 'T') {
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                        } else {
                            ctrlPointX = currentX * 2.0f - ctrlPointX;
                            ctrlPointY = currentY * 2.0f - ctrlPointY;
                        }
                        path.quadTo(ctrlPointX, ctrlPointY, params[k], params[k + 1]);
                        currentX = params[k];
                        currentY = params[k + 1];
                        break;
                    case 't': {
                        float reflectiveCtrlPointX;
                        float reflectiveCtrlPointY;
                        // Relative form: the offset is zero unless a quadratic came before, and
                        // the absolute control point is stored for the next smooth command.
                        if (lastCommand != 'q' && lastCommand != 't' && lastCommand != 'Q' && lastCommand != 'T') {
                            reflectiveCtrlPointY = 0.0f;
                            reflectiveCtrlPointX = 0.0f;
                        } else {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }
                        path.rQuadTo(reflectiveCtrlPointX, reflectiveCtrlPointY, params[k], params[k + 1]);
                        ctrlPointX = reflectiveCtrlPointX + currentX;
                        ctrlPointY = reflectiveCtrlPointY + currentY;
                        currentX += params[k];
                        currentY += params[k + 1];
                        break;
                    }
                    case 'V':
                        path.lineTo(currentX, params[k]);
                        currentY = params[k];
                        break;
                    case 'v':
                        path.rLineTo(0.0f, params[k]);
                        currentY += params[k];
                        break;
                    default:
                        break;
                }
                // lastCommand updates per group, so the second group of an S or T segment reflects
                // against the first group's curve.
                k += point_index;
                lastCommand = command;
            }
            current[0] = currentX;
            current[1] = currentY;
            current[2] = ctrlPointX;
            current[3] = ctrlPointY;
            current[4] = currentSegmentStartX;
            current[5] = currentSegmentStartY;
            lastCommand = pointData.command;
        }
    }
}
