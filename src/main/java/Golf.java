/*
 * Runs the MIDlet for the game: it builds the canvas, loads four tone sounds and checks for the
 * Nokia backlight API, then shows the canvas on start and stops it on destroy. The static play
 * methods keep one current sound, stopping the previous one first and honouring the canvas's music
 * and effects switches. The rest is 20.12 fixed-point arithmetic, where 4096 is 1.0: parsing,
 * formatting, rounding, multiply and divide with overflow guards, and a table-driven sine and
 * cosine over fixed-point radians. The cosProduct and sinProduct helpers take angles in
 * fixed-point degrees.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Golf extends MIDlet {
    /**
     * Set by the constructor so that the static quit method can reach the running MIDlet.
     */
    private static Golf instance;

    private GolfCanvas canvas;

    static String charText;
    static String forText;
    static String caseText;
    static String tryText;

    /**
     * True only when the constructor found the Nokia DeviceControl class; otherwise setBacklight
     * does nothing.
     */
    static boolean hasDeviceControl;

    private static Sound themeSound;
    private static Sound explosionSound;
    private static Sound swingSound;
    private static Sound bounceSound;
    /**
     * The sound started last by a play method; stopCurrentSound stops and clears it before each
     * new sound, so only one plays at a time.
     */
    private static Sound currentSound;

    // Sine of 0..90 degrees in 20.12 fixed point.
    private static final int[] SIN_TABLE = {
            0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851,
            921, 990, 1060, 1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600,
            1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 2170, 2230,
            2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793,
            2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227, 3271,
            3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649,
            3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917,
            3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065,
            4073, 4080, 4086, 4090, 4093, 4095, 4096
    };

    public Golf() {
        instance = this;
        canvas = new GolfCanvas();
        loadSounds();

        try {
            // Class.forName throws when the class is absent, which skips the assignment and leaves
            // the flag false.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            hasDeviceControl = true;
        } catch (Exception ignored) {
        }
    }

    private void releaseResources() {
        canvas.stopSound();
        canvas.dimBacklight();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        if (GolfCanvas.backlightOn) {
            setBacklight(true);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas.running = false;
        releaseResources();
    }

    public static void quit() {
        // Calling notifyDestroyed does not make the platform call destroyApp, so resources are
        // released here first.
        instance.destroyApp(false);
        instance.notifyDestroyed();
    }

    public static void setBacklight(boolean enabled) {
        if (hasDeviceControl) {
            if (enabled) {
                DeviceControl.setLights(0, 100);
            } else {
                DeviceControl.setLights(0, 10);
            }
        }
    }

    private void loadSounds() {
        try {
            // A failure in any load ends the block, leaving that sound and the later ones null,
            // which the play methods check for; gains are set only when all four load.
            explosionSound = loadSound("/explosion.ott");
            themeSound = loadSound("/theme.ott");
            swingSound = loadSound("/swinghit.ott");
            bounceSound = loadSound("/bounce1.ott");

            explosionSound.setGain(255);
            swingSound.setGain(255);
            bounceSound.setGain(255);
        } catch (Exception ignored) {
        }
    }

    private Sound loadSound(String path) throws Exception {
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
        byte[] buffer = new byte[1024];
        // A single read of up to 1024 bytes sizes the array, so longer files are cut off; a read
        // returning -1 throws, and loadSounds swallows it.
        byte[] data = new byte[stream.read(buffer)];
        System.arraycopy(buffer, 0, data, 0, data.length);
        Sound sound = new Sound(data, 1);
        stream.close();
        return sound;
    }

    public static void stopCurrentSound() {
        if (currentSound != null) {
            currentSound.stop();
            // Clearing themeSound means that once the theme has been stopped, later playTheme
            // calls play nothing.
            if (currentSound == themeSound) {
                themeSound = null;
            }
        }
        currentSound = null;
    }

    public static void playTheme() {
        if (GolfCanvas.musicOn) {
            stopCurrentSound();
            if (themeSound != null) {
                themeSound.play(1);
            }
            currentSound = themeSound;
        }
    }

    public static void playExplosion() {
        if (GolfCanvas.effectsOn) {
            stopCurrentSound();
            if (explosionSound != null) {
                explosionSound.play(1);
            }
            currentSound = explosionSound;
        }
    }

    public static void playSwing() {
        if (GolfCanvas.effectsOn) {
            stopCurrentSound();
            if (swingSound != null) {
                swingSound.play(1);
            }
            currentSound = swingSound;
        }
    }

    public static void playBounce() {
        if (GolfCanvas.effectsOn) {
            stopCurrentSound();
            if (bounceSound != null) {
                bounceSound.play(1);
            }
            currentSound = bounceSound;
        }
    }

    public static int max(int a, int b) {
        if (a < b) {
            return b;
        }
        return a;
    }

    public static int toFixed(int value) {
        // 3 becomes 12288; magnitudes above 524287 overflow the int.
        return value << 12;
    }

    public static int parseFixed(String text) {
        int sign = 0;
        if (text.charAt(0) == '-') {
            sign = 1;
        }

        // With no dot, "-1" makes fraction + 1 zero, so whole-number text gets no fractional part.
        String fractionText = "-1";
        int dot = text.indexOf('.');
        if (dot >= 0) {
            fractionText = text.substring(dot + 1, text.length());
            while (fractionText.length() < 4) {
                fractionText = fractionText + "0";
            }
            if (fractionText.length() > 4) {
                fractionText = fractionText.substring(0, 4);
            }
        } else {
            dot = text.length();
        }

        int whole = 0;
        // A sign equal to dot means no digits before the dot, as in ".5" or "-.5", so whole stays
        // 0.
        if (sign != dot) {
            whole = Integer.parseInt(text.substring(sign, dot));
        }

        int fraction = Integer.parseInt(fractionText);
        // The fraction in ten-thousandths is scaled by 4096/10000: "-1.25" gives 4096 + (2501 <<
        // 12) / 10000 = 4096 + 1024 = 5120, negated to -5120.
        int value = (whole << 12) + (((fraction + 1) << 12) / 10000);
        if (sign == 1) {
            value = -value;
        }
        return value;
    }

    public static int fixedToInt(int value) {
        // The division truncates toward zero after rounding, so -6144 becomes (-6144 - 2048) /
        // 4096 = -2.
        return roundFixed(value, 0) / 4096;
    }

    public static int roundFixed(int value, int digits) {
        // With digits 1 the half is 20480 / 100 = 204; this method only adds the half and leaves
        // truncation to the caller.
        int factor = 10;
        for (int i = 0; i < digits; i++) {
            factor *= 10;
        }

        // Half is 5 / 10^(digits+1). For digits 0 it is 20480 / 10 = 2048, so fixedToInt(6144)
        // gives (6144 + 2048) / 4096 = 2.
        int half = fixedDiv(toFixed(5), toFixed(factor));
        if (value < 0) {
            half = -half;
        }
        return value + half;
    }

    public static String fixedToString(int value) {
        int sign = 0;
        if (value < 0) {
            sign = 1;
            value = -value;
        }

        int whole = value >> 12;
        // The low 12 bits become ten-thousandths: 10240 gives whole 2 and (10000 * 2048) >> 12 =
        // 5000, so "2.5000"; padding turns 500 into "0500".
        String fractionText = Integer.toString((10000 * (value & 4095)) >> 12);
        while (fractionText.length() < 4) {
            fractionText = "0" + fractionText;
        }

        return (sign != 0 ? "-" : "") + whole + "." + fractionText;
    }

    public static int fixedMul(int a, int b) {
        int sign = 0;
        int extra = 12;
        int mask = 4095;
        // When either operand has no fractional bits, one plain multiply is exact, for example 2.0
        // * 1.5 = 2 * 6144 = 12288.
        if ((a & 4095) == 0) {
            return (a >> 12) * b;
        }
        if ((b & 4095) == 0) {
            return a * (b >> 12);
        }
        if ((a < 0 && b > 0) || (a > 0 && b < 0)) {
            sign = 1;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }

        // Reduce precision until the partial products cannot overflow.
        while (max(a, b) >= 1 << (31 - extra)) {
            // Each halving drops one low bit from both operands and from the mask, so mask stays
            // 2^extra - 1; the first threshold is 2^19, which is 128.0.
            a >>= 1;
            b >>= 1;
            mask >>= 1;
            extra--;
        }

        // Splits each operand into high bits and low bits (a & mask) and sums the four partial
        // products shifted by extra: 1.5 * 2.5 gives 8192 + 1024 + 2048 + 4096 = 15360, which is
        // 3.75.
        int result = (((a >> extra) * (b >> extra)) << extra)
                + ((a & mask) * (b & mask) >> extra)
                + ((a & (~mask)) * (b & mask) >> extra)
                + ((a & mask) * (b & (~mask)) >> extra);
        // Halving both operands k = 12 - extra times divides the product by 2^(2k); shifting by
        // extra instead of 12 restores k bits and this shift restores the other k.
        result <<= 12 - extra;
        // A negative magnitude here can only come from int overflow, and in that case the method
        // returns 0.
        if (result < 0) {
            return 0;
        }
        if (sign != 0) {
            result = -result;
        }
        return result;
    }

    public static int fixedDiv(int a, int b) {
        int sign = 0;
        int extra = 12;
        // A divisor of 1.0 or a whole number needs only integer division; a zero divisor reaches a
        // / 0 and throws ArithmeticException.
        if (b == 4096) {
            return a;
        }
        if ((b & 4095) == 0) {
            return a / (b >> 12);
        }
        if ((a < 0 && b > 0) || (a > 0 && b < 0)) {
            sign = 1;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // Halving both operands keeps their ratio and keeps a << extra below 2^31.
        while (max(a, b) >= 1 << (31 - extra)) {
            a >>= 1;
            b >>= 1;
            extra--;
        }

        // For 1.0 / 1.5: (4096 << 12) / 6144 = 2730, which is about 0.6665.
        int result = (a << extra) / b;
        result <<= 12 - extra;
        if (sign != 0) {
            result = -result;
        }
        return result;
    }

    // Angle in fixed-point radians, where 25736 is a full turn.
    public static int sine(int angle) {
        int fraction = 0;
        // Negative angles are raised by whole turns and larger ones are reduced modulo a turn, so
        // the angle ends up in 0..25736.
        while (angle < 0) {
            angle += 25736;
        }
        if (angle > 25736) {
            angle %= 25736;
        }

        // A turn of 25736 over 360 degrees is about 71.4 units per degree; fraction holds the
        // leftover tenths of a degree. For 1050, degrees is 14 and fraction is 147 - 140 = 7,
        // giving 990 + 7 * 7 = 1039.
        int degrees = (angle * 10) / 714;
        // Exact quarter turns force the fraction to 0, so they give exactly 0 or ±4096; for
        // example 6434 gives 90 degrees and 4096.
        if (angle != 0
                && angle != 6434
                && angle != 12868
                && angle != 19302
                && angle != 25736) {
            fraction = (100 * angle) / 714 - degrees * 10;
        }

        // Folds every angle onto the 0..90 table: the second quadrant mirrors about 180, and the
        // third and fourth quadrants are negated.
        if (degrees <= 90) {
            return interpolate(degrees, fraction);
        }
        if (degrees <= 180) {
            return interpolate(180 - degrees, fraction);
        }
        if (degrees <= 270) {
            return -interpolate(degrees - 180, fraction);
        }
        return -interpolate(360 - degrees, fraction);
    }

    private static int interpolate(int index, int fraction) {
        // Index 90 has no next entry, so it returns the table value, as do fractions outside 1..9;
        // the step is the gap divided by 10, truncated.
        if (fraction <= 0 || fraction >= 10 || index >= 90) {
            return SIN_TABLE[index];
        }
        return SIN_TABLE[index] + ((SIN_TABLE[index + 1] - SIN_TABLE[index]) / 10) * fraction;
    }

    public static int cosine(int angle) {
        // 6434 is a quarter turn, so cosine is the sine a quarter turn further on.
        return sine(angle + 6434);
    }

    public static int cosProduct(int value, int angle) {
        // Converts fixed-point degrees to fixed radians by multiplying by 12868 (half a turn) and
        // dividing by 180.0: 90.0 gives 90 * 12868 / 180 = 6434.
        int converted = fixedMul(angle, 12868);
        converted = fixedDiv(converted, toFixed(180));
        return fixedMul(toFixed(value), cosine(converted));
    }

    public static int sinProduct(int value, int angle) {
        int converted = fixedMul(angle, 12868);
        converted = fixedDiv(converted, toFixed(180));
        // Uses the same conversion but negates the sine, so value 3 at 90.0 gives 3 * -4096 =
        // -12288.
        return fixedMul(toFixed(value), -sine(converted));
    }
}
