/*
 * Static helpers for colours packed into ints, with alpha in the top byte, then red, green and
 * blue. They build opaque colours, pick out channels and measure how far two colours differ
 * channel by channel.
 */
package unnamed;

public final class ColorUtil {
    public static final int RED     = argb(255, 0, 0);
    public static final int GREEN   = argb(0, 255, 0);
    public static final int BLUE    = argb(0, 0, 255);
    public static final int YELLOW  = argb(255, 255, 0);
    public static final int CYAN    = argb(0, 255, 255);
    public static final int MAGENTA = argb(255, 0, 255);
    
    public static int alpha(int rgba) {
        // The unsigned shift keeps the result in 0 to 255 even when the top bit is set.
        return rgba >>> 24;
    }

    public static int red(int rgba) {
        return rgba >> 16 & 0xFF;
    }

    public static int green(int rgba) {
        return rgba >> 8 & 0xFF;
    }

    public static int blue(int rgba) {
        return rgba & 0xFF;
    }
    
    public static int maxChannel(int rgba) {
        return Math.max(Math.max(red(rgba), green(rgba)), blue(rgba));
    }
    
    public static int minChannel(int rgba) {
        return Math.min(Math.min(red(rgba), green(rgba)), blue(rgba));
    }

    public static int gray(int intensity) {
        return argb(intensity, intensity, intensity);
    }
    
    public static int argb(int red, int green, int blue) {
        // Each channel is masked to 8 bits, so argb(256, 0, 0) has red 0; alpha is always 255.
        return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /**
     * Absolute differences per channel, packed back into one int; for example, red 200 against red
     * 50 puts 150 in the red byte.
     */
    private static int channelDifference(int A, int B) {
        int alpha_d = Math.abs(alpha(A) - alpha(B));
        int red_d = Math.abs(red(A) - red(B));
        int green_d = Math.abs(green(A) - green(B));
        int blue_d = Math.abs((A & 0xFF) - (B & 0xFF));
        return (alpha_d & 0xFF) << 24 | (red_d & 0xFF) << 16 | (green_d & 0xFF) << 8 | blue_d & 0xFF;
    }

    /**
     * Ties set several bytes: a gray colour returns 0xFFFFFF, and so does black, whose channels
     * are all 0.
     */
    public static int dominantChannelMask(int rgba) {
        int mask = 0;
        int maxChannel = maxChannel(rgba);
        if(maxChannel == red(rgba)) {
            mask = 0xFF0000;
        }
        if(maxChannel == green(rgba)) {
            mask |= 0xFF00;
        }
        if(maxChannel == (rgba & 0xFF)) {
            mask |= 0xFF;
        }
        return mask;
    }

    public static int maxDifference(int A, int B) {
        return maxChannel(channelDifference(A, B));
    }

    public static double perceivedDifference(int A, int B) {
        int diff = channelDifference(A, B);
        // weighted sum of the red, green and blue differences
        return 0.30f * red(diff) + 0.53f * green(diff) + 0.17000002f * (diff & 0xFF);
    }
}
