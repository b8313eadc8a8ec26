package com.TordaRo.I_LifeAalborg.calander;

/**
 * The app's calendar: the Caldroid library's fragment, used as it comes.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {
}
