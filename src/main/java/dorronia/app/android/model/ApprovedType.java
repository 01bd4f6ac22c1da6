/*
 * Maps approval states to step-indicator drawables. Each constant gives its own circle through
 * getImg, with NOT_PASSED and HIDDEN giving null so no circle is shown, while getIconImg gives a
 * white check mark for every state but REJECTED, which overrides it with a close icon.
 */
package dorronia.app.android.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import dorronia.app.android.R;

public enum ApprovedType {
    APPROVED {
        @Override
        public Drawable getImg(Resources resources) { return resources.getDrawable(R.drawable.circle_green_step_number); }
    },
    PASSED {
        @Override
        public Drawable getImg(Resources resources) { return resources.getDrawable(R.drawable.circle_blue_step_number); }
    },
    NOT_PASSED {
        @Override
        public Drawable getImg(Resources resources) { return null; }
    },
    REJECTED {
        @Override
        public Drawable getImg(Resources resources) { return resources.getDrawable(R.drawable.circle_red_step_number); }
        @Override
        public Drawable getIconImg(Resources resources) {
            return resources.getDrawable(R.drawable.ic_close);
        }
    },
    HIDDEN {
        @Override
        public Drawable getImg(Resources resources) { return null; }
    };

    /** ApprovedType: 0 is NOT_PASSED, 1 is APPROVED  */
    @Nullable
    public static ApprovedType fromValue(String value) {
        // A null value throws NullPointerException here, before any match is tried.
        if (value.equals("0"))
            return NOT_PASSED;
        else if (value.equals("1"))
            return APPROVED;

        // Any other string must equal a constant name exactly, such as "REJECTED"; otherwise
        // valueOf throws IllegalArgumentException rather than returning null.
        return ApprovedType.valueOf(value);
    }

    public abstract Drawable getImg(Resources resources);

    public Drawable getIconImg(Resources resources) {
        return resources.getDrawable(R.drawable.check_mark_white);
    }
}
