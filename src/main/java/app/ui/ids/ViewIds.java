/*
 * Holds a flat table of int identifiers as public static final fields that other code reads by
 * name, with no methods and no mutable state. Every field except motion_base is a constant
 * variable initialized with a literal, so the Java compiler copies its value into each class that
 * reads it, and changing a value here takes effect only after those readers are recompiled.
 * motion_base is a blank final assigned in the static initializer, so reads of it go through the
 * field at run time and first cause this class to be initialized.
 */
package app.ui.ids;

/**
 * Generated view id constants.
 */
public final class ViewIds {
    /**
     * Each field is public, static and final, so callers read it as ViewIds.NAME without an
     * instance and no code can reassign it after initialization.
     */
    public final static int NO_DEBUG = 2131296269;
    public final static int SHOW_ALL = 2131296271;
    public final static int SHOW_PATH = 2131296272;
    public final static int SHOW_PROGRESS = 2131296273;
    /**
     * custom is declared among the upper-case fields, but its value 2131296515 falls between cos
     * (2131296493) and customPanel (2131296516), so the order of declarations here does not follow
     * the numeric order of the values.
     */
    public final static int custom = 2131296515;
    public final static int accelerate = 2131296277;
    public final static int accessibility_action_clickable_span = 2131296278;
    /**
     * The values of accessibility_custom_action_N rise in the character order of the names, not by
     * N: _0 is 2131296279, _1 is 2131296280, _10 through _19 take 2131296281 to 2131296290, and
     * only then does _2 get 2131296291. Code that needs the id for index N must name the field,
     * because adding N to the value of _0 gives the wrong id for any N above 1.
     */
    public final static int accessibility_custom_action_0 = 2131296279;
    public final static int accessibility_custom_action_1 = 2131296280;
    public final static int accessibility_custom_action_2 = 2131296291;
    public final static int accessibility_custom_action_3 = 2131296302;
    public final static int accessibility_custom_action_4 = 2131296305;
    public final static int accessibility_custom_action_5 = 2131296306;
    public final static int accessibility_custom_action_6 = 2131296307;
    public final static int accessibility_custom_action_7 = 2131296308;
    public final static int accessibility_custom_action_8 = 2131296309;
    public final static int accessibility_custom_action_9 = 2131296310;
    /**
     * For example, adding 10 to the value of _0 gives 2131296289, which is the value of _18, not
     * _10.
     */
    public final static int accessibility_custom_action_10 = 2131296281;
    public final static int accessibility_custom_action_11 = 2131296282;
    public final static int accessibility_custom_action_12 = 2131296283;
    public final static int accessibility_custom_action_13 = 2131296284;
    public final static int accessibility_custom_action_14 = 2131296285;
    public final static int accessibility_custom_action_15 = 2131296286;
    public final static int accessibility_custom_action_16 = 2131296287;
    public final static int accessibility_custom_action_17 = 2131296288;
    public final static int accessibility_custom_action_18 = 2131296289;
    public final static int accessibility_custom_action_19 = 2131296290;
    public final static int accessibility_custom_action_20 = 2131296292;
    public final static int accessibility_custom_action_21 = 2131296293;
    public final static int accessibility_custom_action_22 = 2131296294;
    public final static int accessibility_custom_action_23 = 2131296295;
    public final static int accessibility_custom_action_24 = 2131296296;
    public final static int accessibility_custom_action_25 = 2131296297;
    public final static int accessibility_custom_action_26 = 2131296298;
    public final static int accessibility_custom_action_27 = 2131296299;
    public final static int accessibility_custom_action_28 = 2131296300;
    public final static int accessibility_custom_action_29 = 2131296301;
    /**
     * _30 and _31 (2131296303 and 2131296304) sit numerically between _3 (2131296302) and _4
     * (2131296305), following the same character ordering of the names.
     */
    public final static int accessibility_custom_action_30 = 2131296303;
    public final static int accessibility_custom_action_31 = 2131296304;
    public final static int action_bar = 2131296312;
    public final static int action_bar_activity_content = 2131296313;
    public final static int action_bar_container = 2131296314;
    public final static int action_bar_root = 2131296315;
    public final static int action_bar_spinner = 2131296316;
    public final static int action_bar_subtitle = 2131296317;
    public final static int action_bar_title = 2131296318;
    public final static int action_container = 2131296319;
    public final static int action_context_bar = 2131296320;
    public final static int action_divider = 2131296321;
    public final static int action_image = 2131296322;
    public final static int action_menu_divider = 2131296323;
    public final static int action_menu_presenter = 2131296324;
    public final static int action_mode_bar = 2131296325;
    public final static int action_mode_bar_stub = 2131296326;
    public final static int action_mode_close_button = 2131296327;
    public final static int action_text = 2131296328;
    public final static int actions = 2131296329;
    public final static int activity_chooser_view_content = 2131296330;
    public final static int add = 2131296333;
    public final static int alertTitle = 2131296337;
    public final static int aligned = 2131296338;
    public final static int animateToEnd = 2131296341;
    public final static int animateToStart = 2131296342;
    public final static int async = 2131296345;
    public final static int autoComplete = 2131296347;
    public final static int autoCompleteToEnd = 2131296348;
    public final static int autoCompleteToStart = 2131296349;
    public final static int baseline = 2131296353;
    public final static int blocking = 2131296356;
    public final static int bottom = 2131296378;
    public final static int bounce = 2131296408;
    public final static int buttonPanel = 2131296418;
    public final static int center = 2131296440;
    public final static int chain = 2131296447;
    public final static int checkbox = 2131296449;
    public final static int checked = 2131296450;
    public final static int chronometer = 2131296458;
    public final static int content = 2131296476;
    public final static int contentPanel = 2131296477;
    public final static int cos = 2131296493;
    public final static int customPanel = 2131296516;
    public final static int decelerate = 2131296519;
    public final static int decelerateAndComplete = 2131296520;
    public final static int decor_content_parent = 2131296521;
    public final static int default_activity_button = 2131296522;
    public final static int deltaRelative = 2131296526;
    public final static int dialog_button = 2131296532;
    public final static int dragDown = 2131296554;
    public final static int dragEnd = 2131296555;
    public final static int dragLeft = 2131296556;
    public final static int dragRight = 2131296557;
    public final static int dragStart = 2131296558;
    public final static int dragUp = 2131296559;
    public final static int easeIn = 2131296563;
    public final static int easeInOut = 2131296564;
    public final static int easeOut = 2131296565;
    public final static int edit_query = 2131296572;
    public final static int end = 2131296584;
    public final static int expand_activities_button = 2131296597;
    public final static int expanded_menu = 2131296598;
    public final static int flip = 2131296626;
    public final static int forever = 2131296632;
    public final static int gone = 2131296638;
    public final static int group_divider = 2131296642;
    public final static int home = 2131296651;
    public final static int honorRequest = 2131296654;
    public final static int icon = 2131296656;
    public final static int icon_group = 2131296664;
    public final static int ignore = 2131296668;
    public final static int ignoreRequest = 2131296669;
    public final static int image = 2131296670;
    public final static int info = 2131296672;
    public final static int invisible = 2131296674;
    public final static int italic = 2131296678;
    public final static int jumpToEnd = 2131296695;
    public final static int jumpToStart = 2131296696;
    public final static int layout = 2131296699;
    public final static int left = 2131296706;
    public final static int line1 = 2131296710;
    public final static int line3 = 2131296711;
    public final static int linear = 2131296712;
    public final static int listMode = 2131296713;
    public final static int list_item = 2131296714;
    public final static int message = 2131296764;
    public final static int middle = 2131296765;
    /**
     * Blank final with no initializer, so Java requires exactly one assignment before class
     * initialization finishes, made in the static block at the end of the class. Because it is not
     * a constant variable, it cannot be used as a switch case label or in other places that
     * require a compile-time constant, unlike the literal-initialized fields around it.
     */
    public final static int motion_base;
    public final static int multiply = 2131296800;
    public final static int none = 2131296818;
    public final static int normal = 2131296819;
    public final static int notification_background = 2131296820;
    public final static int notification_main_column = 2131296821;
    public final static int notification_main_column_container = 2131296822;
    public final static int off = 2131296823;
    public final static int on = 2131296824;
    public final static int packed = 2131296830;
    public final static int parentPanel = 2131296834;
    public final static int parentRelative = 2131296835;
    public final static int path = 2131296840;
    public final static int pathRelative = 2131296841;
    public final static int percent = 2131296857;
    public final static int position = 2131296891;
    public final static int postLayout = 2131296892;
    public final static int progress_circular = 2131296898;
    public final static int progress_horizontal = 2131296899;
    public final static int radio = 2131296902;
    public final static int rectangles = 2131296906;
    public final static int reverseSawtooth = 2131296909;
    public final static int right = 2131296910;
    public final static int right_icon = 2131296912;
    public final static int right_side = 2131296913;
    public final static int sawtooth = 2131296923;
    public final static int screen = 2131296931;
    public final static int scrollIndicatorDown = 2131296933;
    public final static int scrollIndicatorUp = 2131296934;
    public final static int scrollView = 2131296935;
    public final static int search_badge = 2131296940;
    public final static int search_bar = 2131296941;
    public final static int search_button = 2131296943;
    public final static int search_close_btn = 2131296945;
    public final static int search_edit_frame = 2131296946;
    public final static int search_go_btn = 2131296948;
    public final static int search_mag_icon = 2131296955;
    public final static int search_plate = 2131296956;
    public final static int search_src_text = 2131296957;
    public final static int search_voice_btn = 2131296958;
    public final static int select_dialog_listview = 2131296966;
    public final static int shortcut = 2131297049;
    public final static int sin = 2131297053;
    public final static int spacer = 2131297070;
    public final static int spline = 2131297078;
    public final static int split_action_bar = 2131297079;
    public final static int spread = 2131297081;
    public final static int spread_inside = 2131297082;
    public final static int square = 2131297083;
    public final static int src_atop = 2131297084;
    public final static int src_in = 2131297085;
    public final static int src_over = 2131297086;
    public final static int standard = 2131297087;
    public final static int start = 2131297088;
    public final static int startHorizontal = 2131297089;
    public final static int startVertical = 2131297091;
    public final static int staticLayout = 2131297094;
    public final static int staticPostLayout = 2131297095;
    public final static int stop = 2131297098;
    public final static int submenuarrow = 2131297102;
    public final static int submit_area = 2131297103;
    public final static int tabMode = 2131297105;
    public final static int tag_accessibility_actions = 2131297107;
    public final static int tag_accessibility_clickable_spans = 2131297108;
    public final static int tag_accessibility_heading = 2131297109;
    public final static int tag_accessibility_pane_title = 2131297110;
    public final static int tag_screen_reader_focusable = 2131297114;
    public final static int tag_transition_group = 2131297116;
    public final static int tag_unhandled_key_event_manager = 2131297117;
    public final static int tag_unhandled_key_listeners = 2131297118;
    public final static int text = 2131297124;
    public final static int text2 = 2131297125;
    public final static int textSpacerNoButtons = 2131297127;
    public final static int textSpacerNoTitle = 2131297128;
    public final static int time = 2131297143;
    public final static int title = 2131297144;
    public final static int titleDividerNoCustom = 2131297145;
    public final static int title_template = 2131297150;
    public final static int top = 2131297155;
    public final static int topPanel = 2131297156;
    public final static int triangle = 2131297171;
    public final static int unchecked = 2131297197;
    public final static int uniform = 2131297198;
    public final static int up = 2131297200;
    public final static int visible = 2131297222;
    public final static int wrap = 2131297232;
    public final static int wrap_content = 2131297233;
    /**
     * parent and asConfigured are declared last, out of name order, yet their values (2131296833
     * and 2131296344) lie inside the range of the other fields. Callers look fields up by name, so
     * their position in the class changes nothing for readers.
     */
    public final static int parent = 2131296833;
    public final static int asConfigured = 2131296344;

    static {
        // Runs once, when the class is first initialized, giving motion_base 2131296775, which
        // falls between middle (2131296765) and multiply (2131296800). Any reader of motion_base
        // sees this value, because reading the field forces the class to be initialized first.
        // Adding a second assignment anywhere would fail to compile, because the field is final.
        motion_base = 2131296775;
    }
}
