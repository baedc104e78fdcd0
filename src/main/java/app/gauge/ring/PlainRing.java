/*
 * Colored mesh drawable that is also a ColorConsumer, with no members of its own.
 */
package app.gauge.ring;

import glrender.ColoredMeshDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;

public final class PlainRing extends ColoredMeshDrawable implements ColorConsumer {
}
