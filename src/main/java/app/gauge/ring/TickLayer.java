/*
 * Colored mesh drawable that DialBackground uses as its tick layer, with no members of its own.
 */
package app.gauge.ring;

import glrender.ColoredMeshDrawable;

public final class TickLayer extends ColoredMeshDrawable {
}
