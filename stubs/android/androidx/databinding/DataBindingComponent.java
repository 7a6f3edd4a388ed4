// Stand-in for the data binding runtime (androidx.databinding, published only outside the registries
// this build reaches): the members that the project's checked-in binding classes call.
package androidx.databinding;

public interface DataBindingComponent {
}
