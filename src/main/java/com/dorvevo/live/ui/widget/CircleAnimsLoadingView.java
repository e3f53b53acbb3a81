/*
 * Builds a full-screen loading overlay in code: a layout filling its parent with the common
 * background color, holding an animated circle image and a loading label, both centered so the
 * label sits over the image's middle. The constructor stores the context, then creates the image
 * and starts its animation, then adds the label. restartAnimation starts a freshly loaded copy of
 * the same animation on that image.
 */
package com.dorvevo.live.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.R;

public class CircleAnimsLoadingView extends RelativeLayout {

    private TextView loadingText;

    private ImageView circleImage;

    /**
     * Used to load the animation resource, so it must be set before initCircleImage runs; the
     * constructor assigns it first for that reason.
     */
    private Context context;

    public CircleAnimsLoadingView(Context context) {
        super(context);
        this.context = context;

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.common_background_color);

        setGravity(Gravity.CENTER);

        initCircleImage();
        // Added before the label so the label is drawn over the image.
        addView(circleImage);

        loadingText = new TextView(getContext());
        loadingText.setText(getResources().getString(R.string.mui__loading));
        loadingText.setTextSize(13f);
        loadingText.setTextColor(getResources().getColor(R.color.mui__circle_loading_text_color));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingText.setLayoutParams(layoutParams);
        addView(loadingText);
    }

    public void initCircleImage() {
        circleImage = new ImageView(getContext());
        circleImage.setImageResource(R.drawable.mui__loading_view_circle);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleImage.setLayoutParams(layoutParams);

        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.mui_circle_loading_view_anim);
        // Overrides any interpolator set in the animation resource, so the motion keeps a constant
        // speed.
        translateAnimation.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(translateAnimation);
    }

    public void restartAnimation(){
        // Loads a new Animation object on each call rather than reusing the one started in
        // initCircleImage.
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.mui_circle_loading_view_anim);
        translateAnimation.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(translateAnimation);
    }

}
