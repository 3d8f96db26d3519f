/*
 * Maps layout-style names to fixed int identifiers, all held as public static final fields of one
 * class. Most fields get their value inline, while a subset is declared blank and assigned in the
 * static initializer at the end. Together the two groups give each field a distinct value, and the
 * values ascend in the same order as the fields are declared, from 2131492864 at the first field
 * to 2131493118 at the last. Readers only reference the fields. There is no method and no mutable
 * state, and the only order of events is Java's own class initialization.
 */
package cynelia.com.occasio;

/**
 * Declared abstract so it cannot be instantiated directly; it serves only to carry static
 * constants. Fields are listed in name order and their values climb with that order, so the value
 * near any field can be read off its neighbours. The sequence does have holes where no field holds
 * the number.
 */
public abstract class ViewResourceIds {
    /**
     * First and lowest value of the class; each following field adds one to the value before it,
     * except where a gap is noted further down.
     */
    public static final int a3ds2_view_challenge_container = 2131492864;
    public static final int a3ds2_view_challenge_html_container = 2131492865;
    public static final int a3ds2_view_challenge_loading = 2131492866;
    public static final int a3ds2_view_challenge_native_container = 2131492867;
    public static final int a3ds2_view_challenge_out_of_band = 2131492868;
    public static final int a3ds2_view_challenge_select = 2131492869;
    public static final int a3ds2_view_challenge_text = 2131492870;
    public static final int a3ds2_view_multi_select_item = 2131492871;
    public static final int a3ds2_view_single_select_item = 2131492872;
    public static final int a3ds2_widget_expandable_info_text = 2131492873;
    public static final int a3ds2_widget_progress_dialog = 2131492874;
    public static final int a3ds2_widget_toolbar = 2131492875;
    public static final int abc_action_bar_title_item = 2131492876;
    public static final int abc_action_bar_up_container = 2131492877;
    public static final int abc_action_menu_item_layout = 2131492878;
    public static final int abc_action_menu_layout = 2131492879;
    public static final int abc_action_mode_bar = 2131492880;
    public static final int abc_action_mode_close_item_material = 2131492881;
    public static final int abc_activity_chooser_view = 2131492882;
    public static final int abc_activity_chooser_view_list_item = 2131492883;
    public static final int abc_alert_dialog_button_bar_material = 2131492884;
    public static final int abc_alert_dialog_material = 2131492885;
    public static final int abc_alert_dialog_title_material = 2131492886;
    public static final int abc_cascading_menu_item_layout = 2131492887;
    public static final int abc_dialog_title_material = 2131492888;
    public static final int abc_expanded_menu_layout = 2131492889;
    public static final int abc_list_menu_item_checkbox = 2131492890;
    public static final int abc_list_menu_item_icon = 2131492891;
    public static final int abc_list_menu_item_layout = 2131492892;
    public static final int abc_list_menu_item_radio = 2131492893;
    public static final int abc_popup_menu_header_item_layout = 2131492894;
    public static final int abc_popup_menu_item_layout = 2131492895;
    public static final int abc_screen_content_include = 2131492896;
    public static final int abc_screen_simple = 2131492897;
    public static final int abc_screen_simple_overlay_action_mode = 2131492898;
    public static final int abc_screen_toolbar = 2131492899;
    public static final int abc_search_dropdown_item_icons_2line = 2131492900;
    public static final int abc_search_view = 2131492901;
    public static final int abc_select_dialog_material = 2131492902;
    public static final int abc_tooltip = 2131492903;
    /**
     * This field and the three after it show how the two kinds of assignment interleave. This
     * field holds 2131492904, and the next three blank finals receive 2131492905, 2131492906 and
     * 2131492907 in the static initializer. address_form_br then resumes inline at 2131492908, so
     * the run stays unbroken across both styles.
     */
    public static final int activity_drop_in = 2131492904;
    /**
     * Blank final: it has no initializer here, so Java requires the static block to assign it
     * exactly once. Its value is not a compile-time constant expression, so code in other classes
     * does not have it inlined at compile time and cannot use it as a switch case label or
     * annotation value. Reading it from elsewhere causes this class to be initialized first.
     */
    public static final int activity_interface;
    public static final int activity_notification;
    public static final int activity_pending_open_url;
    /**
     * Inline constant again. Unlike the blank finals around it, it can be folded into the compiled
     * code of any class that reads it, so changing its value requires recompiling those readers.
     */
    public static final int address_form_br = 2131492908;
    public static final int address_form_ca = 2131492909;
    public static final int address_form_default = 2131492910;
    public static final int address_form_gb = 2131492911;
    public static final int address_form_input = 2131492912;
    public static final int address_form_us = 2131492913;
    /**
     * Blank final that takes 2131492914 in the static block, between address_form_us at 2131492913
     * and await_view at 2131492915.
     */
    public static final int adyen_drop_in_button;
    public static final int await_view = 2131492915;
    public static final int bacs_direct_debit_confirmation_view = 2131492916;
    public static final int bacs_direct_debit_input_view = 2131492917;
    public static final int bcmc_view = 2131492918;
    public static final int blik_view = 2131492919;
    /**
     * Blank final assigned 2131492920, the one value between blik_view and bottom_sheet_indicator.
     */
    public static final int bottom_sheet_extended_share_options;
    public static final int bottom_sheet_indicator = 2131492921;
    public static final int brand_logo = 2131492922;
    public static final int browser_actions_context_menu_page = 2131492923;
    public static final int browser_actions_context_menu_row = 2131492924;
    /**
     * Start of three consecutive blank finals, 2131492925 to 2131492927, placed between
     * browser_actions_context_menu_row at 2131492924 and card_view at 2131492928.
     */
    public static final int buy_with_googlepay_button;
    public static final int card_details_activity_layout;
    public static final int card_details_button;
    public static final int card_view = 2131492928;
    public static final int country_view = 2131492929;
    public static final int custom_dialog = 2131492930;
    /**
     * Blank final set to 2131492931, just after custom_dialog at 2131492930.
     */
    public static final int custom_imv;
    public static final int design_bottom_navigation_item = 2131492932;
    public static final int design_bottom_sheet_dialog = 2131492933;
    public static final int design_layout_snackbar = 2131492934;
    public static final int design_layout_snackbar_include = 2131492935;
    public static final int design_layout_tab_icon = 2131492936;
    public static final int design_layout_tab_text = 2131492937;
    public static final int design_menu_item_action_area = 2131492938;
    public static final int design_navigation_item = 2131492939;
    public static final int design_navigation_item_header = 2131492940;
    public static final int design_navigation_item_separator = 2131492941;
    public static final int design_navigation_item_subheader = 2131492942;
    public static final int design_navigation_menu = 2131492943;
    public static final int design_navigation_menu_item = 2131492944;
    public static final int design_text_input_end_icon = 2131492945;
    public static final int design_text_input_start_icon = 2131492946;
    public static final int edit_text_with_clear = 2131492947;
    public static final int fragment_action_component = 2131492948;
    public static final int fragment_bacs_direct_debit_component = 2131492949;
    public static final int fragment_card_component = 2131492950;
    public static final int fragment_generic_component = 2131492951;
    public static final int fragment_gift_card_payment_confirmation = 2131492952;
    public static final int fragment_giftcard_component = 2131492953;
    public static final int fragment_google_pay_component = 2131492954;
    public static final int fragment_interface = 2131492955;
    /**
     * Blank final 2131492956. fragment_push and fragment_tab_interface below follow the same
     * pattern at 2131492958 and 2131492960, alternating with inline fields so the values stay in
     * declaration order.
     */
    public static final int fragment_modal;
    public static final int fragment_payment_methods_list = 2131492957;
    public static final int fragment_push;
    public static final int fragment_stored_payment_method = 2131492959;
    public static final int fragment_tab_interface;
    public static final int giftcard_view = 2131492961;
    /**
     * Blank final 2131492962, between fragment_tab_interface's 2131492960 plus giftcard_view's
     * 2131492961 and ime_base_split_test_activity at 2131492963.
     */
    public static final int google_pay_activity_layout;
    public static final int ime_base_split_test_activity = 2131492963;
    public static final int ime_secondary_split_test_activity = 2131492964;
    public static final int installment_view = 2131492965;
    public static final int issuer_list_recycler_view = 2131492966;
    public static final int issuer_list_spinner_view = 2131492967;
    public static final int loading = 2131492968;
    public static final int m3_alert_dialog = 2131492969;
    public static final int m3_alert_dialog_actions = 2131492970;
    public static final int m3_alert_dialog_title = 2131492971;
    public static final int m3_auto_complete_simple_item = 2131492972;
    public static final int m3_side_sheet_dialog = 2131492973;
    /**
     * Blank final 2131492974, lying between m3_side_sheet_dialog at 2131492973 and
     * material_chip_input_combo at 2131492975.
     */
    public static final int map_view;
    public static final int material_chip_input_combo = 2131492975;
    public static final int material_clock_display = 2131492976;
    public static final int material_clock_display_divider = 2131492977;
    public static final int material_clock_period_toggle = 2131492978;
    public static final int material_clock_period_toggle_land = 2131492979;
    public static final int material_clockface_textview = 2131492980;
    public static final int material_clockface_view = 2131492981;
    public static final int material_radial_view_group = 2131492982;
    public static final int material_textinput_timepicker = 2131492983;
    public static final int material_time_chip = 2131492984;
    public static final int material_time_input = 2131492985;
    public static final int material_timepicker = 2131492986;
    public static final int material_timepicker_dialog = 2131492987;
    public static final int material_timepicker_textinput_display = 2131492988;
    public static final int mbway_view = 2131492989;
    public static final int media3_notification_media_action = 2131492990;
    public static final int media3_notification_media_cancel_action = 2131492991;
    public static final int media3_notification_template_big_media = 2131492992;
    public static final int media3_notification_template_big_media_custom = 2131492993;
    public static final int media3_notification_template_big_media_narrow = 2131492994;
    public static final int media3_notification_template_big_media_narrow_custom = 2131492995;
    public static final int media3_notification_template_lines_media = 2131492996;
    public static final int media3_notification_template_media = 2131492997;
    public static final int media3_notification_template_media_custom = 2131492998;
    public static final int mtrl_alert_dialog = 2131492999;
    public static final int mtrl_alert_dialog_actions = 2131493000;
    public static final int mtrl_alert_dialog_title = 2131493001;
    public static final int mtrl_alert_select_dialog_item = 2131493002;
    public static final int mtrl_alert_select_dialog_multichoice = 2131493003;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131493004;
    public static final int mtrl_auto_complete_simple_item = 2131493005;
    public static final int mtrl_calendar_day = 2131493006;
    public static final int mtrl_calendar_day_of_week = 2131493007;
    public static final int mtrl_calendar_days_of_week = 2131493008;
    public static final int mtrl_calendar_horizontal = 2131493009;
    public static final int mtrl_calendar_month = 2131493010;
    public static final int mtrl_calendar_month_labeled = 2131493011;
    public static final int mtrl_calendar_month_navigation = 2131493012;
    public static final int mtrl_calendar_months = 2131493013;
    public static final int mtrl_calendar_vertical = 2131493014;
    public static final int mtrl_calendar_year = 2131493015;
    public static final int mtrl_layout_snackbar = 2131493016;
    public static final int mtrl_layout_snackbar_include = 2131493017;
    public static final int mtrl_navigation_rail_item = 2131493018;
    public static final int mtrl_picker_actions = 2131493019;
    public static final int mtrl_picker_dialog = 2131493020;
    public static final int mtrl_picker_fullscreen = 2131493021;
    public static final int mtrl_picker_header_dialog = 2131493022;
    public static final int mtrl_picker_header_fullscreen = 2131493023;
    public static final int mtrl_picker_header_selection_text = 2131493024;
    public static final int mtrl_picker_header_title_text = 2131493025;
    public static final int mtrl_picker_header_toggle = 2131493026;
    public static final int mtrl_picker_text_input_date = 2131493027;
    public static final int mtrl_picker_text_input_date_range = 2131493028;
    public static final int mtrl_search_bar = 2131493029;
    public static final int mtrl_search_view = 2131493030;
    public static final int notification_action = 2131493031;
    public static final int notification_action_tombstone = 2131493032;
    public static final int notification_media_action = 2131493033;
    public static final int notification_media_cancel_action = 2131493034;
    public static final int notification_template_big_media = 2131493035;
    public static final int notification_template_big_media_custom = 2131493036;
    public static final int notification_template_big_media_narrow = 2131493037;
    public static final int notification_template_big_media_narrow_custom = 2131493038;
    public static final int notification_template_custom_big = 2131493039;
    public static final int notification_template_icon_group = 2131493040;
    public static final int notification_template_lines_media = 2131493041;
    public static final int notification_template_media = 2131493042;
    public static final int notification_template_media_custom = 2131493043;
    public static final int notification_template_part_chronometer = 2131493044;
    public static final int notification_template_part_time = 2131493045;
    /**
     * Two blank finals in a row, assigned 2131493046 and 2131493047, after
     * notification_template_part_time at 2131493045.
     */
    public static final int paging_recycler_inside_v;
    public static final int paging_recycler_outside_v;
    public static final int paybutton_generic = 2131493048;
    /**
     * Blank final 2131493049, between paybutton_generic at 2131493048 and
     * payment_methods_list_header at 2131493050.
     */
    public static final int payment_control_fragment_view;
    public static final int payment_methods_list_header = 2131493050;
    public static final int payment_methods_list_item = 2131493051;
    public static final int payment_methods_list_note = 2131493052;
    /**
     * Blank final 2131493053, after payment_methods_list_note at 2131493052 and before qrcode_view
     * at 2131493054.
     */
    public static final int progress_dialog;
    public static final int qrcode_view = 2131493054;
    /**
     * recycler_custom_cell_v and recycler_list_v take 2131493055 and 2131493056 from the static
     * block. The inline recycler_list_with_image follows at 2131493057, and the blank final
     * recycler_standard_cell_v follows at 2131493058.
     */
    public static final int recycler_custom_cell_v;
    public static final int recycler_list_v;
    public static final int recycler_list_with_image = 2131493057;
    public static final int recycler_standard_cell_v;
    public static final int removable_payment_methods_list_item = 2131493059;
    public static final int select_dialog_item_material = 2131493060;
    public static final int select_dialog_multichoice_material = 2131493061;
    public static final int select_dialog_singlechoice_material = 2131493062;
    public static final int sepa_view = 2131493063;
    public static final int simple_text_item_view = 2131493064;
    public static final int spinner_list_with_image = 2131493065;
    public static final int stripe_3ds2_transaction_layout = 2131493066;
    public static final int stripe_activity = 2131493067;
    /**
     * stripe_activity above holds 2131493067 and this field jumps to 2131493069, so no field in
     * this class holds 2131493068.
     */
    public static final int stripe_add_payment_method_activity = 2131493069;
    public static final int stripe_add_payment_method_card_view = 2131493070;
    public static final int stripe_add_payment_method_row = 2131493071;
    public static final int stripe_address_widget = 2131493072;
    public static final int stripe_bank_item = 2131493073;
    public static final int stripe_bank_list_payment_method = 2131493074;
    public static final int stripe_becs_debit_widget = 2131493075;
    /**
     * Skips 2131493076, because stripe_becs_debit_widget above is 2131493075.
     */
    public static final int stripe_card_brand_choice_list_view = 2131493077;
    public static final int stripe_card_brand_spinner_dropdown = 2131493078;
    public static final int stripe_card_brand_spinner_main = 2131493079;
    public static final int stripe_card_brand_view = 2131493080;
    public static final int stripe_card_form_view = 2131493081;
    public static final int stripe_card_input_widget = 2131493082;
    public static final int stripe_card_multiline_widget = 2131493083;
    public static final int stripe_card_widget_progress_view = 2131493084;
    /**
     * Largest hole in the sequence: after stripe_card_widget_progress_view at 2131493084 the
     * values resume at 2131493093. The eight numbers 2131493085 through 2131493092 are held by no
     * field of this class.
     */
    public static final int stripe_country_dropdown_item = 2131493093;
    public static final int stripe_country_text_view = 2131493094;
    public static final int stripe_fragment_primary_button_container = 2131493095;
    public static final int stripe_google_pay_button = 2131493096;
    public static final int stripe_google_pay_row = 2131493097;
    /**
     * Skips 2131493098 after stripe_google_pay_row at 2131493097.
     */
    public static final int stripe_horizontal_divider = 2131493099;
    /**
     * Skips 2131493100 after stripe_horizontal_divider at 2131493099.
     */
    public static final int stripe_masked_card_row = 2131493101;
    public static final int stripe_masked_card_view = 2131493102;
    public static final int stripe_payment_auth_web_view_activity = 2131493103;
    public static final int stripe_primary_button = 2131493104;
    /**
     * Skips 2131493105 after stripe_primary_button at 2131493104.
     */
    public static final int stripe_select_card_brand_view = 2131493106;
    public static final int stripe_shipping_info_page = 2131493107;
    public static final int stripe_shipping_method_page = 2131493108;
    public static final int stripe_shipping_method_view = 2131493109;
    public static final int stripe_shipping_method_widget = 2131493110;
    public static final int stripe_vertical_divider = 2131493111;
    public static final int support_simple_spinner_dropdown_item = 2131493112;
    public static final int toolbar = 2131493113;
    /**
     * toolbar_contents and view_interface are blank finals assigned 2131493114 and 2131493115,
     * right after toolbar at 2131493113.
     */
    public static final int toolbar_contents;
    public static final int view_interface;
    public static final int voucher_view = 2131493116;
    public static final int wallet_test_layout = 2131493117;
    /**
     * Last field and the highest value, 2131493118, given in the static block after
     * wallet_test_layout at 2131493117.
     */
    public static final int webview_contents;

