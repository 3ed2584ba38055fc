/*
 * Each overload calls checkSelfPermission on the given activity and returns its result,
 * PERMISSION_GRANTED or PERMISSION_DENIED. ChatPage calls it only on API 23 and later.
 */
package com.dortania.fakechat.activity;

public final class PermissionHelper {

    public static int checkPermission(ChatPage activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkPermission(Settings activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkPermission(AutoChangeProfilePhoto activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkPermission(CreateChatProfile activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
