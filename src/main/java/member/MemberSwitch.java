package member;

import app.config2.ConfigManager;

/**
 * Whether the member rules (sign-in, VIP) apply to the paid features. On unless the
 * configuration says "0".
 */
public class MemberSwitch {

    public static boolean isEnabled() {
        return !"0".equals(String.valueOf(ConfigManager.getPref("member_switch", "1")));
    }
}
