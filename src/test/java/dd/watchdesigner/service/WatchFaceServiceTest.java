package dd.watchdesigner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dd.watchdesigner.FaceHost;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceServiceTest {
    private static final int NAVY = Color.parseColor("#0D1B3E");

    @Test
    public void drawsTheBundledFaceByTheWindowShape() {
        FaceHost round = new FaceHost(320);
        round.start(true);
        assertEquals(Color.BLACK, round.frame.getPixel(2, 2));
        assertEquals(1, round.count(160, 10, 161, 11, NAVY));
        // the time, in the face's font
        assertTrue(round.count(80, 88, 240, 144, Color.WHITE) > 300);

        FaceHost square = new FaceHost(320);
        square.start(false);
        assertEquals(1, square.count(2, 2, 3, 3, NAVY));
    }
}
