package keys;

/**
 * Keys of values kept by store.PreferenceStore.
 */
public enum PreferenceKey {
    /** The packed ids of the parameters the data-log ECU reports (see test.DataLogRequestHandler). */
    LOG_PARAMETERS
}
