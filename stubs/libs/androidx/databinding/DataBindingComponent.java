// Stand-in for the data binding runtime (androidx.databinding): the component the bindings pass around.
package androidx.databinding;

public interface DataBindingComponent {
}
