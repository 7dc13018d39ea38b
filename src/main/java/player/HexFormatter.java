package player;

import java.util.Arrays;

import y1.l_2;
import z1.d_2;

/**
 * Formats a byte as two hex digits. upper 0 gives uppercase and any other value gives lowercase.
 */
public final class HexFormatter extends d_2 implements l_2 {
    public static final HexFormatter UPPER = new HexFormatter(1, 0);
    public static final HexFormatter LOWER = new HexFormatter(1, 1);

    public final int upper;

    public HexFormatter(int i, int upper) {
        super(i);
        this.upper = upper;
    }

    @Override
    public final Object c(Object obj) {
        byte byteValue = ((Number) obj).byteValue();
        switch (this.upper) {
            case 0:
                // Formatter treats Byte as unsigned for hex, so -1 prints as FF.
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue)}, 1));
            default:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteValue)}, 1));
        }
    }
}
