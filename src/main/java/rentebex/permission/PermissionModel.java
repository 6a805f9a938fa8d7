/*
 * Mutable data holder: the constructor copies its four arguments into public fields without
 * checks, so nulls and duplicate request codes pass through.
 */
package rentebex.permission;

/**
 * One permission that PermissionHelper requests, with its name and explanation for the user.
 */
public class PermissionModel {
    public String name;
    public String permission;
    public String explain;
    public int requestCode;

    public PermissionModel(String name, String permission, String explain, int requestCode) {
        this.name = name;
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }
}
