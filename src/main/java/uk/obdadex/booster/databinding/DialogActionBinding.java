/*
 * Exposes the two ButtonDialogActionBinding instances included in dialog_action as public handles
 * and provides static factories that inflate that layout or bind an existing view to it. Callers
 * reach each button's views and its title and drawable setters through these fields. The nested
 * bindings are passed in at construction, so both are in place as soon as the object exists.
 */
package uk.obdadex.booster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import uk.obdadex.booster.R;

public abstract class DialogActionBinding extends ViewDataBinding {
  @NonNull
  public final ButtonDialogActionBinding btnDeviceActivation;

  @NonNull
  public final ButtonDialogActionBinding btnTasks;

  /**
   * Takes the nested bindings already created for the two included layouts; the concrete binding
   * passes 2 for _localFieldCount so that it can observe each of them.
   */
  protected DialogActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonDialogActionBinding btnDeviceActivation, ButtonDialogActionBinding btnTasks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeviceActivation = btnDeviceActivation;
    this.btnTasks = btnTasks;
  }

  /**
   * Uses the default binding component; root receives the views only when attachToRoot is true.
   */
  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogActionBinding>inflateInternal(inflater, R.layout.dialog_action, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching.
   */
  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogActionBinding>inflateInternal(inflater, R.layout.dialog_action, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from dialog_action.
   */
  public static DialogActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogActionBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogActionBinding)bind(component, view, R.layout.dialog_action);
  }
}
