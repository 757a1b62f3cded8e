// Stand-in for the game's activity from its push plug-in: as the engine does, it makes itself
// UnityPlayer.currentActivity when it starts.
package com.nifty.cloud.mb.ncmbgcmplugin;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
