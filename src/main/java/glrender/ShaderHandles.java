/*
 * Adds a matrix uniform location and a colour location, which subclasses use as an attribute or as
 * a uniform.
 */
package glrender;

public final class ShaderHandles extends ProgramHandle {
   public int matrixUniform;

   public int colorAttrib;
}
