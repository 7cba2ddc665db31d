/*
 * Hosts the Unity player and wires the native SDK bridges to it. onCreate shows the launch layout,
 * hides the system bars and starts a background worker thread and a timer-driven mask view. It
 * then initializes the ads, analytics, payment, Firebase, Facebook, Google and notification
 * bridges with this Activity. The static app field exposes the instance to them; GooglePayBridge,
 * for example, uses it to start purchases. Lifecycle events are forwarded to AdsBridge and
 * AnalyticsBridge, and onActivityResult fans results out to the login and payment handlers.
 * mPause, set by onPause and cleared by onResume, gates the mask timer.
 */
package com.zenbevio.csharp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.plugins.lib.firebase.FirebaseHelper;
import com.zenbevio.utils.PSNative;
import com.zenbevio.utils.PSNetwork;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends UnityPlayerActivity {

    public static GameActivity app;
    /**
     * Stays "-1" unless the launching intent carries a "tag" extra.
     */
    public static String pushOpenValue = "-1";

    /**
     * Only ever holds 0.004f or 0.0f, alternated by the mask timer.
     */
    private float mCurrentAlpha = 0.004f;
    private boolean mPause = true;
    private Timer mTimer = new Timer();
    private Thread _asyncThread = null;
    /**
     * Synchronized because runAsyncThread adds from the caller's thread while the worker thread
     * removes.
     */
    private List<Runnable> _asyncFuncList = Collections.synchronizedList(new LinkedList<Runnable>());

    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before content is attached, so it precedes
        // super.onCreate, which sets up the Unity player view.
        super.onCreate(bundle);

        // Adds the launch layout above the player and arranges for its removal when the player
        // drops a child of type j.
        LaunchView.init(this, mUnityPlayer);
        // The command line passes through updateUnityCommandLineArguments and is written back into
        // the intent's "unity" extra.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // Assigned before the bridges are initialized; GooglePayBridge reads GameActivity.app when
        // it starts a purchase.
        app = this;
        dealSystemUI();
        PSNative.init(this);
        PSNetwork.init(this);
        initMask();
        _initAsyncThread();

        // An empty RelativeLayout added on top of the Unity view is handed to AdsBridge as its
        // container.
        RelativeLayout relativeLayout = new RelativeLayout(app);
        mUnityPlayer.addView(relativeLayout);

        AdsBridge.init(this, relativeLayout, false);
        AnalyticsBridge.init(this);
        GooglePayBridge.initPaySdk(this);
        FirebaseHelper.init(this);
        FacebookManager.init(this);
        GoogleManager.init(this);
        // The push tag is recorded before Notification.init runs.
        if(getIntent() != null && getIntent().hasExtra("tag")) {
            pushOpenValue = getIntent().getStringExtra("tag");
            Notification.setPushOpenValue(pushOpenValue);
        }
        Notification.init(this);
        FirebaseNotification.init(this);
        AnalyticsBridge.requestDeepLink();

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//开启常亮
    }

    /**
     * The worker polls every 5 ms and runs at most one queued Runnable per pass, in submission
     * order, until onDestroy interrupts it; an exception thrown by a task also ends the thread,
     * and runAsyncThread then detects this through isAlive and starts a new one.
     */
    private void _initAsyncThread() {
        _asyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!_asyncFuncList.isEmpty()) {
                        Runnable runnable = _asyncFuncList.remove(0);
                        runnable.run();
                    }
                }
            }
        });
        _asyncThread.start();
    }

    /**
     * Tasks queued here run one at a time off the UI thread, in the order they were added.
     */
    public void runAsyncThread(Runnable runnable) {
        if (_asyncThread == null || !_asyncThread.isAlive()) {
            _initAsyncThread();
        }
        _asyncFuncList.add(runnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Ads are told before super.onDestroy; the mask timer is cancelled afterwards so it stops
        // posting updates, and the worker thread is stopped so it no longer holds this Activity.
        AdsBridge.onLifeCycleEvent(AdsBridge.EVENT_TYPE_DESTROY);
        super.onDestroy();
        mTimer.cancel();
        if (_asyncThread != null) {
            _asyncThread.interrupt();
        }
        GooglePayBridge.destroy();
        AnalyticsBridge.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsBridge.onLifeCycleEvent(AdsBridge.EVENT_TYPE_PAUSE);
        // Stops the mask timer from toggling alpha while the Activity is in the background.
        mPause = true;
        AnalyticsBridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsBridge.onLifeCycleEvent(AdsBridge.EVENT_TYPE_RESUME);
        mPause = false;
        AnalyticsBridge.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsBridge.onLifeCycleEvent(AdsBridge.EVENT_TYPE_START);
        AnalyticsBridge.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsBridge.onLifeCycleEvent(AdsBridge.EVENT_TYPE_STOP);
        AnalyticsBridge.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    /**
     * 当Activity之前所位于的进程被系统回收，Activity再次被创建的时候，会首先调用onCreate()，
     * 然后再调用onRestoreInstanceState()，最后会调用onStart()和onResume()。
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    /**
     * 当一个类似Activity这样的可见的组件，在可能被系统回收之前，onSaveInstanceState()方法会被调用，
     * 某些情况下，这个方法会被销毁的时候被自动的调用。例如，当用户点击前进或者后退按钮，
     * 系统会调用这个方法，保存在这个Activity中的不可见的状态信息。用户界面对象的状态，
     * 例如：文本框中的内容或者ListView滑动的位置会被系统自行保存在Bundle实例中。
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Views placed before the player in its parent are raised above it. For children [A,
            // B, UnityPlayer, C], index is 2 and the list is [A, B]; bringing A and then B to the
            // front gives [UnityPlayer, C, A, B], so both draw over the player in their original
            // order.
            ViewGroup content = (ViewGroup) mUnityPlayer.getParent();
            if (null != content){
                // 把UnityPlayer之前的子View移到最前面
                int index = content.indexOfChild(mUnityPlayer);
                // The views are collected first because bringChildToFront shifts child indices
                // while it runs.
                List<View> list = new ArrayList<>();
                for (int i = 0; i < index; ++i) {
                    list.add(content.getChildAt(i));
                }
                for (int i = 0; i < list.size(); ++i) {
                    content.bringChildToFront(list.get(i));
                }
            }
            // Reapplied whenever focus returns, so the system bars are hidden again.
            dealSystemUI();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    private void dealSystemUI() {
        // Sticky immersive fullscreen, with the layout extending under the status and navigation
        // bars.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Adds a 10x10 px launcher icon at the bottom-right, almost transparent; while the Activity is
     * resumed, its alpha is switched between 0.004 and 0 every 100 ms.
     */
    private void initMask() {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.ic_launcher);
        imageView.setAlpha(mCurrentAlpha);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addContentView(imageView, params);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (mPause)
                    return;
                // TimerTask runs on mTimer's own thread, so the view change is posted to the UI
                // thread.
                app.runOnUiThread(new Runnable() {
                    public void run() {
                        // The exact float comparison holds because the field only ever receives
                        // these two literals.
                        mCurrentAlpha = (mCurrentAlpha == 0.004f) ? 0.0f
                                : 0.004f;
                        imageView.setAlpha(mCurrentAlpha);
                    }
                });
            }
        };
        // The first run is after 100 ms and it then repeats every 100 ms until onDestroy cancels
        // mTimer.
        mTimer.schedule(task, 100, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three handlers; GoogleManager acts only on its own request
        // code, and FacebookManager passes results on only once a login has created its
        // CallbackManager.
        FacebookManager.onActivityResult(requestCode, resultCode, data);
        GooglePayBridge.onActivityResult(requestCode, resultCode, data);
        GoogleManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the argument unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
