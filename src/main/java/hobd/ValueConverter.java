/*
 * Base for converters that rewrite a raw reply value in place. The create method picks the table
 * by a type byte, then builds the given subclass by reflection through its one-argument
 * ConversionTable constructor, so each subclass only has to supply convert.
 */
package hobd;

import java.lang.reflect.Constructor;

/**
 * Rewrites a raw value in a reply buffer in place, through a conversion table, before the channel
 * at that address decodes it.
 */
public abstract class ValueConverter {
    public final ConversionTable table;

    public ValueConverter(ConversionTable table) {
        this.table = table;
    }

    public abstract void convert(int offset, byte[] bytes);

    /**
     * A converter of the given class for table type 1 (first) or 2 (second); any other type gets
     * the default table. The class must declare a (ConversionTable) constructor.
     */
    public static ValueConverter create(Class converterClass, byte type, ConversionTable first, ConversionTable second) {
        ConversionTable table;
        if (type == 1) {
            table = first;
        } else if (type == 2) {
            table = second;
        } else {
            // Any type other than 1 or 2, including 0, gets a fresh DefaultTable instead of
            // failing.
            table = new DefaultTable();
        }
        try {
            Constructor constructor = converterClass.getDeclaredConstructor(ConversionTable.class);
            // setAccessible lets a private or package-private constructor be used.
            constructor.setAccessible(true);
            return (ValueConverter) constructor.newInstance(table);
        } catch (Exception e) {
            // Every reflective failure, such as a missing constructor or one that throws, is
            // rethrown unchecked with the type byte in the message.
            throw new RuntimeException("HOBD_TABLE " + type, e);
        }
    }
}
