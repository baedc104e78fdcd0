/*
 * Checks converters and formatters that live in static fields of Units. setUp saves the default
 * locale and the litre and kilometre converters, then sets Locale.US so formatted numbers do not
 * depend on the machine. tearDown puts the saved values back, because the converters swapped here
 * are shared with every later user of Units.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;

import app.units.PresetConverter;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The unit rules behind the displayed values: the converters that the units settings put on the
 * shared formatters, fuel economy derived from the volume and distance units, and durations.
 */
public class SharedUnitsTest {
    private Locale locale;
    private UnitConverter litre;
    private UnitConverter kilometre;

    @Before
    public void setUp() {
        this.locale = Locale.getDefault();
        // Under Locale.US the formatted numbers come out the same on any machine that runs the
        // test.
        Locale.setDefault(Locale.US);
        this.litre = Units.litreUnit.converter;
        this.kilometre = Units.kilometreUnit.converter;
    }

    @After
    public void tearDown() {
        Units.litreUnit.converter = this.litre;
        Units.kilometreUnit.converter = this.kilometre;
        Locale.setDefault(this.locale);
    }

    /** "°F" (UnitCategory type 3) shows Celsius base values in Fahrenheit and reads them back. */
    @Test
    public void fahrenheitFormatsAndParsesCelsiusBase() {
        ConvertingFormatter unit = new ConvertingFormatter(Units.celsiusUnit);
        // For example, 100 °C is 100 × 9/5 + 32 = 212 °F. −40 is the same value on both scales,
        // and parsing "32" gives back 0 °C.
        unit.converter = new PresetConverter(5);
        assertEquals("212", unit.format(100f));
        assertEquals("-40", unit.format(-40f));
        assertEquals(0f, unit.parse("32"), 1e-4f);
        // the default converter keeps the base unit
        unit.converter = ConvertingFormatter.defaultConverter;
        assertEquals("100", unit.format(100f));
    }

    /** With gallons (UK) and miles, 30 mpg is 0.0942 l/km, and the way back gives 30 again. */
    @Test
    public void fuelEconomyFollowsVolumeAndDistanceUnits() {
        // These are litres per UK gallon and kilometres per mile, which make the economy converter
        // work in mpg (UK).
        Units.litreUnit.converter = new LinearConverter(4.54609f);
        Units.kilometreUnit.converter = new LinearConverter(1.609344f);
        FuelEconomyConverter economy = new FuelEconomyConverter();
        // For example, 30 mpg is 30 × 1.609344 = 48.28 km on 4.54609 l, and 4.54609 / 48.28 gives
        // 0.09416 l/km.
        float litresPerKm = economy.toBase(30f);
        assertEquals(0.09416f, litresPerKm, 1e-4f);
        assertEquals(30f, economy.fromBase(litresPerKm), 1e-3f);
    }

    /** Percent values show as whole percent but never as 100; NaN and infinity pass through. */
    @Test
    public void percentIsCappedBelowHundred() {
        PercentConverter percent = new PercentConverter(true);
        assertEquals(50f, percent.fromBase(0.5f), 1e-4f);
        // 1.5 is 150 %, which shows capped as 99.
        assertEquals(99f, percent.fromBase(1.5f), 1e-4f);
        assertEquals(Float.POSITIVE_INFINITY, percent.fromBase(Float.POSITIVE_INFINITY), 0f);
        // The way back divides by 100, so 25 becomes 0.25.
        assertEquals(0.25f, percent.toBase(25f), 1e-6f);
    }

    /** Durations in nanoseconds show as h:mm:ss, with a day field from 24 h on; NaN shows "-". */
    @Test
    public void durationsShowHoursMinutesSeconds() {
        // For example, 3725 s is 1 h, 2 min and 5 s, and 90061 s is 86400 + 3600 + 60 + 1, that
        // is, 1 day, 1 h, 1 min and 1 s.
        assertEquals("1:02:05", Units.emptyUnitScale.format(3725L * 1_000_000_000L));
        assertEquals("1:01:01:01", Units.emptyUnitScale.format(90061L * 1_000_000_000L));
        assertEquals("-", Units.noUnit.format(Float.NaN));
        // The comma is read as a decimal separator even though the default locale is US.
        assertEquals(1.5f, Units.parseFloatLocale("1,5"), 0f);
    }
}
