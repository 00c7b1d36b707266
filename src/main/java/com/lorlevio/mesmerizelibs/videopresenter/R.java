package com.lorlevio.mesmerizelibs.videopresenter;

public final class R {
    public static final class anim {
        public static final int card_flip_left_in = 2130968576;
        public static final int card_flip_left_out = 2130968577;
        public static final int card_flip_right_in = 2130968578;
        public static final int card_flip_right_out = 2130968579;
        public static final int fadein = 2130968580;
        public static final int fadeout = 2130968581;
        public static final int slide_in_left = 2130968582;
        public static final int slide_out_right = 2130968583;
    }

    public static final class array {
        public static final int fontfamilies = 2131099649;
        public static final int housekeeperdirectories = 2131099648;
    }

    public static final class attr {
        public static final int aspect = 2130771968;
        public static final int buttonBarButtonStyle = 2130771972;
        public static final int buttonBarStyle = 2130771971;
        public static final int grade = 2130771969;
        public static final int zoneid = 2130771970;
    }

    public static final class color {
        public static final int black_background = 2131165185;
        public static final int black_overlay = 2131165184;
    }

    public static final class drawable {
        public static final int alert = 2130837504;
        public static final int ambilwarna_arrow_down = 2130837505;
        public static final int ambilwarna_arrow_right = 2130837506;
        public static final int ambilwarna_cursor = 2130837507;
        public static final int ambilwarna_hue = 2130837508;
        public static final int ambilwarna_target = 2130837509;
        public static final int arrow = 2130837510;
        public static final int audioicon = 2130837511;
        public static final int bannerfiller = 2130837512;
        public static final int blue = 2130837513;
        public static final int conventionaltvfiller = 2130837514;
        public static final int file = 2130837515;
        public static final int fullscreenfiller = 2130837516;
        public static final int gradient_bg = 2130837517;
        public static final int gradient_bg_hover = 2130837518;
        public static final int green = 2130837519;
        public static final int image_bg = 2130837520;
        public static final int list_divide = 2130837521;
        public static final int list_selector = 2130837522;
        public static final int mesmerizeicon = 2130837523;
        public static final int moderntvfiller = 2130837524;
        public static final int pdficon = 2130837525;
        public static final int portraitfiller = 2130837526;
        public static final int questionmark = 2130837527;
        public static final int red = 2130837528;
        public static final int rssicon = 2130837529;
        public static final int scrollicon = 2130837530;
        public static final int skyscraperfiller = 2130837531;
        public static final int swficon = 2130837532;
        public static final int webicon = 2130837533;
        public static final int yellow = 2130837534;
        public static final int zone_border = 2130837535;
    }

    public static final class id {
        public static final int ListImageView = 2131558445;
        public static final int about = 2131558458;
        public static final int activate_button = 2131558402;
        public static final int activationCode = 2131558401;
        public static final int activation_hint = 2131558400;
        public static final int adlayer_root = 2131558403;
        public static final int ambilwarna_cursor = 2131558416;
        public static final int ambilwarna_dialogView = 2131558412;
        public static final int ambilwarna_state = 2131558418;
        public static final int ambilwarna_target = 2131558417;
        public static final int ambilwarna_viewContainer = 2131558413;
        public static final int ambilwarna_viewHue = 2131558415;
        public static final int ambilwarna_viewSatBri = 2131558414;
        public static final int ambilwarna_warnaBaru = 2131558420;
        public static final int ambilwarna_warnaLama = 2131558419;
        public static final int btnSave = 2131558456;
        public static final int btnValidate = 2131558455;
        public static final int cdnEditURL = 2131558449;
        public static final int conventionaltv = 2131558434;
        public static final int cp = 2131558425;
        public static final int fullscreen = 2131558442;
        public static final int gridView1 = 2131558411;
        public static final int imageView1 = 2131558408;
        public static final int imagetextView = 2131558409;
        public static final int interactive = 2131558459;
        public static final int linear_layout = 2131558407;
        public static final int listTextView = 2131558446;
        public static final int listView1 = 2131558410;
        public static final int livewallsetter = 2131558461;
        public static final int mesmerizeEditURL = 2131558450;
        public static final int mesmerizecolor_pref_widget_kotak = 2131558421;
        public static final int moderntv = 2131558430;
        public static final int pdfviewctrl = 2131558423;
        public static final int portraittv = 2131558438;
        public static final int preferences = 2131558460;
        public static final int presenter_image_view = 2131558422;
        public static final int presenter_video_view = 2131558426;
        public static final int presenter_web_root = 2131558427;
        public static final int presenter_web_view = 2131558428;
        public static final int primary_container = 2131558404;
        public static final int primary_container_conventionaltv = 2131558435;
        public static final int primary_container_fullscreen = 2131558443;
        public static final int primary_container_moderntv = 2131558431;
        public static final int primary_container_potraittv = 2131558439;
        public static final int secondary_container_1 = 2131558405;
        public static final int secondary_container_1_conventionaltv = 2131558436;
        public static final int secondary_container_1_moderntv = 2131558432;
        public static final int secondary_container_1_potraittv = 2131558440;
        public static final int secondary_container_2 = 2131558406;
        public static final int secondary_container_2_conventionaltv = 2131558437;
        public static final int secondary_container_2_moderntv = 2131558433;
        public static final int secondary_container_2_potraittv = 2131558441;
        public static final int surfaceView = 2131558424;
        public static final int thumbnail = 2131558444;
        public static final int tickerView = 2131558448;
        public static final int tickerlayoutroot = 2131558447;
        public static final int tokenHelperEditURL = 2131558454;
        public static final int tokenHelperTextView = 2131558453;
        public static final int uninstall = 2131558457;
        public static final int urlconfig = 2131558462;
        public static final int version = 2131558463;
        public static final int viewFlipper1 = 2131558429;
        public static final int widgetEditURL = 2131558452;
        public static final int widgetTextView = 2131558451;
    }

