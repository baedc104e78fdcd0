/*
 * Drawable with an element buffer of 16-bit indices next to its vertex buffer. setGeometry uploads
 * both buffers and stores size as count, which subclasses pass to drawElementRange as the
 * primitive mode. It also picks the program from BufferRegistry.programs by index. releaseBuffers
 * flags both names free for later uploads to reuse.
 */
package glrender;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class IndexedDrawable extends GlDrawable {
   public int count;

   public IndexedDrawable(int stride) {
      super(stride);
   }

   public IndexedDrawable() {
      // -1 means no index buffer has been uploaded yet.
      indexBuffer = -1;
   }

   public int indexBuffer;

   public void setGeometry(float[] vertices, short[] indices, int size, int mode, int index) {
      buffer = uploadVertices(vertices, mode);

      var indexBuffer = ByteBuffer.allocateDirect(indices.length * Short.BYTES)
            .order(ByteOrder.nativeOrder()).asShortBuffer();
      indexBuffer.put(indices);
      ((Buffer) indexBuffer).position(0);
      // Indices are always uploaded GL_STATIC_DRAW, whatever mode the vertices use.
      this.indexBuffer = uploadBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBuffer,
            indexBuffer.capacity() * Short.BYTES, GL_STATIC_DRAW);

      this.count = size;
      // BufferRegistry.programs has two slots, so index must be 0 or 1.
      program = BufferRegistry.programs[index];
   }

   public void releaseBuffers() {
      // The names are only flagged free, so a later upload by another drawable may take them over.
      BufferRegistry.releaseHandle(buffer);
      BufferRegistry.releaseHandle(indexBuffer);
   }

   public void drawElementRange(int mode, int count, int offset) {
      // offset counts indices and is converted to bytes, so offset 6 starts 12 bytes into the
      // element buffer.
      glDrawElements(mode, count, GL_UNSIGNED_SHORT, offset * Short.BYTES);
   }
}
