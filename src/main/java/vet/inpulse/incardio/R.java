package vet.inpulse.incardio;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int bottom_sheet_slide_in = 0x7f01001d;

    public static final int bottom_sheet_slide_out = 0x7f01001e;

    public static final int enter_from_right = 0x7f01002f;

    public static final int exit_to_right = 0x7f010030;

    public static final int browser_slide_in_left = 0x7f010a00;

    public static final int browser_slide_in_right = 0x7f010a01;

    public static final int browser_slide_out_left = 0x7f010a02;

    public static final int browser_slide_out_right = 0x7f010a03;
  }

  public static final class array {
    private array() {}

    public static final int com_google_android_gms_fonts_certs = 0x7f030000;

    public static final int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static final int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static final int drug_tab_titles = 0x7f030003;

    public static final int ecg_lead_off_active_text_colors = 0x7f030004;

    public static final int ecg_lead_off_labels = 0x7f030005;

    public static final int ecg_lead_off_lead_colors = 0x7f030006;

    public static final int preloaded_fonts = 0x7f030009;

    public static final int record_tab_titles = 0x7f03000a;

    public static final int utility_frequencies = 0x7f03000b;

    public static final int utility_frequencies_strings = 0x7f03000c;
  }

  public static final class attr {
    private attr() {}

    public static final int alphaEmphasisDisabled = 0x7f040036;

    public static final int alphaEmphasisHigh = 0x7f040037;

    public static final int alphaEmphasisMedium = 0x7f040038;

    public static final int colorFillColor = 0x7f040117;

    public static final int colorStrokeColor = 0x7f04013d;
  }

  public static final class bool {
    private bool() {}

    public static final int useLightStatusBar = 0x7f050007;

    public static final int uses_cleartext_http = 0x7f050008;
  }

  public static final class color {
    private color() {}

    public static final int accent_light_active_dark_default = 0x7f060019;

    public static final int active_black_white_default = 0x7f06001c;

    public static final int bpScanBlue = 0x7f06002f;

    public static final int bpScanRed = 0x7f060030;

    public static final int brown = 0x7f060037;

    public static final int colorAccentTranslucent = 0x7f060045;

    public static final int color_background = 0x7f060048;

    public static final int color_error = 0x7f060049;

    public static final int color_on_background = 0x7f06004a;

    public static final int color_on_error = 0x7f06004b;

    public static final int color_on_primary = 0x7f06004c;

    public static final int color_on_secondary = 0x7f06004d;

    public static final int color_on_surface = 0x7f06004e;

    public static final int color_primary = 0x7f06004f;

    public static final int color_primary_selected = 0x7f060050;

    public static final int color_primary_variant = 0x7f060051;

    public static final int color_secondary = 0x7f060052;

    public static final int color_secondary_variant = 0x7f060053;

    public static final int color_surface = 0x7f060054;

    public static final int dark_gray = 0x7f060060;

    public static final int display_color = 0x7f06008b;

    public static final int dividerColor = 0x7f06008c;

    public static final int ecg = 0x7f06008d;

    public static final int gray100 = 0x7f06009d;

    public static final int gray300 = 0x7f06009e;

    public static final int gray50 = 0x7f06009f;

    public static final int graySeparator = 0x7f0600a0;

    public static final int grayed_out = 0x7f060b00;

    public static final int green = 0x7f0600a1;

    public static final int grey = 0x7f060b01;

    public static final int ic_launcher_background = 0x7f0600a4;

    public static final int ic_launcher_new_background = 0x7f0600a5;

    public static final int immersive_bars = 0x7f0600a6;

    public static final int lightGray = 0x7f0600ac;

    public static final int light_gray = 0x7f0600ad;

    public static final int nav_bar = 0x7f06033c;

    public static final int nibp = 0x7f06033d;

    public static final int nibpBackgroundActive = 0x7f06033e;

    public static final int nibpDia = 0x7f06033f;

    public static final int nibpMed = 0x7f060340;

    public static final int nibpSis = 0x7f060341;

    public static final int orange = 0x7f060345;

    public static final int organism_background = 0x7f060900;
    public static final int outline = 0x7f060b05;

    public static final int pink = 0x7f060346;

    public static final int ppg = 0x7f060347;

    public static final int pressed_selector = 0x7f060349;

    public static final int primary = 0x7f060901;
    public static final int primary_selected_default_gray = 0x7f06034e;

    public static final int pureBlack = 0x7f060353;

    public static final int pureWhite = 0x7f060354;

    public static final int purple = 0x7f060355;

    public static final int red = 0x7f060356;

    public static final int red_active_gray_default = 0x7f060357;

    public static final int secondary = 0x7f060b03;

    public static final int surface = 0x7f060b04;

    public static final int temp = 0x7f060367;

    public static final int toolbar_background = 0x7f060368;

    public static final int transparent = 0x7f06036b;

    public static final int yellow = 0x7f060387;

    public static final int accent = 0x7f060800;

    public static final int accent_alt = 0x7f060801;

    public static final int warning = 0x7f060802;
    public static final int design_default_color_primary = 0x7f060a00;

    public static final int twitter_blue = 0x7f060a01;
    public static final int colorControlNormal = 0x7f060c00;

    public static final int colorPrimary = 0x7f060c01;

    public static final int grey_500 = 0x7f060c02;

    public static final int logoTopColor = 0x7f060c03;

    public static final int pk_blue_dark = 0x7f060c04;

    public static final int white = 0x7f060c05;

  }

  public static final class dimen {
    private dimen() {}

    public static final int alpha_emphasis_disabled = 0x7f070051;

    public static final int alpha_emphasis_high = 0x7f070052;

    public static final int alpha_emphasis_medium = 0x7f070053;

    public static final int component_label_horizontal_margin = 0x7f070077;

    public static final int corner_size = 0x7f070078;

    public static final int dialog_dimen_fixed_height_major = 0x7f0700aa;

    public static final int dialog_dimen_fixed_height_minor = 0x7f0700ab;

    public static final int dialog_dimen_fixed_width_major = 0x7f0700ac;

    public static final int dialog_dimen_fixed_width_minor = 0x7f0700ad;

    public static final int elevation_default_top_app_bar = 0x7f0700b0;

    public static final int fastscroll_margin = 0x7f0700b2;

    public static final int keyline_0 = 0x7f0700ca;

    public static final int keyline_1 = 0x7f0700cb;

    public static final int keyline_2 = 0x7f0700cc;

    public static final int keyline_4 = 0x7f0700cd;

    public static final int keyline_5 = 0x7f0700ce;
  }

  public static final class drawable {
    private drawable() {}

    public static final int activated_color_selector = 0x7f08007b;

    public static final int back_arrow_on_primary = 0x7f08007e;

    public static final int battery_charging = 0x7f080080;

    public static final int battery_depleting = 0x7f080081;

    public static final int battery_levels = 0x7f080082;

    public static final int black_active_gray_default = 0x7f080083;

    public static final int bp_scan_control = 0x7f080084;

    public static final int brown_active_gray_default = 0x7f080085;

    public static final int brown_background_black_outline = 0x7f080086;

    public static final int button_background = 0x7f08008f;

    public static final int button_background_accent = 0x7f080090;

    public static final int clickable_colored_button = 0x7f080091;

    public static final int drawer_background_gradient = 0x7f0800aa;

    public static final int fastscroll_floating_background = 0x7f0800ab;

    public static final int green_active_gray_default = 0x7f0800b9;

    public static final int green_background_black_outline = 0x7f0800ba;

    public static final int header_background = 0x7f0800bb;

    public static final int ic_008green_check = 0x7f080d02;

    public static final int ic_access_time_black_24dp = 0x7f0800bc;

    public static final int ic_add_black_24dp = 0x7f0800bd;

    public static final int ic_agile_pads_off = 0x7f080b00;

    public static final int ic_agile_pads_on = 0x7f080b01;

    public static final int ic_all_inclusive_black_24dp = 0x7f0800be;

    public static final int ic_arrow_back_black_24dp = 0x7f0800cb;

    public static final int ic_baseline_cable_24 = 0x7f0800cd;

    public static final int ic_baseline_check_24 = 0x7f080d05;

    public static final int ic_baseline_cloud_upload_24 = 0x7f080d04;

    public static final int ic_baseline_dark_mode_24 = 0x7f0800ce;

    public static final int ic_baseline_leak_add_24 = 0x7f0800cf;

    public static final int ic_baseline_power_24 = 0x7f0800d0;

    public static final int ic_baseline_slideshow_24 = 0x7f0800d1;

    public static final int ic_baseline_timeline_24 = 0x7f0800d2;

    public static final int ic_baseline_view_week_24 = 0x7f0800d3;

    public static final int ic_baseline_wifi_24 = 0x7f0800d4;

    public static final int ic_battery = 0x7f080b02;

    public static final int ic_battery_20_black_24dp = 0x7f0800d5;

    public static final int ic_battery_30_black_24dp = 0x7f0800d6;

    public static final int ic_battery_50_black_24dp = 0x7f0800d7;

    public static final int ic_battery_60_black_24dp = 0x7f0800d8;

    public static final int ic_battery_80_black_24dp = 0x7f0800d9;

    public static final int ic_battery_90_black_24dp = 0x7f0800da;

    public static final int ic_battery_alert_black_24dp = 0x7f0800db;

    public static final int ic_battery_charging_20_black_24dp = 0x7f0800dc;

    public static final int ic_battery_charging_30_black_24dp = 0x7f0800dd;

    public static final int ic_battery_charging_50_black_24dp = 0x7f0800de;

    public static final int ic_battery_charging_60_black_24dp = 0x7f0800df;

    public static final int ic_battery_charging_80_black_24dp = 0x7f0800e0;

    public static final int ic_battery_charging_90_black_24dp = 0x7f0800e1;

    public static final int ic_battery_charging_full = 0x7f080b03;

    public static final int ic_battery_charging_full_black_24dp = 0x7f0800e2;

    public static final int ic_battery_full = 0x7f080b04;

    public static final int ic_battery_full_black_24dp = 0x7f0800e3;

    public static final int ic_battery_unknown_black_24dp = 0x7f0800e4;

    public static final int ic_bluetooth = 0x7f080b05;

    public static final int ic_bluetooth_black_24dp = 0x7f0800e5;

    public static final int ic_bluetooth_searching_black_24dp = 0x7f0800e6;

    public static final int ic_bp_scan_logo = 0x7f0800e7;

    public static final int ic_bp_scan_logo_colored = 0x7f0800e8;

    public static final int ic_bpscan_launcher_foreground = 0x7f0800e9;

    public static final int ic_brightness_1_black_24dp = 0x7f0800ea;

    public static final int ic_brightness_medium_black_24dp = 0x7f0800eb;

    public static final int ic_calendar = 0x7f0800ec;

    public static final int ic_check_black_24dp = 0x7f0800f3;

    public static final int ic_checked = 0x7f0800f4;

    public static final int ic_clear_black_24dp = 0x7f0800f6;

    public static final int ic_close_black_24dp = 0x7f0800f8;

    public static final int ic_cloud_done_black_24dp = 0x7f0800f9;

    public static final int ic_cloud_upload_black_24dp = 0x7f0800fa;

    public static final int ic_cloud_upload_primary_24dp = 0x7f0800fb;

    public static final int ic_clouds = 0x7f0800fc;

    public static final int ic_colorize_black_24dp = 0x7f0800fd;

    public static final int ic_connection_interface_bluetooth_24dp = 0x7f080b06;

    public static final int ic_connection_interface_file_24dp = 0x7f080b07;

    public static final int ic_connection_interface_usb_24dp = 0x7f080b08;

    public static final int ic_connection_interface_wifi_24dp = 0x7f080b09;

    public static final int ic_delete_black_24dp = 0x7f0800fe;

    public static final int ic_display_incardio = 0x7f0800ff;

    public static final int ic_display_new = 0x7f080100;

    public static final int ic_done_black_24dp = 0x7f080101;

    public static final int ic_edit_black_24dp = 0x7f080102;

    public static final int ic_error_accent_24dp = 0x7f080103;

    public static final int ic_error_black_24dp = 0x7f080104;

    public static final int ic_error_outline_24px = 0x7f080d03;

    public static final int ic_exit_to_app_black_24dp = 0x7f080105;

    public static final int ic_favorite_black_24dp = 0x7f080106;

    public static final int ic_favorite_border_black_24dp = 0x7f080107;

    public static final int ic_favorite_primary_24dp = 0x7f080108;

    public static final int ic_file_upload_black_24dp = 0x7f080109;

    public static final int ic_file_upload_black_on_background = 0x7f08010a;

    public static final int ic_folder_black_24dp = 0x7f08010b;

    public static final int ic_format_color_reset_black_24dp = 0x7f08010c;

    public static final int ic_heart = 0x7f08010d;

    public static final int ic_image_black_24dp = 0x7f08010e;

    public static final int ic_info_outline_black_24dp = 0x7f08010f;

    public static final int ic_injection = 0x7f080110;

    public static final int ic_inpulse_header = 0x7f080111;

    public static final int ic_inpulse_logo_vector = 0x7f080112;

    public static final int ic_keyboard_arrow_down_black_24dp = 0x7f080113;

    public static final int ic_keyboard_arrow_up_black_24dp = 0x7f080114;

    public static final int ic_lan = 0x7f080b0a;

    public static final int ic_launcher_background = 0x7f080116;

    public static final int ic_launcher_foreground = 0x7f080117;

    public static final int ic_launcher_foreground_black = 0x7f080118;

    public static final int ic_launcher_new_foreground = 0x7f080119;

    public static final int ic_library_books_black_24dp = 0x7f08011a;

    public static final int ic_local_hospital_black_24dp = 0x7f08011b;

    public static final int ic_location_city_black_24dp = 0x7f08011c;

    public static final int ic_logo_new_black = 0x7f08011d;

    public static final int ic_logo_txt_org = 0x7f080900;

    public static final int ic_message_24 = 0x7f080121;

    public static final int ic_monitor_de_ekg = 0x7f080122;

    public static final int ic_monitor_logo = 0x7f080123;

    public static final int ic_monitor_logo_status = 0x7f080124;

    public static final int ic_notification = 0x7f080b0b;

    public static final int ic_notifications_off_black_24dp = 0x7f080129;

    public static final int ic_ondemand_video_black_24dp = 0x7f08012a;

    public static final int ic_outline_1k_24 = 0x7f08012b;

    public static final int ic_outline_2k_24 = 0x7f08012c;

    public static final int ic_outline_4k_24 = 0x7f08012d;

    public static final int ic_outline_8k_24 = 0x7f08012e;

    public static final int ic_outline_error_24px = 0x7f080d00;

    public static final int ic_outline_file_download_24px_blue = 0x7f080d01;
    public static final int ic_pause = 0x7f080b0c;

    public static final int ic_pause_black_24dp = 0x7f08012f;

    public static final int ic_pawprint = 0x7f080130;

    public static final int ic_pdf = 0x7f080131;

    public static final int ic_people_black_24dp = 0x7f080132;

    public static final int ic_person_black_24dp = 0x7f080133;

    public static final int ic_pets_black_24dp = 0x7f080134;

    public static final int ic_phone_24 = 0x7f080135;

    public static final int ic_picture_as_pdf_black_24dp = 0x7f080136;

    public static final int ic_pin_drop_black_24dp = 0x7f080137;

    public static final int ic_play = 0x7f080b0d;

    public static final int ic_play_arrow_black_24dp = 0x7f080138;

    public static final int ic_rec_black = 0x7f080b0e;

    public static final int ic_rec_red = 0x7f080b0f;

    public static final int ic_replay_10_black_24dp = 0x7f080139;

    public static final int ic_replay_black_24dp = 0x7f08013a;

    public static final int ic_restore_black_24dp = 0x7f08013b;

    public static final int ic_sampling_rate_1sec = 0x7f080b10;

    public static final int ic_sampling_rate_2sec = 0x7f080b11;

    public static final int ic_sampling_rate_4sec = 0x7f080b12;

    public static final int ic_sampling_rate_8sec = 0x7f080b13;

    public static final int ic_save_black_24dp = 0x7f08013c;

    public static final int ic_search_black_24dp = 0x7f08013e;

    public static final int ic_send_black_24dp = 0x7f08013f;

    public static final int ic_settings_black_24dp = 0x7f080140;

    public static final int ic_show_chart_black_24dp = 0x7f080141;

    public static final int ic_sort_black_24dp = 0x7f080142;

    public static final int ic_splash_incardio = 0x7f080143;

    public static final int ic_star_black_24dp = 0x7f080144;

    public static final int ic_star_border_black_24dp = 0x7f080145;

    public static final int ic_stop_black_24dp = 0x7f080146;

    public static final int ic_swap_horiz_black_24dp = 0x7f080147;

    public static final int ic_sync_black_24dp = 0x7f080148;

    public static final int ic_trending_flat_black_24dp = 0x7f080149;

    public static final int ic_usb = 0x7f080b14;

    public static final int ic_usb_black_24dp = 0x7f08014a;

    public static final int ic_virtual = 0x7f080b15;

    public static final int ic_volume_off = 0x7f080b16;

    public static final int ic_volume_off_black_24dp = 0x7f08014b;

    public static final int ic_volume_on = 0x7f080b17;

    public static final int ic_volume_up_black_24dp = 0x7f08014c;

    public static final int ic_warning_black_24dp = 0x7f08014d;

    public static final int ic_watch_later_black_24dp = 0x7f08014e;

    public static final int ic_wifi_black_24dp = 0x7f08014f;

    public static final int launch_screen = 0x7f080152;

    public static final int list_background = 0x7f080153;

    public static final int logo = 0x7f080154;

    public static final int middle_line = 0x7f08016a;

    public static final int outline = 0x7f08019e;

    public static final int outline_circle = 0x7f08019f;

    public static final int purple_active_gray_default = 0x7f0801a1;

    public static final int purple_background_black_outline = 0x7f0801a2;

    public static final int recycler_fast_scroll_thumb = 0x7f0801a3;

    public static final int recycler_fast_scroll_track = 0x7f0801a4;

    public static final int recycler_thumb = 0x7f0801a5;

    public static final int recycler_track = 0x7f0801a6;

    public static final int red_active_gray_default = 0x7f0801a7;

    public static final int red_backgroung_black_outline = 0x7f0801a8;

    public static final int sound_toggle = 0x7f0801a9;

    public static final int splash_screen = 0x7f0801aa;

    public static final int text_black_active_white_default = 0x7f0801ac;

    public static final int transparent = 0x7f0801af;

    public static final int transparent_background_black_outline = 0x7f0801b0;

    public static final int yellow_active_gray_default = 0x7f0801c4;

    public static final int yellow_background_black_outline = 0x7f0801c5;

    public static final int ic_round_cloud_off_24 = 0x7f080800;
    public static final int avd_anim = 0x7f080a00;

    public static final int confirm_24 = 0x7f080a01;

    public static final int ic_baseline_cloud_24 = 0x7f080a02;

    public static final int ic_baseline_cloud_off_24 = 0x7f080a03;

    public static final int ic_baseline_draw_24 = 0x7f080a05;

    public static final int reload_24 = 0x7f080a06;

    public static final int resend_24 = 0x7f080a07;

    public static final int resend_request = 0x7f080a08;
    public static final int ic_baseline_arrow_back_24 = 0x7f080c00;

    public static final int ic_store_24 = 0x7f080c01;

  }

  public static final class font {
    private font() {}

    public static final int average_sans = 0x7f090000;

    public static final int catamaran = 0x7f090001;

    public static final int fonts = 0x7f090002;

    public static final int jetbrains_mono = 0x7f090003;

    public static final int noto_sans = 0x7f090005;

    public static final int open_sans_light = 0x7f090006;
  }

  public static final class id {
    private id() {}

    public static final int aboutFragment = 0x7f0a000e;

    public static final int account = 0x7f0a0031;

    public static final int accountLogoutFragment = 0x7f0a0032;

    public static final int accountSwitchFragment = 0x7f0a0033;

    public static final int acquisitionActivity = 0x7f0a0034;

    public static final int acquisition_heart = 0x7f0a0035;

    public static final int acquisition_lead_LA = 0x7f0a0036;

    public static final int acquisition_lead_LL = 0x7f0a0037;

    public static final int acquisition_lead_RA = 0x7f0a0038;

    public static final int acquisition_lead_V1 = 0x7f0a0039;

    public static final int acquisition_lead_V2 = 0x7f0a003a;

    public static final int acquisition_lead_V3 = 0x7f0a003b;

    public static final int acquisition_lead_V4 = 0x7f0a003c;

    public static final int acquisition_lead_V5 = 0x7f0a003d;

    public static final int acquisition_lead_V6 = 0x7f0a003e;

    public static final int acquisition_rec_time = 0x7f0a003f;

    public static final int action_aboutFragment_to_assetsLicenceFragment = 0x7f0a0044;

    public static final int action_aboutFragment_to_thirdPartyLibrariesFragment = 0x7f0a0045;

    public static final int action_devicePickerFragment_to_acquisitionActivity = 0x7f0a004f;

    public static final int action_establishmentEditFragment_to_countryPickFragment = 0x7f0a0051;

    public static final int action_establishmentEditFragment_to_imageUploadActivity = 0x7f0a0052;

    public static final int action_establishmentListFragment_to_establishmentEditFragment = 0x7f0a0053;

    public static final int action_establishmentPickFragment_to_establishmentEditFragment = 0x7f0a0054;

    public static final int action_examEditFragment_to_chatWebViewActivity = 0x7f0a0055;

    public static final int action_examEditFragment_to_devicePickerFragment = 0x7f0a0056;

    public static final int action_examEditFragment_to_establishmentPickFragment = 0x7f0a0057;

    public static final int action_examEditFragment_to_patientPickFragment = 0x7f0a0058;

    public static final int action_examEditFragment_to_pendingDebtDialogFragment = 0x7f0a0059;

    public static final int action_examEditFragment_to_requestReportFragment = 0x7f0a005a;

    public static final int action_examEditFragment_to_vetPickFragment = 0x7f0a005b;

    public static final int action_examListFragment_to_examEditFragment = 0x7f0a005c;

    public static final int action_loginScreenFragment_to_organizationChooserFragment = 0x7f0a005e;

    public static final int action_ownerListFragment_to_ownerEditFragment = 0x7f0a0064;

    public static final int action_ownerPickFragment_to_ownerEditFragment = 0x7f0a0065;

    public static final int action_patientEditFragment_to_agePickFragment = 0x7f0a0066;

    public static final int action_patientEditFragment_to_newBreedPickerDialog = 0x7f0a0067;

    public static final int action_patientEditFragment_to_ownerPickFragment = 0x7f0a0068;

    public static final int action_patientPickFragment_to_patientEditFragment = 0x7f0a0069;

    public static final int action_patient_list_to_patientEditFragment = 0x7f0a006a;

    public static final int action_vetEditFragment_to_countryPickFragment = 0x7f0a006c;

    public static final int action_vetListFragment_to_vetEditFragment = 0x7f0a006d;

    public static final int action_vetPickFragment_to_vetEditFragment = 0x7f0a006e;

    public static final int action_welcomeScreenFragment_to_loginScreenFragment = 0x7f0a006f;

    public static final int add_signature_button = 0x7f0a0073;

    public static final int address = 0x7f0a0074;

    public static final int address_layout = 0x7f0a0075;

    public static final int age = 0x7f0a0078;

    public static final int agePickFragment = 0x7f0a0079;

    public static final int age_value = 0x7f0a007a;

    public static final int analyst = 0x7f0a0080;

    public static final int analyst_header = 0x7f0a0081;

    public static final int animal_avatar = 0x7f0a0084;

    public static final int animal_name = 0x7f0a0085;

    public static final int animal_owner = 0x7f0a0086;

    public static final int appSettingsFragment = 0x7f0a008b;

    public static final int app_bar = 0x7f0a008c;

    public static final int app_name = 0x7f0a008d;

    public static final int assetsLicenceFragment = 0x7f0a0090;

    public static final int backend_url = 0x7f0a0098;

    public static final int battery = 0x7f0a00a3;

    public static final int beep_button = 0x7f0a00a4;

    public static final int bpm = 0x7f0a00af;

    public static final int bpm_layout = 0x7f0a00b0;

    public static final int breed = 0x7f0a00b1;

    public static final int breed_search = 0x7f0a00b2;

    public static final int breed_value = 0x7f0a00b3;

    public static final int centers_rv = 0x7f0a00cb;

    public static final int chatWebViewActivity = 0x7f0a00cf;

    public static final int check_confirm_password = 0x7f0a00d0;

    public static final int check_loaded_telemedicine_centers = 0x7f0a00d1;

    public static final int check_request_report = 0x7f0a00d2;

    public static final int check_send_exam = 0x7f0a00d3;

    public static final int collapsing_toolbar = 0x7f0a00de;

    public static final int commentary = 0x7f0a00df;

    public static final int commentary_header = 0x7f0a00e0;

    public static final int comments = 0x7f0a00e1;

    public static final int comments_layout = 0x7f0a00e2;

    public static final int conclusion = 0x7f0a00e5;

    public static final int conclusion_header = 0x7f0a00e6;

    public static final int config = 0x7f0a00e7;

    public static final int confirm = 0x7f0a00e8;

    public static final int connection_interface = 0x7f0a00ec;

    public static final int container = 0x7f0a00ef;

    public static final int content = 0x7f0a00f0;

    public static final int content_layout = 0x7f0a00f2;

    public static final int coordinator_layout = 0x7f0a00f8;

    public static final int core_incardio_version = 0x7f0a00f9;

    public static final int core_monitor_version = 0x7f0a00fa;

    public static final int country = 0x7f0a00fd;

    public static final int countryPickFragment = 0x7f0a00fe;

    public static final int country_value = 0x7f0a0102;

    public static final int create_account = 0x7f0a0104;

    public static final int crmv = 0x7f0a0105;

    public static final int crmv_layout = 0x7f0a0106;

    public static final int cropped_image = 0x7f0a0107;

    public static final int current_pressure = 0x7f0a010a;

    public static final int dancing_dog = 0x7f0a010e;

    public static final int databaseDumpFragment = 0x7f0a0111;

    public static final int date = 0x7f0a0112;

    public static final int date_ascending = 0x7f0a0113;

    public static final int date_descending = 0x7f0a0114;

    public static final int date_header = 0x7f0a0115;

    public static final int debt_dialog_progress = 0x7f0a0117;

    public static final int debt_fragment_call = 0x7f0a0118;

    public static final int debt_fragment_days_late = 0x7f0a0119;

    public static final int debt_fragment_message = 0x7f0a011a;

    public static final int debt_fragment_request_report = 0x7f0a011b;

    public static final int delete = 0x7f0a0120;

    public static final int delete_group = 0x7f0a0121;

    public static final int devicePickerFragment = 0x7f0a012a;

    public static final int device_name_and_type = 0x7f0a012b;

    public static final int download_data_button = 0x7f0a0136;

    public static final int drawer_debt_banner = 0x7f0a013f;

    public static final int drawer_layout = 0x7f0a0140;

    public static final int ecg_gain_10 = 0x7f0a0146;

    public static final int ecg_gain_20 = 0x7f0a0147;

    public static final int ecg_gain_30 = 0x7f0a0148;

    public static final int ecg_gain_40 = 0x7f0a0149;

    public static final int ecg_gain_5 = 0x7f0a014a;

    public static final int ecg_gain_group = 0x7f0a014b;

    public static final int ecgpanel = 0x7f0a014c;

    public static final int email = 0x7f0a0152;

    public static final int email_layout = 0x7f0a0155;

    public static final int empty_graph = 0x7f0a0158;

    public static final int empty_view = 0x7f0a0159;

    public static final int end_acquisition = 0x7f0a015c;

    public static final int error_view = 0x7f0a0165;

    public static final int establishment = 0x7f0a0167;

    public static final int establishmentEditFragment = 0x7f0a0168;

    public static final int establishmentListFragment = 0x7f0a0169;

    public static final int establishmentPickFragment = 0x7f0a016a;

    public static final int establishment_avatar = 0x7f0a016b;

    public static final int establishment_logo = 0x7f0a016c;

    public static final int establishment_name = 0x7f0a016d;

    public static final int establishment_value = 0x7f0a016e;

    public static final int examEditFragment = 0x7f0a016f;

    public static final int examListFragment = 0x7f0a0170;

    public static final int exam_menu_resend_data = 0x7f0a0171;

    public static final int fab = 0x7f0a0175;

    public static final int filter_by = 0x7f0a017b;

    public static final int filter_by_date = 0x7f0a017c;

    public static final int filter_by_owner_name = 0x7f0a017d;

    public static final int filter_by_patient_name = 0x7f0a017e;

    public static final int filter_by_ref_code = 0x7f0a017f;

    public static final int forgot_password = 0x7f0a0189;

    public static final int fragment_container = 0x7f0a018a;

    public static final int gender = 0x7f0a0190;

    public static final int gender_value = 0x7f0a0191;

    public static final int graph = 0x7f0a0196;

    public static final int group = 0x7f0a0198;

    public static final int group_header = 0x7f0a019a;

    public static final int guideline = 0x7f0a019d;

    public static final int guideline2 = 0x7f0a019e;

    public static final int identification = 0x7f0a01af;

    public static final int identification_layout = 0x7f0a01b0;

    public static final int imageSelectionActivity = 0x7f0a01b5;

    public static final int last10_button = 0x7f0a01ca;

    public static final int last_error = 0x7f0a01cb;

    public static final int last_error_message = 0x7f0a01cc;

    public static final int lead_off = 0x7f0a01d1;

    public static final int legal_name = 0x7f0a01d5;

    public static final int legal_name_layout = 0x7f0a01d6;

    public static final int loading = 0x7f0a01dd;

    public static final int loading_reports = 0x7f0a01de;

    public static final int login = 0x7f0a01e0;

    public static final int loginScreenFragment = 0x7f0a01e1;

    public static final int login_graph = 0x7f0a01e2;

    public static final int medication = 0x7f0a0203;

    public static final int medication_layout = 0x7f0a0204;

    public static final int months = 0x7f0a0211;

    public static final int months_value = 0x7f0a0212;

    public static final int name = 0x7f0a022c;

    public static final int name_ascending = 0x7f0a022d;

    public static final int name_descending = 0x7f0a022e;

    public static final int name_layout = 0x7f0a022f;

    public static final int nav_host = 0x7f0a0231;

    public static final int navigation_view = 0x7f0a023a;

    public static final int newBreedPickerDialog = 0x7f0a023e;

    public static final int new_acquisition = 0x7f0a023f;

    public static final int new_establishment = 0x7f0a0240;

    public static final int new_owner = 0x7f0a0241;

    public static final int new_patient = 0x7f0a0242;

    public static final int new_vet = 0x7f0a0243;

    public static final int nibp_pulse = 0x7f0a0245;

    public static final int nibp_request_cancel = 0x7f0a0246;

    public static final int no_op = 0x7f0a0249;

    public static final int online = 0x7f0a0255;

    public static final int online_layout = 0x7f0a0256;

    public static final int order_by_date = 0x7f0a0265;

    public static final int order_by_name = 0x7f0a0266;

    public static final int order_by_ref_code = 0x7f0a0267;

    public static final int ordering = 0x7f0a0268;

    public static final int org_name = 0x7f0a0269;

    public static final int organizationChooserFragment = 0x7f0a026a;

    public static final int organization_avatar = 0x7f0a026b;

    public static final int others = 0x7f0a026c;

    public static final int overlay = 0x7f0a026f;

    public static final int owner = 0x7f0a0271;

    public static final int ownerEditFragment = 0x7f0a0272;

    public static final int ownerListFragment = 0x7f0a0273;

    public static final int ownerPickFragment = 0x7f0a0274;

    public static final int owner_value = 0x7f0a0275;

    public static final int page_down = 0x7f0a0277;

    public static final int page_up = 0x7f0a0278;

    public static final int password = 0x7f0a027e;

    public static final int password_layout = 0x7f0a027f;

    public static final int patient = 0x7f0a0283;

    public static final int patientEditFragment = 0x7f0a0284;

    public static final int patientListFragment = 0x7f0a0285;

    public static final int patientPickFragment = 0x7f0a0286;

    public static final int patient_name = 0x7f0a0287;

    public static final int patient_value = 0x7f0a0288;

    public static final int pendingDebtDialogFragment = 0x7f0a028a;

    public static final int phone = 0x7f0a028c;

    public static final int phone_layout = 0x7f0a028e;

    public static final int pick_other = 0x7f0a0290;

    public static final int play_pause_button = 0x7f0a0292;

    public static final int process_layout = 0x7f0a029a;

    public static final int rec = 0x7f0a029f;

    public static final int rec_button_background = 0x7f0a02a0;

    public static final int rec_light = 0x7f0a02a1;

    public static final int rec_text = 0x7f0a02a2;

    public static final int rec_time_layout = 0x7f0a02a3;

    public static final int recycler_view = 0x7f0a02a5;

    public static final int ref_code_ascending = 0x7f0a02a6;

    public static final int ref_code_descending = 0x7f0a02a7;

    public static final int refcode = 0x7f0a02a8;

    public static final int refcode_layout = 0x7f0a02a9;

    public static final int release_version = 0x7f0a02aa;

    public static final int report_progress_bar = 0x7f0a02ac;

    public static final int report_status = 0x7f0a02ad;

    public static final int reports_list = 0x7f0a02ae;

    public static final int reports_text = 0x7f0a02af;

    public static final int requestReportFragment = 0x7f0a02b0;

    public static final int request_cancel_nibp = 0x7f0a02b1;

    public static final int requestor = 0x7f0a02b2;

    public static final int requestor_value = 0x7f0a02b3;

    public static final int responsible = 0x7f0a02b6;

    public static final int responsible_value = 0x7f0a02b7;

    public static final int results = 0x7f0a02b9;

    public static final int root = 0x7f0a02c0;

    public static final int samples_lost = 0x7f0a02c5;

    public static final int sampling_rate = 0x7f0a02c6;

    public static final int save = 0x7f0a02c7;

    public static final int search = 0x7f0a02d8;

    public static final int search_layout = 0x7f0a02df;

    public static final int select_new_logo = 0x7f0a02e7;

    public static final int select_organization = 0x7f0a02e8;

    public static final int selected_icon = 0x7f0a02ea;

    public static final int signature = 0x7f0a02f5;

    public static final int sort = 0x7f0a0302;

    public static final int species = 0x7f0a0306;

    public static final int species_value = 0x7f0a0307;

    public static final int speed_dial = 0x7f0a0308;

    public static final int start_db_dump = 0x7f0a0318;

    public static final int swipe_refresh = 0x7f0a0324;

    public static final int syncStatusFragment = 0x7f0a0326;

    public static final int sync_progress = 0x7f0a0327;

    public static final int sync_run = 0x7f0a0328;

    public static final int sync_status = 0x7f0a0329;

    public static final int sync_status_drawer_image = 0x7f0a032a;

    public static final int sync_status_drawer_text = 0x7f0a032b;

    public static final int sync_status_logs = 0x7f0a032c;

    public static final int text = 0x7f0a033b;

    public static final int text_confirm_password = 0x7f0a0343;

    public static final int text_request_report = 0x7f0a0347;

    public static final int text_send_exam = 0x7f0a0348;

    public static final int text_telemed_center = 0x7f0a0349;

    public static final int thirdPartyLibrariesFragment = 0x7f0a0353;

    public static final int third_party_assets = 0x7f0a0354;

    public static final int third_party_libraries = 0x7f0a0355;

    public static final int throughput = 0x7f0a0356;

    public static final int title = 0x7f0a0359;

    public static final int toggle_pads = 0x7f0a035d;

    public static final int toolbar = 0x7f0a035e;

    public static final int touch_zone = 0x7f0a0365;

    public static final int trace_speed_10 = 0x7f0a0366;

    public static final int trace_speed_100 = 0x7f0a0367;

    public static final int trace_speed_150 = 0x7f0a0368;

    public static final int trace_speed_200 = 0x7f0a0369;

    public static final int trace_speed_25 = 0x7f0a036a;

    public static final int trace_speed_5 = 0x7f0a036b;

    public static final int trace_speed_50 = 0x7f0a036c;

    public static final int trace_speed_group = 0x7f0a036d;

    public static final int unresponsive = 0x7f0a0380;

    public static final int user_email = 0x7f0a0383;

    public static final int user_name = 0x7f0a0384;

    public static final int utility_frequency_50 = 0x7f0a0385;

    public static final int utility_frequency_60 = 0x7f0a0386;

    public static final int utility_frequency_different_warning = 0x7f0a0387;

    public static final int utility_frequency_group = 0x7f0a0388;

    public static final int verify_email = 0x7f0a0389;

    public static final int version_name = 0x7f0a038a;

    public static final int vetEditFragment = 0x7f0a038c;

    public static final int vetListFragment = 0x7f0a038d;

    public static final int vetPickFragment = 0x7f0a038e;

    public static final int web_view = 0x7f0a039a;

    public static final int weight = 0x7f0a039b;

    public static final int weight_layout = 0x7f0a039c;

    public static final int welcomeScreenFragment = 0x7f0a039d;

    public static final int years = 0x7f0a03b1;

    public static final int years_value = 0x7f0a03b2;

    public static final int zip_code = 0x7f0a03b3;

    public static final int zip_code_layout = 0x7f0a03b4;

    public static final int analystHeader = 0x7f0a03b5;

    public static final int appBar = 0x7f0a03b6;

    public static final int appName = 0x7f0a03b7;

    public static final int backendUrl = 0x7f0a03b8;

    public static final int commentaryHeader = 0x7f0a03b9;

    public static final int conclusionHeader = 0x7f0a03ba;

    public static final int coreIncardioVersion = 0x7f0a03bb;

    public static final int coreMonitorVersion = 0x7f0a03bc;

    public static final int croppedImage = 0x7f0a03bd;

    public static final int dateHeader = 0x7f0a03be;

    public static final int ecg_settings_toolbar = 0x7f0a0b00;

    public static final int establishment_image = 0x7f0a03bf;

    public static final int gain_10 = 0x7f0a0b01;

    public static final int gain_20 = 0x7f0a0b02;

    public static final int gain_30 = 0x7f0a0b03;

    public static final int gain_40 = 0x7f0a0b04;

    public static final int gain_5 = 0x7f0a0b05;

    public static final int groupHeader = 0x7f0a03c0;

    public static final int navHost = 0x7f0a03c1;

    public static final int pickOther = 0x7f0a03c2;

    public static final int recyclerView = 0x7f0a03c3;

    public static final int releaseVersion = 0x7f0a03c4;

    public static final int reportStatus = 0x7f0a03c5;

    public static final int searchLayout = 0x7f0a03c6;

    public static final int settings_different_utility_frequency_configured_warning = 0x7f0a0b0b;

    public static final int speed_10 = 0x7f0a0b0c;

    public static final int speed_100 = 0x7f0a0b0d;

    public static final int speed_150 = 0x7f0a0b0e;

    public static final int speed_200 = 0x7f0a0b0f;

    public static final int speed_25 = 0x7f0a0b10;

    public static final int speed_5 = 0x7f0a0b11;

    public static final int speed_50 = 0x7f0a0b12;

    public static final int utility_frequency_50Hz = 0x7f0a0b14;

    public static final int utility_frequency_60Hz = 0x7f0a0b15;

    public static final int utlity_frequency_group = 0x7f0a0b16;

    public static final int versionName = 0x7f0a03c7;

    public static final int app_debug_activity = 0x7f0a0800;

    public static final int menu_add_employee = 0x7f0a0801;
    public static final int action_done = 0x7f0a0c00;

    public static final int action_search = 0x7f0a0c01;

    public static final int action_sort_ascending = 0x7f0a0c02;

    public static final int action_sort_descending = 0x7f0a0c03;

    public static final int asc = 0x7f0a0c04;

    public static final int create_employee_fragment = 0x7f0a0c05;

    public static final int create_owner_fragment = 0x7f0a0c06;

    public static final int create_patient_fragment = 0x7f0a0c07;

    public static final int create_vet_fragment = 0x7f0a0c08;

    public static final int delete_pet = 0x7f0a0c09;

    public static final int desc = 0x7f0a0c0a;

    public static final int filter = 0x7f0a0c0b;

    public static final int name_asc = 0x7f0a0c0c;

    public static final int name_desc = 0x7f0a0c0d;



    public static final int search_item = 0x7f0a0c10;

    public static final int search_menu_item = 0x7f0a0c11;

    public static final int sort_asc = 0x7f0a0c12;

    public static final int sort_dsc = 0x7f0a0c13;



    public static final int exams_fragment = 0x7f0a0802;

    public static final int home_fragment = 0x7f0a0a00;

    public static final int patients_fragment = 0x7f0a0c0f;

    public static final int owners_fragment = 0x7f0a0c0e;

    public static final int vets_fragment = 0x7f0a0c14;

    public static final int create_exam_fragment = 0x7f0a0803;
  }

  public static final class layout {
    private layout() {}

    public static final int about_fragment = 0x7f0d001c;

    public static final int account_loader = 0x7f0d0900;

    public static final int acquisition_activity = 0x7f0d001d;

    public static final int activity_account = 0x7f0d001e;

    public static final int activity_logo_pick = 0x7f0d001f;

    public static final int activity_main = 0x7f0d0020;

    public static final int activity_web_view = 0x7f0d0021;

    public static final int age_picker_layout = 0x7f0d0022;

    public static final int breed_picker_dialog = 0x7f0d0028;

    public static final int drawer_header = 0x7f0d003b;

    public static final int ecg_settings_popup = 0x7f0d003c;

    public static final int establishment_edit = 0x7f0d003d;

    public static final int establishment_item = 0x7f0d003e;

    public static final int exam_edit = 0x7f0d003f;

    public static final int exam_item = 0x7f0d0040;

    public static final int fragment_database_dump = 0x7f0d0042;

    public static final int fragment_report_request = 0x7f0d0043;

    public static final int fragment_sync_status = 0x7f0d0044;

    public static final int just_a_text_view = 0x7f0d0062;

    public static final int leads_layout = 0x7f0d0063;

    public static final int login_screen = 0x7f0d0064;

    public static final int new_breed_picker_dialog = 0x7f0d0098;

    public static final int organization_chooser = 0x7f0d00a8;

    public static final int organization_item = 0x7f0d00a9;

    public static final int oscillometry_popup = 0x7f0d00aa;

    public static final int owner_edit = 0x7f0d00ab;

    public static final int owner_item = 0x7f0d00ac;

    public static final int patient_edit = 0x7f0d00ad;

    public static final int patient_item = 0x7f0d00ae;

    public static final int pending_debt_dialog_fragment = 0x7f0d00af;

    public static final int pick_dialog = 0x7f0d00b0;

    public static final int recycler_view_layout = 0x7f0d00c1;

    public static final int recycler_view_loading = 0x7f0d00c2;

    public static final int report_canceled_item = 0x7f0d00c3;

    public static final int report_requested_item = 0x7f0d00c4;

    public static final int report_success_item = 0x7f0d00c5;

    public static final int simple_log_item = 0x7f0d00cb;

    public static final int simple_recycler_text = 0x7f0d00cc;

    public static final int simple_text_item = 0x7f0d00cd;

    public static final int telemedicine_center_item = 0x7f0d00cf;

    public static final int third_party_asset_item = 0x7f0d00d0;

    public static final int third_party_library_item = 0x7f0d00d1;

    public static final int vet_edit = 0x7f0d00d9;

    public static final int vet_item = 0x7f0d00da;

    public static final int welcome_screen = 0x7f0d00dc;

    public static final int default_empty_state = 0x7f0d0a00;
  }

  public static final class menu {
    private menu() {}

    public static final int confirm_menu = 0x7f0f0000;

    public static final int country_pick_menu = 0x7f0f0001;

    public static final int exam_list_menu = 0x7f0f0002;

    public static final int exam_profile_menu = 0x7f0f0003;

    public static final int main_fab_menu = 0x7f0f0004;

    public static final int navigation_view_menu = 0x7f0f0005;

    public static final int owner_list_menu = 0x7f0f0006;

    public static final int patient_list_menu = 0x7f0f0007;

    public static final int save_menu = 0x7f0f0008;

    public static final int sync_status_menu = 0x7f0f0009;

    public static final int vet_list_menu = 0x7f0f000b;
    public static final int manage_entities_menu = 0x7f0f0c00;

    public static final int menu_edit_vet = 0x7f0f0c01;

    public static final int menu_establishment_edit = 0x7f0f0c02;

    public static final int options_menu_confirm = 0x7f0f0c03;

    public static final int owner_edit_menu = 0x7f0f0c04;

  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f100000;

    public static final int ic_launcher_new = 0x7f100001;

    public static final int ic_launcher_new_round = 0x7f100002;

    public static final int ic_launcher_round = 0x7f100003;
  }

  public static final class navigation {
    private navigation() {}

    public static final int empty_graph = 0x7f110000;

    public static final int login_graph = 0x7f110001;

    public static final int main_graph = 0x7f110002;
  }

  public static final class plurals {
    private plurals() {}

    public static final int debt_message = 0x7f120a00;
  }

  public static final class raw {
    private raw() {}

    public static final int beep = 0x7f130000;

    public static final int check_complete = 0x7f130001;

    public static final int checked_done = 0x7f130002;

    public static final int dancing_dog = 0x7f130003;

    public static final int error_animated = 0x7f130004;

    public static final int progress = 0x7f130006;

    public static final int syncing_offline_anim = 0x7f130800;

    public static final int sync_anim = 0x7f130801;

    public static final int sync_success = 0x7f130802;
  }

  public static final class string {
    private string() {}

    public static final int DB_upload = 0x7f140000;

    public static final int DB_upload_succeeded = 0x7f140001;

    public static final int DB_uploading = 0x7f140002;

    public static final int Db_upload_success = 0x7f140003;

    public static final int Db_uploaded = 0x7f140004;

    public static final int Dump_db_confirmation = 0x7f140005;

    public static final int Error = 0x7f140006;

    public static final int Error_compressing = 0x7f140007;

    public static final int Error_uploading_db = 0x7f140008;

    public static final int Error_uploading_db_short = 0x7f140009;

    public static final int Other = 0x7f14000a;

    public static final int Sending = 0x7f14000b;

    public static final int Settings = 0x7f14000c;

    public static final int Success_ex = 0x7f14000d;

    public static final int Understood_will_send = 0x7f14000e;

    public static final int about = 0x7f14002a;

    public static final int account = 0x7f14002b;

    public static final int acquiring = 0x7f14002c;

    public static final int acquisition = 0x7f14002d;

    public static final int add_drug_infusion = 0x7f14002e;

    public static final int add_event = 0x7f14002f;

    public static final int add_signature = 0x7f140030;

    public static final int address = 0x7f140031;

    public static final int age = 0x7f140032;

    public static final int age_not_informed = 0x7f1402cc;

    public static final int alarms = 0x7f140033;

    public static final int all = 0x7f140034;

    public static final int all_establishments = 0x7f140035;

    public static final int always_use_500 = 0x7f140036;

    public static final int amount_infusion = 0x7f140037;

    public static final int analyst = 0x7f140038;

    public static final int and = 0x7f140039;

    public static final int anesthetic_induction_medication = 0x7f14003b;

    public static final int anesthetic_maintenance_medication = 0x7f14003c;

    public static final int anesthetic_records = 0x7f14003d;

    public static final int app_name = 0x7f140043;

    public static final int appearance = 0x7f140045;

    public static final int appearance_summary = 0x7f140046;

    public static final int asa_classification = 0x7f140047;

    public static final int ascending = 0x7f140048;

    public static final int automatic = 0x7f140049;

    public static final int auxiliary_1 = 0x7f14004a;

    public static final int auxiliary_2 = 0x7f14004b;

    public static final int back = 0x7f14004c;

    public static final int bad_quality = 0x7f14004d;

    public static final int battery_duration = 0x7f14004e;

    public static final int battery_level = 0x7f14004f;

    public static final int birthdate = 0x7f140050;

    public static final int breed = 0x7f140057;

    public static final int cancel = 0x7f14005f;

    public static final int cancel_comments = 0x7f140060;

    public static final int cancel_reason = 0x7f140061;

    public static final int cancel_request = 0x7f140062;

    public static final int cancel_search_question = 0x7f140063;

    public static final int canceled_by_requestor = 0x7f140064;

    public static final int cannot_request_report_with_patient_without_species_and_breed = 0x7f140065;

    public static final int cannot_request_report_without_patient = 0x7f140066;

    public static final int cardiac_frequency = 0x7f140067;

    public static final int cardiac_frequency_cf = 0x7f140068;

    public static final int cat = 0x7f140069;

    public static final int change_organization = 0x7f14006a;

    public static final int charging = 0x7f14006e;

    public static final int check_your_email_or_resend = 0x7f14006f;

    public static final int choose_manually = 0x7f140070;

    public static final int choose_patient_species = 0x7f140071;

    public static final int close = 0x7f140073;

    public static final int comments = 0x7f140076;

    public static final int complete = 0x7f140089;

    public static final int compressing_database = 0x7f14008a;

    public static final int conclusion = 0x7f14008b;

    public static final int configure_search = 0x7f14008c;

    public static final int confirm = 0x7f14008d;

    public static final int confirm_password = 0x7f14008e;

    public static final int confirmation_pending = 0x7f14008f;

    public static final int connected_via_bluetooth = 0x7f140090;

    public static final int connected_via_usb = 0x7f140091;

    public static final int connected_via_wifi = 0x7f140092;

    public static final int connected_virtual = 0x7f140093;

    public static final int connection_type_bluetooth = 0x7f140b00;

    public static final int connection_type_lan = 0x7f140b01;

    public static final int connection_type_usb = 0x7f140b02;

    public static final int connection_type_virtual = 0x7f140b03;

    public static final int constituent_unit = 0x7f140094;

    public static final int continue_ = 0x7f140095;

    public static final int continuous_infusion = 0x7f140096;

    public static final int couldnt_find_user_associated = 0x7f140099;

    public static final int couldnt_identify_utility_frequency_automatically = 0x7f14009a;

    public static final int country = 0x7f14009b;

    public static final int create_a_new_account_using = 0x7f14009c;

    public static final int create_account = 0x7f14009d;

    public static final int creating_account = 0x7f14009e;

    public static final int crmv = 0x7f14009f;

    public static final int crt = 0x7f1400a0;

    public static final int current_pressure = 0x7f1400a1;

    public static final int current_utility_frequency_is_different_from_configuration = 0x7f1400a2;

    public static final int custom = 0x7f1400a3;

    public static final int dark_background_light_text = 0x7f1400a4;

    public static final int data = 0x7f1400a5;

    public static final int data_not_available_yet = 0x7f1400a6;

    public static final int database_compressed_successfully = 0x7f1400a7;

    public static final int date = 0x7f1400a8;

    public static final int day_night = 0x7f1400a9;

    public static final int db_error = 0x7f1400aa;

    public static final int db_upload_compression_notification_error = 0x7f140d07;

    public static final int db_upload_compression_notification_success = 0x7f140d06;

    public static final int db_upload_compression_notification_text = 0x7f140d05;

    public static final int db_upload_compression_notification_title = 0x7f140d04;

    public static final int death = 0x7f1400ab;

    public static final int default_web_client_id = 0x7f1400ae;

    public static final int degrees_celsius = 0x7f1400af;

    public static final int delete = 0x7f1400b0;

    public static final int delete_estab_q = 0x7f1400b1;

    public static final int delete_exam_q = 0x7f1400b2;

    public static final int delete_owner_q = 0x7f1400b3;

    public static final int delete_patient_q = 0x7f1400b4;

    public static final int delete_record_q = 0x7f1400b5;

    public static final int delete_vet_q = 0x7f1400b6;

    public static final int descending = 0x7f1400b7;

    public static final int detect_automatically = 0x7f1400b9;

    public static final int device_exception_occurred = 0x7f140b04;

    public static final int device_not_found = 0x7f1400ba;

    public static final int dialog_error = 0x7f140900;

    public static final int dialog_error_server = 0x7f140901;

    public static final int diastolic = 0x7f1400bb;

    public static final int diastolic_blood_pressure_mmhg = 0x7f1400bc;

    public static final int diastolic_mean_summary = 0x7f1400bd;

    public static final int diluent_unit = 0x7f1400be;

    public static final int dog = 0x7f1400bf;

    public static final int download_data = 0x7f1400c0;

    public static final int downloading = 0x7f1400c1;

    public static final int downloading_update = 0x7f1400c2;

    public static final int drawer_header = 0x7f1400c3;

    public static final int drug = 0x7f1400c5;

    public static final int drug_not_present_in_db = 0x7f1400c6;

    public static final int drugs = 0x7f1400c7;

    public static final int drugs_in_course = 0x7f1400c8;

    public static final int ecg_gain = 0x7f1400c9;

    public static final int edit = 0x7f1400ca;

    public static final int edit_establishment = 0x7f1400cb;

    public static final int edit_event = 0x7f1400cc;

    public static final int edit_infusion = 0x7f1400cd;

    public static final int edit_patient = 0x7f1400ce;

    public static final int edit_record = 0x7f1400cf;

    public static final int edit_vet = 0x7f1400d0;

    public static final int email = 0x7f1400d1;

    public static final int email_does_not_exist = 0x7f140902;

    public static final int email_is_invalid_format = 0x7f140903;

    public static final int email_not_found = 0x7f1400d2;

    public static final int end_of_anesthesia = 0x7f1400d3;

    public static final int enter_credentials = 0x7f1400d4;

    public static final int enter_your_account_information = 0x7f1400d5;

    public static final int error = 0x7f1400d6;

    public static final int error_anesthesia_end_before_start = 0x7f1400d8;

    public static final int error_anesthesia_start_after_end = 0x7f1400d9;

    public static final int error_compressing_database = 0x7f1400da;

    public static final int error_dialog_title = 0x7f140b05;

    public static final int error_downloading_data_verify_connection = 0x7f1400db;

    public static final int error_occurred = 0x7f1400dd;

    public static final int error_while_connecting = 0x7f1400de;

    public static final int establishment = 0x7f1400df;

    public static final int establishment_deleted = 0x7f1400e0;

    public static final int establishment_identification = 0x7f1400e1;

    public static final int establishment_list = 0x7f1400e2;

    public static final int establishment_logo_text = 0x7f1400e3;

    public static final int establishment_restored = 0x7f1400e4;

    public static final int establishments = 0x7f1400e5;

    public static final int event_deleted = 0x7f1400e6;

    public static final int exam = 0x7f1400e7;

    public static final int exam_deleted = 0x7f1400e8;

    public static final int exam_restored = 0x7f1400e9;

    public static final int exam_sent = 0x7f1400ea;

    public static final int exams = 0x7f1400eb;

    public static final int exit = 0x7f1400ec;

    public static final int exit_dialog_text = 0x7f140b06;

    public static final int exit_dialog_title = 0x7f140b07;

    public static final int failed_to_calculate_nibp_result = 0x7f1400f3;

    public static final int filter_by = 0x7f1400f7;

    public static final int finish_acquisition = 0x7f1400f8;

    public static final int finish_acquisition_message = 0x7f1400f9;

    public static final int force_theme = 0x7f1400fb;

    public static final int forgot_password = 0x7f1400fc;

    public static final int frequency_50_hz = 0x7f1400fd;

    public static final int frequency_60_hz = 0x7f1400fe;

    public static final int full_name = 0x7f14015c;

    public static final int gcm_defaultSenderId = 0x7f14015d;

    public static final int gender = 0x7f14015e;

    public static final int gender_clear = 0x7f140379;

    public static final int gender_female = 0x7f14015f;

    public static final int gender_male = 0x7f140160;

    public static final int gender_unkown = 0x7f140161;

    public static final int generate_pdf = 0x7f140162;

    public static final int google_api_key = 0x7f140163;

    public static final int google_app_id = 0x7f140164;

    public static final int google_crash_reporting_api_key = 0x7f140165;

    public static final int google_storage_bucket = 0x7f140166;

    public static final int has_requested_report_for_all_available_centers = 0x7f140167;

    public static final int heart_rate_bpm = 0x7f140168;

    public static final int horse = 0x7f14016a;

    public static final int hours_fasting = 0x7f14016b;

    public static final int hydration_level = 0x7f14016c;

    public static final int identified_frequency_message = 0x7f140d00;

    public static final int identify_frequency_error_message = 0x7f140d01;

    public static final int infusion_deleted = 0x7f140170;

    public static final int install = 0x7f1403a0;

    public static final int invalid_cpf = 0x7f1403a1;

    public static final int invalid_digits = 0x7f1403a2;

    public static final int invalid_email = 0x7f1403a3;

    public static final int invalid_email_address = 0x7f140904;

    public static final int invalid_phone = 0x7f1403a4;

    public static final int last_error = 0x7f1403a6;

    public static final int last_name = 0x7f1403a7;

    public static final int launch_simulator = 0x7f1403a8;

    public static final int legal_name = 0x7f1403a9;

    public static final int let_system_decide = 0x7f1403aa;

    public static final int licenses = 0x7f1403ab;

    public static final int light_background_dark_text = 0x7f1403ac;

    public static final int likely_you_need_to_sign_up = 0x7f140905;

    public static final int list_is_empty = 0x7f1403ad;

    public static final int loading = 0x7f1403ae;

    public static final int loading_message = 0x7f140b08;

    public static final int loading_record_data = 0x7f1403af;

    public static final int log_in = 0x7f1403b0;

    public static final int logging_in = 0x7f1403b1;

    public static final int login = 0x7f1403b2;

    public static final int logo = 0x7f1403b3;

    public static final int logo_feature_description = 0x7f1403b4;

    public static final int logo_feature_title = 0x7f1403b5;

    public static final int logout = 0x7f1403b6;

    public static final int manage_events = 0x7f1403ff;

    public static final int manage_infusions = 0x7f140400;

    public static final int manual = 0x7f140401;

    public static final int mean = 0x7f140418;

    public static final int mean_mean_summary = 0x7f140419;

    public static final int measure = 0x7f14041a;

    public static final int measurement = 0x7f14041b;

    public static final int measuring = 0x7f14041c;

    public static final int medication = 0x7f14041d;

    public static final int monitoring = 0x7f14041e;

    public static final int month = 0x7f14041f;

    public static final int months = 0x7f140420;

    public static final int must_be_less_than_12 = 0x7f14045f;

    public static final int must_be_positive = 0x7f140460;

    public static final int must_set_amount = 0x7f140461;

    public static final int must_set_valid_drug = 0x7f140462;

    public static final int mustelina = 0x7f140463;

    public static final int mute_alarm = 0x7f140464;

    public static final int name = 0x7f140465;

    public static final int name_must_not_be_empty = 0x7f140466;

    public static final int navigation_drawer_close = 0x7f140469;

    public static final int navigation_drawer_open = 0x7f14046a;

    public static final int necessary_to_choose_breed = 0x7f14046c;

    public static final int necessary_to_choose_species = 0x7f14046d;

    public static final int need_external_storage_permission = 0x7f14046e;

    public static final int nerve_block = 0x7f14046f;

    public static final int network_error_check_connectivity = 0x7f140470;

    public static final int new_acquisition = 0x7f140471;

    public static final int new_establishment = 0x7f140472;

    public static final int new_event = 0x7f140473;

    public static final int new_exam = 0x7f140474;

    public static final int new_in_latest_version_name = 0x7f140475;

    public static final int new_infusion = 0x7f140476;

    public static final int new_oscillometry = 0x7f140477;

    public static final int new_owner = 0x7f140478;

    public static final int new_patient = 0x7f140479;

    public static final int new_record = 0x7f14047a;

    public static final int new_vet = 0x7f14047b;

    public static final int newborn = 0x7f14047c;

    public static final int next_measurement = 0x7f14047d;

    public static final int next_measurement_value = 0x7f14047e;

    public static final int nibp = 0x7f14047f;

    public static final int nibp_calculation_failed = 0x7f140b09;

    public static final int nibp_cancel_measurement = 0x7f140b0a;

    public static final int nibp_measurement = 0x7f140480;

    public static final int nibp_measurement_period = 0x7f140481;

    public static final int nibp_pulse = 0x7f140482;

    public static final int nibp_pulse_feature_desc = 0x7f140483;

    public static final int nibp_request_failed = 0x7f140484;

    public static final int nibp_request_measurement = 0x7f140b0b;

    public static final int nice = 0x7f140485;

    public static final int night_mode = 0x7f140486;

    public static final int no = 0x7f140487;

    public static final int no_address = 0x7f140488;

    public static final int no_breed = 0x7f140489;

    public static final int no_chat_room_found = 0x7f14048a;

    public static final int no_cnpj = 0x7f14048b;

    public static final int no_crmv = 0x7f14048c;

    public static final int no_data_available = 0x7f14048d;

    public static final int no_date = 0x7f14048e;

    public static final int no_email = 0x7f14048f;

    public static final int no_item_selected = 0x7f140490;

    public static final int no_name = 0x7f140491;

    public static final int no_owner = 0x7f140492;

    public static final int no_patient = 0x7f140493;

    public static final int no_phone = 0x7f140494;

    public static final int no_reference_code = 0x7f140495;

    public static final int no_species_selected = 0x7f140496;

    public static final int no_telemedicine_centers_available = 0x7f140497;

    public static final int none_unit = 0x7f140498;

    public static final int not_a_number = 0x7f140499;

    public static final int not_informed = 0x7f14049a;

    public static final int not_selected = 0x7f14049b;

    public static final int not_set = 0x7f14049c;

    public static final int notification_desc = 0x7f140b0c;

    public static final int notification_title = 0x7f140b0d;

    public static final int o2_saturation = 0x7f14049d;

    public static final int observations = 0x7f14049e;

    public static final int ok = 0x7f1404a0;

    public static final int onboarding_cloud = 0x7f1404a2;

    public static final int onboarding_cloud_desc = 0x7f1404a3;

    public static final int onboarding_done = 0x7f1404a4;

    public static final int onboarding_done_desc = 0x7f1404a5;

    public static final int onboarding_drugs = 0x7f1404a6;

    public static final int onboarding_drugs_desc = 0x7f1404a7;

    public static final int onboarding_parameters = 0x7f1404a8;

    public static final int onboarding_parameters_desc = 0x7f1404a9;

    public static final int onboarding_pdf = 0x7f1404aa;

    public static final int onboarding_pdf_desc = 0x7f1404ab;

    public static final int onboarding_useful = 0x7f140906;

    public static final int onboarding_useful_description = 0x7f140907;

    public static final int onboarding_welcome = 0x7f1404ac;

    public static final int onboarding_welcome_description = 0x7f1404ad;

    public static final int ongoing_medication = 0x7f1404ae;

    public static final int only_digits = 0x7f1404af;

    public static final int open = 0x7f1404b0;

    public static final int open_chat = 0x7f1404b1;

    public static final int open_report = 0x7f1404b2;

    public static final int or_just_start_a_new_monitoring_session = 0x7f1404b3;

    public static final int order = 0x7f1404b4;

    public static final int order_by = 0x7f1404b5;

    public static final int other_exams = 0x7f1404b6;

    public static final int other_reason = 0x7f1404b7;

    public static final int others = 0x7f1404b8;

    public static final int override_utility_frequency = 0x7f1404b9;

    public static final int owner = 0x7f1404ba;

    public static final int owner_deleted = 0x7f1404bb;

    public static final int owner_pick_new = 0x7f1402aa;

    public static final int owner_restored = 0x7f1404bc;

    public static final int owner_s_name = 0x7f1404bd;

    public static final int owners = 0x7f1404be;

    public static final int pain_scale = 0x7f1404bf;

    public static final int password = 0x7f1404c0;

    public static final int password_confirmed = 0x7f1404c1;

    public static final int password_must_be_same = 0x7f1404c2;

    public static final int password_must_have_at_least = 0x7f1404c3;

    public static final int password_must_not_be_empty = 0x7f1404c4;

    public static final int patient = 0x7f1404ca;

    public static final int patient_deleted = 0x7f1404cb;

    public static final int patient_list = 0x7f1404cc;

    public static final int patient_name = 0x7f1404cd;

    public static final int patient_restored = 0x7f1404ce;

    public static final int patient_state = 0x7f1404cf;

    public static final int patients = 0x7f1404d0;

    public static final int pdf_generated_successfully = 0x7f1404d1;

    public static final int pending_sync = 0x7f1404d2;

    public static final int permission_ratinale_message = 0x7f1404d3;

    public static final int permission_required = 0x7f1404d4;

    public static final int phone = 0x7f1404d5;

    public static final int phone_number = 0x7f1404d6;

    public static final int pick_another = 0x7f1404d7;

    public static final int pick_establishment = 0x7f1404d8;

    public static final int pick_logo_for_this_establishment = 0x7f1404d9;

    public static final int pick_patient = 0x7f1404da;

    public static final int pick_responsible = 0x7f1404db;

    public static final int pick_signature_text = 0x7f1404dc;

    public static final int ppg_gain = 0x7f1404dd;

    public static final int pre_anesthetic_medication = 0x7f1404de;

    public static final int pref_automatic_sampling_rate = 0x7f1404df;

    public static final int prefs_auto_select_sampling_summary = 0x7f1404e1;

    public static final int procedure = 0x7f1404e2;

    public static final int progress_dialog_message = 0x7f140b0e;

    public static final int project_id = 0x7f1404e3;

    public static final int pulse = 0x7f1404e4;

    public static final int pulse_rate_bpm = 0x7f1404e5;

    public static final int quantity = 0x7f1404e6;

    public static final int record_list = 0x7f1404eb;

    public static final int recording = 0x7f1404ec;

    public static final int recording_service_active = 0x7f1404ed;

    public static final int reference_code = 0x7f1404ee;

    public static final int reload_centrals = 0x7f1404ef;

    public static final int report_date = 0x7f1404f0;

    public static final int report_has_been_requested = 0x7f1404f1;

    public static final int report_notification_canceled = 0x7f1404f2;

    public static final int report_notification_canceled_text = 0x7f1404f3;

    public static final int report_notification_reported = 0x7f1404f4;

    public static final int report_path_not_found = 0x7f1404f5;

    public static final int report_ready = 0x7f1404f6;

    public static final int report_requested_exclamation = 0x7f1404f7;

    public static final int reports = 0x7f1404f8;

    public static final int request_date = 0x7f1404f9;

    public static final int request_report = 0x7f1404fa;

    public static final int requesting_account_creation = 0x7f1404fb;

    public static final int requesting_report = 0x7f1404fc;

    public static final int requestor = 0x7f1404fd;

    public static final int required_permissions = 0x7f1404fe;

    public static final int resend = 0x7f1404ff;

    public static final int resend_confirmation = 0x7f140500;

    public static final int reset_search = 0x7f140501;

    public static final int respiratory_frequency = 0x7f140502;

    public static final int responsible = 0x7f140503;

    public static final int restore = 0x7f140504;

    public static final int retry = 0x7f140505;

    public static final int save = 0x7f140506;

    public static final int search = 0x7f140507;

    public static final int search_device = 0x7f140508;

    public static final int searching_device = 0x7f14050b;

    public static final int searching_device_on_local = 0x7f14050c;

    public static final int select_asa_classification = 0x7f14050f;

    public static final int select_hydration_level = 0x7f140510;

    public static final int select_image = 0x7f140511;

    public static final int select_logo = 0x7f140512;

    public static final int select_manually = 0x7f140513;

    public static final int select_organization = 0x7f140514;

    public static final int select_pain_level = 0x7f140515;

    public static final int select_patient_state = 0x7f140516;

    public static final int select_telemedicine_center = 0x7f140517;

    public static final int selected_center = 0x7f140519;

    public static final int selected_ventilation_type = 0x7f14051a;

    public static final int send_exam = 0x7f14051b;

    public static final int sentry_dsn = 0x7f14051c;

    public static final int set_age = 0x7f14051d;

    public static final int show_on_record = 0x7f14051e;

    public static final int sign_up = 0x7f140908;

    public static final int signature = 0x7f140521;

    public static final int something_went_wrong = 0x7f140b0f;

    public static final int species = 0x7f140522;

    public static final int start_acquisition = 0x7f140525;

    public static final int start_database_upload = 0x7f140526;

    public static final int start_of_anesthesia = 0x7f140527;

    public static final int start_of_record = 0x7f140528;

    public static final int start_recording = 0x7f140529;

    public static final int start_using_the_app_login_or_create_a_new_account_to_use_the_anesthetic_record_functions_of_the_app_you_can_use_your_existing_incloud_account_to_login = 0x7f14052a;

    public static final int stop_recording = 0x7f14052c;

    public static final int summary = 0x7f14052d;

    public static final int surgeon = 0x7f14052f;

    public static final int surgery_end = 0x7f140530;

    public static final int surgery_start = 0x7f140531;

    public static final int sync_error = 0x7f140533;

    public static final int sync_notification_text = 0x7f140d03;

    public static final int sync_notification_title = 0x7f140d02;

    public static final int sync_success = 0x7f140534;

    public static final int synced = 0x7f140535;

    public static final int syncing = 0x7f140536;

    public static final int systolic = 0x7f140537;

    public static final int systolic_blood_pressue_mmhg = 0x7f140538;

    public static final int systolic_mean_summary = 0x7f140539;

    public static final int telemedicine_center = 0x7f14053b;

    public static final int temperature_c = 0x7f14053c;

    public static final int temperature_channel_1_xb0_c = 0x7f14053d;

    public static final int temperature_channel_2_xb0_c = 0x7f14053e;

    public static final int temperature_delta_xb0_c = 0x7f14053f;

    public static final int there_are_no_reports = 0x7f140541;

    public static final int third_party_assets = 0x7f140542;

    public static final int third_party_libraries = 0x7f140543;

    public static final int time_end_infusion = 0x7f140544;

    public static final int time_of_event = 0x7f140545;

    public static final int time_start_infusion = 0x7f140546;

    public static final int toggle_sound = 0x7f140548;

    public static final int too_many_decimal = 0x7f140549;

    public static final int touch_the_button_below_to_start = 0x7f14054c;

    public static final int trace = 0x7f14054d;

    public static final int trace_settings = 0x7f14054e;

    public static final int trace_speed = 0x7f14054f;

    public static final int try_again = 0x7f140550;

    public static final int try_again_button = 0x7f140b10;

    public static final int type_of_event = 0x7f140551;

    public static final int unable_to_search_bt = 0x7f14055a;

    public static final int understood = 0x7f14055b;

    public static final int undo = 0x7f14055c;

    public static final int unit = 0x7f14055d;

    public static final int unknown = 0x7f14055e;

    public static final int unknown_error = 0x7f14055f;

    public static final int update_is_ready = 0x7f140560;

    public static final int upload_database_notification_local_file_only = 0x7f140d0b;

    public static final int upload_database_notification_ongoing = 0x7f140d09;

    public static final int upload_database_notification_success = 0x7f140d0a;

    public static final int upload_database_notification_title = 0x7f140d08;

    public static final int upload_image = 0x7f140561;

    public static final int uploading = 0x7f140562;

    public static final int uploading_exam = 0x7f140563;

    public static final int use_1000_when_possible = 0x7f140564;

    public static final int utility_frequency = 0x7f140565;

    public static final int utility_frequency_detected = 0x7f140566;

    public static final int utility_frequency_summary = 0x7f140567;

    public static final int ventilation = 0x7f14056a;

    public static final int verify_email = 0x7f14056b;

    public static final int vet = 0x7f14056c;

    public static final int vet_deleted = 0x7f14056d;

    public static final int vet_list = 0x7f14056e;

    public static final int vet_restored = 0x7f14056f;

    public static final int vets = 0x7f140570;

    public static final int weight_kg = 0x7f140571;

    public static final int welcome_to_inpulse_monitor = 0x7f140572;

    public static final int whats_new = 0x7f140573;

    public static final int wrong_password = 0x7f140574;

    public static final int year = 0x7f140575;

    public static final int years = 0x7f140576;

    public static final int yes = 0x7f140577;

    public static final int zip_code = 0x7f140578;

    public static final int notification_channel_acquisition = 0x7f140800;

    public static final int notification_channel_dbUpload = 0x7f140801;

    public static final int notification_channel_report = 0x7f140802;

    public static final int notification_channel_sync = 0x7f140803;

    public static final int sb_restart = 0x7f140806;

    public static final int sync_org_suspended = 0x7f140807;

    public static final int new_employee = 0x7f140808;

    public static final int next_fill_password = 0x7f140a00;

    public static final int something_went_very_wrong = 0x7f140a01;

    public static final int telemedicine_error_code = 0x7f140a02;

    public static final int u_oh = 0x7f140a03;

    public static final int verifying = 0x7f140a04;

    public static final int sort_ref_code_ascending = 0x7f140a05;

    public static final int sort_ref_code_descending = 0x7f140a06;

    public static final int sort_date_ascending = 0x7f140a07;

    public static final int sort_date_descending = 0x7f140a08;

    public static final int resend_exam_data = 0x7f140a09;

    public static final int debt_send_message = 0x7f140a0a;

    public static final int debt_call = 0x7f140a0b;
    public static final int action_create_establishment = 0x7f140c00;

    public static final int andt = 0x7f140c01;

    public static final int common_any = 0x7f140c02;

    public static final int country_hint = 0x7f140c03;

    public static final int dialog_age_error_invalid = 0x7f140c04;

    public static final int dialog_age_error_too_many_months = 0x7f140c05;

    public static final int dialog_age_title = 0x7f140c06;

    public static final int errorMessage_emptyOrBlank = 0x7f140c07;

    public static final int field_required = 0x7f140c08;

    public static final int lessThenMonth = 0x7f140c09;

    public static final int name_required = 0x7f140c0a;

    public static final int nav_label_patient_add = 0x7f140c0b;

    public static final int no_PRC_registration = 0x7f140c0c;

    public static final int no_name_establishment = 0x7f140c0d;

    public static final int owner_email_none = 0x7f140c0e;

    public static final int owner_none = 0x7f140c0f;

    public static final int owner_phone_none = 0x7f140c10;

    public static final int patient_name_is_empty = 0x7f140c11;

    public static final int select_establishment_logo = 0x7f140c12;

    public static final int unable_to_save_patient_without_meed = 0x7f140c13;

    public static final int unable_to_save_patient_without_type = 0x7f140c14;

    public static final int unknown_breed = 0x7f140c15;

    public static final int unknown_name = 0x7f140c16;

    public static final int unknown_owner = 0x7f140c17;

    public static final int upload_image_label = 0x7f140c18;

    public static final int weightValueIsInvalid = 0x7f140c19;

  }

  public static final class style {
    private style() {}

    public static final int Animation_MyTheme_BottomSheet_Modal = 0x7f15000b;

    public static final int Base_MaterialThemeBuilder = 0x7f150025;

    public static final int Base_MyTheme = 0x7f150026;

    public static final int CustomCardView = 0x7f150134;

    public static final int FullScreenDialogStyle = 0x7f15016e;

    public static final int MonospaceText = 0x7f150183;

    public static final int MyArrow = 0x7f150184;

    public static final int MyTheme_DayNight = 0x7f150185;

    public static final int MyTheme_DayNight_Inverse = 0x7f150186;

    public static final int MyTheme_Splash = 0x7f150187;

    public static final int MyTheme_Splash_Base = 0x7f150188;

    public static final int SettingsThemeWithAppbar = 0x7f150900;

    public static final int ShapeAppearance_MyTheme_LargeComponent = 0x7f1501f2;

    public static final int ShapeAppearance_MyTheme_MediumComponent = 0x7f1501f3;

    public static final int ShapeAppearance_MyTheme_SmallComponent = 0x7f1501f4;

    public static final int TextAppearance_MyTheme_Body1 = 0x7f150286;

    public static final int TextAppearance_MyTheme_Body2 = 0x7f150287;

    public static final int TextAppearance_MyTheme_Button = 0x7f150288;

    public static final int TextAppearance_MyTheme_Caption = 0x7f150289;

    public static final int TextAppearance_MyTheme_Headline1 = 0x7f15028a;

    public static final int TextAppearance_MyTheme_Headline2 = 0x7f15028b;

    public static final int TextAppearance_MyTheme_Headline3 = 0x7f15028c;

    public static final int TextAppearance_MyTheme_Headline4 = 0x7f15028d;

    public static final int TextAppearance_MyTheme_Headline5 = 0x7f15028e;

    public static final int TextAppearance_MyTheme_Headline6 = 0x7f15028f;

    public static final int TextAppearance_MyTheme_Overline = 0x7f150290;

    public static final int TextAppearance_MyTheme_Subtitle1 = 0x7f150291;

    public static final int TextAppearance_MyTheme_Subtitle2 = 0x7f150292;

    public static final int ThemeOverlay_MyTheme_AlertDialog = 0x7f150372;

    public static final int ThemeOverlay_MyTheme_BottomSheetDialog = 0x7f150373;

    public static final int Widget_MyTheme_BottomSheet_Modal = 0x7f1504f3;

    public static final int Widget_MyTheme_NavigationView = 0x7f1504f4;

    public static final int Widget_MyTheme_Toolbar = 0x7f1504f5;
  }

  public static final class xml {
    private xml() {}

    public static final int app_settings = 0x7f170000;

    public static final int authenticator = 0x7f170001;

    public static final int backup_descriptor = 0x7f170002;

    public static final int inp_usb_device_filter = 0x7f170006;

    public static final int provider_paths = 0x7f170007;

    public static final int syncadapter = 0x7f170008;
  }
}
