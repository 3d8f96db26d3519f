/*
 * Holds a flat table of named int constants and no behaviour: the class is abstract, has no
 * methods, and exists only so other code can refer to each value by name. Most fields get their
 * value in the declaration, while seventeen blank finals get theirs in the static initializer at
 * the end, which changes how the language treats them. No two fields share a value, so a number
 * maps back to at most one name. Values mostly rise in declaration order, with gaps and with some
 * blocks out of place.
 */
package app.ui;

/**
 * Being abstract, the class cannot be created with new; it declares no constructor and only static
 * fields, so nothing in it needs an instance.
 */
public abstract class CheckoutResourceIds {

    /**
     * A field initialised in its declaration, like this one, is a constant variable under Java's
     * rules. A class that reads it keeps its own copy of the number from when that class was
     * compiled, so a change here reaches it only after it is rebuilt. Such a field can also serve
     * as a switch case label.
     */
    public static final int abc_action_bar_home_description = 2131886084;

    public static final int abc_action_bar_up_description = 2131886085;

    public static final int abc_action_menu_overflow_description = 2131886086;

    public static final int abc_action_mode_done = 2131886087;

    public static final int abc_activity_chooser_view_see_all = 2131886088;

    public static final int abc_activitychooserview_choose_application = 2131886089;

    public static final int abc_capital_off = 2131886090;

    public static final int abc_capital_on = 2131886091;

    public static final int abc_menu_alt_shortcut_label = 2131886092;

    public static final int abc_menu_ctrl_shortcut_label = 2131886093;

    public static final int abc_menu_delete_shortcut_label = 2131886094;

    public static final int abc_menu_enter_shortcut_label = 2131886095;

    public static final int abc_menu_function_shortcut_label = 2131886096;

    public static final int abc_menu_meta_shortcut_label = 2131886097;

    public static final int abc_menu_shift_shortcut_label = 2131886098;

    public static final int abc_menu_space_shortcut_label = 2131886099;

    public static final int abc_menu_sym_shortcut_label = 2131886100;

    public static final int abc_prepend_shortcut_label = 2131886101;

    public static final int abc_search_hint = 2131886102;

    public static final int abc_searchview_description_clear = 2131886103;

    public static final int abc_searchview_description_query = 2131886104;

    public static final int abc_searchview_description_search = 2131886105;

    public static final int abc_searchview_description_submit = 2131886106;

    public static final int abc_searchview_description_voice = 2131886107;

    public static final int abc_shareactionprovider_share_with = 2131886108;

    public static final int abc_shareactionprovider_share_with_application = 2131886109;

    public static final int abc_toolbar_collapse_description = 2131886110;

    /**
     * Values jump from 2131886110 on the field above to 2131886113 here; no field in this class
     * holds the numbers in between.
     */
    public static final int androidx_startup = 2131886113;

    public static final int appbar_scrolling_view_behavior = 2131886118;

    public static final int bottom_sheet_behavior = 2131886134;

    public static final int bottomsheet_action_expand_halfway = 2131886137;

    /**
     * card_number_4digit, assigned 2131886148 in the static initializer, falls in the gap between
     * bottomsheet_action_expand_halfway and this field, so declaration order is not value order.
     */
    public static final int character_counter_content_description = 2131886150;

    public static final int character_counter_overflowed_content_description = 2131886151;

    public static final int character_counter_pattern = 2131886152;

    /**
     * Each address hint is followed one higher by its _optional partner (2131886153 then
     * 2131886154 here), but the run of pairs is not unbroken. Between country_hint_optional at
     * 2131886163 and house_number_hint at 2131886165 sits checkout_address_form_field_not_valid,
     * whose 2131886164 is set only in the static initializer.
     */
    public static final int checkout_address_form_address_hint = 2131886153;

    public static final int checkout_address_form_address_hint_optional = 2131886154;

    public static final int checkout_address_form_apartment_suite_hint = 2131886155;

