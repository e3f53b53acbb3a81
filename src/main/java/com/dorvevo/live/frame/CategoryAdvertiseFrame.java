/*
 * Hosts a CategoryAdvertiseFragment under a plain toolbar and passes it the intent's "id",
 * "column" (0 when absent) and "record_params" extras. The toolbar title comes from the "title"
 * extra.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.CategoryAdvertiseFragment;

public class CategoryAdvertiseFrame extends ToolbarActivity {

    private CategoryAdvertiseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_advertise_frame);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String recordParams = intent.getStringExtra("record_params");
        int col = intent.getIntExtra("column", 0);
        FragmentManager fm = getSupportFragmentManager();
        fragment = CategoryAdvertiseFragment.newInstance(id, col, recordParams);
        // replace removes whatever fragment already sits in the container, so running onCreate
        // again after recreation installs a fresh fragment in place of a restored one.
        fm.beginTransaction().replace(R.id.category_advertise_frame, fragment).commit();
    }

    @Override
    protected String getToolbarTitle() {
        return getIntent().getStringExtra("title");
    }
}
