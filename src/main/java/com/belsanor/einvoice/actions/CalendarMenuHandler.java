/*
 * Switches the calendar between its four views when an item in the menu built by showCalendarMenu
 * is tapped.
 */
package com.belsanor.einvoice.actions;

import com.belsanor.einvoice.calendar.CalendarView;

class CalendarMenuHandler implements QuickActionItemListener {
    final InvoiceActions actions;
    final CalendarView calendar;

    CalendarMenuHandler(final InvoiceActions actions, final CalendarView calendar)
    {
        this.actions = actions;
        this.calendar = calendar;
    }

    @Override
    public void onItemClick(QuickActionPopup quickActionPopup, int position, int actionId)
    {
        // The position is the item's add order: 0 is year, 1 is month, 2 is the invoice list
        // (detail view) and 3 is the event list (summary view); any other position does nothing.
        switch (position) {
            case 0:
                this.calendar.showYearView(); break;
            case 1:
                this.calendar.showMonthView(); break;
            case 2:
                this.calendar.showDetailView(); break;
            case 3:
                this.calendar.showSummaryView(); break;
            default:
        }
    }
}
