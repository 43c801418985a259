package uk.obdadex.booster.core.functions;

import android.text.Editable;

/**
 * Reports each change of a field's text together with the id of that field, so one listener can
 * serve several fields.
 */
public class TextWatcherWrapper extends BasicTextWatcher {

    public interface OnTextChangedListener {
        void onTextChanged(int id, String text);
    }

    private final int viewId;
    private final OnTextChangedListener listener;

    public TextWatcherWrapper(int viewId, OnTextChangedListener listener) {
        this.viewId = viewId;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onTextChanged(viewId, s.toString());
    }
}
