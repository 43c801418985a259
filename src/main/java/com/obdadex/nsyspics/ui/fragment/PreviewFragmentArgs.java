/*
 * Holds the navigation argument selectedPhotoNum for the preview screen, stored boxed in an
 * untyped map keyed by its name. fromBundle reads it out of the fragment's argument Bundle and
 * toBundle writes it back, while Builder creates an instance from a number or from an existing
 * instance and lets the value be changed before build.
 */
package com.obdadex.nsyspics.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PreviewFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PreviewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private PreviewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PreviewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PreviewFragmentArgs __result = new PreviewFragmentArgs();
    // Set before reading so the Bundle can resolve any classes it has to unparcel.
    bundle.setClassLoader(PreviewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("selectedPhotoNum")) {
      int selectedPhotoNum;
      selectedPhotoNum = bundle.getInt("selectedPhotoNum");
      __result.arguments.put("selectedPhotoNum", selectedPhotoNum);
    } else {
      // A Bundle without the key is rejected here, before any getter tries to unbox a missing
      // value.
      throw new IllegalArgumentException("Required argument \"selectedPhotoNum\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getSelectedPhotoNum() {
    // The stored Integer is cast to int; fromBundle and both Builder constructors always put the
    // key, so the value is present.
    return (int) arguments.get("selectedPhotoNum");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("selectedPhotoNum")) {
      int selectedPhotoNum = (int) arguments.get("selectedPhotoNum");
      __result.putInt("selectedPhotoNum", selectedPhotoNum);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PreviewFragmentArgs that = (PreviewFragmentArgs) object;
    // Presence of the key is compared first, then the number itself.
    if (arguments.containsKey("selectedPhotoNum") != that.arguments.containsKey("selectedPhotoNum")) {
      return false;
    }
    if (getSelectedPhotoNum() != that.getSelectedPhotoNum()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For selectedPhotoNum 4 this gives 31 * 1 + 4 = 35.
    result = 31 * result + getSelectedPhotoNum();
    return result;
  }

  @Override
  public String toString() {
    return "PreviewFragmentArgs{" +
        "selectedPhotoNum=" + getSelectedPhotoNum() +
        "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PreviewFragmentArgs original) {
      // Copies the original's entries into this builder's own map, so later setter calls leave the
      // original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(int selectedPhotoNum) {
      this.arguments.put("selectedPhotoNum", selectedPhotoNum);
    }

    @NonNull
    public PreviewFragmentArgs build() {
      // The private constructor copies the map again, so changing the builder after build does not
      // alter the built instance.
      PreviewFragmentArgs result = new PreviewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSelectedPhotoNum(int selectedPhotoNum) {
      this.arguments.put("selectedPhotoNum", selectedPhotoNum);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getSelectedPhotoNum() {
      return (int) arguments.get("selectedPhotoNum");
    }
  }
}
