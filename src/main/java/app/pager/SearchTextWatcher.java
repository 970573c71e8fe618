/*
 * Acts only after an edit is complete, whatever changed; the two earlier callbacks do nothing.
 */
package app.pager;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import store.SessionHolder;

// Each change of the search field loads the search list (-20) for the new keyword.
public class SearchTextWatcher implements TextWatcher {
    public final VodFragment fragment;

    public SearchTextWatcher(VodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored first, because UrlBuilder.build reads it while the list request is built, and it
        // becomes the keyword query parameter.
        SessionHolder.values.put(SessionHolder.Key.KEYWORD, s.toString());
        Message message = VodFragment.uiHandler.obtainMessage(3);
        // -20 marks the search list, which ChannelAdapter does not cache, because results change
        // with the keyword.
        message.arg1 = -20;
        VodFragment.uiHandler.sendMessage(message);
    }
}
