// Stand-in for Permission of RxPermissions (com.tbruyelle.rxpermissions3), which Maven Central does
// not serve: the answer for one runtime permission.
package com.tbruyelle.rxpermissions3;

/**
 * Lacks the library's equals and hashCode.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** denied, and the system would still show the rationale (the user did not tick "don't ask") */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
