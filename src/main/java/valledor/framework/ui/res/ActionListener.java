/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package valledor.framework.ui.res;

public abstract interface ActionListener {
  public abstract void onAction();
}
