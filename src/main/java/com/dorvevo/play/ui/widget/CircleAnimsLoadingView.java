/*
 * Builds a full-screen loading view in code, with an image centred in the layout and a loading
 * label centred over it. The image starts an animation resource with a linear interpolator as soon
 * as it is created. restartAnimation starts that animation again later.
 */
package com.dorvevo.play.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorvevo.play.ui.AnimRes;
import com.dorvevo.play.ui.ColorRes;
import com.dorvevo.play.ui.DrawableRes;
import com.dorvevo.play.ui.StringRes;

public class CircleAnimsLoadingView extends RelativeLayout{
    private Context context;
    private ImageView circleImage;
    private TextView loadingText;

    public CircleAnimsLoadingView(Context context) {
        super(context);
        // This must be assigned before initCircleImage runs, because that method loads the
        // animation through this field.
        this.context = context;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(ColorRes.mui__color_primary);
        setGravity(Gravity.CENTER);
        initCircleImage();
        // The image is added before the label, so the label, which is also centred in the parent,
        // is drawn over the image.
        addView(circleImage);
        loadingText=new TextView(getContext());
        loadingText.setText(getResources().getString(StringRes.mui__loading));
        // The float overload of setTextSize takes scaled pixels.
        loadingText.setTextSize(13f);
        loadingText.setTextColor(getResources().getColor(ColorRes.mui__circle_loading_text_color));
        RelativeLayout.LayoutParams loadingTextLayout=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextLayout.addRule(CENTER_IN_PARENT);
        loadingText.setLayoutParams(loadingTextLayout);
        addView(loadingText);
    }

    public void initCircleImage() {
        circleImage = new ImageView(getContext());
        circleImage.setImageResource(DrawableRes.mui__loading_view_circle);
        RelativeLayout.LayoutParams circleImageLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circleImageLayout.addRule(CENTER_IN_PARENT);
        circleImage.setLayoutParams(circleImageLayout);
        // The animation starts here, during construction, not when the view is attached to a
        // window.
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.mui_circle_loading_view_anim);
        animation.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(animation);
    }

    public void restartAnimation() {
        // Each call loads a new Animation instance instead of reusing the one started in
        // initCircleImage. circleImage must already exist, which the constructor ensures.
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.mui_circle_loading_view_anim);
        animation.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(animation);
    }
}
