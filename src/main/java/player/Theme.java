/*
 * Holds one background color, parsed from its hex string once when the class loads.
 */
package player;

import android.graphics.Color;

public abstract class Theme {
    public static final int backgroundColor = Color.parseColor("#0A0F1E");
}
