/*
 * Formats the low byte of a number as two hex digits: uppercase for UPPER (upper is 0) and
 * lowercase for LOWER.
 */
package player;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HexFormatter extends Lambda<String> implements Function1<Object, String> {
    public static final HexFormatter UPPER = new HexFormatter(1, 0);
    public static final HexFormatter LOWER = new HexFormatter(1, 1);

    public final int upper;

    public HexFormatter(int arity, int upper) {
        super(arity);
        this.upper = upper;
    }

    @Override
    public final String invoke(Object obj) {
        // byteValue keeps only the low 8 bits, so 300 becomes 44 and prints as 2C. A negative byte
        // prints unsigned, so -1 gives FF.
        byte byteValue = ((Number) obj).byteValue();
        switch (this.upper) {
            case 0:
                return String.format("%02X", byteValue);
            default:
                return String.format("%02x", byteValue);
        }
    }
}
