// Stand-in for the Unity engine's UnityPlayer, which the game supplies: only the activity it runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
