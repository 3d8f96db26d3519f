/*
 * Holds integer ids for drawable resources as static final int fields, one per name, grouped by
 * name prefix and declared in order of strictly rising value, so no two fields share an id. Every
 * field but one gets a literal, and the compiler copies that literal into any class that reads it.
 * ic_card alone is a blank final set in the static block at the end, so reads of it go through
 * this class and cause the class to initialize on first use. There are no methods: callers only
 * read fields, and nothing checks that a given int belongs to this set.
 */
package app.ui;

/**
 * Declared abstract so it cannot be created with new; every member is static, so an instance would
 * hold no data.
 */
public abstract class DrawableIds {
  /**
   * The three a3ds2_ fields take the lowest values in the class, 2131165241 to 2131165243. From
   * here to avd_show_password each line is exactly one above the one before, so this stretch has
   * no unused id.
   */
  public static final int a3ds2_ic_arrow_down_24 = 2131165241;
  public static final int a3ds2_ic_error_outline_24 = 2131165242;
  public static final int a3ds2_toolbar_background = 2131165243;
  /**
   * The abc_ entries begin at 2131165244 and run without a break to abc_vector_test at 2131165322.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165244;
  public static final int abc_action_bar_item_background_material = 2131165245;
  public static final int abc_btn_borderless_material = 2131165246;
  public static final int abc_btn_check_material = 2131165247;
  public static final int abc_btn_check_material_anim = 2131165248;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165249;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165250;
  public static final int abc_btn_colored_material = 2131165251;
  public static final int abc_btn_default_mtrl_shape = 2131165252;
  public static final int abc_btn_radio_material = 2131165253;
  public static final int abc_btn_radio_material_anim = 2131165254;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165255;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165256;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165257;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165258;
  public static final int abc_cab_background_internal_bg = 2131165259;
  public static final int abc_cab_background_top_material = 2131165260;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165261;
  public static final int abc_control_background_material = 2131165262;
  public static final int abc_dialog_material_background = 2131165263;
  public static final int abc_edit_text_material = 2131165264;
  public static final int abc_ic_ab_back_material = 2131165265;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165266;
  public static final int abc_ic_clear_material = 2131165267;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165268;
  public static final int abc_ic_go_search_api_material = 2131165269;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165270;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165271;
  public static final int abc_ic_menu_overflow_material = 2131165272;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165273;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165274;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165275;
  public static final int abc_ic_search_api_material = 2131165276;
  public static final int abc_ic_voice_search_api_material = 2131165277;
  public static final int abc_item_background_holo_dark = 2131165278;
  public static final int abc_item_background_holo_light = 2131165279;
  public static final int abc_list_divider_material = 2131165280;
  public static final int abc_list_divider_mtrl_alpha = 2131165281;
  public static final int abc_list_focused_holo = 2131165282;
  public static final int abc_list_longpressed_holo = 2131165283;
  public static final int abc_list_pressed_holo_dark = 2131165284;
  public static final int abc_list_pressed_holo_light = 2131165285;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165286;
  public static final int abc_list_selector_background_transition_holo_light = 2131165287;
  public static final int abc_list_selector_disabled_holo_dark = 2131165288;
  public static final int abc_list_selector_disabled_holo_light = 2131165289;
  public static final int abc_list_selector_holo_dark = 2131165290;
  public static final int abc_list_selector_holo_light = 2131165291;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165292;
  public static final int abc_popup_background_mtrl_mult = 2131165293;
  public static final int abc_ratingbar_indicator_material = 2131165294;
  public static final int abc_ratingbar_material = 2131165295;
  public static final int abc_ratingbar_small_material = 2131165296;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165297;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165298;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165299;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165300;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165301;
  public static final int abc_seekbar_thumb_material = 2131165302;
  public static final int abc_seekbar_tick_mark_material = 2131165303;
  public static final int abc_seekbar_track_material = 2131165304;
  public static final int abc_spinner_mtrl_am_alpha = 2131165305;
  public static final int abc_spinner_textfield_background_material = 2131165306;
  public static final int abc_star_black_48dp = 2131165307;
  public static final int abc_star_half_black_48dp = 2131165308;
  public static final int abc_switch_thumb_material = 2131165309;
  public static final int abc_switch_track_mtrl_alpha = 2131165310;
  public static final int abc_tab_indicator_material = 2131165311;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165312;
  public static final int abc_text_cursor_material = 2131165313;
  public static final int abc_text_select_handle_left_mtrl = 2131165314;
  public static final int abc_text_select_handle_middle_mtrl = 2131165315;
  public static final int abc_text_select_handle_right_mtrl = 2131165316;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165317;
  public static final int abc_textfield_default_mtrl_alpha = 2131165318;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165319;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165320;
  public static final int abc_textfield_search_material = 2131165321;
  public static final int abc_vector_test = 2131165322;
  /**
   * The two password animation ids follow abc_vector_test directly, at 2131165323 and 2131165324.
   */
  public static final int avd_hide_password = 2131165323;
  public static final int avd_show_password = 2131165324;
  /**
   * The sequence jumps from 2131165324 to 2131165328 here, so the ids do not form a dense range.
   * An id must never be derived from another by adding an offset across groups.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165328;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165329;
  public static final int btn_checkbox_unchecked_mtrl = 2131165330;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165331;
  public static final int btn_radio_off_mtrl = 2131165332;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165333;
  public static final int btn_radio_on_mtrl = 2131165334;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165335;
  /**
   * This group starts at 2131165337, two past the previous field, and then runs unbroken through
   * 2131165355.
   */
  public static final int common_full_open_on_phone = 2131165337;
  public static final int common_google_signin_btn_icon_dark = 2131165338;
  public static final int common_google_signin_btn_icon_dark_focused = 2131165339;
  public static final int common_google_signin_btn_icon_dark_normal = 2131165340;
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131165341;
  public static final int common_google_signin_btn_icon_disabled = 2131165342;
  public static final int common_google_signin_btn_icon_light = 2131165343;
  public static final int common_google_signin_btn_icon_light_focused = 2131165344;
  public static final int common_google_signin_btn_icon_light_normal = 2131165345;
  public static final int common_google_signin_btn_icon_light_normal_background = 2131165346;
  public static final int common_google_signin_btn_text_dark = 2131165347;
  public static final int common_google_signin_btn_text_dark_focused = 2131165348;
  public static final int common_google_signin_btn_text_dark_normal = 2131165349;
  public static final int common_google_signin_btn_text_dark_normal_background = 2131165350;
  public static final int common_google_signin_btn_text_disabled = 2131165351;
  public static final int common_google_signin_btn_text_light = 2131165352;
  public static final int common_google_signin_btn_text_light_focused = 2131165353;
  public static final int common_google_signin_btn_text_light_normal = 2131165354;
  public static final int common_google_signin_btn_text_light_normal_background = 2131165355;
  /**
   * cursor_shape, at 2131165358, skips two values after the last common_ field. The design_ and
   * googleg_ fields that follow are consecutive again, up to 2131165365.
   */
  public static final int cursor_shape = 2131165358;
  public static final int design_fab_background = 2131165359;
  public static final int design_ic_visibility = 2131165360;
  public static final int design_ic_visibility_off = 2131165361;
  public static final int design_password_eye = 2131165362;
  public static final int design_snackbar_background = 2131165363;
  /**
   * This and the next line are the last literal-valued fields before ic_card; no field here uses
   * 2131165366 through 2131165374.
   */
  public static final int googleg_disabled_color_18 = 2131165364;
  public static final int googleg_standard_color_18 = 2131165365;

