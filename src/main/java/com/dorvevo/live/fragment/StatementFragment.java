/*
 * Shows the statement page by inflating a layout that holds a WebViewPage and loading the server's
 * statement address into it.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.parse.ApiConstants;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.web.WebViewPage;

public class StatementFragment extends BaseFragment<LiveApplication> {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_statement_fragment, container, false);
        WebViewPage webViewPage = (WebViewPage) view.findViewById(R.id.web_page);
        // The address is ApiConstants.baseUrl plus /statementApp, loaded again on every
        // onCreateView.
        webViewPage.loadUrl(ApiConstants.baseUrl + "/statementApp");
        return view;
    }
}
