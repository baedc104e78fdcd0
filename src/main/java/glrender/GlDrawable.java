/*
 * Base for objects drawn with a GLES 2.0 program. applyMatrix selects the program, sets its matrix
 * uniform, binds the vertex buffer and points the position attribute at the first two floats of
 * each vertex. It then lets the subclass enable extra attributes, draw and disable them, in that
 * order. uploadVertices and uploadBuffer copy data into GL buffers, reusing names that
 * BufferRegistry marks as released before generating new ones. program must be set, and be a
 * ShaderHandles, before applyMatrix. All GL calls need a current GL context on the calling thread.
 */
package glrender;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import net.melmeza.melmeza.gui.ogl.glsurface.MatrixConsumer;

public abstract class GlDrawable implements MatrixConsumer {
   /**
    * Vertex buffer name; -1 until a vertex upload stores one.
    */
   public int buffer = -1;

   public ProgramHandle program;

   /**
    * Bytes per vertex, used as the attribute stride; the default 8 holds a position only.
    */
   public final int vertexStride;

   public GlDrawable(int stride) {
      vertexStride = stride;
   }

   public GlDrawable() {
      vertexStride = 8;
   }

   /**
    * Passes the given array on as the matrix and draws with it.
    */
   public void applyColor(float[] value) {
      applyMatrix(value);
   }

   @Override
   public void applyMatrix(float[] matrix) {
      glUseProgram(program.program);
      glUniformMatrix4fv(((ShaderHandles) program).matrixUniform, 1, false, matrix, 0);
      glBindBuffer(GL_ARRAY_BUFFER, buffer);
      glEnableVertexAttribArray(program.position);
      // Position reads 2 floats at byte 0 of each vertex; subclasses place any further attribute
      // at byte 8 or later.
      glVertexAttribPointer(program.position, 2, GL_FLOAT, false, vertexStride, 0);
      enableAttribs();
      drawGeometry();
      disableAttribs();
   }

   abstract void enableAttribs();

   public abstract void drawGeometry();

   public void disableAttribs() {
      glDisableVertexAttribArray(program.position);
   }

   /**
    Load vertex buffer on GPU
    */
   public int uploadVertices(float[] value, int mode) {
      var buffer = toFloatBuffer(value);
      // The byte size is the float count times 4, so 16 floats give 64 bytes.
      return uploadBuffer(GL_ARRAY_BUFFER, buffer, buffer.capacity() * Float.BYTES, mode);
   }

   public FloatBuffer toFloatBuffer(float[] value) {
      // A direct buffer in native byte order, rewound to position 0 after filling, so the upload
      // starts from the first float.
      var buffer = ByteBuffer.allocateDirect(value.length * Float.BYTES)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
      buffer.put(value);
      ((Buffer) buffer).position(0);
      return buffer;
   }

   /**
    Reuses a released GL buffer if one is registered, otherwise generates a new one,
    then uploads the data into it.
    */
   public static int uploadBuffer(int type, Buffer buffer, int length, int mode) {
      // Entries are scanned in order, and the first one with bit 32 clear is reused. Only when the
      // scan reaches count is a new name generated.
      var index = 0;
      int handle;
      while (true) {
         var count = BufferRegistry.count;
         if (index >= count) {
            // new handle
            if (count >= BufferRegistry.handles.length) {
               // The array grows by 10 slots at a time, for example from 10 to 20 entries when an
               // eleventh handle is needed.
               BufferRegistry.handles = Arrays.copyOf(BufferRegistry.handles, count + 10);
            }
            var handles = new int[1];
            glGenBuffers(1, handles, 0);
            // The name goes into the low 32 bits with bit 32 set. Masking keeps a negative int
            // name from filling the high bits.
            BufferRegistry.handles[BufferRegistry.count++] = 0x100000000L | (0xFFFFFFFFL & handles[0]);
            handle = handles[0];
            break;
         }
         long entry = BufferRegistry.handles[index];
         if ((entry & 0x100000000L) == 0) {
            // released handle: mark it as in use again
            handle = (int) (BufferRegistry.handles[index] = 0x100000000L | entry);
            break;
         }
         index++;
      }

      glBindBuffer(type, handle);
      // glBufferData replaces any earlier contents of a reused name, and the buffer stays bound to
      // type afterwards.
      glBufferData(type, length, buffer, mode);
      return handle;
   }
}
