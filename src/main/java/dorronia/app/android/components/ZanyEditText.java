package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import dorronia.app.android.components.fonts.EditText;

/**
 * Edit text chained to a previous and a next field; focus moves between them on key input,
 * with an InputConnectionWrapper so that soft keyboard events are handled as well
 * */
@Deprecated
public class ZanyEditText extends EditText {

    private ZanyEditText next, prev;

    public void setNext(ZanyEditText next) {
        this.next = next;
    }

    public void setPrev(ZanyEditText prev) {
        this.prev = prev;
    }

    public ZanyEditText getPrev() {
        return prev;
    }

    public ZanyEditText getNext() {
        return next;
    }

    public ZanyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZanyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZanyEditText(Context context) {
        super(context);
        init();
    }

    /**
     * Hardware key handling. Returning false lets the key still reach the default text handling.
     */
    private void init() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // getUnicodeChar is 0 for keys that produce no character.
                final Character pressedKey = (char) keyEvent.getUnicodeChar();
                final boolean isEmpty = getText().toString().isEmpty();

                focusElement(keyEvent, isEmpty, keyEvent.getUnicodeChar() == 0 ? null : pressedKey.toString());
                return false;
            }
        });
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        return new ZanyInputConnection(super.onCreateInputConnection(editorInfo), true);
    }

    /**
     * This method handles the focusing and empty content checks for each
     * element in the row, where isEmpty - shows that the current element
     * is empty and text - contains either empty string or an actual char
     * depending on event that was dispatched
     * */
    private void focusElement(KeyEvent event, boolean isEmpty, String text) {
        final boolean isDelete = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL;
        final boolean isPressed = event.getAction() == KeyEvent.ACTION_DOWN;
        if (isDelete) {
            if (isEmpty && prev != null) {
                prev.requestFocus();
            }
        } else if (isPressed) {
            if (!isEmpty && next != null && text != null) {
                next.append(text);
                next.requestFocus();
            }
        }
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * The cursor is moved to the end first, so a delete removes the last character.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            final boolean isDelete = event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL;
            if (isDelete) {
                ZanyEditText.this.setSelection(getText().length());
            }
            // Emptiness is taken before the event is applied. A delete that empties the field
            // keeps focus here, and only the next delete moves back.
            final boolean oldIsEmpty = getText().toString().isEmpty();
            final boolean result = super.sendKeyEvent(event);
            // getCharacters is null unless the event is ACTION_MULTIPLE; a null text never
            // forwards to next.
            focusElement(event, oldIsEmpty, event.getCharacters());

            return result;
        }
    }
}
