package androidx.databinding;

/**
 * Written by hand in the form that data binding generates: the app declares no instance binding
 * adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
