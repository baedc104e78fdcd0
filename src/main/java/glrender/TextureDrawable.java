/*
 * Draws a full-screen textured quad. The constructor compiles and links a pass-through texture
 * shader, looks up its position and texture-coordinate attributes and creates a nearest-filtered
 * texture on unit 0. It then uploads four vertices. applyMatrix draws the quad as a triangle fan
 * and never uses the matrix, which is why enableAttribs and drawGeometry are empty. No pixel data
 * is uploaded here, and the constructor must run on a thread with a current GL context.
 */
package glrender;

import static android.opengl.GLES20.*;

import app.ui.holder.OperatorFunction;

public final class TextureDrawable extends GlDrawable {
   public TextureDrawable() {
      // Stride 16: each vertex holds 2 position floats and then 2 texture coordinates.
      super(16);
      int program = glCreateProgram();

      // Positions pass straight to clip space, so the quad covers the whole viewport without any
      // matrix.
      var vertexShaderSource = "attribute vec2 vPosition;" +
                               "attribute vec2 aTexCoords;" +
                               "varying vec2 vTexCoords;" +
                               "void main() {" +
                               "  gl_Position = vec4(vPosition, 0.0, 1.0);" +
                               "  vTexCoords = aTexCoords;" +
                               "}";

      var fragmentShaderSource = "precision mediump float;" +
                                 "varying vec2 vTexCoords;" +
                                 "uniform sampler2D uTexture;" +
                                 "void main() {" +
                                 "  gl_FragColor = texture2D(uTexture, vTexCoords);" +
                                 "}";

      // Both shaders come from OperatorFunction.compileShader and are attached before the program
      // is linked.
      var compiler = new OperatorFunction(3);
      int vertexShader = OperatorFunction.compileShader(compiler, GL_VERTEX_SHADER, vertexShaderSource);
      int fragmentShader = OperatorFunction.compileShader(compiler, GL_FRAGMENT_SHADER, fragmentShaderSource);

      glAttachShader(program, vertexShader);
      glAttachShader(program, fragmentShader);
      glLinkProgram(program);

      this.program = new TextureHandles();
      this.program.program = program;
      this.program.position = glGetAttribLocation(program, "vPosition");
      ((TextureHandles) this.program).texCoordAttrib = glGetAttribLocation(program, "aTexCoords");

      var textures = new int[1];
      glGenTextures(1, textures, 0);
      // The new texture stays bound to GL_TEXTURE_2D on unit 0. The sampler uniform is never set,
      // so it keeps its default of unit 0 and samples this texture.
      glActiveTexture(GL_TEXTURE0);
      glBindTexture(GL_TEXTURE_2D, textures[0]);
      // With a min filter that needs no mipmaps, the texture is usable even though no mipmaps are
      // built.
      glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
      glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);

      // Texture v is 1 on the top edge and 0 on the bottom, and u runs 0 to 1 from left to right.
      var vertices = new float[]{
            -1.0f, 1.0f, 0.0f, 1.0f, // top-left
            1.0f, 1.0f, 1.0f, 1.0f, // top-right
            1.0f, -1.0f, 1.0f, 0.0f, // bottom-right
            -1.0f, -1.0f, 0.0f, 0.0f // bottom-left
      };
      // Uploaded through the shared registry, so the name may be a reused, released buffer.
      buffer = uploadVertices(vertices, GL_STATIC_DRAW);
   }

   @Override
   public final void enableAttribs() {

   }

   @Override
   public final void drawGeometry() {

   }

   @Override
   public final void applyMatrix(float[] matrix) {
      glUseProgram(program.program);
      glBindBuffer(GL_ARRAY_BUFFER, buffer);

      glEnableVertexAttribArray(program.position);
      glVertexAttribPointer(program.position, 2, GL_FLOAT, false, vertexStride, 0);
      glEnableVertexAttribArray(((TextureHandles) program).texCoordAttrib);
      glVertexAttribPointer(((TextureHandles) program).texCoordAttrib, 2, GL_FLOAT, false,
                            vertexStride, 8);
      // Four vertices in fan order form two triangles that cover the quad.
      glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
      glDisableVertexAttribArray(((TextureHandles) program).texCoordAttrib);
      // The base disableAttribs turns off the position attribute last.
      disableAttribs();
   }
}
