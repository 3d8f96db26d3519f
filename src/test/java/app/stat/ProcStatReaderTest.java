/*
 * Checks that ProcStatReader parses a stat line from a file into a Stat, and that it reports a
 * missing file by returning false.
 */
package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ProcStatReaderTest {
    @Test
    public void readsTheCpuAndMemoryFieldsOfAStatLine() throws Exception {
        File stat = File.createTempFile("stat", null);
        stat.deleteOnExit();
        // The name holds a space, so fields are counted from its closing ')'.
        Files.write(stat.toPath(), ("4242 (park app) S 1 4242 0 0 -1 4194560 900 0 3 0 "
                + "150 40 7 3 20 0 31 0 12345 987654321 2048 18446744073709551615\n").getBytes(StandardCharsets.US_ASCII));
        ProcStatReader.Stat target = new ProcStatReader.Stat();

        // Counting from the closing ')', the state is field 1, utime and stime are fields 12 and
        // 13, starttime is 20, vsize 21 and rss 22. The last field is larger than Long.MAX_VALUE,
        // yet the read must still succeed.
        assertTrue(new ProcStatReader(stat.getPath()).readStat(target));
        assertEquals('S', target.getState());
        assertEquals(150, target.getUtime());
        assertEquals(40, target.getStime());
        // Total time is 200 = utime 150 + stime 40 + the 7 and 3 that follow them.
        assertEquals(200.0, target.getTotalTime(), 0.0);
        assertEquals(12345, target.getStarttime());
        assertEquals(987654321, target.getVsize());
        assertEquals(2048, target.getRss());
        assertFalse(new ProcStatReader(new File(stat.getParent(), "missing-stat").getPath()).readStat(target));
    }
}