  /**
   * Blank final: it has no initializer here and is assigned once in the static block below.
   * Because it is not a constant expression, other classes read it at run time instead of getting
   * a copied literal, and reading it forces this class to initialize first. It also cannot serve
   * as a case label in a switch. Its value, 2131165375, still sits between
   * googleg_standard_color_18 and ic_clock_black_24dp, which keeps the file's rising order.
   */
  public static final int ic_card;

  /**
   * Two past ic_card; the next field jumps from 2131165377 to 2131165393.
   */
  public static final int ic_clock_black_24dp = 2131165377;


  public static final int ic_keyboard_black_24dp = 2131165393;

  /**
   * Four consecutive values, 2131165400 to 2131165403, are shared by the checked and chip icons.
   */
  public static final int ic_mtrl_checked_circle = 2131165400;
  public static final int ic_mtrl_chip_checked_black = 2131165401;
  public static final int ic_mtrl_chip_checked_circle = 2131165402;
  public static final int ic_mtrl_chip_close_circle = 2131165403;

  /**
   * ic_placeholder_image, at 2131165405, skips one value after the chip icons.
   */
  public static final int ic_placeholder_image = 2131165405;

  /**
   * The material_ group runs consecutively from 2131165428 to 2131165437.
   */
  public static final int material_cursor_drawable = 2131165428;
  public static final int material_ic_calendar_black_24dp = 2131165429;
  public static final int material_ic_clear_black_24dp = 2131165430;
  public static final int material_ic_edit_black_24dp = 2131165431;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165432;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165433;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165434;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165435;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131165436;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131165437;
  /**
   * The values jump from 2131165437 to 2131165525; the five fields from here to mtrl_ic_cancel are
   * consecutive.
   */
  public static final int mtrl_dialog_background = 2131165525;
  public static final int mtrl_dropdown_arrow = 2131165526;
  public static final int mtrl_ic_arrow_drop_down = 2131165527;
  public static final int mtrl_ic_arrow_drop_up = 2131165528;
  public static final int mtrl_ic_cancel = 2131165529;

