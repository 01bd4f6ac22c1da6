/*
 * Selectable equipment tile with a selected image, an unselected image, a check mark and a name.
 * Attributes are read before inflation and applied in onAttachedToWindow. setChecked stores the
 * state and swaps which images are visible. addView puts children declared inside the tile in XML
 * into the inner container, so the tile's own layout wraps them.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorronia.app.android.R;

public class EquipmentCheckBox extends RelativeLayout {
    @BindView(R.id.iv_check_mark)
    ImageView ivCheckMark;
    @BindView(R.id.iv_selected)
    ImageView ivSelected;
    @BindView(R.id.iv_unselected)
    ImageView ivUnselected;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.txt_eq_name)
    TextView txtEqName;

    private Drawable icon;
    private Drawable uncheckedIcon;
    private String name;
    /**
     * Starts from android:checked, then holds whatever setChecked last set.
     */
    private boolean checked;

    public EquipmentCheckBox(Context context) {
        this(context, null, 0);
    }

    public EquipmentCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EquipmentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setParam(attrs);
        // Inflation adds the layout's container through the addView override. That view carries
        // the container id, so it reaches super before the container field is bound.
        View root = LayoutInflater.from(context).inflate(R.layout.equipment_checkbox, this).findViewById(R.id.container);
        setClickable(true);
        // Clicks go to the tile itself, not to the inner layout.
        root.setClickable(false);
        ButterKnife.bind(this, root);
    }

    private void setParam(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.EquipmentCheckBox);
            checked = a.getBoolean(R.styleable.EquipmentCheckBox_android_checked, false);
            icon = a.getDrawable(R.styleable.EquipmentCheckBox_icon);
            uncheckedIcon = a.getDrawable(R.styleable.EquipmentCheckBox_icon);
            name = a.getString(R.styleable.EquipmentCheckBox_name);

            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // While the container field is still null, only the view with the container id can be
        // added without touching it. Every other child is placed inside the container.
        if (child.getId() == R.id.container) {
            super.addView(child, index, params);
        } else {
            container.addView(child, index, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ivSelected.setImageDrawable(icon);
        ivUnselected.setImageDrawable(uncheckedIcon);
        txtEqName.setText(name);
        // Applies the attribute state, which also sets the images' visibility.
        setChecked(checked);
    }

    /**
     * INVISIBLE keeps the hidden images' space, so the tile does not change size. The views must
     * be bound first, which the constructor does.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        ivSelected.setVisibility(checked ? VISIBLE : INVISIBLE);
        ivCheckMark.setVisibility(checked ? VISIBLE : INVISIBLE);
        ivUnselected.setVisibility(!checked ? VISIBLE : INVISIBLE);
    }
}
