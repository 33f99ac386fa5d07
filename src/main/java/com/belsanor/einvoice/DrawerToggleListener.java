package com.belsanor.einvoice;

import android.app.Activity;
import android.support.v4.app.a;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that keeps the action bar and the options menu in step with the drawer.
 */
class DrawerToggleListener
    extends a
{

	final DroidInvoiceActivity activity;


    DrawerToggleListener(DroidInvoiceActivity droidinvoiceactivity, Activity activity1, DrawerLayout drawerlayout, int i, int j, int k)
    {
        super(activity1, drawerlayout, i, j, k);
        this.activity=droidinvoiceactivity;
    }

    @Override
    public void b(View view)
    {
        // Hands drawerTitle to the action bar, then invalidates the options menu so it is rebuilt.
        activity.getSupportActionBar().a(activity.drawerTitle);
        activity.supportInvalidateOptionsMenu();
    }


    @Override
    public void a(View view)
    {
        // Same as b, but with activityTitle.
        activity.getSupportActionBar().a(activity.activityTitle);
        activity.supportInvalidateOptionsMenu();
    }
    
    
}
