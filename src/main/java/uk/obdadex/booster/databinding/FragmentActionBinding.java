/*
 * Gives typed access to the fragment_action layout, namely a ScrollView and three included
 * ButtonDialogActionBinding buttons, plus static factories that inflate the layout or bind an
 * existing view to it. All four handles are fixed at construction. Callers then set or read each
 * button's title and drawable through its nested binding.
 */
package uk.obdadex.booster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import uk.obdadex.booster.R;

public abstract class FragmentActionBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView body;

  @NonNull
  public final ButtonDialogActionBinding btnDeviceActivation;

  @NonNull
  public final ButtonDialogActionBinding btnPhotoset;

  @NonNull
  public final ButtonDialogActionBinding btnTasks;

  /**
   * The three nested bindings arrive already created from their included layouts; _localFieldCount
   * lets the concrete binding observe each of them, and body has no bindable value.
   */
  protected FragmentActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView body, ButtonDialogActionBinding btnDeviceActivation,
      ButtonDialogActionBinding btnPhotoset, ButtonDialogActionBinding btnTasks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.btnDeviceActivation = btnDeviceActivation;
    this.btnPhotoset = btnPhotoset;
    this.btnTasks = btnTasks;
  }

  /**
   * Uses the default binding component; root receives the views only when attachToRoot is true,
   * and otherwise it only supplies layout parameters.
   */
  @NonNull
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentActionBinding>inflateInternal(inflater, R.layout.fragment_action, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the root view gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentActionBinding>inflateInternal(inflater, R.layout.fragment_action, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_action.
   */
  public static FragmentActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActionBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentActionBinding)bind(component, view, R.layout.fragment_action);
  }
}
