/*
 * Dialog button handler that opens the update download for the given release in whichever app
 * handles a VIEW intent.
 */
package player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final f.j_2 activity;
    public final ReleaseInfo latest;

    public UpdateClickListener(f.j_2 activityHost, ReleaseInfo releaseInfo) {
        this.activity = activityHost;
        this.latest = releaseInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The host object is used directly as the Context for starting the activity and for the
        // toast.
        Context context = this.activity;
        int versionCode = this.latest.versionCode;
        // The release's versionCode is added as the query parameter v, e.g. versionCode 42 adds
        // "v=42" to the download link.
        Uri uri = Uri.parse("https://updates.example/download/app.apk").buildUpon().appendQueryParameter("v", String.valueOf(versionCode)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // Runs when no app handles the VIEW intent.
            Toast.makeText(context, "Open updates.example/download/app.apk in a browser to get the update.", Toast.LENGTH_LONG).show();
        }
    }
}