    public static final int checkout_address_form_apartment_suite_hint_optional = 2131886156;

    public static final int checkout_address_form_billing_address_title = 2131886157;

    public static final int checkout_address_form_city_hint = 2131886158;

    public static final int checkout_address_form_city_hint_optional = 2131886159;

    public static final int checkout_address_form_city_town_hint = 2131886160;

    public static final int checkout_address_form_city_town_hint_optional = 2131886161;

    public static final int checkout_address_form_country_hint = 2131886162;

    public static final int checkout_address_form_country_hint_optional = 2131886163;

    public static final int checkout_address_form_house_number_hint = 2131886165;

    public static final int checkout_address_form_house_number_hint_optional = 2131886166;

    public static final int checkout_address_form_province_territory_hint = 2131886167;

    public static final int checkout_address_form_province_territory_hint_optional = 2131886168;

    public static final int checkout_address_form_states_hint = 2131886169;

    public static final int checkout_address_form_states_hint_optional = 2131886170;

    public static final int checkout_address_form_street_hint = 2131886171;

    public static final int checkout_address_form_street_hint_optional = 2131886172;

    public static final int checkout_address_form_zip_code_hint = 2131886173;

    public static final int checkout_address_form_zip_code_hint_optional = 2131886174;

    /**
     * Its optional counterpart, checkout_card_expiry_date_optional_hint, is a blank final assigned
     * 2131886183 in the static initializer, so unlike the address pairs above, the two differ in
     * where a constant expression is accepted.
     */
    public static final int checkout_card_expiry_date_hint = 2131886182;

    public static final int checkout_card_formatted_brand_name_not_supported = 2131886184;

    public static final int checkout_card_holder_hint = 2131886185;

    /**
     * Between checkout_card_holder_hint at 2131886185 and this field at 2131886189, the values
     * 2131886186 to 2131886188 belong to the three installment-option blank finals.
     */
    public static final int checkout_card_installments_title = 2131886189;

    public static final int checkout_card_number_hint = 2131886190;

    public static final int checkout_card_postal_code_hint = 2131886192;

    public static final int checkout_card_postal_code_hint_optional = 2131886193;

    public static final int checkout_card_postal_not_valid = 2131886194;

    public static final int checkout_card_security_code_hint = 2131886195;

    /**
     * The kcp fields mix both styles: this hint is a constant at 2131886218, while the blank
     * finals around it take 2131886216, 2131886217, 2131886219 and 2131886220.
     */
    public static final int checkout_kcp_password_hint = 2131886218;

    public static final int checkout_social_security_number_hint = 2131886234;

    public static final int clear_text_end_icon_content_description = 2131886240;

    /**
     * The eighteen common_ fields from here through common_signin_button_text_long hold
     * consecutive values from 2131886244 to 2131886261.
     */
    public static final int common_google_play_services_enable_button = 2131886244;

    public static final int common_google_play_services_enable_text = 2131886245;

    public static final int common_google_play_services_enable_title = 2131886246;

    public static final int common_google_play_services_install_button = 2131886247;

    public static final int common_google_play_services_install_text = 2131886248;

    public static final int common_google_play_services_install_title = 2131886249;

    public static final int common_google_play_services_notification_channel_name = 2131886250;

    public static final int common_google_play_services_notification_ticker = 2131886251;

    public static final int common_google_play_services_unknown_issue = 2131886252;

    public static final int common_google_play_services_unsupported_text = 2131886253;

    public static final int common_google_play_services_update_button = 2131886254;

    public static final int common_google_play_services_update_text = 2131886255;

    public static final int common_google_play_services_update_title = 2131886256;

    public static final int common_google_play_services_updating_text = 2131886257;

    public static final int common_google_play_services_wear_update_text = 2131886258;

    public static final int common_open_on_phone = 2131886259;

    public static final int common_signin_button_text = 2131886260;

