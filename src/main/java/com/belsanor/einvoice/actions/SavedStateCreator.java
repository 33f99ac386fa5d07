package com.belsanor.einvoice.actions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ActionsContentView.SavedState. The raw interface methods hand off to the typed
 * helpers below.
 */
final class SavedStateCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.newSavedState(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      // The array must have exactly the requested length; the framework fills it.
      return this.newSavedStateArray(size);
   }

   public ActionsContentView.SavedState[] newSavedStateArray(int size) {
      return new ActionsContentView.SavedState[size];
   }

   public ActionsContentView.SavedState newSavedState(Parcel parcel) {
      return new ActionsContentView.SavedState(parcel);
   }
}
