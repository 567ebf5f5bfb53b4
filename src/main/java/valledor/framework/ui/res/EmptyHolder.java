/*
 * Package-private final class with no fields, constructors or methods.
 */
package valledor.framework.ui.res;

final class EmptyHolder {
}