    public static final int common_signin_button_text_long = 2131886261;

    /**
     * Values skip from 2131886261 to 2131886274 here, and to 2131886302 on the next field; none of
     * the skipped numbers appears anywhere in this class.
     */
    public static final int error_icon_content_description = 2131886274;

    public static final int exposed_dropdown_menu_content_description = 2131886302;

    public static final int fab_transformation_scrim_behavior = 2131886303;

    public static final int fab_transformation_sheet_behavior = 2131886304;

    public static final int hide_bottom_view_on_scroll_behavior = 2131886317;

    public static final int icon_content_description = 2131886318;

    public static final int item_view_role_description = 2131886321;

    /**
     * From here through material_timepicker_text_input_mode_description the values rise by one,
     * except that no field holds 2131886341 or 2131886353.
     */
    public static final int material_clock_display_divider = 2131886339;

    public static final int material_clock_toggle_content_description = 2131886340;

    public static final int material_hour_selection = 2131886342;

    public static final int material_hour_suffix = 2131886343;

    public static final int material_minute_selection = 2131886344;

    public static final int material_minute_suffix = 2131886345;

    public static final int material_motion_easing_accelerated = 2131886346;

    public static final int material_motion_easing_decelerated = 2131886347;

    public static final int material_motion_easing_emphasized = 2131886348;

    public static final int material_motion_easing_linear = 2131886349;

    public static final int material_motion_easing_standard = 2131886350;

    public static final int material_slider_range_end = 2131886351;

    public static final int material_slider_range_start = 2131886352;

    public static final int material_timepicker_am = 2131886354;

    public static final int material_timepicker_clock_mode_description = 2131886355;

    public static final int material_timepicker_hour = 2131886356;

    public static final int material_timepicker_minute = 2131886357;

    public static final int material_timepicker_pm = 2131886358;

    public static final int material_timepicker_select_time = 2131886359;

    public static final int material_timepicker_text_input_mode_description = 2131886360;

    /**
     * The mtrl_ values rise with gaps at 2131886368 to 2131886378, 2131886384, 2131886386,
     * 2131886393, 2131886398, 2131886407 and 2131886414, and no field here holds those numbers.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886367;

    public static final int mtrl_chip_close_icon_content_description = 2131886379;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131886380;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131886381;

    public static final int mtrl_picker_a11y_next_month = 2131886382;

    public static final int mtrl_picker_a11y_prev_month = 2131886383;

    public static final int mtrl_picker_announce_current_selection = 2131886385;

    public static final int mtrl_picker_cancel = 2131886387;

    public static final int mtrl_picker_confirm = 2131886388;

    public static final int mtrl_picker_date_header_selected = 2131886389;

    public static final int mtrl_picker_date_header_title = 2131886390;

    public static final int mtrl_picker_date_header_unselected = 2131886391;

    public static final int mtrl_picker_day_of_week_column_header = 2131886392;

    public static final int mtrl_picker_invalid_format = 2131886394;

    public static final int mtrl_picker_invalid_format_example = 2131886395;

    public static final int mtrl_picker_invalid_format_use = 2131886396;

    public static final int mtrl_picker_invalid_range = 2131886397;

    public static final int mtrl_picker_navigate_to_year_description = 2131886399;

    public static final int mtrl_picker_out_of_range = 2131886400;

    public static final int mtrl_picker_range_header_only_end_selected = 2131886401;

    public static final int mtrl_picker_range_header_only_start_selected = 2131886402;

    public static final int mtrl_picker_range_header_selected = 2131886403;

    public static final int mtrl_picker_range_header_title = 2131886404;

    public static final int mtrl_picker_range_header_unselected = 2131886405;

    public static final int mtrl_picker_save = 2131886406;

    public static final int mtrl_picker_text_input_date_hint = 2131886408;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886409;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886410;

    public static final int mtrl_picker_text_input_day_abbr = 2131886411;

    public static final int mtrl_picker_text_input_month_abbr = 2131886412;

    public static final int mtrl_picker_text_input_year_abbr = 2131886413;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886415;

    public static final int mtrl_picker_toggle_to_day_selection = 2131886416;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886417;

    public static final int mtrl_picker_toggle_to_year_selection = 2131886418;

    /**
     * This starts five consecutive values, ending with path_password_strike_through at 2131886495.
     */
    public static final int password_toggle_content_description = 2131886491;

