/*
 * A like/dislike control with two tappable buttons. The constructor inflates comp_rate and reads
 * the required likeColor attribute to choose white or orange icons. It then binds the views and
 * sets those icons. A tap restyles both buttons, records the choice through setValue and reports
 * it. setFinished later commits the recorded choice through setRate, which hides the button that
 * was not chosen. onRateClickListener hears every tap, while onChangeListener hears only taps made
 * while rate is neither LIKE nor DISLIKE.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dorronia.app.android.R;

public class Rate extends LinearLayout 
{


	@BindView(R.id.like) LinearLayout like;  

	@BindView(R.id.dislike) LinearLayout dislike;

	@BindView(R.id.like_img) ImageView likeImage;
	@BindView(R.id.dislike_img) ImageView dislikeImg;

	public static final int LIKE = 1, DISLIKE = -1; 

	private OnRateClickListener onRateClickListener;

	private OnRateChange onChangeListener;


	/**
	 * The committed rating from setRate. A null argument stores 0.
	 */
	private int rate;

	/**
	 * The latest tapped value. It is 0 until the first tap, so setFinished with no tap commits 0.
	 */
	private int newValue;

	private Drawable likeDrawable;

    private Drawable dislikeDrawable;

	private int color;

	public int getRate() {
		return rate;
	}
	
	public void setOnChangeListener(OnRateChange onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public void setOnRateClickListener(OnRateClickListener onRateClickListener) {
		this.onRateClickListener = onRateClickListener;
	}

	public Rate(Context context) {
		this(context, null, 0);
	}

	public Rate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Rate(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.comp_rate, this, true);

		TypedArray otherAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.Rate);
        // The Rate styleable's likeColor picks the theme: 0 gives white icons, 1 gives orange. A
        // missing attribute throws, and that includes null attrs.
        int themeType = otherAttributes.getInt(R.styleable.Rate_likeColor, -1);
        if(themeType == -1)
        {
            throw new IllegalArgumentException("likeColor is missing");
        }
        // A themeType other than 0 or 1 leaves both drawables null, so the icons are set to no
        // image.
        if(themeType == 0)
        {
            likeDrawable = getResources().getDrawable(R.drawable.ic_thumb_up_white_24dp);
            dislikeDrawable = getResources().getDrawable(R.drawable.ic_thumb_down_white_24dp);
            color = getResources().getColor(R.color.colorWhite);
        }
        else if(themeType == 1)
        {
            likeDrawable = getResources().getDrawable(R.drawable.orange_like);
            dislikeDrawable = getResources().getDrawable(R.drawable.orange_dislike);
            color = getResources().getColor(R.color.colorOrangeGetStarted);
        }
        otherAttributes.recycle();

		// Must come before the setImageDrawable calls below, since likeImage and dislikeImg are
		// null until binding.
		ButterKnife.bind(this, view);

		likeImage.setImageDrawable(likeDrawable);
        dislikeImg.setImageDrawable(dislikeDrawable);

        dislikeImg.setImageDrawable(dislikeDrawable);
	}

	public void setRate(Integer rating) 
	{
		if (rating == null) {
			rating = 0;
		}

		this.rate = rating;
		
		// Only -1 and 1 change anything, and each one only hides the opposite button. Visibility
		// is never set back here.
		if (rating == -1) 
		{
			// Dislike
			
			like.setVisibility(GONE);
		} 
		else if (rating == 1) 
		{
			// Like
			
			dislike.setVisibility(GONE);
		}
		
		
	}

	@OnClick(R.id.like)
	public void likeClick(View v) 
	{
        like.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_white_filled));
        dislike.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_grey_like));

        // MULTIPLY with white leaves an icon's own colors, so the white filter clears the blue
        // highlight.
        likeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBluePencilIcon), android.graphics.PorterDuff.Mode.MULTIPLY);
        dislikeImg.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        
        // setValue runs first, so a change callback, when one fires, comes before onRateClicked.
        setValue(LIKE);

		if (onRateClickListener != null) {
    		onRateClickListener.onRateClicked(LIKE);
    	}
	}

	@OnClick(R.id.dislike)
	public void dislikeClick(View v) 
	{
        like.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_grey_like));
        dislike.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.round_white_filled));

        likeImage.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        dislikeImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBluePencilIcon), android.graphics.PorterDuff.Mode.MULTIPLY);

    	setValue(DISLIKE);

    	if (onRateClickListener != null) {
    		onRateClickListener.onRateClicked(DISLIKE);
    	}
	}

	public void setFinished() 
	{
		// Example: with rate 0, a like tap sets newValue to 1 and fires change(1). setFinished
		// then stores rate 1 and hides dislike, and later taps fire no change.
		setRate(newValue);
	}

	private void setValue(int newValue) {
		this.newValue = newValue;

		// Change is reported only while no rating is committed, that is, before a setRate with 1
		// or -1.
		if (rate != LIKE && rate != DISLIKE) {
			if (onChangeListener != null) {
				onChangeListener.change(newValue);
			}
		}
	}

	public interface OnRateClickListener 
	{
		void onRateClicked(int newValue);
	}

	public interface OnRateChange 
	{
		void change(int newValue);
	}
}
