package com.TordaRo.I_LifeAalborg.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their children sliding in and out.
 * Expanding and collapsing still go through expandGroup and collapseGroup, so the adapter's
 * onGroupExpanded and onGroupCollapsed run as usual.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	/** Expands the group; its children slide in as they are laid out. */
	public boolean expandGroupWithAnimation(final int groupPos) {
		if (adapter != null) {
			adapter.animatedGroup = groupPos;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.animatedGroup = -1;
				}
			}, ANIMATION_DURATION);
		}
		return expandGroup(groupPos);
	}

	/** Slides the group's visible children out, then collapses it. */
	public void collapseGroupWithAnimation(final int groupPos) {
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				getChildAt(i).startAnimation(slide(false));
			}
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
	}

	private static Animation slide(boolean in) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, in ? -1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : -1f));
		set.setDuration(ANIMATION_DURATION);
		set.setFillAfter(!in);
		return set;
	}

	/**
	 * Adapter for this list: subclasses give their children through getRealChildrenCount and
	 * getRealChildView, and the children of a group being expanded get the slide-in animation.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private int animatedGroup = -1;

		public abstract int getRealChildrenCount(int groupPosition);

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatedGroup) {
				view.startAnimation(slide(true));
			} else {
				view.clearAnimation();
			}
			return view;
		}
	}
}
