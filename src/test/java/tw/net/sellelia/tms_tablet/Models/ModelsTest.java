/*
 * Checks two helpers against fixed inputs: the filter that keeps a received frame only when its
 * last byte matches the sum of its earlier bytes, and a torque conversion from one unit string to
 * another.
 */
package tw.net.sellelia.tms_tablet.Models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void checkReceivedDataKeepsOnlyCompleteFramesWithTheirChecksum() {
        // 0C+01+00+01 = 0x0E; characters past the frame are ignored.
        assertEquals("0C0100010E", PublicFunction.CheckReceivedData("0C0100010EAA"));
        // 02+02+00+10+20 = 0x34
        assertEquals("020200102034", PublicFunction.CheckReceivedData("020200102034"));
        // A body that ends before its checksum byte gives an empty result.
        assertEquals("", PublicFunction.CheckReceivedData("0C010001"));
        // Here the last byte is 0F but the sum is 0E, so the frame is rejected.
        assertEquals("", PublicFunction.CheckReceivedData("0C0100010F"));
    }

    @Test
    public void conversionGoesBetweenTwoUnitsAndBack() {
        // One newton-metre gives 10.2 kgf-cm, and the next line converts 10.2 back to 1.
        assertEquals("10.2", UnitConversion.Conversion("Nm", "Kgf-cm", "1"));
        assertEquals("1", UnitConversion.Conversion("Kgf-cm", "Nm", "10.2"));
        // A unit pair the converter does not handle gives "0".
        assertEquals("0", UnitConversion.Conversion("Nm", "kgf", "1"));
    }
}
