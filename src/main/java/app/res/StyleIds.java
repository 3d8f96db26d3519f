/*
 * Groups int identifiers under style names as public static final fields in an abstract class with
 * no other members.
 */
package app.res;

public abstract class StyleIds {

    public static final int TextAppearance_Compat_Notification = 2131952256;
    public static final int TextAppearance_Compat_Notification_Info = 2131952257;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952259;
    public static final int TextAppearance_Compat_Notification_Time = 2131952262;
    public static final int TextAppearance_Compat_Notification_Title = 2131952264;
    public static final int Widget_Compat_NotificationActionContainer = 2131952652;
    public static final int Widget_Compat_NotificationActionText = 2131952653;
    /**
     * Assigned in the static block, so it is not a compile-time constant and is read at run time
     * rather than inlined like the fields above.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131952962;
    }
}
