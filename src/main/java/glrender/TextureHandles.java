/*
 * Program handle that also stores the location of aTexCoords, which TextureDrawable enables while
 * drawing.
 */
package glrender;

public final class TextureHandles extends ProgramHandle {
   public int texCoordAttrib;
}