    public static final class integer {
        public static final int acknowledgertimeinterval = 2131361793;
        public static final int filerequestortimeinterval = 2131361795;
        public static final int maxthumbnailerretrycount = 2131361797;
        public static final int maxunzippingretrycount = 2131361798;
        public static final int minimumiterationsofdownloader = 2131361792;
        public static final int minimumstoragerequiredinMB = 2131361802;
        public static final int playlistdbtimeindays = 2131361799;
        public static final int stitchertimeinterval = 2131361794;
        public static final int storagedbtimeindays = 2131361800;
        public static final int storagefailedjobtimeindays = 2131361801;
        public static final int thumbnailertimeinterval = 2131361796;
    }

    public static final class layout {
        public static final int activationscreen = 2130903040;
        public static final int activity_wallpaper = 2130903041;
        public static final int adlayerlayout = 2130903042;
        public static final int conventionaltvprimary = 2130903043;
        public static final int fullscreen = 2130903044;
        public static final int imagethumbnail = 2130903045;
        public static final int interactivemodelayout = 2130903046;
        public static final int mesmerizecolor_pref_dialog = 2130903047;
        public static final int mesmerizecolor_pref_widget = 2130903048;
        public static final int moderntvprimary = 2130903049;
        public static final int portraitprimary = 2130903050;
        public static final int presenterimagefragment = 2130903051;
        public static final int presenterpdffragment = 2130903052;
        public static final int presenterportraitvideo = 2130903053;
        public static final int presentertvfragment = 2130903054;
        public static final int presentervideofragment = 2130903055;
        public static final int presenterwebfragment = 2130903056;
        public static final int rootlayout = 2130903057;
        public static final int row_layout = 2130903058;
        public static final int tickerlayout = 2130903059;
        public static final int urlconfiglayout = 2130903060;
    }

