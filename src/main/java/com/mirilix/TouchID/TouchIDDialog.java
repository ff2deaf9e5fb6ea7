/*
 * Wraps an AlertDialog that shows a fingerprint icon with a message while a FingerAuth instance
 * listens for a finger. The constructor builds the layout, starts the icon's pulse animation and
 * creates the FingerAuth with its listener, so setters such as setMaxFailedCount work right after
 * construction. Each FingerAuth result updates the icon and is forwarded to the listener given
 * through setOnFingerAuthListener, which must be set before any result arrives. On success the
 * dialog waits successDelay milliseconds before forwarding the result and dismissing. Dismissing
 * the dialog cancels the fingerprint signal and the pulse.
 */
package com.mirilix.TouchID;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.mirilix.leocasino.R;
import com.marcoscg.fingerauth.FingerAuth;

public class TouchIDDialog {
    static {
        // Allows AppCompat views such as the icon to load vector drawables from resource IDs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private FingerAuth.OnFingerAuthListener onFingerAuthListener;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private FingerAuth fingerAuth;
    private AppCompatImageView imageView;
    /**
     * The pulse that is currently allowed to restart itself; replacing or clearing it stops the
     * old loop.
     */
    private AnimatorSet pulse;
    /**
     * Milliseconds the success icon stays visible before the listener is told and the dialog
     * closes.
     */
    private int successDelay = 500;

    TouchIDDialog(Activity activity, String message) {

        builder = styleDialog(activity, message, R.drawable.ic_fingerprint);
        // A later setNegativeButton call replaces this default button.
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dismiss());
        builder.setOnDismissListener(dialog -> {
            // Stops listening for fingers and ends the pulse loop on any dismissal. Setting pulse
            // to null makes any pending restart return early.
            if(fingerAuth != null){
                fingerAuth.cancelSignal();
            }
            if (pulse != null) pulse.cancel();
            pulse = null;
        });

        // imageView is assigned inside styleDialog, so the animation must come after it.
        animateImageView(imageView, Color.parseColor("#E6000000"));
        init(activity);
    }

    private AlertDialog.Builder styleDialog(
        Activity activity,
        String message,
        int drawableId
    ) {

        int width = 600;
        float iconRelSize = 0.35f;

        int paddingPx = 20;

        // 600 * 0.35 = 210, so the icon is 210 by 210 pixels inside a 600 by 600 layout.
        int iconWidth = (int) (width * iconRelSize);

        LinearLayout dialogLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(width, width);
        dialogLayoutParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);

        dialogLayout.setLayoutParams(dialogLayoutParams);
        dialogLayout.setGravity(Gravity.CENTER);

        imageView = new AppCompatImageView(activity);
        imageView.setImageResource(drawableId);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        imageParams.setMargins(paddingPx, paddingPx, paddingPx, paddingPx);

        imageView.setLayoutParams(imageParams);

        dialogLayout.addView(imageView);

        // Not cancelable, so back presses and outside touches do not close it.
        return new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
            .setMessage(message)
            .setCancelable(false)
            .setView(dialogLayout);
    }

    private void animateImageView(
        ImageView mImageView,
        int targetColor
    ) {
        // Fades a tint in over 250 ms by scaling the target colour's alpha from 0 to full. At 0
        // the filter is removed instead of drawing a clear tint.
        ValueAnimator colorAnim = ObjectAnimator.ofFloat(0f, 1f);
        colorAnim.addUpdateListener((ValueAnimator animation) -> {
            float mul = (Float) animation.getAnimatedValue();
            int alphaValue = adjustAlpha(targetColor, mul);

            mImageView.setColorFilter(alphaValue, PorterDuff.Mode.SRC_ATOP);

            if (mul == 0.0) {
                mImageView.setColorFilter(null);
            }
        });
        colorAnim.setDuration(250);
        colorAnim.start();

        // Each axis shrinks to 85% and back within the 250 ms duration.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mImageView, View.SCALE_X, 1.0f, 0.85f, 1.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, 1.0f, 0.85f, 1.0f);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(250);
        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Each time the pulse ends it is restarted after a 1 s delay, so it repeats until
                // the dialog is dismissed or a new pulse replaces it. The restart is posted
                // instead of being run inside the end callback.
                new Handler().post(
                    () -> {
                        // cancel() also fires onAnimationEnd, so this check stops a replaced or
                        // cleared pulse from restarting.
                        if (scaleDown != pulse) return;
                        scaleDown.setStartDelay(1000);
                        scaleDown.start();
                    }
                );
            }
        });
        // Only one pulse loops at a time; the previous one is cancelled before this one starts.
        if (pulse != null) pulse.cancel();
        pulse = scaleDown;
        scaleDown.start();
    }

    private int adjustAlpha(int color, float factor) {
        // Example: alpha 200 with factor 0.5 gives 100, and the colour channels are kept.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public TouchIDDialog setCancelable(boolean flag) {
        builder.setCancelable(flag);
        return this;
    }

    public TouchIDDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public TouchIDDialog setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }


    public TouchIDDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }


    public TouchIDDialog setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public TouchIDDialog setMaxFailedCount(int maxFailedCount) {
        if(fingerAuth != null){
            fingerAuth.setMaxFailedCount(maxFailedCount);
        }
        return this;
    }

    public TouchIDDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        onFingerAuthListener = listener;
        return this;
    }

    public void show() {
        // The AlertDialog is created once, on the first show, so builder changes made after that
        // have no effect on it.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void init(final Context context) {

        fingerAuth = new FingerAuth(context);

        fingerAuth.setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
            @Override
            public void onFailure() {
                // Each failed read swaps in the failure icon and replays the pulse with a
                // different tint.
                imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_remove, null));
                animateImageView(imageView, Color.parseColor("#F4511E"));
                onFingerAuthListener.onFailure();
            }

            @Override
            public void onError() {
                onFingerAuthListener.onError();
                // Dismissal also cancels the fingerprint signal through the dismiss listener.
                dismiss();
            }

            @Override
            public void onSuccess() {
                imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_fingerprint_success, null));
                imageView.setColorFilter(Color.parseColor("#009688"), PorterDuff.Mode.DST_IN);
                // The Handler is bound to the thread that runs this callback. After successDelay
                // the listener hears of the success and the dialog closes.
                new Handler().postDelayed(() -> {
                    onFingerAuthListener.onSuccess();
                    dismiss();
                }, successDelay);
            }
        });
    }
}
