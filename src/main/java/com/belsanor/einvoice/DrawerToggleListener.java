/*
 * Drawer toggle that swaps the support action bar title between the activity's drawerTitle and
 * activityTitle as the navigation drawer opens and closes.
 */
package com.belsanor.einvoice;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggleListener
    extends ActionBarDrawerToggle
{

	final DroidInvoiceActivity activity;


    /**
     * The first argument is the activity whose title and menu are updated; the remaining ones pass
     * straight to ActionBarDrawerToggle.
     */
    DrawerToggleListener(DroidInvoiceActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes)
    {
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity=activity;
    }

    @Override
    public void onDrawerOpened(View view)
    {
        activity.getSupportActionBar().setTitle(activity.drawerTitle);
        // Forces the options menu to be rebuilt for the new drawer state.
        activity.supportInvalidateOptionsMenu();
    }


    @Override
    public void onDrawerClosed(View view)
    {
        // Same as onDrawerOpened, but with activityTitle.
        activity.getSupportActionBar().setTitle(activity.activityTitle);
        activity.supportInvalidateOptionsMenu();
    }
    
    
}
