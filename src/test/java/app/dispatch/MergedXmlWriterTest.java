/*
 * Drives MultiRoleHolder's (context, stream) writer with nested calls and compares its exact UTF-8
 * output, then checks which files in the app's files directory survive. writeContent opens a tag,
 * renameTo writes a leaf with its value, and deleteFile2 closes the named tag, so the calls must
 * nest in order for the output to match.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings export file written through MultiRoleHolder's XML writer role (kind 4): one tag a
 * line, each level one space deeper, leaf values on one line; old heap dumps are removed first.
 */
@RunWith(RobolectricTestRunner.class)
public class MergedXmlWriterTest {

    @Test
    public void writesNestedTagsOneSpaceDeeperPerLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A .hprof file that must be gone afterwards, next to a .xml file that must stay.
        File dump = new File(context.getFilesDir(), "old.hprof");
        assertTrue(dump.createNewFile());
        File kept = new File(context.getFilesDir(), "kept.xml");
        assertTrue(kept.createNewFile());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MultiRoleHolder writer = new MultiRoleHolder(context, out);
        writer.writeContent("profiles");
        writer.renameTo("index", "0");
        writer.writeContent("profile");
        writer.renameTo("prof-name", "Civic");
        writer.deleteFile2("profile");
        writer.deleteFile2("profiles");

        // The declaration comes first, every line ends with \n, and depth shows as one leading
        // space per level: profile at one space, prof-name at two.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<profiles>\n"
                + " <index>0</index>\n"
                + " <profile>\n"
                + "  <prof-name>Civic</prof-name>\n"
                + " </profile>\n"
                + "</profiles>\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
        assertFalse(dump.exists());
        assertTrue(kept.exists());
    }
}
