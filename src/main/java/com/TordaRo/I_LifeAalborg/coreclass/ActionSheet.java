/*
 * Shows a sheet of buttons as a fragment laid over the activity's content. Builder collects the
 * titles, the outside-touch flag and a listener, and puts all but the listener into the fragment's
 * argument Bundle; show() then adds the fragment. onCreateView reads those arguments and the
 * theme's ActionSheet attributes to build a dimmed background with a button panel pinned to the
 * bottom. Every tap on the background or a button goes to onClick, which tells them apart by fixed
 * view ids or by a button's index tag. dismiss removes the fragment at most once per show and then
 * tells the listener.
 */
package com.TordaRo.I_LifeAalborg.coreclass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.TordaRo.I_LifeAalborg.R;

/**
 * A sheet of buttons that rises over the bottom of the screen: the "other" buttons, then a cancel
 * button. Its look comes from the theme (style ActionSheetStyleIOS7, which callers set on the
 * activity first). A tap on an other button reports its index, counted from 0, then the sheet
 * closes; cancel, and a touch outside where allowed, close it as cancelled.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	/**
	 * Keys of the argument Bundle; Builder.show writes them and onCreateView and onClick read them
	 * back.
	 */
	private static final String ARG_CANCEL_TITLE = "cancelTitle";
	private static final String ARG_OTHER_TITLES = "otherTitles";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelableOnTouchOutside";
	/**
	 * onClick tells views apart by these ids; other buttons get no id, so they must differ from
	 * both to reach the index branch.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BACKGROUND_ID = 10;

	private ActionSheetListener listener;
	/**
	 * Starts true so a dismiss before show does nothing; show clears it, and the first dismiss
	 * sets it again, so repeated taps remove the fragment and call onDismiss only once.
	 */
	private boolean dismissed = true;

	public interface ActionSheetListener {
		void onOtherButtonClick(ActionSheet actionSheet, int index);

		void onDismiss(ActionSheet actionSheet, boolean isCancel);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// The theme attribute actionSheetStyle names the style to read; the array stays open for
		// every read below and is recycled only after the cancel button's margin is read.
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
		Bundle args = getArguments();
		// Builder defaults this to an empty array, in which case the loop adds nothing and only
		// the cancel button shows.
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);

		FrameLayout root = new FrameLayout(context);
		View background = new View(context);
		background.setId(BACKGROUND_ID);
		// Alpha 136 of 255 gives a half-opaque black wash; being clickable, it receives taps
		// outside the panel.
		background.setBackgroundColor(Color.argb(136, 0, 0, 0));
		background.setOnClickListener(this);
		root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Clickable so a tap on the panel's padding or spacing is consumed here and does not fall
		// through to the background, which could cancel.
		panel.setClickable(true);
		panel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
		int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
		panel.setPadding(padding, padding, padding, padding);
		int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
		for (int i = 0; i < titles.length; i++) {
			// Picks the background by position: with 3 titles, index 0 gets Top, 1 Middle and 2
			// Bottom; a lone title gets Single.
			int style = titles.length == 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
					: i == 0 ? R.styleable.ActionSheet_otherButtonTopBackground
					: i == titles.length - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
					: R.styleable.ActionSheet_otherButtonMiddleBackground;
			Button button = button(context, a, titles[i], style, R.styleable.ActionSheet_otherButtonTextColor);
			// onClick reads this index back as an Integer and passes it to the listener.
			button.setTag(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Spacing goes between buttons only, so the first one sits flush with the panel's
			// padding.
			params.topMargin = i == 0 ? 0 : spacing;
			panel.addView(button, params);
		}
		Button cancel = button(context, a, args.getString(ARG_CANCEL_TITLE), R.styleable.ActionSheet_cancelButtonBackground,
				R.styleable.ActionSheet_cancelButtonTextColor);
		cancel.setId(CANCEL_BUTTON_ID);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
		panel.addView(cancel, params);
		a.recycle();

		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	private Button button(Context context, TypedArray a, String title, int background, int textColor) {
		Button button = new Button(context);
		button.setText(title);
		button.setBackgroundDrawable(a.getDrawable(background));
		button.setTextColor(a.getColor(textColor, Color.BLACK));
		// getDimension returns pixels, hence COMPLEX_UNIT_PX; without the attribute the button
		// keeps its own default size.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, button.getTextSize()));
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BACKGROUND_ID) {
			// A touch outside closes the sheet only when the builder allowed it; otherwise it is
			// ignored.
			if (getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
				dismiss(true);
			}
		} else if (v.getId() == CANCEL_BUTTON_ID) {
			dismiss(true);
		} else {
			if (listener != null) {
				// The index is reported before dismiss, so onOtherButtonClick always comes before
				// onDismiss(false).
				listener.onOtherButtonClick(this, (Integer) v.getTag());
			}
			dismiss(false);
		}
	}

	private void show(FragmentManager fragmentManager) {
		dismissed = false;
		// Adding into android.R.id.content lays the sheet over the whole activity content.
		fragmentManager.beginTransaction().add(android.R.id.content, this, "actionSheet").commit();
	}

	private void dismiss(boolean isCancel) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		getFragmentManager().beginTransaction().remove(this).commit();
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {
		private final Context context;
		private final FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			// The title list, cancel title and outside-touch flag go in the arguments; the
			// listener is set straight on the instance.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName());
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
			actionSheet.setArguments(args);
			actionSheet.listener = listener;
			actionSheet.show(fragmentManager);
			return actionSheet;
		}
	}
}
