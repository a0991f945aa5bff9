package com.pridatra.npc.makeflv;

/**
 * Each field maps a string resource name to the integer ID the app's resource table uses for it.
 * Code passes these IDs to calls such as getString or setText, not the text itself. The values are
 * static final int constants, so the Java compiler copies them into every class that reads them.
 * Changing a value here without rebuilding those classes leaves them using the old number. A value
 * that no longer matches the packaged table makes a lookup return a different string or throw
 * Resources.NotFoundException.
 */
public final class R$string {
    /**
     * IDs use the 0xPPTTEEEE layout: 0x7f for the app package, type byte 0x0f for strings, then a
     * 16-bit entry index. ImagePickerTitle is 2131689489, which is 0x7f0f0011, entry 17. This
     * group spans entries 17 through 22, ending with ImagePickerEmpty at 2131689494.
     */
    public static final int ImagePicker = 2131689490;
    public static final int ImagePickerAction = 2131689492;
    public static final int ImagePickerEmpty = 2131689494;
    public static final int ImagePickerHint = 2131689491;
    public static final int ImagePickerMessage = 2131689493;
    public static final int ImagePickerTitle = 2131689489;
    /**
     * Fields are listed alphabetically with uppercase first, but entry numbering does not follow
     * that order. This group holds entries 0 through 16, starting at 2131689472 (0x7f0f0000), even
     * though the ImagePicker fields sort above it. Renumbering fields to match their textual order
     * would point every one of them at a different string.
     */
    public static final int PrivateCelueLib_key_cacle = 2131689472;
    public static final int PrivateCelueLib_key_dialog_msg = 2131689473;
    public static final int PrivateCelueLib_key_ok = 2131689474;
    public static final int PrivateCelueLib_key_ok_start = 2131689475;
    public static final int PrivateCelueLib_key_rule_key_0 = 2131689476;
    public static final int PrivateCelueLib_key_rule_key_1 = 2131689477;
    public static final int PrivateCelueLib_key_rule_key_11 = 2131689478;
    public static final int PrivateCelueLib_key_rule_key_12 = 2131689479;
    public static final int PrivateCelueLib_key_rule_key_13 = 2131689480;
    public static final int PrivateCelueLib_key_rule_key_14 = 2131689481;
    public static final int PrivateCelueLib_key_rule_key_15 = 2131689482;
    public static final int PrivateCelueLib_key_rule_key_3 = 2131689483;
    public static final int PrivateCelueLib_key_rule_key_4 = 2131689484;
    public static final int PrivateCelueLib_key_rule_key_5 = 2131689485;
    public static final int PrivateCelueLib_key_rule_key_p = 2131689486;
    public static final int PrivateCelueLib_key_rule_key_u = 2131689487;
    public static final int PrivateCelueLib_key_start_rule = 2131689488;
    /**
     * From here the entries run in steps of one in field order, ending with zhang_str at
     * 2131689723 (0x7f0f00fb, entry 251). That gives 252 string entries in total, indices 0
     * through 251. Adding or removing a string shifts the index of every entry numbered after it.
     * These IDs are therefore not guaranteed stable across resource changes and should not be
     * written to saved data or sent outside the app.
     */
    public static final int abc_action_bar_home_description = 2131689495;
    public static final int abc_action_bar_up_description = 2131689496;
    public static final int abc_action_menu_overflow_description = 2131689497;
    public static final int abc_action_mode_done = 2131689498;
    public static final int abc_activity_chooser_view_see_all = 2131689499;
    public static final int abc_activitychooserview_choose_application = 2131689500;
    public static final int abc_capital_off = 2131689501;
    public static final int abc_capital_on = 2131689502;
    public static final int abc_menu_alt_shortcut_label = 2131689503;
    public static final int abc_menu_ctrl_shortcut_label = 2131689504;
    public static final int abc_menu_delete_shortcut_label = 2131689505;
    public static final int abc_menu_enter_shortcut_label = 2131689506;
    public static final int abc_menu_function_shortcut_label = 2131689507;
    public static final int abc_menu_meta_shortcut_label = 2131689508;
    public static final int abc_menu_shift_shortcut_label = 2131689509;
    public static final int abc_menu_space_shortcut_label = 2131689510;
    public static final int abc_menu_sym_shortcut_label = 2131689511;
    public static final int abc_prepend_shortcut_label = 2131689512;
    public static final int abc_search_hint = 2131689513;
    public static final int abc_searchview_description_clear = 2131689514;
    public static final int abc_searchview_description_query = 2131689515;
    public static final int abc_searchview_description_search = 2131689516;
    public static final int abc_searchview_description_submit = 2131689517;
    public static final int abc_searchview_description_voice = 2131689518;
    public static final int abc_shareactionprovider_share_with = 2131689519;
    public static final int abc_shareactionprovider_share_with_application = 2131689520;
    public static final int abc_toolbar_collapse_description = 2131689521;
    public static final int action_done = 2131689522;
    public static final int action_websearch = 2131689523;
    public static final int alarm_created = 2131689524;
    public static final int app_name = 2131689525;
    public static final int app_name_content = 2131689526;
    public static final int app_start = 2131689527;
    public static final int appbar_scrolling_view_behavior = 2131689528;
    public static final int avk_key_aboutus = 2131689529;
    public static final int avk_key_empty = 2131689530;
    public static final int avk_key_linkus = 2131689531;
    public static final int avk_key_privateRule = 2131689532;
    public static final int avk_key_replace_video_img = 2131689533;
    public static final int avk_key_sheet = 2131689534;
    public static final int avk_key_userRule = 2131689535;
    public static final int avk_key_version_check = 2131689536;
    public static final int avk_key_version_new = 2131689537;
    public static final int bear = 2131689538;
    public static final int bird = 2131689539;
    public static final int bottom_sheet_behavior = 2131689540;
    public static final int brvah_app_name = 2131689541;
    public static final int brvah_load_end = 2131689542;
    public static final int brvah_load_failed = 2131689543;
    public static final int brvah_loading = 2131689544;
    public static final int camel = 2131689545;
    public static final int cancle = 2131689546;
    public static final int cat = 2131689547;
    public static final int character_counter_content_description = 2131689548;
    public static final int character_counter_pattern = 2131689549;
    public static final int clear = 2131689550;
    public static final int clear_cache = 2131689551;
    public static final int clear_progess = 2131689552;
    public static final int cock = 2131689553;
    public static final int copy_str = 2131689554;
    public static final int copy_tip = 2131689555;
    public static final int cow = 2131689556;
    public static final int create_alarm = 2131689557;
    public static final int data_loading = 2131689558;
    public static final int default_filedownloader_notification_content = 2131689559;
    public static final int default_filedownloader_notification_title = 2131689560;
    public static final int delete_file_tip = 2131689561;
    public static final int delete_flase = 2131689562;
    public static final int delete_ok = 2131689563;
    public static final int delete_str = 2131689564;
    public static final int dog = 2131689565;
    public static final int duck = 2131689566;
    public static final int elephant = 2131689567;
    public static final int elk = 2131689568;
    public static final int err_bitmap_decode_failed = 2131689569;
    public static final int err_error_reading_image_file = 2131689570;
    public static final int err_negative_date = 2131689571;
    public static final int err_ocr_failed_fmt = 2131689572;
    public static final int err_tessaract_init_failed = 2131689573;
    public static final int errcode_cancel = 2131689574;
    public static final int errcode_deny = 2131689575;
    public static final int errcode_success = 2131689576;
    public static final int errcode_unknown = 2131689577;
    public static final int errcode_unsupported = 2131689578;
    public static final int fab_transformation_scrim_behavior = 2131689579;
    public static final int fab_transformation_sheet_behavior = 2131689580;
    public static final int folder_all = 2131689581;
    public static final int frog = 2131689582;
    public static final int gif_made_fail = 2131689583;
    public static final int goat = 2131689584;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689585;
    public static final int hint_please_input_contnet = 2131689586;
    public static final int hint_please_input_tile = 2131689587;
    public static final int ijkplayer_dummy = 2131689588;
    public static final int image_temp = 2131689589;
    public static final int input_txt = 2131689590;
    public static final int introduaction_type_1 = 2131689591;
    public static final int introduaction_type_2 = 2131689592;
    public static final int introduaction_type_3 = 2131689593;
    public static final int introduction_txt = 2131689594;
    public static final int is_add = 2131689595;
    public static final int is_build_video = 2131689596;
    public static final int is_date_loading_fail = 2131689597;
    public static final int is_need_3img_sucess = 2131689598;
    public static final int is_need_music = 2131689599;
    public static final int is_need_permissions = 2131689600;
    public static final int is_no = 2131689601;
    public static final int is_not_install_wx = 2131689602;
    public static final int is_read_img_error = 2131689603;
    public static final int is_save_seccues = 2131689604;
    public static final int is_share_sucess = 2131689605;
    public static final int it_key_1 = 2131689606;
    public static final int it_key_10 = 2131689607;
    public static final int it_key_11 = 2131689608;
    public static final int it_key_12 = 2131689609;
    public static final int it_key_13 = 2131689610;
    public static final int it_key_14 = 2131689611;
    public static final int it_key_15 = 2131689612;
    public static final int it_key_16 = 2131689613;
    public static final int it_key_2 = 2131689614;
    public static final int it_key_3 = 2131689615;
    public static final int it_key_4 = 2131689616;
    public static final int it_key_5 = 2131689617;
    public static final int it_key_6 = 2131689618;
    public static final int it_key_7 = 2131689619;
    public static final int it_key_8 = 2131689620;
    public static final int it_key_9 = 2131689621;
    public static final int its_time = 2131689622;
    public static final int kangaroo = 2131689623;
    public static final int label_alarms = 2131689624;
    public static final int label_ocr = 2131689625;
    public static final int lion = 2131689626;
    public static final int made_gif = 2131689627;
    public static final int make_gif = 2131689628;
    public static final int menu_down = 2131689629;
    public static final int menu_downing = 2131689630;
    public static final int menu_no_down = 2131689631;
    public static final int menu_set = 2131689632;
    public static final int menu_settings = 2131689633;
    public static final int menu_str_1 = 2131689634;
    public static final int menu_str_10 = 2131689635;
    public static final int menu_str_11 = 2131689636;
    public static final int menu_str_2 = 2131689637;
    public static final int menu_str_3 = 2131689638;
    public static final int menu_str_4 = 2131689639;
    public static final int menu_str_5 = 2131689640;
    public static final int menu_str_6 = 2131689641;
    public static final int menu_str_7 = 2131689642;
    public static final int menu_str_8 = 2131689643;
    public static final int menu_str_9 = 2131689644;
    public static final int mis_action_button_string = 2131689645;
    public static final int mis_action_done = 2131689646;
    public static final int mouse = 2131689647;
    public static final int msg_amount_limit = 2131689648;
    public static final int msg_no_camera = 2131689649;
    public static final int mtrl_chip_close_icon_content_description = 2131689650;
    public static final int muen_chapter = 2131689651;
    public static final int muen_title_1 = 2131689652;
    public static final int muen_title_2 = 2131689653;
    public static final int muen_title_3 = 2131689654;
    public static final int muen_title_4 = 2131689655;
    public static final int mute = 2131689656;
    public static final int name_bizhi = 2131689657;
    public static final int name_bizhi_more = 2131689658;
    public static final int name_mogtou = 2131689659;
    public static final int name_type_0 = 2131689660;
    public static final int name_type_1 = 2131689661;
    public static final int name_type_2 = 2131689662;
    public static final int name_type_3 = 2131689663;
    public static final int name_type_4 = 2131689664;
    public static final int name_type_5 = 2131689665;
    public static final int name_type_6 = 2131689666;
    public static final int net_nowork = 2131689667;
    public static final int net_nowork_exit = 2131689668;
    public static final int net_nowork_open_net = 2131689669;
    public static final int no_picture_str = 2131689670;
    public static final int not_find_fac = 2131689671;
    public static final int notice = 2131689672;
    public static final int onclick_MP4 = 2131689673;
    public static final int onclick_sound = 2131689674;
    public static final int onclick_sumiao = 2131689675;
    public static final int panda = 2131689676;
    public static final int parse_getdata_err = 2131689677;
    public static final int parse_getdata_not = 2131689678;
    public static final int password_toggle_content_description = 2131689679;
    public static final int path_password_eye = 2131689680;
    public static final int path_password_eye_mask_strike_through = 2131689681;
    public static final int path_password_eye_mask_visible = 2131689682;
    public static final int path_password_strike_through = 2131689683;
    public static final int pause = 2131689684;
    public static final int peacock = 2131689685;
    public static final int photo_unit = 2131689686;
    public static final int play = 2131689687;
    public static final int preview = 2131689688;
    public static final int progress = 2131689689;
    public static final int rabiit = 2131689690;
    public static final int reflash_work = 2131689691;
    public static final int res_str = 2131689692;
    public static final int rhinoceros = 2131689693;
    public static final int sava_emoje = 2131689694;
    public static final int sava_two_emoje = 2131689695;
    public static final int save = 2131689696;
    public static final int search_menu_title = 2131689697;
    public static final int select_images = 2131689698;
    public static final int selectedText = 2131689699;
    public static final int setting = 2131689700;
    public static final int share_qqstr = 2131689701;
    public static final int share_str = 2131689702;
    public static final int share_weixinmoumentstr = 2131689703;
    public static final int share_weixinstr = 2131689704;
    public static final int share_zonestr = 2131689705;
    public static final int sheep = 2131689706;
    public static final int status_bar_notification_info_overflow = 2131689707;
    public static final int stop = 2131689708;
    public static final int sure = 2131689709;
    public static final int take_picture = 2131689710;
    public static final int tip_fail = 2131689711;
    public static final int tip_str = 2131689712;
    public static final int tip_take_photo = 2131689713;
    public static final int tip_title = 2131689714;
    public static final int title_sreach = 2131689715;
    public static final int tortoise = 2131689716;
    public static final int tts_app_id = 2131689717;
    public static final int u_pblish_ = 2131689718;
    public static final int u_pblish_str = 2131689719;
    public static final int un_login_err = 2131689720;
    public static final int un_net_err = 2131689721;
    public static final int volume = 2131689722;
    public static final int zhang_str = 2131689723;

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants and
     * is read through its static fields.
     */
    private R$string() {
    }
}
