import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game's canvas, with only what Golf uses of it. The game's art is missing, so paint fills
// the screen with one plain colour as a placeholder.
public class GolfCanvas extends Canvas {
    // The game's settings: backlight while the game runs, theme music and sound effects.
    static boolean backlightOn = true;
    static boolean musicOn = true;
    static boolean effectsOn = true;

    // True while the canvas runs.
    boolean running = true;

    void stopSound() {
        Golf.stopCurrentSound();
    }

    void dimBacklight() {
        Golf.setBacklight(false);
    }

    protected void paint(Graphics g) {
        g.setColor(0x008000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
