/*
 * An empty public class with no fields or methods.
 */
package valledor.framework;

public class MarkerHolder {

}
