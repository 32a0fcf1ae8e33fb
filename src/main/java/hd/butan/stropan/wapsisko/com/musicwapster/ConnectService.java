/*
 * A started service that owns one MediaPlayer for its whole lifetime, creating it on start-up and
 * releasing it on shutdown; clients cannot bind to it.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ConnectService
        extends Service {

    private MediaPlayer mpPlayer;


    @Override
    public void onCreate() {
        mpPlayer = new MediaPlayer();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releasing here frees the player's native resources, and it must come before
        // super.onDestroy().
        mpPlayer.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind means bindService callers receive no binder, so this service
        // can only be started.
        return null;
    }

}
