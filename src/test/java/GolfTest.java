/*
 * Starts Golf once for the whole class in a headless MicroEmulator, captures System.out and checks
 * the lines printed by the Sound and DeviceControl classes. said() empties the buffer each time it
 * is read, so each assertion sees only the output since the last read. All tests share one running
 * game and its static settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Golf started in MicroEmulator in this JVM; the stand-ins print what the phone was told.
public class GolfTest {
    private static ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static String started;
    private static Displayable shown;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setOut(new PrintStream(out, true));
        // Golf is loaded by the system class loader. Because of this, GolfCanvas in the tests is
        // the same class the game uses, so the instanceof checks and the shared static flags work.
        Headless.main(new String[] {"--appclassloader", "system", "Golf"});
        started = said();
        // The emulator makes the canvas current on its own thread.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // The test waits at most 50 × 100 ms, which is 5 seconds.
        for (int i = 0; i < 50 && display.getCurrent() == null; i++) {
            Thread.sleep(100);
        }
        shown = display.getCurrent();
    }

    private static String said() {
        String text = out.toString();
        out.reset();
        return text;
    }

    @Test
    public void startShowsCanvasLightsAndLoadsSounds() {
        assertTrue(shown instanceof GolfCanvas);
        assertTrue(started.endsWith("Lights 0: level 100\n"));
        Golf.playBounce();
        Golf.stopCurrentSound();
        assertEquals("Sound 17 bytes: play 1\nSound 17 bytes: stop\n", said());
    }

    @Test
    public void quitReleasesAndEnds() {
        Golf.playSwing();
        said();
        Golf.quit();
        assertFalse(((GolfCanvas) shown).running);
        // Quitting stops the current 18-byte sound from playSwing before it dims the lights to
        // level 10.
        assertTrue(said().startsWith("Sound 18 bytes: stop\nLights 0: level 10\n"));
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Golf);
    }

    @Test
    public void eachPlayStopsTheOneBefore() {
        // Stopping any leftover sound and then draining the output leaves a known starting state.
        Golf.stopCurrentSound();
        Golf.playBounce();
        said();
        Golf.playSwing();
        // With both flags off, the next three plays print nothing and leave the swing as the
        // current sound. The flags are set back to true before the next check.
        GolfCanvas.musicOn = false;
        GolfCanvas.effectsOn = false;
        Golf.playTheme();
        Golf.playExplosion();
        Golf.playBounce();
        GolfCanvas.musicOn = true;
        GolfCanvas.effectsOn = true;
        assertEquals("Sound 17 bytes: stop\nSound 18 bytes: play 1\n", said());
        Golf.playTheme();
        Golf.playBounce();
        Golf.playExplosion();
        Golf.playTheme();
        Golf.stopCurrentSound();
        // The second playTheme prints nothing here while the 19-byte sound is current.
        assertEquals("Sound 18 bytes: stop\nSound 15 bytes: play 1\nSound 15 bytes: stop\n"
                + "Sound 17 bytes: play 1\nSound 17 bytes: stop\nSound 19 bytes: play 1\n"
                + "Sound 19 bytes: stop\n", said());
    }

    @Test
    public void backlightGoesUpAndDown() {
        Golf.setBacklight(true);
        Golf.setBacklight(false);
        assertEquals("Lights 0: level 100\nLights 0: level 10\n", said());
    }
}
