/*
 * Shows one feed post taken from the fragment arguments, with its header, user, time, text, image
 * and an ad, and pops itself on the back key or the drawer button. Tapping the image opens a
 * full-screen zoom dialog, and while that dialog is open an accelerometer listener turns the
 * zoomed image in 90° steps to follow how the device is held. onCreate fetches the SensorManager;
 * onCreateView then looks up the views before wiring the listeners and filling in the data. The
 * sensor listener is registered when the dialog opens and removed when it closes or when the view
 * is destroyed.
 */
package com.TordaRo.I_LifeAalborg;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.global.ZoomImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class PostViewFragment extends Fragment implements View.OnClickListener,
		SensorEventListener {
	View rootview;
	private String headerName = null;
	private String feedUsername = null;
	private String feedTime = null;
	private String feedText = null;
	private String feedImage = null;
	private ImageButton imgDrawerMenu;
	private TextView tvHeaderName;
	private TextView tvUserName;
	private TextView tvFeedTime;
	private ImageView imgFeedImage;
	private TextView tvFeedText;
	private AdView mAdView;
	private ZoomImageView imgFullScreen;

	private SensorManager sensorManager;
	/**
	 * Last pose code set by onSensorChanged, used only to skip a reading that repeats the current
	 * pose; it starts at 0, which matches no branch, so the first usable reading always animates.
	 */
	private int orientation;
	/**
	 * Angle the zoomed image was last turned to, and the start angle of the next animation;
	 * onSensorChanged only ever stores 0, 180, 90 or -90.
	 */
	private int degrees = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_view_post, container,
				false);
		// init must run first, because the listeners and setUIData use the views it looks up.
		init();
		setOnClickListner();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}

	/**
	 * init all variable using with initialization
	 * */
	private void init() {
		imgDrawerMenu = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		tvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		tvUserName = (TextView) rootview.findViewById(R.id.tvUserName);
		tvFeedTime = (TextView) rootview.findViewById(R.id.tvFeedTime);
		imgFeedImage = (ImageView) rootview.findViewById(R.id.imgFeedImage);
		tvFeedText = (TextView) rootview.findViewById(R.id.tvFeedText);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}

	/**
	 * apply onClick Listener
	 */
	private void setOnClickListner() {
		imgDrawerMenu.setOnClickListener(this);
		imgFeedImage.setOnClickListener(this);
	}

	/**
	 * handling Back press event
	 */
	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		// The key listener only gets key events while the root view has focus, so the view is made
		// focusable and given focus first.
		rootview.requestFocus();
		rootview.setOnKeyListener(new android.view.View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isBackPress = false;
				// Acts on the back key once it is released. Returning true consumes the event,
				// so each press pops the fragment once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					((MainActivity) getActivity()).popFragment();
					isBackPress = true;
				} else {
					isBackPress = false;
				}
				return isBackPress;
			}
		});
	}

	/**
	 * method to apply logic with in OnCreate Fragment
	 * **/
	private void onCreateActivity() {
		getDataFromBundle();
		setUIData();
		showAds();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once here and reused by every register and unregister call; onCreate runs before
		// onCreateView, so it is ready by the time the image can be tapped.
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
	}

	@Override
	public void onDestroyView() {
		// A zoom still open when the screen goes never reports its dismissal.
		unregisterSensorListener();
		super.onDestroyView();
	}

	/**
	 * get all required data from bundle and set them into Global variables
	 * **/
	private void getDataFromBundle() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// The first key present in this order sets the header, so a bundle holding both
			// eventPost and newsFeedPost takes the eventPost value. With no arguments at all,
			// headerName stays null.
			if (mBundle.containsKey("activityPost"))
				headerName = mBundle.getString("activityPost");
			else if (mBundle.containsKey("eventPost"))
				headerName = mBundle.getString("eventPost");
			else if (mBundle.containsKey("newsFeedPost"))
				headerName = mBundle.getString("newsFeedPost");
			else if (mBundle
					.containsKey("currentActivityPost"))
				headerName = mBundle
						.getString("currentActivityPost");
			else
				headerName = "View Feed Post";

			// A missing key leaves its field null, and setUIData then keeps the layout's own text
			// or, for the image, hides the view.
			if (mBundle.containsKey("feedUsername"))
				feedUsername = mBundle.getString("feedUsername");
			if (mBundle.containsKey("feedTime"))
				feedTime = mBundle.getString("feedTime");
			if (mBundle.containsKey("feedImage"))
				feedImage = mBundle.getString("feedImage");
			if (mBundle.containsKey("feedText"))
				feedText = mBundle.getString("feedText");
		}
	}

	/**
	 * set the data to UI thread
	 */
	private void setUIData() {
		tvHeaderName.setText(headerName);
		if (feedUsername != null) {
			tvUserName.setText(feedUsername);
		}
		if (feedTime != null) {
			tvFeedTime.setText(feedTime);
		}
		// Picasso shows the placeholder until the download ends. Without a URL the view is set to
		// GONE, so it can't be tapped and the zoom dialog never opens.
		if (feedImage != null) {
			Picasso.with(getActivity()).load(feedImage)
					.placeholder(R.drawable.placeholder).into(imgFeedImage);
		} else {
			imgFeedImage.setVisibility(View.GONE);
		}
		if (feedText != null) {
			tvFeedText.setText(feedText);
		}
	}

	/**
	 * show Ads Addmod method
	 */
	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * event handler method for UI item click listner
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment();
			break;
		case R.id.imgFeedImage:
			showDialogue(feedImage);
			break;
		default:
			break;
		}

	}

	/**
	 * display dialog for zoom image in custom dialog
	 */
	private void showDialogue(String feedImageURL) {
		// The listener is registered before the dialog is built, and unregistered however the
		// dialog closes.
		registerSensorListener();
		try {
			final Dialog dialog = new Dialog(getActivity(),
					R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.dialog_zoom_image);
			ImageButton dialogclose = (ImageButton) dialog
					.findViewById(R.id.img_closeDialog);
			TextView tvHeaderName = (TextView) dialog
					.findViewById(R.id.txtTopHeader);
			// Kept in a field because the sensor handler animates this view; each new dialog
			// replaces it.
			imgFullScreen = (ZoomImageView) dialog
					.findViewById(R.id.AlertDialogImg);
			tvHeaderName.setText("I-Life");
			Picasso.with(getActivity()).load(feedImageURL)
					.placeholder(R.drawable.placeholder).into(imgFullScreen);

			dialogclose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// dismiss() also fires the dismiss listener below, which unregisters again; a
					// second unregister of the same listener changes nothing.
					unregisterSensorListener();
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface d) {
					unregisterSensorListener();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * registration event for SensoreManager and regiter this class with
	 * SensoreManager
	 */
	private void registerSensorListener() {
		// SENSOR_DELAY_UI delivers readings at a rate meant for UI updates, and they arrive in
		// onSensorChanged of this fragment.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * unregistration event for SensoreManager and unregister this class from
	 * SensoreManager
	 */
	private void unregisterSensorListener() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Event Handler method for SensoreManager when device change the rotation
	 * from Landscape to potrait or vice varsa
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// The copy is normalised so that event.values keeps its raw m/s² values for the thresholds
		// below.
		float[] g = event.values.clone();

		double norm_Of_g = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]);

		// Normalize the accelerometer vector
		g[0] = (float) (g[0] / norm_Of_g);
		g[1] = (float) (g[1] / norm_Of_g);
		g[2] = (float) (g[2] / norm_Of_g);

		// This is the angle between the screen's normal and gravity: lying face up gives (0, 0,
		// 9.8), so z is 1 and the angle is 0°. A zero vector gives NaN, which Math.round turns
		// into 0, so such a reading is dropped too.
		int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));

		// Within 25° of face up or face down the device says little about which edge is down, so
		// these readings are ignored.
		if (inclination < 25 || inclination > 155)
			return;
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;

		// When |x| is under 4 the device is held more upright than sideways, and the sign of y
		// picks the way. Upright portrait reads about (0, 9.8, 0), so y > 0 and the image goes to
		// 0°.
		if (event.values[0] < 4 && event.values[0] > -4) {

			// The orientation check skips a reading that repeats the current pose, so each change
			// starts only one animation.
			if (event.values[1] > 0 && orientation != 6) {
				orientation = 6;
				getRotateAnimation(0.0f);
				// degrees is updated only after the call, because getRotateAnimation reads the old
				// value as its start angle.
				degrees = 0;
			} else if (event.values[1] < 0 && orientation != 8) {
				orientation = 8;
				getRotateAnimation(180.0f);
				degrees = 180;
			}
		} else if (event.values[1] < 4 && event.values[1] > -4) {
			if (event.values[0] > 0 && orientation != 1) {
				orientation = 1;
				getRotateAnimation(90.0f);
				degrees = 90;
			} else if (event.values[0] < 0 && orientation != 3) {
				orientation = 3;
				getRotateAnimation(-90.0f);
				degrees = -90;
			}
		} else {
			// With both |x| and |y| at 4 or more the device is between poses, so the last rotation
			// is kept.
			return;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * animation method when device is rotating from landscape to potrait
	 * 
	 * @param toDegrees
	 * */
	private ObjectAnimator getRotateAnimation(float toDegrees) {

		if (Math.abs(degrees - toDegrees) > 180) {
		}
		// Only two turns from the stored angles exceed 180°. From 180 to -90 the target becomes
		// 270, a 90° turn instead of 270°, and from -90 to 180 it becomes -180. The stored degrees
		// stays -90 or 180, the same on-screen angle.
		if (toDegrees < 0) {
			if (degrees == 180 && toDegrees == -90f)
				toDegrees = 270f;
		} else {
			if (toDegrees == 180f && degrees == -90)
				toDegrees = -180f;
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(imgFullScreen, "rotation",
				degrees, toDegrees);

		anim.setDuration(210);
		// A null interpolator makes ValueAnimator use linear timing, so the 210 ms turn runs at a
		// constant speed.
		anim.setInterpolator(null);
		anim.start();
		return anim;

	}

}
