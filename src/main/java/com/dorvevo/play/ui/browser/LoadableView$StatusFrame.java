package com.dorvevo.play.ui.browser;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorvevo.play.ui.IdRes;
import com.dorvevo.play.ui.StringRes;

/**
 * Overlay with a retry button and a loading indicator. Its clicks go to the owning LoadableView.
 */
public class LoadableView$StatusFrame extends FrameLayout implements View.OnClickListener {
    LoadableView owner;
    protected Button retryButton;
    protected View loadingView;

    public void showLoading() {
       LoadableView$StatusFrame.this.setVisibility(0);
        this.retryButton.setVisibility(8);
       this.loadingView.setVisibility(0);
    }

    /**
     * Hides only the button; the frame and loading indicator keep their visibility.
     */
    public void hideRetry() {
      this.retryButton.setVisibility(8);
    }

    public void showError() {
       LoadableView$StatusFrame.this.setVisibility(0);
       this.retryButton.setVisibility(0);
       this.retryButton.setText(StringRes.mui__load_error_retry);
       this.loadingView.setVisibility(8);
    }

    /**
     * Same as showError except for the button text.
     */
    public void showWait() {
       LoadableView$StatusFrame.this.setVisibility(0);
       this.retryButton.setVisibility(0);
       this.retryButton.setText(StringRes.mui__load_wait);
       this.loadingView.setVisibility(8);
    }

    public void hide() {
       LoadableView$StatusFrame.this.setVisibility(8);
    }

    @Override
    public void onClick(View v) {
        // Acts only on the wait button, and only while the owner's mark is in ERROR or WAIT. It
        // hides itself before calling retry.
        if ((v.getId() == IdRes.mui_load_wait_button_id) && (this.owner.isErrorOrWait())) {
            hide();
            this.owner.retry();
        }
    }

    protected LoadableView$StatusFrame() {
        super(null);
    }
}
