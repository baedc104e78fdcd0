/*
 * Holds a linked GL program name and the location of its position attribute, which GlDrawable
 * enables on every draw.
 */
package glrender;

public abstract class ProgramHandle {
   public int program;

   public int position;
}
