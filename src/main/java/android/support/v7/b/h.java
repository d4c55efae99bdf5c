/*
 * Declares thirteen public static final int constants, each named after a text used by the action
 * bar, action mode, activity chooser, search view or share action provider. The class holds no
 * other members, and every value is distinct, so each name maps to its own number.
 */
package android.support.v7.b;

public final class h {
    public static final int abc_action_bar_home_description = 2131230728;
    public static final int abc_action_bar_up_description = 2131230729;
    public static final int abc_action_menu_overflow_description = 2131230730;
    public static final int abc_action_mode_done = 2131230727;
    public static final int abc_activity_chooser_view_see_all = 2131230737;
    public static final int abc_activitychooserview_choose_application = 2131230736;
    public static final int abc_searchview_description_clear = 2131230733;
    public static final int abc_searchview_description_query = 2131230732;
    public static final int abc_searchview_description_search = 2131230731;
    public static final int abc_searchview_description_submit = 2131230734;
    public static final int abc_searchview_description_voice = 2131230735;
    public static final int abc_shareactionprovider_share_with = 2131230739;
    public static final int abc_shareactionprovider_share_with_application = 2131230738;
}
