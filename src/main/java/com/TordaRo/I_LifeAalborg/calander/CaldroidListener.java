package com.TordaRo.I_LifeAalborg.calander;

/**
 * Listener of the app's calendar: the Caldroid library's listener, used as it comes.
 */
public abstract class CaldroidListener extends com.roomorama.caldroid.CaldroidListener {
}
