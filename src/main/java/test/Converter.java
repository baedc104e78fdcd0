/*
 * Turns a float reading into an integer in a formula chosen by the implementing class.
 */
package test;

public interface Converter {
	int convert(float value);
}
