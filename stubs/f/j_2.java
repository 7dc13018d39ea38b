// Stand-in for the support library's activity base: a plain android.app.Activity.
package f;

import android.app.Activity;

public class j_2 extends Activity {}
