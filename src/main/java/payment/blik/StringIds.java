/*
 * Integer constants for string resources, read statically as StringIds.name. BlikOutputState uses
 * checkout_blik_code_not_valid as the message of an invalid code.
 */
package payment.blik;

public abstract class StringIds {

  /**
   * The 27 abc_ entries use consecutive values. Across the table, names are in alphabetical order
   * and values rise with them.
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
   * Between name groups the values jump, so neighbouring names often have non-consecutive values.
   */
  public static final int appbar_scrolling_view_behavior = 2131886118;
  public static final int bottom_sheet_behavior = 2131886134;
  public static final int bottomsheet_action_expand_halfway = 2131886137;
  public static final int character_counter_content_description = 2131886150;
  public static final int character_counter_overflowed_content_description = 2131886151;
  public static final int character_counter_pattern = 2131886152;
  /**
   * The three checkout_blik entries hold three consecutive values, and the middle one is set in
   * the static block.
   */
  public static final int checkout_blik_code = 2131886178;
  /**
   * A blank final assigned in the static block, so it is not a compile-time constant.
   * BlikOutputState reads it from this class at run time, while every other field here is copied
   * into callers when they are compiled.
   */
  public static final int checkout_blik_code_not_valid;
  public static final int checkout_blik_helper_text = 2131886180;
  public static final int clear_text_end_icon_content_description = 2131886240;
  public static final int error_icon_content_description = 2131886274;
  public static final int exposed_dropdown_menu_content_description = 2131886302;
  public static final int fab_transformation_scrim_behavior = 2131886303;
  public static final int fab_transformation_sheet_behavior = 2131886304;
  public static final int hide_bottom_view_on_scroll_behavior = 2131886317;
  public static final int icon_content_description = 2131886318;
  public static final int item_view_role_description = 2131886321;
  /**
   * The same name appears in LayoutIds with a different value. The two classes are separate
   * namespaces, so use the class that matches the kind of resource.
   */
  public static final int material_clock_display_divider = 2131886339;
  public static final int material_clock_toggle_content_description = 2131886340;
  /**
   * The eleven entries from material_hour_selection through material_slider_range_start are
   * consecutive.
   */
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
  /**
   * The seven material_timepicker_ entries are consecutive as well.
   */
  public static final int material_timepicker_am = 2131886354;
  public static final int material_timepicker_clock_mode_description = 2131886355;
  public static final int material_timepicker_hour = 2131886356;
  public static final int material_timepicker_minute = 2131886357;
  public static final int material_timepicker_pm = 2131886358;
  public static final int material_timepicker_select_time = 2131886359;
  public static final int material_timepicker_text_input_mode_description = 2131886360;
  /**
   * The mtrl_ values have small gaps; for example, the number one above mtrl_picker_save is
   * skipped before mtrl_picker_text_input_date_hint.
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
   * The five password and path_password entries are consecutive.
   */
  public static final int password_toggle_content_description = 2131886491;
  public static final int path_password_eye = 2131886492;
  public static final int path_password_eye_mask_strike_through = 2131886493;
  public static final int path_password_eye_mask_visible = 2131886494;
  public static final int path_password_strike_through = 2131886495;
  public static final int search_menu_title = 2131886505;
  /**
   * Holds the largest value in the table.
   */
  public static final int status_bar_notification_info_overflow = 2131886512;

  static {
    // Java requires exactly one assignment to this blank final while the class initializes;
    // without this line the class does not compile.
    checkout_blik_code_not_valid = 2131886179;
  }
}
