/*
 * Dispatches binary operations on a code fixed at construction. apply switches on that code,
 * unboxes both operands and returns the boxed result. compileShader is a separate static GL
 * helper.
 */
package app.ui.holder;

import android.opengl.GLES20;

/**
 * One function object per code. Codes 8 to 12 compare two floats (8 equal, 9 greater, 10 greater
 * or equal, 11 less, 12 less or equal), 13 and 14 join two booleans (and, or), 15 to 18 combine two
 * floats (add, divide, multiply, subtract). Code 3 compiles GL shaders through
 * {@link #compileShader}.
 */
public final class OperatorFunction {
    public final int code;

    public OperatorFunction(int code) {
        this.code = code;
    }

    /**
     * Applies the function to the two operands, which must be Float for the comparison and
     * arithmetic codes and Boolean for the logical ones.
     */
    public final Object apply(Object left, Object right) {
        // A wrong operand type throws ClassCastException and a null operand throws
        // NullPointerException; codes outside 8 to 18 throw UnsupportedOperationException.
        switch (this.code) {
            case 9:
                return (Float) left > (Float) right;
            case 10:
                return (Float) left >= (Float) right;
            case 11:
                return (Float) left < (Float) right;
            case 12:
                return (Float) left <= (Float) right;
            case 13:
                // && and || short-circuit, so right is not cast when left already decides: false
                // with a null right gives false.
                return (Boolean) left && (Boolean) right;
            case 14:
                return (Boolean) left || (Boolean) right;
            case 15:
                return (Float) left + (Float) right;
            case 16:
                // Float division never throws: 1 / 0 gives Infinity, and 0 / 0 gives NaN.
                return (Float) left / (Float) right;
            case 17:
                return (Float) left * (Float) right;
            case 18:
                return (Float) left - (Float) right;
            case 8:
                // This compares primitive floats, not with Float.equals, so NaN never equals
                // itself and 0.0 equals -0.0.
                return ((Float) left).floatValue() == ((Float) right).floatValue();
            default:
                throw new UnsupportedOperationException("code " + this.code);
        }
    }

    /**
     * Creates a shader of the given type, compiles source into it and returns its name. A compile
     * failure deletes the shader and throws with the GL info log. Needs a current GL context.
     */
    public static int compileShader(OperatorFunction loader, int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // GL leaves the status at 0 when compiling fails; the shader is deleted before throwing so
        // its GL name is not kept.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader compile failed: " + log);
        }
        return shader;
    }
}
