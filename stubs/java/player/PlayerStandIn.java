// Stand-in for the video player (a device's player is not rebuilt here): receives message 80's
// Bundle and shows what it was asked to play, as a dialog; it plays no video.
package player;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class PlayerStandIn {

    public static AlertDialog play(Context context, Bundle request) {
        StringBuilder text = new StringBuilder();
        for (String key : request.keySet()) {
            text.append(key).append(" = ").append(request.get(key)).append('\n');
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Player stand-in").setMessage(text).create();
        dialog.show();
        return dialog;
    }
}
