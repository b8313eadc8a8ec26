/*
 * Shows one event's name, start and end times, description and picture. The data comes either from
 * the fragment arguments or, when an object id is passed, from an "EventsMaster" record that Parse
 * fetches in the background. onCreateView inflates the layout, looks up the views, and wires the
 * clicks and the back key; it then reads the arguments, fills the views and loads a banner ad.
 * Tapping the picture opens a zoom dialog, and while it is open accelerometer readings turn the
 * zoomed image in quarter turns through getRotateAnimation, which shares the degrees and
 * orientation fields with onSensorChanged. The header button and the back key both pop the
 * fragment stack or fall back to the news feed.
 */
package com.TordaRo.I_LifeAalborg;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.global.ZoomImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewEventFragment extends Fragment implements View.OnClickListener, SensorEventListener { 

	View rootview;
	
	//Header back button
	private ImageButton imgDrawerMenu;
	
	//TextViews
	private TextView TvHeaderName,
	                 tvEventName,
	                 tvEventFrom,
	                 tvEventUpto,
	                 tvEventDesc;
	
	private ImageView event_img;
	
	/**
	 * When the arguments set this, the event is loaded from Parse and none of the other argument
	 * keys are read.
	 */
	private String eventObjectID = null;
	
	/**
	 * Filled from the arguments. eventFrom and eventUpto must be in the Date.toString() form that
	 * formateDate parses, and eventImage is a URL that getEventData also sets.
	 */
	private String eventFrom = null,
			eventUpto = null,
			eventName = null,
			eventImage = null,
			eventDesc = null;
	
	/**
	 * Set anew by each zoomImage call, so rotations always target the picture in the most recently
	 * opened dialog.
	 */
	private ZoomImageView AlertDialogImg;
	
	private SensorManager sensorManager;
	 /**
	  * Rotation, in degrees, that the zoomed picture was last animated to; getRotateAnimation
	  * starts its next animation from this value.
	  */
	 private int degrees = 0;
     /**
      * Last pose picked in onSensorChanged, kept so that repeated readings in the same pose don't
      * restart the animation; it starts at 0, which equals none of the four ExifInterface values
      * assigned later.
      */
     private int orientation;
     /**
      * Raw picture bytes from the arguments; when present they win over the eventImage URL, both
      * on the page and in the zoom dialog.
      */
     private byte[] eventImageArray = null;
     
     
     // Find an ad in the layout with ID adView.
     private AdView mAdView;
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_view_event, container, false);
		// The order matters: init must find the views before listeners are attached and before
		// onCreateActivity writes to them.
		init();
		setOnClickListner();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}
	private void onBackPressListner() {
		// The root view has to hold focus, or its key listener never receives the back key.
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener( new View.OnKeyListener() {
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event ) {
		    	boolean pop = false;
		        if( keyCode == KeyEvent.KEYCODE_BACK ){
			        // Only the release of the back key acts and returns true, so one press
			        // navigates once; the key-down event is passed on.
			        if( event.getAction() != KeyEvent.ACTION_DOWN ){
			        	pop = true;
			        	// If popFragment reports false, the news feed replaces this fragment
			        	// instead.
			        	if(!((MainActivity)getActivity()).popFragment())
						 	 ((MainActivity) getActivity()).replaceFragment(new NewsFeedFragment(), false);
			        }
		        }
		    return pop;
		    }
		});			
		
	}

	private void init() {
		
		//Header back button
        imgDrawerMenu = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
        
		//Find Views
        TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
        tvEventName = (TextView) rootview.findViewById(R.id.tvEventName);
        tvEventFrom = (TextView) rootview.findViewById(R.id.tvEventFrom);
        tvEventUpto = (TextView) rootview.findViewById(R.id.tvEventUpto);
        tvEventDesc = (TextView) rootview.findViewById(R.id.tvEventDesc);
        event_img = (ImageView) rootview.findViewById(R.id.event_img);
	
        //Find an ad in the layout with ID adView.
        mAdView = (AdView) rootview.findViewById(R.id.adView);

	}
	private void setOnClickListner() {

		imgDrawerMenu.setOnClickListener(this);
		event_img.setOnClickListener(this);

	}
	
	private void onCreateActivity() {
		TvHeaderName.setText("View Event");
		// getDataFromBundle must run first because setUIData chooses its path from the fields it
		// fills.
		getDataFromBundle();
		setUIData();
		showAds();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because onCreate runs before onCreateView, so the manager exists by the
		// time the picture can be tapped.
		sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			 if(!((MainActivity)getActivity()).popFragment())
			 	 ((MainActivity) getActivity()).replaceFragment(new NewsFeedFragment(), false);
			break;
		case R.id.event_img:
			// Bytes are decoded and shown directly; with only a URL, zoomImage gets null and loads
			// the URL itself; with neither, only a toast appears.
			if (eventImageArray != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(eventImageArray, 0, eventImageArray.length);
				zoomImage(bmp);
				
			} else if (eventImage != null) {
				zoomImage(null);
			} else {
				Utils.showToast(getActivity(), "No any image uploaded for this event", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}	
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// This method will be called when a accelerometer event is fired
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // A copy is normalised so that event.values keeps the raw readings in m/s², which the
            // ±4 checks below compare against.
            float[] g = event.values.clone();
            double norm_Of_g = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]);

            // Normalize the accelerometer vector
            g[0] /= norm_Of_g;
            g[1] /= norm_Of_g;
            g[2] /= norm_Of_g;

            // Angle between the screen's normal and gravity: a phone lying flat face up gives z ≈
            // 1 and 0°, while one held upright gives z ≈ 0 and 90°.
            int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));
            // Within 25° of flat, face up or face down, the pose is ambiguous, so the reading is
            // ignored and the picture keeps its rotation.
            if (inclination < 25 || inclination > 155) {
                return;
            }
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // With x between -4 and 4 the phone stands mostly vertical, and the sign of y
                // tells upright from upside down; for example, readings of (0.5, 9.6, 1.5) pick
                // upright and rotate to 0.
                if (event.values[0] < 4 && event.values[0] > -4) {
                    if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                        // UP
                    	orientation = ExifInterface.ORIENTATION_ROTATE_90;
                         // getRotateAnimation starts from the old degrees value, so degrees may
                         // only be updated after the call.
                         getRotateAnimation(0);
                         degrees = 0;
                    } else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                        // UP SIDE DOWN
                    	orientation = ExifInterface.ORIENTATION_ROTATE_270;
                         getRotateAnimation(180);
                         degrees = 180;
                    }
                } else if (event.values[1] < 4 && event.values[1] > -4) {
                    if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) {
                        // LEFT
                    	orientation = ExifInterface.ORIENTATION_NORMAL;
                         getRotateAnimation(90);
                         degrees = 90;
                    } else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                        // RIGHT
                    	orientation = ExifInterface.ORIENTATION_ROTATE_180;
                         getRotateAnimation(-90);
                         degrees = -90;
                    }
                }
            }
		}
	}

	private void setUIData() {
		// With an object id the views are filled later by the Parse callback; otherwise each
		// non-null argument is shown and the rest keep the layout's content.
		if (eventObjectID != null) {
			
			getEventData();
			
		} else {
			
			if (eventName != null) {
				tvEventName.setText(eventName);
			}
			if (eventFrom != null) {
				tvEventFrom.setText(formateDate(eventFrom));
				
			}
			if (eventUpto != null) {
				tvEventUpto.setText(formateDate(eventUpto));
			}
			if (eventDesc != null) {
				tvEventDesc.setText(eventDesc);
			}
			
			// Picture source in order of preference: decoded bytes, then the URL through Picasso
			// with a placeholder while it loads, and otherwise just the placeholder.
			if (eventImageArray != null) {
				Bitmap imageBitmap = BitmapFactory.decodeByteArray(eventImageArray, 0, eventImageArray.length);
				event_img.setImageBitmap(imageBitmap);
			} else if (eventImage != null) {
				Picasso.with(getActivity())
		       .load(eventImage)
		       .placeholder(R.drawable.placeholder)   // optional
		       .into(event_img);
			} else {
				Picasso.with(getActivity())
				       .load(R.drawable.placeholder)
				       .into(event_img);
			}			
		}
		
	}
	private void getEventData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("EventsMaster");
		// With CACHE_THEN_NETWORK the callback can run twice, first with a cached copy and then
		// with the network result, and each run overwrites the views.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.getInBackground(eventObjectID, new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject object, ParseException error) {
				if(error == null) {
					try {
		            	
	    				if (object.get("EventName") != null) { 
	    					tvEventName.setText(object.getString("EventName"));
	    				}
	    				if (object.get("EventStartTime") != null) {
	    					Date startDate = object.getDate("EventStartTime"); 
	    					// The Date is turned back into its toString() form so that the same
	    					// formateDate used for argument strings can reformat it.
	    					tvEventFrom.setText(formateDate(startDate.toString()));
	    				}
	    				
	    				if (object.get("EventEndTime") != null) {
	    					Date endDate = object.getDate("EventEndTime"); 
	    					tvEventUpto.setText(formateDate(endDate.toString()));
	    				}
	    				
	    				if (object.get("EventDescription") != null) { 
	    					String eventDesc = object.getString("EventDescription");
	    					tvEventDesc.setText(eventDesc);
	    				}
	    				
	    				if (object.get("EventImage") != null) {
	    					ParseFile image = object.getParseFile("EventImage");
	    					Picasso.with(getActivity())
	    			       .load(image.getUrl())
	    			       .into(event_img);
	    					
	    					// Kept so that tapping the picture opens the zoom dialog with this
	    					// URL; eventImageArray stays null on this path.
	    					eventImage = image.getUrl();
	    			      
		    			}
		            } catch (Exception e) {
		            	// Any failure while reading the fields is only logged, and the fields
		            	// after the failing one stay unset.
		            	e.printStackTrace();
		            }
				} else {
					error.printStackTrace();
				}
			}
		});
	}
	
	private void zoomImage(Bitmap bmp) {
		// The accelerometer is listened to only while the zoom dialog is open; closing it in any
		// way unregisters it.
		registerSensorListener();
		final Dialog dialog = new Dialog (getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.dialog_zoom_image);
		
		ImageButton dialogclose = (ImageButton) dialog.findViewById(R.id.img_closeDialog);
		
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.txtTopHeader);
        dialogHeader.setText("View Event");
        
        AlertDialogImg = (ZoomImageView) dialog.findViewById(R.id.AlertDialogImg);
        
        // If both are null, the dialog opens with no picture set.
        if (bmp != null) {
        	AlertDialogImg.setImageBitmap(bmp);
        } else if(eventImage != null) { 
        	Picasso.with(getActivity())
		       .load(eventImage)
		       .into(AlertDialogImg);
        }
        
        dialogclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unregisterSensorListener();
				dialog.dismiss();
			}
		});
        // Also covers closing without the button, for example with the back key; after the close
        // button the listener is removed a second time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface d) {
				unregisterSensorListener();
			}
		});
        
        dialog.show();
	}
	
	private void getDataFromBundle() {
		
		// A missing key leaves its field null; without arguments every field stays null and
		// setUIData shows only the placeholder picture.
		Bundle viewEventBundleData = getArguments();
		
		if(viewEventBundleData != null ) { 
		
			if(viewEventBundleData.containsKey("viewEventObjectID")) {
				
				eventObjectID = viewEventBundleData.getString("viewEventObjectID");
				
			} else {
				if(viewEventBundleData.containsKey("EventName")) {
					eventName = viewEventBundleData.getString("EventName");
				}
				
				if(viewEventBundleData.containsKey("EventFrom")) {
					eventFrom = viewEventBundleData.getString("EventFrom");
				}
				
				if(viewEventBundleData.containsKey("EventUpto")) {
					eventUpto = viewEventBundleData.getString("EventUpto");
				}
				
				if(viewEventBundleData.containsKey("EventDesc")) {
					eventDesc = viewEventBundleData.getString("EventDesc");
				}
				
				if(viewEventBundleData.containsKey("EventImage")) {
					eventImage = viewEventBundleData.getString("EventImage");
				}
				if(viewEventBundleData.containsKey("EventByteArray")) {
					eventImageArray = viewEventBundleData.getByteArray("EventByteArray");
				}
			}
		}
	}
	
	private String formateDate(String inputString) {
		
		Date date = null;
		String outputString = null;
		try {
			// Here kk is hour 1–24 and the output uses 12-hour hh with a. For example, 14:30:00
			// becomes 02:30 PM. On a parse failure this returns null, so the field shows empty.
			// Date.toString() writes English day and month names whatever the device language.
			date = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US).parse(inputString);
			// This pattern uses the device's default locale, so month names and AM/PM follow the
			// device language, unlike the input pattern.
			outputString = new SimpleDateFormat("dd MMM, yyyy hh:mm a").format(date);
			
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		
		return outputString;
	}

	private void registerSensorListener() {
	// Register the sensor listeners
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                2);
    }

    private void unregisterSensorListener() {
        sensorManager.unregisterListener(this);
    }
    
    /**
     * Animates the zoomed picture's rotation from degrees to toDegrees and returns the started
     * animator.
     */
    private ObjectAnimator getRotateAnimation(float toDegrees) {
        if (Math.abs(degrees - toDegrees) > 180) {
        }
       // Two transitions are rewritten to take the short way: 180 to -90 becomes 180 to 270, and
       // -90 to 180 becomes -90 to -180, each a 90° turn instead of 270°. The caller then stores
       // -90 or 180, which look the same as 270 and -180.
       if (toDegrees < 0) {
            if (degrees == 180 && toDegrees == -90) {
                toDegrees = 270;
            }
        } else {
            if (toDegrees == 180 && degrees == -90) {
                toDegrees = -180;
            }
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(AlertDialogImg, "rotation", degrees, toDegrees);
        anim.setDuration(210);
        // A null interpolator gives linear timing over the 210 ms.
        anim.setInterpolator(null);
        anim.start();
        return anim;
    }
    
    private void showAds() {
        
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }
}
