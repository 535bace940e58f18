/*
 * Cross-fades a view's background, or an ImageView's image, from one drawable to another. Both
 * drawables are wrapped in a TransitionDrawable, which is installed on the view, and the
 * transition runs for the given milliseconds. The resource-id overloads load the drawables and
 * delegate to the Drawable overloads. Before wrapping, each layer passes through ensureRenderable,
 * which below KitKat draws a GradientDrawable into a BitmapDrawable.
 */
package com.aldalor.constell.secret.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * 视图转换的工具类
 */
public final class ViewTransitions {


    /**
     * width and height are used only when the drawable has no intrinsic size of its own.
     */
    private static Drawable ensureRenderable(Drawable drawable, int width, int height) {
        // 低于KITKAT时GradientDrawable先转成位图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && drawable instanceof GradientDrawable) {
            return toBitmapDrawable(drawable, width, height);
        }
        return drawable;
    }

    /**
     * 把源Drawable的渲染结果绘制到位图中，然后再用位图构造BitmapDrawable返回。
     */
    private static BitmapDrawable toBitmapDrawable(Drawable source, int width, int height) {
        Bitmap bitmap;
        // The intrinsic size wins when both dimensions are positive; otherwise the view's current
        // size is used. Bitmap.createBitmap throws on a zero width or height, so a view that has
        // not been laid out makes this fail.
        if (source.getIntrinsicWidth() > 0 && source.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(source.getIntrinsicWidth(), source.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the full bitmap makes the drawable fill it when drawn.
        source.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        source.draw(canvas);
        return new BitmapDrawable(bitmap);
    }

    /**
     * 从source到target的cross-fade背景过渡.
     */
    public static void crossFadeBackground(View view, int srcId, int desId, int duration) {
        Drawable source = view.getResources().getDrawable(srcId);
        Drawable target = view.getResources().getDrawable(desId);
        crossFadeBackground(view, source, target, duration);
    }

    /**
     * 从source到target的cross-fade背景过渡.
     */
    public static void crossFadeBackground(View view, Drawable source, Drawable target, int duration) {
        // Layer 0 is shown first and layer 1 fades in over it. The view's previous background is
        // replaced and takes no part in the fade.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{ensureRenderable(source, view.getWidth(), view.getHeight())
                , ensureRenderable(target, view.getWidth(), view.getHeight())});
        view.setBackgroundDrawable(td);
        td.startTransition(duration);
    }

    /**
     * 从source到target的cross-fade图片过渡.
     */
    public static void crossFadeImage(ImageView view, int srcId, int desId, int duration) {
        Drawable source = view.getResources().getDrawable(srcId);
        Drawable target = view.getResources().getDrawable(desId);
        crossFadeImage(view, source, target, duration);
    }

    /**
     * ImageView转场动画
     * @param duration 动画持续的时间（毫秒）
     */
    public static void crossFadeImage(ImageView imageView, Drawable source, Drawable target, int duration) {
        // As with backgrounds, the earlier image is dropped and only source and target take part
        // in the fade.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{ensureRenderable(source, imageView.getWidth(), imageView.getHeight())
                , ensureRenderable(target, imageView.getWidth(), imageView.getHeight())});
        imageView.setImageDrawable(td);
        td.startTransition(duration);
    }

}
