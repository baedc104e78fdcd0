/*
 * Runs under Robolectric with the plain Application, checks that the app name resource resolves,
 * and checks that a ByteMapping copies one byte of a packet into a data array.
 */
package net.melmeza.melmeza;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;

import net.melmeza.melmeza.obd.obd1.BitFlagMapping;
import net.melmeza.melmeza.obd.obd1.ByteMapping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ByteMappingTest {
    @Test
    public void mapsPacketBytes() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Melmeza", app.getString(R.string.app_name));
        // commit writes the value synchronously, before the decoding below.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("k", 1).commit();
        byte[] packet = {0, 0, 0, 0, 0, 0, 0, 0x42};
        byte[] data = new byte[4];
        // The only nonzero packet byte, 0x42 at index 7, must land at data index 1, which pins the
        // positions these arguments select.
        new ByteMapping(3, 1).decodeByte(packet, data, 4);
        assertEquals(0x42, data[1]);
    }
}