    static {
        // Java runs this block once during class initialization, before other code can read any
        // field of the class, so each blank final has its value by the time it is used. Every
        // blank final declared above is assigned here exactly once. Leaving one out, or assigning
        // one twice, is rejected at compile time rather than leaving a silent zero. The
        // assignments appear in ascending value order, matching declaration order. Their order
        // does not change the result, because no assignment reads another field.
        activity_interface = 2131492905;
        activity_notification = 2131492906;
        activity_pending_open_url = 2131492907;
        adyen_drop_in_button = 2131492914;
        bottom_sheet_extended_share_options = 2131492920;
        buy_with_googlepay_button = 2131492925;
        card_details_activity_layout = 2131492926;
        card_details_button = 2131492927;
        custom_imv = 2131492931;
        fragment_modal = 2131492956;
        fragment_push = 2131492958;
        fragment_tab_interface = 2131492960;
        google_pay_activity_layout = 2131492962;
        map_view = 2131492974;
        paging_recycler_inside_v = 2131493046;
        paging_recycler_outside_v = 2131493047;
        payment_control_fragment_view = 2131493049;
        progress_dialog = 2131493053;
        recycler_custom_cell_v = 2131493055;
        recycler_list_v = 2131493056;
        recycler_standard_cell_v = 2131493058;
        toolbar_contents = 2131493114;
        view_interface = 2131493115;
        // Final assignment: webview_contents gets the value one past wallet_test_layout, which
        // closes the sequence.
        webview_contents = 2131493118;
    }
}
