/*
 * Holds the custom C2D message permission name as a string constant.
 */
package dd.watchdesigner.galaxy;

public final class Manifest {
 public static final class permission {
  public static final String C2D_MESSAGE = "dd.watchdesigner.galaxy.permission.C2D_MESSAGE";
  }
 }
