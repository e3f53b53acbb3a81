/*
 * Lists anchors for a keyword taken either from a link's query or from intent extras, and hands
 * keyword, record params and column to a KeyWordFragment. The toolbar title comes from the same
 * source.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.KeyWordFragment;

public class KeyWordAnchorFrame extends ToolbarActivity {
    public final static String TAG = KeyWordAnchorFrame.class.getSimpleName();

    private KeyWordFragment anchorListFragment;
    private String keyWord;
    private int column = 0;
    private String recordParams;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anchor_list_frame);
        fm = getSupportFragmentManager();
        Intent intent = getIntent();
        Uri data = intent.getData();
        // From a link, the id query value is wrapped in square brackets, so id=12 becomes "[12]";
        // record params are cleared and the column stays 0. Otherwise all three come from extras,
        // with column defaulting to 0.
        if (data != null) {
            keyWord = "[" + data.getQueryParameter("id") + "]";
            recordParams = null;
        } else {
            keyWord = intent.getStringExtra("id");
            column = intent.getIntExtra("column", 0);
            recordParams = intent.getStringExtra("record_params");
        }
        anchorListFragment = (KeyWordFragment) fm.findFragmentByTag("fragment_tag_anchor_list");
        if (anchorListFragment == null)
            anchorListFragment = KeyWordFragment.newInstance(keyWord, recordParams, column);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.anchor_list_container, anchorListFragment, "fragment_tag_anchor_list").commit();

    }

    @Override
    protected String getToolbarTitle() {
        super.getToolbarTitle();
        Uri data = getIntent().getData();
        // Follows the same choice as onCreate: with a data URI the title query parameter is used,
        // otherwise the title extra.
        if (data != null) {
            return data.getQueryParameter("title");
        } else {
            return getIntent().getStringExtra("title");
        }
    }
}
