package ralleren.ncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FarsiTest {

    @Test
    public void persianLettersAreJoinedAndLatinTextStays() {
        // sin, be, ze ("green"): initial sin, medial be, final ze
        assertEquals("\uFEB3\uFE92\uFEB0", Farsi.Convert("\u0633\u0628\u0632"));
        assertEquals("Will Call 12", Farsi.Convert("Will Call 12"));
    }
}