    public static final class string {
        public static final int CDNBaseDefaultUrl = 2131296336;
        public static final int CDNWebAppName = 2131296333;
        public static final int MesmerizeBaseDefaultUrl = 2131296337;
        public static final int MesmerizeWebAppName = 2131296334;
        public static final int TokenHelperBaseurl = 2131296340;
        public static final int WidgetWebAppName = 2131296335;
        public static final int activation_message = 2131296327;
        public static final int app_name = 2131296325;
        public static final int applicationlogdir = 2131296273;
        public static final int audio_presenter_settings_summary = 2131296280;
        public static final int audio_shuffle_preference_summary = 2131296288;
        public static final int audio_shuffle_preference_title = 2131296287;
        public static final int basedir = 2131296256;
        public static final int cdn_base_url_summary = 2131296315;
        public static final int cdn_base_url_title = 2131296314;
        public static final int controlfilesdir = 2131296264;
        public static final int device_Registration_Unreachable = 2131296332;
        public static final int device_not_registered = 2131296331;
        public static final int deviceregisterurl = 2131296338;
        public static final int downloadcompletedir = 2131296258;
        public static final int downloadworkingdir = 2131296257;
        public static final int dummy_button = 2131296329;
        public static final int dummy_content = 2131296328;
        public static final int dynazone_preference_summary = 2131296284;
        public static final int dynazone_preference_title = 2131296283;
        public static final int filesbasedir = 2131296261;
        public static final int interactive_timeout_preference_summary = 2131296293;
        public static final int interactive_timeout_preference_title = 2131296292;
        public static final int logsbasedir = 2131296267;
        public static final int mediafilesdir = 2131296262;
        public static final int mesmerize_base_url_summary = 2131296317;
        public static final int mesmerize_base_url_title = 2131296316;
        public static final int playlogarchivedir = 2131296270;
        public static final int playlogcompletedir = 2131296271;
        public static final int playlogpurgedir = 2131296272;
        public static final int playlogsbasedir = 2131296268;
        public static final int playlogworkingdir = 2131296269;
        public static final int presenter_audio_inline_preferences_title = 2131296281;
        public static final int presenter_interactive_inline_preferences_title = 2131296291;
        public static final int presenter_noninteractive_inline_preferences_title = 2131296282;
        public static final int presenter_settings_category = 2131296278;
        public static final int presenter_settings_summary = 2131296279;
        public static final int primary_preference_summary = 2131296286;
        public static final int primary_preference_title = 2131296285;
        public static final int pulsate_preference_summary = 2131296290;
        public static final int pulsate_preference_title = 2131296289;
        public static final int purgefilesdir = 2131296266;
        public static final int rss_font_family_preference_summary = 2131296309;
        public static final int rss_font_family_preference_title = 2131296308;
        public static final int rss_font_inline_preferences_title = 2131296307;
        public static final int rss_font_size_summary = 2131296311;
        public static final int rss_font_size_title = 2131296310;
        public static final int rss_foreground_preference_summary = 2131296313;
        public static final int rss_foreground_preference_title = 2131296312;
        public static final int rss_layer_background_preference_summary = 2131296306;
        public static final int rss_layer_background_preference_title = 2131296305;
        public static final int rss_layer_inline_preferences_title = 2131296304;
        public static final int rss_settings_category = 2131296276;
        public static final int rss_settings_summary = 2131296277;
        public static final int stitchcompletedir = 2131296260;
        public static final int stitchworkingdir = 2131296259;
        public static final int thumbnailfilesdir = 2131296265;
        public static final int ticker_font_family_preference_summary = 2131296299;
        public static final int ticker_font_family_preference_title = 2131296298;
        public static final int ticker_font_inline_preferences_title = 2131296297;
        public static final int ticker_font_size_summary = 2131296301;
        public static final int ticker_font_size_title = 2131296300;
        public static final int ticker_foreground_preference_summary = 2131296303;
        public static final int ticker_foreground_preference_title = 2131296302;
        public static final int ticker_layer_background_preference_summary = 2131296296;
        public static final int ticker_layer_background_preference_title = 2131296295;
        public static final int ticker_layer_inline_preferences_title = 2131296294;
        public static final int ticker_settings_category = 2131296274;
        public static final int ticker_settings_summary = 2131296275;
        public static final int title_activity_interactive_mode = 2131296330;
        public static final int token_base_url_summary = 2131296321;
        public static final int token_base_url_title = 2131296320;
        public static final int unzippedmediadir = 2131296263;
        public static final int url_config_dialog_title = 2131296324;
        public static final int url_save_title = 2131296323;
        public static final int url_validate_title = 2131296322;
        public static final int widgetBaseurl = 2131296339;
        public static final int widget_base_url_summary = 2131296319;
        public static final int widget_base_url_title = 2131296318;
        public static final int youtube_api_key = 2131296326;
    }

    public static final class style {
        public static final int ButtonBar = 2131427329;
        public static final int ButtonBarButton = 2131427330;
        public static final int FullscreenTheme = 2131427328;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {2130771971, 2130771972};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        public static final int[] PlayoutZone = {2130771968, 2130771969, 2130771970};
        public static final int PlayoutZone_aspect = 0;
        public static final int PlayoutZone_grade = 1;
        public static final int PlayoutZone_zoneid = 2;
        public static final int[] Theme = {16842828};
        public static final int Theme_android_galleryItemBackground = 0;
    }

    public static final class xml {
        public static final int content_presenter_preferences = 2131034112;
        public static final int preference_headers = 2131034113;
        public static final int preference_headers_legacy = 2131034114;
        public static final int rss_preferences = 2131034115;
        public static final int ticker_preferences = 2131034116;
    }

    public static final class dimen {
        public static final int ambilwarna_hsvHeight = 2131230720;
        public static final int ambilwarna_hsvWidth = 2131230721;
        public static final int ambilwarna_hueWidth = 2131230722;
        public static final int ambilwarna_spacer = 2131230723;
    }

    public static final class menu {
        public static final int presentermenu = 2131492864;
        public static final int primingmenu = 2131492865;
    }
}
