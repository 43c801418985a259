/*
 * Typed handles for fragment_activations: a ScrollView body and two included
 * ButtonDialogActionBinding buttons, along with static factories that inflate the layout or bind
 * an existing view to it. No titles or images are set here; callers reach each button's views and
 * setters through its nested binding. Each inflate overload ends in inflateInternal with the same
 * layout id and differs only in the parent and attach handling.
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

public abstract class FragmentActivationsBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView body;

  @NonNull
  public final ButtonDialogActionBinding btnActivationByDevice;

  @NonNull
  public final ButtonDialogActionBinding btnActivationByNfc;

  /**
   * Receives the body view and the two nested bindings already created from the included layouts;
   * _localFieldCount is how many observable fields the concrete binding watches.
   */
  protected FragmentActivationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView body, ButtonDialogActionBinding btnActivationByDevice,
      ButtonDialogActionBinding btnActivationByNfc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.btnActivationByDevice = btnActivationByDevice;
    this.btnActivationByNfc = btnActivationByNfc;
  }

  /**
   * Uses the default binding component; root receives the views only when attachToRoot is true and
   * otherwise only supplies layout parameters.
   */
  @NonNull
  public static FragmentActivationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentActivationsBinding>inflateInternal(inflater, R.layout.fragment_activations, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the root view gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentActivationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentActivationsBinding>inflateInternal(inflater, R.layout.fragment_activations, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_activations instead of creating new
   * views.
   */
  public static FragmentActivationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivationsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentActivationsBinding)bind(component, view, R.layout.fragment_activations);
  }
}
