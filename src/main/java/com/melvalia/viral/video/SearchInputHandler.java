/*
 * Connects a search box and its clear button to a SearchActivity. Edits toggle the clear button
 * and show the welcome view when the box is empty, the keyboard search action runs a search, and
 * the clear button empties the box. bind must run before any listener method fires, because every
 * one of them uses the views it stores.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalia.viral.video.ui.search.SearchActivity;

public class SearchInputHandler implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private final SearchActivity activity;
    private EditText editText;
    private View clearButton;

    public SearchInputHandler(SearchActivity activity) {
        this.activity = activity;
    }

    public void bind(EditText editText, View clearButton) {
        this.editText = editText;
        this.clearButton = clearButton;
        this.editText.addTextChangedListener(this);
        this.editText.setOnEditorActionListener(this);
        this.clearButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing to do
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including the clear done by onClick, brings focus back to the box and opens
        // the soft keyboard if the box was not focused.
        focusInput();
        if (s.length() == 0) {
            clearButton.setVisibility(View.GONE);
            activity.showWelcome();
        } else if (clearButton.getVisibility() == View.GONE) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CharSequence query = v.getText();
            // Queries of zero or one character are dropped, so typing "a" and pressing search
            // neither logs nor searches.
            if (query.length() <= 1) {
                return false;
            }
            Analytics.logEvent("click", "search_input", query.toString());
            activity.performSearch(query);
            // false is returned on every path, so the action is never reported as consumed.
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Emptying the text fires afterTextChanged, which hides this button and shows the
            // welcome view.
            editText.setText("");
        }
    }

    private void focusInput() {
        if (!editText.isFocused()) {
            editText.requestFocus();
            InputMethodManager imm = SystemServices.getAppSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }
}
