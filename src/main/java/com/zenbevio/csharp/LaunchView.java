/*
 * Shows the launch layout over the Unity player and positions its image within a 1080x1920 design
 * space. init runs the steps in a fixed order. First initDisplay finds the real screen size and a
 * uniform scale. initView then adds the layout and removes it again when the player loses a child
 * of type j. Finally initSafeInset and applyWindowInsets place the image. All state lives in
 * static fields shared by these methods.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.j;

public class LaunchView {
    public static Activity activity;
    /**
     * initSafeInset does nothing unless this is true; while it is false the safe insets keep their
     * default of 0.
     */
    public static boolean isSafe = false;
    /**
     * Set once the launch layout is removed, after which inset changes no longer reposition the
     * image.
     */
    public static boolean isRemove = false;
    public static int widthInPixels;
    public static int heightInPixels;
    /**
     * The smaller of the width and height ratios to the design size.
     */
    public static float scale = 1f;
    public static int designWidth = 1080;
    public static int designHeight = 1920;
    public static ViewGroup layoutView;
    public static int safeInsetTop;
    public static int safeInsetBottom;
    public static int safeInsetLeft;
    public static int safeInsetRight;

    public static void init(final Activity parent, UnityPlayer player) {
        activity = parent;
        initDisplay();
        initView(player);
        initSafeInset();
        applyWindowInsets();
    }

    public static void applyWindowInsets() {
        // Places imageView4 at design point (0, 370).
        ImageView designView = layoutView.findViewById(R.id.imageView4);
        // 设置在设计分辨率上的位置
        setImage(designView, 0, 370);
    }

    /**
     * 设置在设计分辨率的位置
     * @param imageView
     * @param worldX
     * @param worldY
     */
    public static void setImage(ImageView imageView, float worldX, float worldY) {
        // A missing view is skipped.
        if(imageView == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        // The bitmap's own pixel size serves as the unscaled design size of the image.
        int h = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(w * scale), (int)(h * scale));
        // View的中心点相对屏幕中心的X坐标
        double halfCenterX = worldX - w * 0.5;
        params.leftMargin = (int)(widthInPixels * 0.5 + halfCenterX * scale);
        // View的中心点相对屏幕中心的Y坐标
        double halfCenterY = worldY + h * 0.5;
        // y is measured upward from the centre of the area between the top and bottom insets. With
        // h=300, worldY=370, insets 0 and height 2340, halfCenterY is 520 and topMargin is
        // 2340-(1170+520)=650, so the image centre at 800 sits 370 px above the centre at 1170.
        params.topMargin = (int)(heightInPixels - ((heightInPixels - (safeInsetTop + safeInsetBottom)) * 0.5 + safeInsetBottom + (halfCenterY) * scale));
        imageView.setLayoutParams(params);
    }

    public static void initDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics covers the full display, including areas under system bars, matching the
        // fullscreen layout.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        widthInPixels = dm.widthPixels;
        heightInPixels = dm.heightPixels;
        float scaleW = widthInPixels / (float)designWidth;
        float scaleH = heightInPixels / (float)designHeight;
        // 计算真实分辨率和设计分辨率的比例
        scale = scaleW <= scaleH ? scaleW : scaleH;
    }

    public static void initSafeInset() {
        if(!isSafe) {
            return;
        }
        View contentview = activity.findViewById(android.R.id.content);
        // DisplayCutout is only read from API 28 on; older devices keep zero insets.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0或更新
            contentview.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if(insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if(displayCutout != null) {
                            safeInsetTop = displayCutout.getSafeInsetTop();
                            safeInsetBottom = displayCutout.getSafeInsetBottom();
                            safeInsetLeft = displayCutout.getSafeInsetLeft();
                            safeInsetRight = displayCutout.getSafeInsetRight();
                            // After removal the insets are still stored, but the image is no
                            // longer repositioned.
                            if(!isRemove) {
                                applyWindowInsets();
                            }
                        }
                    }
                    // The insets are returned unchanged so the view's normal inset handling still
                    // receives them.
                    return insets;
                }
            });
        }
    }

    public static void initView(UnityPlayer player) {
        // addContentView stacks the layout above the content that is already there.
        layoutView = (FrameLayout)View.inflate(activity, R.layout.launch_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(layoutView, params);
        // 添加UnityPlayer view加入到viewgroup时的监听器
        player.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View viewParent, View viewChild) {
            }

            @Override
            public void onChildViewRemoved(View viewParent, View viewChild) {
                // 移除启动布局
                if(viewChild instanceof j) {
                    ((ViewGroup)layoutView.getParent()).removeView(layoutView);
                    isRemove = true;
                }
            }
        });
    }
}