    public static final int path_password_eye = 2131886492;

    public static final int path_password_eye_mask_strike_through = 2131886493;

    public static final int path_password_eye_mask_visible = 2131886494;

    public static final int path_password_strike_through = 2131886495;

    public static final int search_menu_title = 2131886505;

    public static final int status_bar_notification_info_overflow = 2131886512;

    /**
     * At 2131886513 this is the largest value in the class; every field declared after it is
     * smaller.
     */
    public static final int store_payment_method = 2131886513;

    /**
     * Blank finals like this one are not constant variables. Their values exist only after the
     * static initializer below has run. Other classes read them from this class at run time
     * instead of keeping a copy, and they cannot be switch case labels.
     */
    public static final int card_number_4digit;

    public static final int checkout_address_form_field_not_valid;

    public static final int checkout_card_brand_not_supported;

    public static final int checkout_card_expiry_date_optional_hint;

    public static final int checkout_card_installments_option_one_time;

    public static final int checkout_card_installments_option_regular;

    public static final int checkout_card_installments_option_revolving;

    public static final int checkout_card_number_not_valid;

    public static final int checkout_card_security_code_optional_hint;

    public static final int checkout_expiry_date_not_valid;

    public static final int checkout_holder_name_not_valid;

    public static final int checkout_kcp_password_invalid;

    public static final int checkout_security_code_not_valid;

    public static final int checkout_social_security_number_not_valid;

    public static final int checkout_kcp_tax_number_hint;

    public static final int checkout_kcp_birth_date_or_tax_number_invalid;

    public static final int checkout_kcp_birth_date_or_tax_number_hint;

    /**
     * The a3ds2_ fields take 2131886080 to 2131886083, below every other value here, although they
     * are declared last.
     */
    public static final int a3ds2_content_description_info_text_indicator = 2131886080;

    public static final int a3ds2_content_description_issuer_logo = 2131886081;

    public static final int a3ds2_content_description_scheme_logo = 2131886082;

    public static final int a3ds2_content_description_state_indicator_icon = 2131886083;

    static {
        // Java requires each blank final above to be assigned exactly once here, so dropping or
        // repeating a line fails to compile. Every number assigned falls in a gap of the declared
        // sequence, so none collides with another field.
        card_number_4digit = 2131886148;
        checkout_address_form_field_not_valid = 2131886164;
        checkout_card_brand_not_supported = 2131886181;
        checkout_card_expiry_date_optional_hint = 2131886183;
        checkout_card_installments_option_one_time = 2131886186;
        checkout_card_installments_option_regular = 2131886187;
        checkout_card_installments_option_revolving = 2131886188;
        checkout_card_number_not_valid = 2131886191;
        checkout_card_security_code_optional_hint = 2131886196;
        checkout_expiry_date_not_valid = 2131886197;
        checkout_holder_name_not_valid = 2131886214;
        checkout_kcp_password_invalid = 2131886219;
        checkout_security_code_not_valid = 2131886231;
        checkout_social_security_number_not_valid = 2131886235;
        // These last three run 2131886220, 2131886217, 2131886216, out of value order; no
        // assignment reads another field, so their order does not affect any value.
        checkout_kcp_tax_number_hint = 2131886220;
        checkout_kcp_birth_date_or_tax_number_invalid = 2131886217;
        checkout_kcp_birth_date_or_tax_number_hint = 2131886216;
    }
}
