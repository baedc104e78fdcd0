/*
 * Receives label and name strings pushed by an Observable parameter.
 */
package net.melmeza.melmeza.parameters;

public interface TextListener {
    void onLabel(String str);

    void onName(String str);
}
