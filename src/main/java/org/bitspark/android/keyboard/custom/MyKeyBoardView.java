/*
 * Builds a six-column grid with one button per character of KEYS. Each button's click passes its
 * label to type(), which inserts the label into the attached EditText at the cursor and then tells
 * the listener. Both the EditText and the listener are optional and are set after construction.
 */
package org.bitspark.android.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

// On-screen keyboard: a grid of letter and digit keys that type into the given EditText.
public class MyKeyBoardView extends GridLayout {
    public static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public EditText editText;
    public OnKeyClickListener listener;

    public interface OnKeyClickListener {
        void onKeyClick(String key);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With 36 characters in KEYS and 6 columns, the grid has exactly 6 full rows.
        setColumnCount(6);
        for (char c : KEYS.toCharArray()) {
            Button key = new Button(context);
            key.setText(String.valueOf(c));
            key.setOnClickListener(v -> type(((Button) v).getText().toString()));
            addView(key);
        }
    }

    public void type(String key) {
        if (editText != null) {
            // getSelectionStart returns -1 when there is no cursor, and max clamps that to 0 so
            // the key goes to the front. Example: text "AB" with the cursor at 1 and key "X" gives
            // "AXB". Selected text is not replaced; the key is inserted at the selection start.
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), key);
        }
        // The listener runs after the insertion, so it sees the updated text, and it also runs
        // when no EditText is attached.
        if (listener != null) {
            listener.onKeyClick(key);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }
}
