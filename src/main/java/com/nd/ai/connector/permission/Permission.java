package com.nd.ai.connector.permission;

/**
 * A container for object that represents the state of a permission.
 *
 */
public class Permission {

  /**
   * The permission name.
   */
  public final String name;

  /**
   * true if the permission has been granted and false otherwise.
   */
  public final boolean granted;

  /**
   * true if the user can be shown request permission rationale and
   * false otherwise.
   * <p>
   * <strong>Note:</strong> If this is {@code true}, you should show an
   * educational UI to the user and after they acknowledge it to request
   * the permission again. It is encouraged to show this UI. If this is {@code false},
   * this means that the user checked the never ask again check box. Please, do not
   * request the permission again. Let the user enable you to enable the
   * feature in the system settings.
   * </p>
   */
  public final boolean shouldShowRationale;

  /**
   * Creates a new instance.
   *
   * @param name                         A permission name.
   * @param granted                      Whether the permission was granted.
   * @param shouldShowRequestPermissionRationale Whether to show request rationale.
   */
  public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
    // The name is not checked for null, but equals and hashCode dereference it, so a null name
    // throws there.
    this.name = name;
    this.granted = granted;
    this.shouldShowRationale = shouldShowRequestPermissionRationale;
  }

  /**
   * Two permissions are equal only when name, granted and rationale flag all match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Permission other = (Permission) o;
    if (granted != other.granted) {
      return false;
    }
    if (shouldShowRationale != other.shouldShowRationale) {
      return false;
    }
    return name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // Combines fields with the usual 31 multiplier, consistent with equals; e.g. granted true and
    // rationale false adds 31 * 1 before the final 31 * result + 0.
    int result = name.hashCode();
    result = 31 * result + (granted ? 1 : 0);
    result = 31 * result + (shouldShowRationale ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The rationale field is printed under its long constructor parameter name, not the field
    // name.
    return "Permission{" +
        "name='" + name + '\'' +
        ", granted=" + granted +
        ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
        '}';
  }
}
