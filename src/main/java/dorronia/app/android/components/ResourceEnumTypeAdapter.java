/*
 * A spinner adapter for ResourceLinkEnum items, each labelled by its string resource. getView
 * builds the closed-spinner view from simple_spinner_item with the FontPath font, 14sp text,
 * optional right alignment and the configured color. getDropDownView uses
 * simple_spinner_dropdown_item with the same font and size, but keeps the platform's own color and
 * alignment. Both fill in the text through setText, which subclasses can override.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

import dorronia.app.android.components.fonts.FontPath;

public class ResourceEnumTypeAdapter<T extends ResourceLinkEnum> extends ArrayAdapter<T>
{

	/**
	 * Holds a color resource ID, which is resolved on every getView.
	 */
	private int textColor;
	private final int fontSizePos;
	private boolean alignRight;


	/**
	 * The delegated constructor leaves alignRight false, so it is set afterwards.
	 */
	public ResourceEnumTypeAdapter(Context context, T[] objects, int fontPath, int textColor, boolean setFirstValueAsHint, boolean alignToRight) {
		this(context, objects, fontPath, textColor, null, setFirstValueAsHint);
		alignRight = alignToRight;
	}

	public ResourceEnumTypeAdapter(Context context, T[] objects, int fontPath, int textColor, boolean setFirstValueAsHint) {
		this(context, objects, fontPath, textColor, null, setFirstValueAsHint);
	}

	public ResourceEnumTypeAdapter(Context context, T[] objects, int fontPath, int textColor,
								   @Nullable Integer countForEquals, boolean setFirstValueAsHint) {
			super(context, 0, objects);
			this.textColor = textColor;

			this.fontSizePos = fontPath;
		}

	public ResourceEnumTypeAdapter(Context context, List<T> objects, int fontPath, int textColor,
								   @Nullable Integer countForEquals, boolean setFirstValueAsHint) {
		super(context, 0, objects);
		this.textColor = textColor;

		this.fontSizePos = fontPath;
	}

	@Override
	@NonNull
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		TextView view = (TextView)convertView;
		// Font, size and gravity are applied only to newly inflated views. A recycled convertView
		// keeps them, so setAlignRight affects only views created after the call.
		if (view == null) {
			view = (TextView)LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
			view.setTypeface(FontPath.getFont(fontSizePos, getContext()));
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			if (alignRight) {
				view.setGravity(Gravity.RIGHT);
			}
		}

		// Color and text are set on every call, because a recycled view may still show another
		// position.
		setColor(position, view);

		setText(position, view);

		return view;
	}

	public void setAlignRight(boolean alignRight) {
		this.alignRight = alignRight;
	}

	private void setColor(int position, TextView view) {
		view.setTextColor(getContext().getResources().getColor(textColor));
	}

	protected void setText(int position, TextView view) {
		// setText(int) looks the ID up as a string resource, so an ID of 0 throws
		// Resources.NotFoundException.
		view.setText(getItem(position).getDescriptionResourceId());
	}

	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		CheckedTextView view = (CheckedTextView)convertView;
		if (view == null) {
			view = (CheckedTextView)LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			view.setTypeface(FontPath.getFont(fontSizePos, getContext()));
		}

		setText(position, view);

		return view;
	}

}
