/*
 * Declares typed handles to the views of the button_dialog_action layout and two bindable values,
 * a drawable and a title, with static factories that inflate that layout or bind an existing view
 * to it. The getters only read the stored fields. The abstract setters are where a value is stored
 * and the views are scheduled for an update. Every inflate overload ends in inflateInternal with
 * the same layout id and differs only in the parent and whether the new views are attached to it.
 */
package uk.obdadex.booster.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import uk.obdadex.booster.R;

public abstract class ButtonDialogActionBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btn;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView textView9;

  /**
   * Read directly by getSimage; only the abstract setter writes it, and that setter is also where
   * the change is queued for the views.
   */
  @Bindable
  protected Drawable mSimage;

  @Bindable
  protected String mTitle;

  /**
   * Receives views already found in the inflated hierarchy; _localFieldCount is how many
   * observable fields the concrete binding watches.
   */
  protected ButtonDialogActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btn, ImageView imageView7, ConstraintLayout layout, TextView textView9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn = btn;
    this.imageView7 = imageView7;
    this.layout = layout;
    this.textView9 = textView9;
  }

  public abstract void setSimage(@Nullable Drawable simage);

  @Nullable
  public Drawable getSimage() {
    return mSimage;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Uses the default binding component. With attachToRoot true the new views are added to root;
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ButtonDialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonDialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ButtonDialogActionBinding>inflateInternal(inflater, R.layout.button_dialog_action, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the root view gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ButtonDialogActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonDialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ButtonDialogActionBinding>inflateInternal(inflater, R.layout.button_dialog_action, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from button_dialog_action instead of creating new
   * views.
   */
  public static ButtonDialogActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonDialogActionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ButtonDialogActionBinding)bind(component, view, R.layout.button_dialog_action);
  }
}
