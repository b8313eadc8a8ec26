/*
 * Stand-in for the Google Maps fragment (the map renderer is not rebuilt): an empty fragment.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
