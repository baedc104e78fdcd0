/*
 * Marker interface with no members; handlers cast it to MainService before use.
 */
package app.service;

public interface ServiceRef {
}
