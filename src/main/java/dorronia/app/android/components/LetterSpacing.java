/*
 * A deprecated four-box code entry. It inflates comp_letter_spacing into itself, binds four
 * ZanyEditText fields and chains them both ways, so each box knows its neighbours; code1 gets no
 * previous box and code4 no next. getText joins the four texts in order.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

@Deprecated
public class LetterSpacing extends LinearLayout {

    @BindView(R.id.code_1)
    ZanyEditText code1;
    @BindView(R.id.code_2)
    ZanyEditText code2;
    @BindView(R.id.code_3)
    ZanyEditText code3;
    @BindView(R.id.code_4)
    ZanyEditText code4;

    public LetterSpacing(Context context) {
        this(context, null);
    }

    public LetterSpacing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSpacing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.comp_letter_spacing, this, true);
        // Binds with this view as the source, so all four code ids must be found within the
        // inflated layout.
        ButterKnife.bind(this);
        code1.setNext(code2);
        code2.setNext(code3);
        code3.setNext(code4);
        code4.setPrev(code3);
        code3.setPrev(code2);
        code2.setPrev(code1);
    }

    public String getText() {
        // The leading empty string makes the whole expression string concatenation, appending each
        // box's text in order from code1 to code4.
        return "" + code1.getText() + code2.getText() + code3.getText() + code4.getText();
    }
}
