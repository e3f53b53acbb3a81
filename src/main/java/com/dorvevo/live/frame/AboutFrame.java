/*
 * Hosts one of two fragments in the about_content container and titles the toolbar to match. A
 * "statement_type" extra on the launching intent selects the statement fragment; without it the
 * about fragment is shown. Each fragment is first looked up by its tag, so one the fragment
 * manager already holds, as after the activity is recreated, is reused rather than duplicated.
 * currentFragment records which fragment was chosen, and getToolbarTitle reads it.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.AboutFragment;
import com.dorvevo.live.fragment.StatementFragment;
import com.dorvevo.live.mob.Logger;

public class AboutFrame extends ToolbarActivity {

	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only null versus non-null matters here; the extra's value is never read.
        if (getIntent().getStringExtra("statement_type") != null)
            showStatementFragment();
         else
           initToolbarLayout();
		setContentView(R.layout.about_frame);
	}

	@Override
	protected String getToolbarTitle() {
        // Any fragment other than AboutFragment gets the statement title, and so does a null
        // currentFragment.
        return currentFragment instanceof AboutFragment ? getString(R.string.about) : getString(R.string.user_statement);

	}

    private void initToolbarLayout() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentByTag("tag_about_fragment");
        if (null == currentFragment) {
            currentFragment = new AboutFragment();
        }
        fragmentManager.beginTransaction().replace(R.id.about_content, currentFragment, "tag_about_fragment").commit();
    }

    private void showStatementFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        currentFragment = fragmentManager.findFragmentByTag("tag_about_statement_fragment");
        if (currentFragment == null)
            currentFragment = new StatementFragment();
        fragmentManager.beginTransaction().replace(R.id.about_content, currentFragment, "tag_about_statement_fragment").commit();
    }

    @Override
    public void onMessage(Message message) {
        Logger.logDebug(TAG, "handleMessage: " + message);
        // Messages that arrive while the activity is finishing are ignored, so the toolbar is not
        // touched during teardown.
        if (!isFinishing()) {
            switch (message.what) {
                case R.id.MSG_APP_ACTION_STATEMENT_TITLE:
                    getToolbar().setTitle(getString(R.string.user_statement));
                    break;
                default:
                    break;
            }
        }
    }

}
