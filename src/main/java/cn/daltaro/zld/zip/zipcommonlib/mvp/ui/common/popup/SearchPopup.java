/*
 * Top-anchored search bar that reports its trimmed text to a SearchListener on every edit. It
 * reports again when the keyboard's search action is pressed, which also closes the popup. Both
 * show overloads run onShowing after the base show; onShowing focuses the field and posts a
 * request to InputMethodManager to show the keyboard 100 ms later. A dismiss label closes the
 * popup without searching.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.xw.repo.XEditText;

import res.R;

import razerdp.basepopup.BasePopupWindow;

public class SearchPopup extends BasePopupWindow {
    public View popupView;

    public SearchListener listener;

    public XEditText searchEditText;

    public TextView dismissText;

    public SearchPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.TOP);
        // popupView is set by onCreateContentView. Reading it here assumes that method has run by
        // the time super returns; otherwise this line throws.
        searchEditText = popupView.findViewById(R.id.et_search);
        dismissText = popupView.findViewById(R.id.tv_dismiss);
        searchEditText.setOnXTextChangeListener(new XEditText.OnXTextChangeListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Fires on each keystroke, so the listener receives partial keywords, such as
                    // a one-letter query, before longer ones.
                    listener.onSearch(searchEditText.getTextTrimmed());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        dismissText.setOnClickListener(this::onDismissClick);
        onShowing = (new Runnable() {
            @Override
            public void run() {
                searchEditText.setFocusable(true);
                searchEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Posted to the edit text 100 ms after focus is requested rather than called at
                // once.
                searchEditText.postDelayed(new Runnable() {
                    public void run() {
                        inputMethodManager.showSoftInput(searchEditText, 2);
                    }
                }, 100L);
            }
        });
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (listener != null) {
                listener.onSearch(searchEditText.getTextTrimmed());
            }
            dismiss();
        }
        // Returning false lets the editor continue with its default handling even after a search
        // action.
        return false;
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateContentView() {
        popupView = createPopupById(R.layout.popup_search);
        return popupView;
    }

    /** Focus and keyboard for the search box, once the popup shows. */
    private Runnable onShowing;

    @Override
    public void showPopupWindow(View anchor) {
        super.showPopupWindow(anchor);
        // Runs after the base show call, so focus and the keyboard are requested only once showing
        // has begun; the other overload does the same.
        onShowing.run();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        onShowing.run();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch(String keyword);
    }
}
