package cn.peldanor.gdimagepicker.imagepicker;

public final class R {
    public static final class id {
        public static final int gallery_grid = 2131493008;

        public static final int thumbnail_image = 2131493188;

        public static final int thumbnail_check_mark = 2131493189;

        public static final int gallery_view_pager_sample_item_image = 2131493192;

        public static final int gvp_pick_preview_content = 2131493046;

        public static final int bf_image_picker_accept = 2131493007;
        public static final int bf_image_picker_cancel = 2131493006;

        public static final int blue = 2131493094;
        public static final int button_accept = 2131493135;
        public static final int button_cancel = 2131493134;
        public static final int buttonflat = 2131493241;
        public static final int contentDialog = 2131493131;
        public static final int contentSelector = 2131493090;
        public static final int dialog_rootView = 2131493130;
        public static final int green = 2131493093;
        public static final int ll_image_picker_btn_panel = 2131493005;
        public static final int message = 2131493133;
        public static final int message_scrollView = 2131493132;
        public static final int number_indicator_spinner_content = 2131493237;
        public static final int progressBarCircularIndetermininate = 2131493238;
        public static final int red = 2131493092;
        public static final int rootSelector = 2131493089;
        public static final int shape_bacground = 2131493274;
        public static final int snackbar = 2131493240;
        public static final int text = 2131493234;
        public static final int title = 2131492929;
        public static final int viewColor = 2131493091;
    }

    public static final class layout {
        public static final int activity_image_picker = 2130903070;

        public static final int grid_item_gallery_thumbnail = 2130903116;

        public static final int activity_pick_preview = 2130903076;

        public static final int layout_image_preview_page = 2130903119;

        public static final int color_selector = 2130903089;
        public static final int dialog = 2130903096;
        public static final int number_indicator_spinner = 2130903140;
        public static final int progress_dialog = 2130903141;
        public static final int snackbar = 2130903146;
    }

    public static final class string {
        public static final int app_name = 2131034151;

        public static final int image_picker_btn_accept = 2131034157;
        public static final int image_picker_btn_cancel = 2131034158;

    }

    public static final class anim {
        public static final int dialog_main_hide_amination = 2130968588;

        public static final int dialog_main_show_amination = 2130968589;

        public static final int dialog_root_hide_amin = 2130968590;

        public static final int dialog_root_show_amin = 2130968591;

        public static final int progress_indeterminate_animation = 2130968592;

        public static final int snackbar_hide_animation = 2130968593;

        public static final int snackbar_show_animation = 2130968594;
    }

    public static final class attr {
        public static final int rippleColor = 2130772007;

        public static final int rippleSpeed = 2130772008;

        public static final int showNumberIndicator = 2130772009;

        public static final int max = 2130772010;

        public static final int min = 2130772011;

        public static final int value = 2130772012;

        public static final int progress = 2130772013;

        public static final int ringWidth = 2130772014;

        public static final int check = 2130772015;

        public static final int checkBoxSize = 2130772016;

        public static final int thumbSize = 2130772017;

        public static final int iconDrawable = 2130772018;

        public static final int iconSize = 2130772019;

        public static final int animate = 2130772020;

        public static final int rippleBorderRadius = 2130772021;

        public static final int clickAfterRipple = 2130772022;

        public static final int matchHeightToWidth = 2130772038;

        public static final int matchWidthToHeight = 2130772039;
    }

    public static final class drawable {
        public static final int image_picker_gallery_item_selector = 2130837629;

        public static final int sprite_check = 2130837680;

        public static final int background_button = 2130837583;
        public static final int background_button_float = 2130837584;
        public static final int background_button_rectangle = 2130837585;
        public static final int background_checkbox = 2130837586;
        public static final int background_checkbox_check = 2130837587;
        public static final int background_checkbox_uncheck = 2130837588;
        public static final int background_progress = 2130837589;
        public static final int background_switch_ball_uncheck = 2130837590;
        public static final int background_transparent = 2130837591;
        public static final int dialog_background = 2130837607;
        public static final int float_button1_shadowp = 2130837620;
        public static final int float_button_shadow1 = 2130837621;
        public static final int ic_launcher = 2130837627;
        public static final int ic_reloj_max = 2130837628;
        public static final int shadow_down = 2130837678;
        public static final int shadow_right = 2130837679;
    }

    public static final class color {
        public static final int picker_image_grid_background = 2131427454;

        public static final int green = 2131427392;
        public static final int picker_btn_background = 2131427452;
        public static final int picker_btn_divider = 2131427453;
        public static final int picker_material_design_theme = 2131427455;
        public static final int thumbColor = 2131427480;
    }

    public static final class dimen {
        public static final int image_grid_item_min_size = 2131099773;

        public static final int activity_horizontal_margin = 2131099748;

        public static final int activity_vertical_margin = 2131099751;

        public static final int picker_btn_panel_height = 2131099793;

        public static final int image_grid_padding = 2131099774;

        public static final int image_grid_spacing = 2131099775;
    }

    public static final class styleable {

        public static final int[] ImagePicker = { 2130772038,
                2130772039 };
        public static final int ImagePicker_matchHeightToWidth = 0;
        public static final int ImagePicker_matchWidthToHeight = 1;
        public static final int[] CustomAttributes = { 2130772007,
                2130772008, 2130772009, 2130772010, 2130772011, 2130772012,
                2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
                2130772018, 2130772019, 2130772020, 2130772021, 2130772022 };
        public static final int CustomAttributes_rippleColor = 0;
        public static final int CustomAttributes_rippleSpeed = 1;
        public static final int CustomAttributes_showNumberIndicator = 2;
        public static final int CustomAttributes_max = 3;
        public static final int CustomAttributes_min = 4;
        public static final int CustomAttributes_value = 5;
        public static final int CustomAttributes_progress = 6;
        public static final int CustomAttributes_ringWidth = 7;
        public static final int CustomAttributes_check = 8;
        public static final int CustomAttributes_checkBoxSize = 9;
        public static final int CustomAttributes_thumbSize = 10;
        public static final int CustomAttributes_iconDrawable = 11;
        public static final int CustomAttributes_iconSize = 12;
        public static final int CustomAttributes_animate = 13;
        public static final int CustomAttributes_rippleBorderRadius = 14;
        public static final int CustomAttributes_clickAfterRipple = 15;
    }
}
