package androidx.databinding;

/**
 * Stand-in for the DataBindingComponent interface that the data binding compiler generates in the
 * app (no binding adapter here needs an instance, so it has no members).
 */
public interface DataBindingComponent {
}
