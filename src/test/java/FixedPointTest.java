/*
 * Pins Golf's 20.12 fixed-point helpers to exact integer results: parsing and printing text,
 * rounding, multiplying, dividing and the sine and cosine of fixed angles. Every expected value is
 * a raw fixed value, so 1.0 is 4096 and 1.5 is 6144.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Golf's 20.12 fixed-point maths: 4096 is 1.
public class FixedPointTest {
    @Test
    public void textAndRounding() {
        assertEquals(6144, Golf.parseFixed("1.5"));
        assertEquals(8192, Golf.parseFixed("2"));
        assertEquals(-5120, Golf.parseFixed("-1.25"));
        assertEquals(2048, Golf.parseFixed(".5"));
        assertEquals(-2048, Golf.parseFixed("-.5"));
        // 1.23456 × 4096 is about 5056.8, and the expected 5056 shows that parsing drops the
        // fraction rather than rounding it.
        assertEquals(5056, Golf.parseFixed("1.23456"));
        assertEquals("1.5000", Golf.fixedToString(6144));
        assertEquals("-1.2500", Golf.fixedToString(-5120));
        // The raw value 1 is 1/4096, about 0.000244, and it prints with four decimal places as
        // 0.0002.
        assertEquals("0.0002", Golf.fixedToString(1));
        assertEquals(6348, Golf.roundFixed(6144, 1));
        assertEquals(-6348, Golf.roundFixed(-6144, 1));
        // In this test, 1.5 goes to 2 and −1.5 goes to −2, while −1000 (about −0.24) goes to 0.
        assertEquals(2, Golf.fixedToInt(6144));
        assertEquals(-2, Golf.fixedToInt(-6144));
        assertEquals(-1, Golf.fixedToInt(-4096));
        assertEquals(0, Golf.fixedToInt(-1000));
    }

    @Test
    public void multiplyAndDivide() {
        assertEquals(18432, Golf.fixedMul(12288, 6144));
        assertEquals(-12288, Golf.fixedMul(6144, -8192));
        assertEquals(9216, Golf.fixedMul(6144, 6144));
        assertEquals(-9216, Golf.fixedMul(-6144, 6144));
        assertEquals(-900000, Golf.fixedMul(600001, -6145));
        // Dividing by 4096, which is 1.0, must leave the value unchanged.
        assertEquals(1234, Golf.fixedDiv(1234, 4096));
        assertEquals(3072, Golf.fixedDiv(6144, 8192));
        assertEquals(-8192, Golf.fixedDiv(-12288, 6144));
        assertEquals(-2730664, Golf.fixedDiv(4096000, -6144));
    }

    @Test(expected = ArithmeticException.class)
    public void divideByZeroThrows() {
        Golf.fixedDiv(4096, 0);
    }

    @Test
    public void angles() {
        assertEquals(0, Golf.sine(0));
        // An angle of 6434 is about 1.5708 (6434/4096), a quarter turn in radians, so its sine is
        // 1.0.
        assertEquals(4096, Golf.sine(6434));
        assertEquals(0, Golf.sine(12868));
        assertEquals(-4096, Golf.sine(19302));
        assertEquals(-4096, Golf.sine(-6434));
        // The angle 32170 is five quarter turns, so this checks that angles beyond one full turn
        // are wrapped.
        assertEquals(4096, Golf.sine(32170));
        // A small angle gives a sine close to the angle itself: 100 gives 99.
        assertEquals(99, Golf.sine(100));
        assertEquals(4096, Golf.cosine(0));
        assertEquals(0, Golf.cosine(6434));
        assertEquals(-4096, Golf.cosine(12868));
        assertEquals("0.0000", Golf.fixedToString(Golf.cosProduct(100, Golf.toFixed(90))));
        assertEquals(205400, Golf.cosProduct(100, Golf.toFixed(60)));
        assertEquals(-4096, Golf.sinProduct(2, Golf.toFixed(30)));
    }
}
