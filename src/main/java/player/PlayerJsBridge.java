package player;

import android.webkit.WebView;

import app.neatv.tv.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind 2 is built with a MainActivity and uses d() for events. kinds 0, 1 and 3 are built with a
 * File and use c() to update a recording entry.
 */
public final class PlayerJsBridge extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1, kotlin.jvm.functions.Function2 {
    /** Selects the behaviour: 0, 1 and 3 update a recording entry, 2 forwards player events. */
    public final int kind;
    public final Object target;

    public PlayerJsBridge(MainActivity mainActivity) {
        super(2);
        this.kind = 2;
        this.target = mainActivity;
    }

    public PlayerJsBridge(File file, int kind) {
        super(1);
        this.kind = kind;
        this.target = file;
    }

    @Override
    public Object invoke(Object obj) {
        try {
            JSONObject object = (JSONObject) obj;
            switch (this.kind) {
                case 0:
                    // kind 0 only refreshes the size, while kind 3 also marks the entry "error"
                    // and other kinds "done".
                    object.put("size", ((File) target).length());
                    return kotlin.Unit.INSTANCE;
                default:
                    object.put("status", kind == 3 ? "error" : "done").put("size", ((File) target).length());
                    return kotlin.Unit.INSTANCE;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        String string = (String) object;
        String string2 = (String) object2;
        WebView web = ((MainActivity) target).webView;
        // quote() turns both strings into JavaScript string literals. The && guard skips the call
        // when the page has not defined the handler.
        web.evaluateJavascript("window.NeaTVPlayerEvent&&window.NeaTVPlayerEvent(" + JSONObject.quote(string) + ","
                + JSONObject.quote(string2) + ")", null);
        return kotlin.Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