  /**
   * Another break, from 2131165529 to 2131165533, then 2131165535 and 2131165536 with one value
   * skipped between them.
   */
  public static final int mtrl_ic_error = 2131165533;
  public static final int mtrl_navigation_bar_item_background = 2131165535;
  public static final int mtrl_popupmenu_background = 2131165536;

  /**
   * mtrl_tabs_default_indicator, at 2131165550, opens a consecutive run that ends at
   * notification_icon_background, 2131165559.
   */
  public static final int mtrl_tabs_default_indicator = 2131165550;
  public static final int navigation_empty_icon = 2131165551;
  public static final int notification_action_background = 2131165552;
  public static final int notification_bg = 2131165553;
  public static final int notification_bg_low = 2131165554;
  public static final int notification_bg_low_normal = 2131165555;
  public static final int notification_bg_low_pressed = 2131165556;
  public static final int notification_bg_normal = 2131165557;
  public static final int notification_bg_normal_pressed = 2131165558;
  public static final int notification_icon_background = 2131165559;

  /**
   * The values resume at 2131165561, skipping one, and run to 2131165564.
   */
  public static final int notification_template_icon_bg = 2131165561;
  public static final int notification_template_icon_low_bg = 2131165562;
  public static final int notification_tile_bg = 2131165563;
  public static final int notify_panel_notification_icon_bg = 2131165564;

  /**
   * This is the largest gap in the file, from 2131165564 to 2131165716; the last three fields end
   * at 2131165719, the highest drawable id here.
   */
  public static final int test_level_drawable = 2131165716;
  public static final int tooltip_frame_dark = 2131165718;
  public static final int tooltip_frame_light = 2131165719;

  static {
    // Runs once when the class is initialized, and the first read of ic_card triggers that. Reads
    // of the other fields are replaced by literals at compile time and do not initialize the
    // class. Java requires exactly this one assignment: a static blank final left unassigned or
    // assigned twice fails to compile.
    ic_card = 2131165375;
  }
}
