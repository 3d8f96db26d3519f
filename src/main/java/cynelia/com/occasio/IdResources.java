/*
 * Copies the app's view ids into static final ints for code that finds views by id. Because each
 * constant reads R.id directly, renaming or removing an id in the layouts makes this class fail to
 * compile instead of a lookup failing at runtime. The names match the layout ids one to one, so
 * adding a view lookup means adding its id here under the same name. The values are only ids; what
 * each view is follows from its layout.
 */
package cynelia.com.occasio;

/**
 * The view ids that the code looks up, as the app's R gives them.
 */
public abstract class IdResources {
    public static final int background_image = R.id.background_image;
    public static final int bottom_navigation = R.id.bottom_navigation;
    /**
     * The web view's navigation controls, alongside web_nav_bar, web_view and
     * web_view_frame_layout below.
     */
    public static final int btn_nav_back = R.id.btn_nav_back;
    public static final int btn_nav_forward = R.id.btn_nav_forward;
    public static final int btn_nav_open_browser = R.id.btn_nav_open_browser;
    public static final int btn_nav_reload = R.id.btn_nav_reload;
    public static final int cell_content = R.id.cell_content;
    public static final int cell_icon_imv = R.id.cell_icon_imv;
    public static final int cell_subtitle_tv = R.id.cell_subtitle_tv;
    public static final int cell_title_tv = R.id.cell_title_tv;
    public static final int checkmark = R.id.checkmark;
    public static final int collection_cell_holder = R.id.collection_cell_holder;
    public static final int config_recycler_v = R.id.config_recycler_v;
    public static final int container = R.id.container;
    public static final int controls_container = R.id.controls_container;
    public static final int directions_info_label_tv = R.id.directions_info_label_tv;
    public static final int fragment_container_view = R.id.fragment_container_view;
    public static final int handle = R.id.handle;
    public static final int imv_content = R.id.imv_content;
    public static final int map_view = R.id.map_view;
    public static final int page_indicator = R.id.page_indicator;
    /**
     * Payment controls together with their loading frame and progress bar.
     */
    public static final int pay_by_adyen_drop_in_button = R.id.pay_by_adyen_drop_in_button;
    public static final int pay_by_card_button = R.id.pay_by_card_button;
    public static final int payment_control_frame_layout = R.id.payment_control_frame_layout;
    public static final int payment_control_loading_frame_layout = R.id.payment_control_loading_frame_layout;
    public static final int payment_control_loading_progress_bar = R.id.payment_control_loading_progress_bar;
    public static final int pb_loading_overlay = R.id.pb_loading_overlay;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_dialog_determinate_progress_indicator = R.id.progress_dialog_determinate_progress_indicator;
    public static final int progress_dialog_indeterminate_progress_indicator = R.id.progress_dialog_indeterminate_progress_indicator;
    public static final int push_container = R.id.push_container;
    public static final int root_linear_layout_view = R.id.root_linear_layout_view;
    public static final int route_options_button = R.id.route_options_button;
    public static final int section_title_tv = R.id.section_title_tv;
    public static final int table_group_footer_txt = R.id.table_group_footer_txt;
    public static final int toolbar = R.id.toolbar;
    public static final int web_nav_bar = R.id.web_nav_bar;
    public static final int web_view = R.id.web_view;
    public static final int web_view_frame_layout = R.id.web_view_frame_layout;
}
