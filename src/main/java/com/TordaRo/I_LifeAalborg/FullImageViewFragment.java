/*
 * Shows one image full screen in a zoomable view and turns it to stay upright as the device is
 * rotated. The image comes from the "imageLink" argument and is loaded by Picasso, and the header
 * text comes from "activityName". While the fragment is started and visible, accelerometer
 * readings arrive in onSensorChanged, which picks one of four quadrants and animates the view's
 * rotation. The fields orientation and degrees carry the last chosen quadrant and angle from one
 * sensor event to the next. The back key, the header button and the drawer button leave the screen
 * or open the menu through MainActivity or the fragment manager.
 */
package com.TordaRo.I_LifeAalborg;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.global.ZoomImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public class FullImageViewFragment extends Fragment implements View.OnClickListener,
															SensorEventListener{
	View rootview;
	private AdView mAdView;
	private ImageButton Drawer_imgBtn,img_editFeedHeader;
	private TextView TvHeaderName;
	private ZoomImageView imgFullView;

	private String headerName;
	
	/**
	 * Current rotation of the image view, always one of 0, 180, 90 or -90 after a turn.
	 * getRotateAnimation reads it as the animation's start value, so callers update it only after
	 * that call.
	 */
	private int degrees = 0;
	private float[] values;
	private float azimut;
	private float pitch;
	private float roll;
	private float[] mGravity;
	private float[] mGeomagnetic;	
	private SensorManager sensorManager;
	
	private String imageLink=null;

	
	/**
	 * Last quadrant chosen, stored as an ExifInterface orientation constant. It starts at 0, which
	 * equals none of the four constants assigned below, so the first tilted reading always
	 * rotates, and later readings rotate only when the quadrant changes.
	 */
	private int orientation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_full_image_view, container, false);
		init();
		setonClickListner();
		// Runs after init because getDataFromBundle loads into imgFullView and customizeUI writes
		// TvHeaderName, and both views are looked up there.
		onCreateActivity();
		onBackPressListner();
		return rootview;
	}


	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        rootview.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                   // Only a non-down back event (the key release) pops the screen, so one press
                   // acts once; returning true consumes it, while other keys return false and pass
                   // on.
                   if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN ) {
                	   callSettingsFragment();
                	   return true;
                   }
                return false;
            }
        });
	}

	private void callSettingsFragment() {
		((MainActivity) getActivity()).popFragment(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched in onCreate, which runs before onStart registers this listener with it.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	}
	
	private void init(){
		Drawer_imgBtn=(ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		img_editFeedHeader=(ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		imgFullView=(ZoomImageView) rootview.findViewById(R.id.imgFullView);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}
	
	private void setonClickListner(){
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
	}
	
	private void onCreateActivity() {
		getDataFromBundle();
		customizeUI();
	}

	private void customizeUI() {
		// A null, empty or whitespace-only name falls back to the default title.
		if(headerName != null && headerName.trim().length() > 0)
			TvHeaderName.setText(headerName);
		else
			TvHeaderName.setText("News Feed");
	}

	private void setfontStyle() {
		
	}

	
	
	private void getDataFromBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("imageLink")) 
			{
				imageLink=bundle.getString("imageLink");
			}
			
			// Without an "imageLink" key, imageLink stays null and nothing is loaded, leaving the
			// view empty.
			if(imageLink !=null)
			{
				Picasso.with(getActivity())
			      .load(imageLink)
			      .into(imgFullView);
			}
			
			if (bundle.containsKey("activityName")) {
				headerName = bundle.getString("activityName");
			}
		}
	}
	
	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).showMenu();
			break;

		case R.id.img_editFeedHeader:
			// Pops only when the back stack has an entry; with an empty stack the click does
			// nothing.
			if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
				getActivity().getSupportFragmentManager().popBackStack();
			
			break;
		}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Works on a copy so that normalizing does not alter event.values, which the quadrant
            // checks below read in raw m/s².
            float[] g = event.values.clone();
            double norm_Of_g = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]);
            
            // Normalize the accelerometer vector
            g[0] = (float) (g[0] / norm_Of_g);
            g[1] = (float) (g[1] / norm_Of_g);
            g[2] = (float) (g[2] / norm_Of_g);

            // Angle between the screen's normal and gravity. Flat on a table, g is about (0, 0,
            // 9.81), g[2] becomes 1 and acos gives 0°, so the method returns; held upright, g is
            // about (0, 9.81, 0) and gives 90°. A zero vector yields NaN, which Math.round turns
            // into 0, so it is also treated as flat.
            int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));
            if (inclination < 25 || inclination > 155)
            {
                // device is flat
                return;
            }
            
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                
                // If raw x lies within ±4 the device is nearer portrait and the sign of y picks
                // upright or upside down; otherwise, if y lies within ±4, it is landscape and the
                // sign of x picks the side. Diagonal readings such as x=5, y=5 match neither
                // branch and keep the current rotation. Example: upright portrait with x≈0, y≈9.8
                // selects ORIENTATION_ROTATE_90 and turns to 0°.
                if(event.values[0] < 4 && event.values[0] > -4){
                    if(event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90){
                        // UP
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                        // Called before degrees is updated because the animation starts from the
                        // old angle.
                        getRotateAnimation(0);
                        degrees = 0;
                    }
                    else if(event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270){
                        // UP SIDE DOWN
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                        getRotateAnimation(180);
                        degrees = 180;
                    }
                }
                else if(event.values[1] < 4 && event.values[1] > -4){
                    if(event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL){
                        // LEFT
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                        getRotateAnimation(90);
                        degrees = 90;
                    }
                    else if(event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180){
                        // RIGHT
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                        getRotateAnimation(-90);
                        degrees = -90;
                    }
                }
            }
	    }
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers only while the fragment reports itself visible to the user; onStop unregisters
		// without that check.
		if (getUserVisibleHint()) {
			registerSensorListener();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterSensorListener();
	}
	
	
	private ObjectAnimator getRotateAnimation(float toDegrees) {
        if(Math.abs(degrees-toDegrees) > 180){
        }
        // Rewrites two targets so the turn takes the short 90° way: from 180 to -90 becomes
        // 180→270, and from -90 to 180 becomes -90→-180. The caller still stores -90 or 180, which
        // are the same visual angles, so the next animation starts without a jump.
        if(toDegrees < 0)
            if(degrees == 180 && toDegrees == -90)
                toDegrees=270;

        if(toDegrees == 180)
            if(degrees == -90)
                toDegrees=-180;

        ObjectAnimator anim = ObjectAnimator.ofFloat(imgFullView, "rotation", degrees, toDegrees);
        anim.setDuration(210);
        // A null interpolator makes ValueAnimator interpolate linearly over the 210 ms.
        anim.setInterpolator(null);
        anim.start();

        return anim;
    }
	
	
	private void registerSensorListener() {
		// SENSOR_DELAY_UI gives a rate suited to updating the UI, not the fastest one.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	private void unregisterSensorListener() {
		sensorManager.unregisterListener(this);
	}


}
