package android.databinding;

/**
 * The data-binding compiler writes this; the app's layouts bind no adapters, so it is empty.
 */
public interface DataBindingComponent {
}
