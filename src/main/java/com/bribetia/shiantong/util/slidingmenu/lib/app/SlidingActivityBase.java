package com.bribetia.shiantong.util.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.bribetia.shiantong.util.slidingmenu.lib.SlidingMenu;

/**
 * Contract for activities that host a SlidingMenu. The behind view is set through one of the
 * setBehindContentView overloads, and visibility is driven by toggle, showContent, showMenu and
 * showSecondaryMenu. showSecondaryMenu falls back to the main menu when only one exists, and
 * setSlidingActionBarEnabled decides whether the ActionBar moves with the Above View.
 */
public interface SlidingActivityBase {

 /**
  * Set the Behind View Content from a layout resource. The resource will be
  * inflated, adding all top-level views to the Behind View.
  *
  * @param id
  *            Resource ID to be inflated.
  */
 public void setBehindContentView(int id);

 /**
  * Set the Behind View Content from a view
  * 
  * @param view
  *            The desired content to display.
  * @param params
  *            Layout parameters for the view.
  */
 public void setBehindContentView(View view, ViewGroup.LayoutParams params);

 /**
  * Set the Behind View Content from a view, using default (FILL_PARENT)
  * layout parameters
  *
  * @param view
  *            The desired content to display.
  */
 public void setBehindContentView(View view);

 /**
  * Gets the SlidingMenu associated with this activity.
  * 
  * @return the SlidingMenu associated with this activity.
  */
 public SlidingMenu getSlidingMenu();

 /**
  * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
  */
 public void toggle();

 /**
  * Close the SlidingMenu and show the Above View.
  */
 public void showContent();

 /**
  * Open the SlidingMenu and show the Behind View.
  */
 public void showMenu();

 /**
  * Open the SlidingMenu and show the Secondary Menu View. Will default to the
  * regular menu if there is only one.
  */
 public void showSecondaryMenu();

 /**
  * Controls whether the ActionBar slides along with the Above View.
  * 
  * @param slidingActionBarEnabled
  *            true if you wish the ActionBar to slide along with the Above
  *            View, false otherwise.
  */
 public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
