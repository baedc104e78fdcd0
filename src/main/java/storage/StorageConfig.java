package storage;

/** Settings of a storage client. */
public class StorageConfig {
}
