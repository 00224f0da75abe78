/*
 * Slides a container up by one action-bar height when a scroll gesture ends moving up, and back
 * down when it ends moving down. init must run before scroll events arrive, because it sets the
 * container and the height the callbacks use. Only the up-or-cancel callback acts; the other two
 * do nothing.
 */
package com.miteria.hsw.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

public class HideToolBarUtil implements ObservableScrollViewCallbacks
{
	private View mainContainer;
	private int actionBarHeight;

	public void init(Activity activity, View mainContainer)
	{
		TypedArray styledAttributes;

		this.mainContainer = mainContainer;

		styledAttributes = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.actionBarSize });

		// Reads the theme's action bar size in pixels, or 0 when the attribute is absent, which
		// leaves position and height unchanged. recycle must come after the read, since it hands
		// the TypedArray back for reuse.
		actionBarHeight = (int)styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
	{

	}

	@Override
	public void onDownMotionEvent()
	{

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState)
	{
		if(scrollState == ScrollState.UP)
		{
			// Acting only from translation 0 keeps repeated UP events from stacking. While an
			// animation runs, the translation sits between the two rest values, so events are
			// ignored.
			if(mainContainer.getTranslationY() == 0)
			{
				mainContainer.animate().translationYBy(-actionBarHeight).setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(final Animator animation)
					{
						super.onAnimationEnd(animation);
					}
				});

				// The container grows at once, so it still covers the space below it as it moves
				// up. With a 168 px bar, a 1000 px container becomes 1168 px.
				ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
				params.height = mainContainer.getHeight() + actionBarHeight;
				mainContainer.setLayoutParams(params);
			}
		}
		else if(scrollState == ScrollState.DOWN)
		{
			if((mainContainer.getTranslationY() == -actionBarHeight))
			{
				mainContainer.animate().translationYBy(actionBarHeight).setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(final Animator animation)
					{
						// Shrinking waits for the end of the animation, so the container keeps its
						// extra height while sliding back: 1168 px returns to 1000 px.
						ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
						params.height = mainContainer.getHeight() - actionBarHeight;
						mainContainer.setLayoutParams(params);
					}
				});
			}
		}
	}
}
