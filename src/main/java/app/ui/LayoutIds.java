/*
 * Holds integer ids for layout resources as static final int fields, ordered by strictly rising
 * value and grouped by name prefix. Most fields carry a literal, which is copied into reading
 * classes at compile time. Nine are blank finals set in the static block at the end, so reading
 * any of them goes through this class and initializes it on first use. All values lie between
 * 2131492864 and 2131493112, above every value in DrawableIds, so an id from one class never
 * equals an id from the other.
 */
package app.ui;

/**
 * Abstract only to block direct instantiation; all members are static.
 */
public abstract class LayoutIds {
  /**
   * The first forty fields, through abc_tooltip, take the consecutive values 2131492864 to
   * 2131492903 with no gap.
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
   * The six address_form_ fields are blank finals with no initializer here; each gets one value in
   * the static block, from 2131492908 to 2131492913. Because they are not constants, they cannot
   * appear as switch case labels, and any read of one initializes this class first.
   */
  public static final int address_form_br;
  public static final int address_form_ca;
  public static final int address_form_default;
  public static final int address_form_gb;
  public static final int address_form_input;
  public static final int address_form_us;







  /**
   * A blank final like the address_form_ group. Its value, 2131492922, falls just before
   * browser_actions_context_menu_page, so declaration order still matches value order.
   */
  public static final int brand_logo;
  public static final int browser_actions_context_menu_page = 2131492923;
  public static final int browser_actions_context_menu_row = 2131492924;





  /**
   * A blank final set to 2131492928, which sits between browser_actions_context_menu_row and
   * custom_dialog.
   */
  public static final int card_view;

  public static final int custom_dialog = 2131492930;
  /**
   * The values jump from 2131492930 to 2131492932, then the design_ fields run without a gap to
   * 2131492946.
   */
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





  /**
   * A blank final assigned 2131492965 below. The literal fields resume at 2131492975 with the
   * material_ group, which is consecutive up to 2131492988.
   */
  public static final int installment_view;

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

  /**
   * A new run starts at 2131492999. The six mtrl_alert_ fields end at 2131493004, and the calendar
   * and picker fields run from 2131493006 to 2131493028.
   */
  public static final int mtrl_alert_dialog = 2131492999;
  public static final int mtrl_alert_dialog_actions = 2131493000;
  public static final int mtrl_alert_dialog_title = 2131493001;
  public static final int mtrl_alert_select_dialog_item = 2131493002;
  public static final int mtrl_alert_select_dialog_multichoice = 2131493003;
  public static final int mtrl_alert_select_dialog_singlechoice = 2131493004;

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
  /**
   * The notification_ fields are not consecutive: 2131493031 and 2131493032, then 2131493039 and
   * 2131493040, then 2131493044 and 2131493045. Ids here therefore cannot be derived from one
   * another by offset.
   */
  public static final int notification_action = 2131493031;
  public static final int notification_action_tombstone = 2131493032;
  public static final int notification_template_custom_big = 2131493039;
  public static final int notification_template_icon_group = 2131493040;
  public static final int notification_template_part_chronometer = 2131493044;
  public static final int notification_template_part_time = 2131493045;

  /**
   * The remaining fields leave gaps between them and end with the class's highest value,
   * 2131493112, at support_simple_spinner_dropdown_item.
   */
  public static final int recycler_list_with_image = 2131493057;
  public static final int select_dialog_item_material = 2131493060;
  public static final int select_dialog_multichoice_material = 2131493061;
  public static final int select_dialog_singlechoice_material = 2131493062;
  public static final int simple_text_item_view = 2131493064;
  public static final int spinner_list_with_image = 2131493065;





  public static final int support_simple_spinner_dropdown_item = 2131493112;

  static {
    // Each blank final gets its single assignment here when the class initializes. Leaving one out
    // or assigning one twice fails compilation, so a new blank final field needs exactly one line
    // in this block.
    address_form_br = 2131492908;
    address_form_ca = 2131492909;
    address_form_default = 2131492910;
    address_form_gb = 2131492911;
    address_form_input = 2131492912;
    address_form_us = 2131492913;
    // These three values sit inside the range of the literal fields above, so changing them could
    // collide with an existing id; each must stay distinct from every other field.
    brand_logo = 2131492922;
    card_view = 2131492928;
    installment_view = 2131492965;
  }
}
