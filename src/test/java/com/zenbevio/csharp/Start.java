/*
 * Starts the app as Android would, with Robolectric as the host: GameActivity is launched from
 * the launcher intent and taken to resumed, and what it shows is printed. The Unity stand-in
 * prints every message the script layer receives. Run: mvn -q test -Dtest=Start
 */
package com.zenbevio.csharp;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).create().start();
        View image = LaunchView.layoutView.findViewById(R.id.imageView4);
        System.out.println("launch layout shown: " + (LaunchView.layoutView.getParent() != null)
                + ", imageView4 at " + image.getLayoutParams().width + "x" + image.getLayoutParams().height);
        controller.resume().visible().windowFocusChanged(true);
        System.out.println("GameActivity resumed: " + controller.get().isResumed()
                + ", launch layout removed: " + LaunchView.isRemove + ", push open value: " + NativeManager.getPushOpenValue());
    }
}
