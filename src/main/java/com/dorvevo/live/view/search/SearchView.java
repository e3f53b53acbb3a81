/*
 * Provides the search bar: an EditText capped at 15 characters, plus clear and search buttons.
 * Each text change dispatches one message. Non-blank trimmed text sends an associate-search
 * message, and blank text sends a history message. The search button, Enter or the Search key
 * submit the trimmed key as a search message with arg2 = 1. Blank input gives a toast instead.
 * app2 is fetched once from the LiveApplication singleton and used for preferences, toasts, the
 * filter context and analytics.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.view.custom.CustomToast;

public class SearchView extends CommonInfoView<LiveApplication> implements TextWatcher, View.OnClickListener, TextView.OnKeyListener {

    private EditText editText;
    private ImageView clearButton;
    private LiveApplication app2;

    public SearchView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        app2 = (LiveApplication) LiveApplication.getInstance();
        // The preference count is only formatted into the hint string; the filter below enforces
        // its own fixed limit.
        int maxLength = app2.getPreferenceStore().getSearchHintCount();
        String searchHint = getResources().getString(R.string.search_input_hint, maxLength + "");
        inflateLayout(R.layout.search_top_view);
        editText = (EditText) findViewById(R.id.search_top_edit);
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
        // setFilters replaces any filters the layout set, leaving only the length limit.
        editText.setFilters(new InputFilter[]{new LengthLimitFilter(app2)});
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(searchHint);

        clearButton = (ImageView) findViewById(R.id.search_top_clear);
        clearButton.setOnClickListener(this);
        // Hidden until afterTextChanged sees non-blank text.
        clearButton.setVisibility(GONE);
        ((TextView) findViewById(R.id.search_top_search)).setOnClickListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setSearchKey(String searchKey) {
        editText.setText(searchKey);
        // setText runs the input filter, so a 20-char key is stored as at most 15. The cursor is
        // placed at the end of the stored text.
        editText.setSelection(editText.getText().length());
    }

    public String getSearchKey() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Both branches track analytics only after the action has run.
        switch (v.getId()) {
            case R.id.search_top_search:
                search();
                AnalyticManager.trackEvent(app2, "13001", "点搜索按钮-搜索");
                break;
            case R.id.search_top_clear:
                clearSearch();
                AnalyticManager.trackEvent(app2, "13002", "点清除搜索词-搜索");
                break;
        }
    }

    private void search() {
        // Trimmed, so input that is only spaces counts as empty.
        String searchKey = editText.getText().toString().trim();
        if (StringUtils.isEmpty(searchKey)) {
            // Clearing the text fires afterTextChanged, which hides the clear button and
            // dispatches the history message before the toast shows.
            editText.setText("");
            CustomToast.makeText(app2, getResources().getString(R.string.search_input_key),
                    Toast.LENGTH_SHORT).show();
        } else {
            Message msg = Message.obtain();
            msg.what = R.id.MSG_APP_ACTION_SEARCH;
            msg.obj = searchKey;
            // obj is the trimmed String; arg2 = 1 marks a typed search, versus 2 from hot-word
            // chips.
            msg.arg2 = 1;
            dispatchMessage(msg);
        }
    }

    private void clearSearch() {
        // setText("") goes through afterTextChanged, so the clear button hides and history is
        // requested before the soft keyboard is shown.
        editText.setText("");
        ApkUtils.showSoftInput(app2, editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String str = s.toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every edit, including each keystroke and programmatic setText, so each change
        // sends exactly one associate or history message.
        if (s != null && s.toString().trim().length() != 0) {
            clearButton.setVisibility(VISIBLE);

            Message msg = Message.obtain();
            msg.what = R.id.MSG_APP_ACTION_SEARCH_ASSOCIATE;
            msg.obj = s.toString().trim();
            dispatchMessage(msg);
        } else {
            clearButton.setVisibility(GONE);
            Message msg = Message.obtain();
            msg.what = R.id.MSG_APP_ACTION_SEARCH_HISTORY;
            dispatchMessage(msg);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Returns true for both the down and up events of these keys, so the EditText never
        // receives them, but search runs only on ACTION_DOWN, once per press.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
            handled = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
        }
        return handled;
    }

    /**
     * Caps the field at 15 chars, counted after the replaced range is removed. Overflowing
     * insertions are cut to fit, and only a full field triggers the too-long toast.
     */
    private static class LengthLimitFilter implements InputFilter {
        private Context context;

        public LengthLimitFilter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the edit. Example: dest has 12 chars, a 5-char insertion replaces
            // nothing, so keep = 15 - (12 - 0) = 3.
            int keep = 15 - (dest.length() - (dend - dstart));
            CharSequence result = null;

            // No room: the toast shows and "" rejects the whole insertion. Deletions never land
            // here, because removing chars gives keep >= 1 with an empty source.
            if (keep <= 0) {
                CustomToast.makeText(context, context.getString(R.string.search_text_too_long), Toast.LENGTH_SHORT).show();
                result = "";
            } else if (keep >= end - start) {
                // null tells the framework to accept source unchanged.
                result = null;
            } else {
                // Turns the count into an end index within source. In the example, with start 0,
                // keep becomes 3 and the first 3 chars are kept.
                keep += start;
                // do not split a surrogate pair
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    keep--;
                    // If the only char that fit was a high surrogate, nothing is inserted.
                    if (keep == start) {
                        return "";
                    }
                }
                result = source.subSequence(start, keep);
            }
            return result;

        }
    }

}
