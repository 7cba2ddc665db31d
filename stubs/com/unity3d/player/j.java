/*
 * Stand-in for the Unity engine's splash view, which the player drops after its first frame.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.View;

public class j extends View {
    public j(Context context) {
        super(context);
    }
}
