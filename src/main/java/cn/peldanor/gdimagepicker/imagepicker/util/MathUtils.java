/*
 * Provides integer base-2 logarithms found by scanning powers of two, plus clamp helpers for int,
 * float and long values.
 */
package cn.peldanor.gdimagepicker.imagepicker.util;

public class MathUtils {

    /**
     * returns int ceiling( log ( value ) / log ( 2 ));
     */
    public static int ceilLog2(float value) {
        int i;
        // For example, 5 fails at 1, 2 and 4, and 8 is at least 5 at i = 3, so the result is 3.
        // Values of 1 or less give 0, and values above 2^30 end the loop at 31.
        for (i = 0; i < 31; i++) {
            if ((1 << i) >= value) {
                break;
            }
        }
        return i;
    }

    /**
     * returns int flooring( log ( value ) / log ( 2 ));
     */
    public static int floorLog2(float value) {
        int i;
        for (i = 0; i < 31; i++) {
            // For example, 5 stops at 8 with i = 3, so the result is 2. Values below 1 stop at i =
            // 0 and give -1.
            if ((1 << i) > value) {
                break;
            }
        }
        return i - 1;
    }

    public static int clamp(int x, int min, int max) {
        // The upper bound is tested first, so if min is greater than max, any x above max returns
        // max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static long clamp(long x, long min, long max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
