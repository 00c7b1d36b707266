package com.lorlevio.mesmerizelib;

/***************************************************************************************************
 * WARNING! This class was generated automatically! Do NOT change it! All changes will be lost!
 **************************************************************************************************/
public final class R {
    /***** attributes *****/
    public static final class attr {
        public static final int aspect=0x7f010000;
        public static final int grade=0x7f010001;
        /** specifies the zone id */
        public static final int zoneid=0x7f010002;
        /** Custom button bar style. */
        public static final int buttonBarButtonStyle=0x7f010004;
        /** Custom button bar style. */
        public static final int buttonBarStyle=0x7f010003;
    }
    /***** colors *****/
    public static final class color {
        public static final int black_background=0x7f070001;
        public static final int black_overlay=0x7f070000;
    }
    /***** dimensions *****/
    public static final class dimen {
        public static final int ambilwarna_hsvHeight=0x7f080000;
        public static final int ambilwarna_hsvWidth=0x7f080001;
        public static final int ambilwarna_hueWidth=0x7f080002;
        public static final int ambilwarna_spacer=0x7f080003;
    }
    /***** integers *****/
    public static final class integer {
    /** The minimum number of additional iterations after which unused file storage data will be cleaned up. */
    public static final int minimumiterationsofdownloader=0x7f0a0000;
    /*
     * The number of milliseconds, after which the acknowledged messages will be sent to server.
     * */
    public static final int acknowledgertimeinterval=0x7f0a0001;
    /*
     * The number of milliseconds, after which the request to file downloader must be made,
     * if it is not made already.
     * */
    public static final int filerequestortimeinterval=0x7f0a0003;
    public static final int stitchertimeinterval=0x7f0a0002;
    /*
     * The number of milliseconds, after which the thumbnailer shall periodically check if it has any
     * thumbnails to be processed.
     * */
    public static final int thumbnailertimeinterval=0x7f0a0004;
    public static final int maxthumbnailerretrycount=0x7f0a0005;
    /** max. number of retries for unzipping in case of unexpected failures. */
    public static final int maxunzippingretrycount=0x7f0a0006;
    public static final int playlistdbtimeindays=0x7f0a0007;
    /** The number of days after which unused file storage entries need to be purged from storage database */
    public static final int storagedbtimeindays=0x7f0a0008;
    /** The minimum number of days after which unused file storage entries need to be declared as failed, and
        purged from storage database */
    public static final int storagefailedjobtimeindays=0x7f0a0009;
        /** The minimum number of megabytes of storage that the mediaplayer requires to function correctly */
        public static final int minimumstoragerequiredinMB=0x7f0a000a;
    }
    /***** drawables *****/
    public static final class drawable {
        public static final int ambilwarna_arrow_down=0x7f020001;
        public static final int ambilwarna_arrow_right=0x7f020002;
        public static final int ambilwarna_cursor=0x7f020003;
        public static final int ambilwarna_hue=0x7f020004;
        public static final int ambilwarna_target=0x7f020005;
        public static final int arrow=0x7f020006;
        public static final int audioicon=0x7f020007;
        public static final int blue=0x7f020009;
        public static final int file=0x7f02000b;
        public static final int green=0x7f02000f;
        public static final int image_bg=0x7f020010;
        public static final int list_divide=0x7f020011;
        public static final int list_selector=0x7f020012;
        public static final int mesmerizeicon=0x7f020013;
        public static final int pdficon=0x7f020015;
        public static final int questionmark=0x7f020017;
        public static final int red=0x7f020018;
        public static final int rssicon=0x7f020019;
        public static final int scrollicon=0x7f02001a;
        public static final int yellow=0x7f02001e;
        public static final int zone_border=0x7f02001f;
        public static final int gradient_bg=0x7f02000d;
        public static final int gradient_bg_hover=0x7f02000e;
        public static final int webicon=0x7f02001d;
        public static final int alert=0x7f020000;
		
        public static final int fullscreenfiller=0x7f02000c;
        public static final int skyscraperfiller=0x7f02001b;
        public static final int portraitfiller=0x7f020016;
        public static final int moderntvfiller=0x7f020014;
        public static final int conventionaltvfiller=0x7f02000a;
        public static final int bannerfiller=0x7f020008;

        public static final int swficon = 0x7f02001c;
    }
    /***** array *****/
    public static final class array {
        public static final int fontfamilies=0x7f060001;
        /** The directory structure of application used by housekeeper. */
        public static final int housekeeperdirectories=0x7f060000;
    }
    /***** strings *****/
    public static final class string {
        public static final int activation_message=0x7f090047;
        public static final int dummy_content=0x7f090048;
        public static final int dummy_button=0x7f090049;
        public static final int app_name=0x7f090045;
        public static final int device_not_registered=0x7f09004b;
        public static final int device_Registration_Unreachable=0x7f09004c;
        public static final int deviceregisterurl=0x7f090052;
        
        public static final int MesmerizeBaseDefaultUrl=0x7f090051;
        public static final int WidgetWebAppName=0x7f09004f;
        public static final int MesmerizeWebAppName=0x7f09004e;
        public static final int CDNBaseDefaultUrl=0x7f090050;
        public static final int CDNWebAppName=0x7f09004d;
        public static final int TokenHelperBaseurl=0x7f090054;
        public static final int widgetBaseurl=0x7f090053;
        public static final int youtube_api_key=0x7f090046;
        
        /**	Directory which is the base for all files. */
        public static final int basedir=0x7f090000;
        
        /**	Directory which is a "work-in-progress" area (temporary files) */
        public static final int downloadworkingdir=0x7f090001;
        /**	Directory which contains only those downloads which are completed. */
		public static final int downloadcompletedir=0x7f090002;
        
		/**	Files required by playlist parser, scheduler and mediaplayer */
        public static final int filesbasedir=0x7f090005;
		/** The media files directory */
		public static final int mediafilesdir=0x7f090006;
        /**	Directory to contain media files which are at least unzipped but not yet verified. */
		public static final int unzippedmediadir=0x7f090007;
		/**	Thumbnails directory. */
        public static final int thumbnailfilesdir=0x7f090009;
		/**		Controlfiles directory */
        public static final int controlfilesdir=0x7f090008;
		/**	Files to be purged during housekeeping process */
		public static final int purgefilesdir=0x7f09000a;		
        
		/**	Parent directory for media player logs. */
		public static final int logsbasedir=0x7f09000b;
        /**	Directory to contain zipped log files. */
        public static final int applicationlogdir=0x7f090011;
        /**	Parent directory for media player play/proof-of-play logs. */
        public static final int playlogsbasedir=0x7f09000c;
		/**	Directory root of internal proof-of-play (playlog) area: "working" area (temporary). */
		public static final int playlogworkingdir=0x7f09000d;
        /**	Directory which contains completed (not partial) proof-of-play (playlogs) entries. */
        public static final int playlogcompletedir=0x7f09000f;
		/**	Directory which contains "archived" proof-of-play (playlogs) entries. */
		public static final int playlogarchivedir=0x7f09000e;
        public static final int playlogpurgedir=0x7f090010;
        
        public static final int stitchworkingdir=0x7f090003;
        public static final int stitchcompletedir=0x7f090004;
        
        public static final int title_activity_interactive_mode = 0x7f09004a;


        public static final int url_config_dialog_title=0x7f090044;

        public static final int url_validate_title=0x7f090042;

        public static final int url_save_title=0x7f090043;

        public static final int token_base_url_summary=0x7f090041;

        public static final int token_base_url_title=0x7f090040;

        public static final int widget_base_url_summary=0x7f09003f;

        public static final int widget_base_url_title=0x7f09003e;

        public static final int mesmerize_base_url_summary=0x7f09003d;

        public static final int mesmerize_base_url_title=0x7f09003c;

        public static final int cdn_base_url_summary=0x7f09003b;

        public static final int cdn_base_url_title=0x7f09003a;

        public static final int rss_foreground_preference_summary=0x7f090039;

        public static final int rss_foreground_preference_title=0x7f090038;

        public static final int rss_font_size_summary=0x7f090037;

        public static final int rss_font_size_title=0x7f090036;

        public static final int rss_font_family_preference_summary=0x7f090035;

        public static final int rss_font_family_preference_title=0x7f090034;

        public static final int rss_font_inline_preferences_title=0x7f090033;

        public static final int rss_layer_background_preference_summary=0x7f090032;

        public static final int rss_layer_background_preference_title=0x7f090031;

        public static final int rss_layer_inline_preferences_title=0x7f090030;

        public static final int ticker_foreground_preference_summary=0x7f09002f;

        public static final int ticker_foreground_preference_title=0x7f09002e;

        public static final int ticker_font_size_summary=0x7f09002d;

        public static final int ticker_font_size_title=0x7f09002c;

        public static final int ticker_font_family_preference_summary=0x7f09002b;

        public static final int ticker_font_family_preference_title=0x7f09002a;

        public static final int ticker_font_inline_preferences_title=0x7f090029;

        public static final int ticker_layer_background_preference_summary=0x7f090028;

        public static final int ticker_layer_background_preference_title=0x7f090027;

        public static final int ticker_layer_inline_preferences_title=0x7f090026;

        public static final int interactive_timeout_preference_summary=0x7f090025;

        public static final int interactive_timeout_preference_title=0x7f090024;

        public static final int presenter_interactive_inline_preferences_title=0x7f090023;

        public static final int pulsate_preference_summary=0x7f090022;

        public static final int pulsate_preference_title=0x7f090021;

        public static final int primary_preference_summary=0x7f09001e;

        public static final int primary_preference_title=0x7f09001d;

        public static final int dynazone_preference_summary=0x7f09001c;

        public static final int dynazone_preference_title=0x7f09001b;

        public static final int presenter_noninteractive_inline_preferences_title=0x7f09001a;

        public static final int presenter_audio_inline_preferences_title=0x7f090019;

        public static final int audio_presenter_settings_summary=0x7f090018;

        public static final int presenter_settings_summary=0x7f090017;

        public static final int presenter_settings_category=0x7f090016;

        public static final int rss_settings_summary=0x7f090015;

        public static final int rss_settings_category=0x7f090014;

        public static final int ticker_settings_summary=0x7f090013;

        public static final int ticker_settings_category=0x7f090012;

        public static final int audio_shuffle_preference_summary = 0x7f090020;
        public static final int audio_shuffle_preference_title = 0x7f09001f;
    }
    /***** layout *****/
    public static final class layout {
        public static final int activationscreen=0x7f030000;

        public static final int urlconfiglayout = 0x7f030014;
    }
    /***** menu *****/
    public static final class menu {
        public static final int presentermenu = 0x7f0c0000;

        public static final int primingmenu = 0x7f0c0001;
    }
    /***** id *****/
    public static final class id {
        public static final int activate_button = 0x7f0d0002;

        public static final int activationCode = 0x7f0d0001;

        public static final int activation_hint = 0x7f0d0000;

        public static final int about = 0x7f0d003a;

        public static final int uninstall = 0x7f0d0039;

        public static final int interactive = 0x7f0d003b;

        public static final int preferences = 0x7f0d003c;

        public static final int livewallsetter = 0x7f0d003d;
        public static final int urlconfig = 0x7f0d003e;
        public static final int cdnEditURL = 0x7f0d0031;
        public static final int mesmerizeEditURL = 0x7f0d0032;

        public static final int tokenHelperTextView = 0x7f0d0035;

        public static final int tokenHelperEditURL = 0x7f0d0036;

        public static final int btnValidate = 0x7f0d0037;

        public static final int btnSave = 0x7f0d0038;
        public static final int widgetTextView = 0x7f0d0033;

        public static final int widgetEditURL = 0x7f0d0034;

        public static final int version = 0x7f0d003f;
    }
    /***** styles *****/
    public static final class style {
        public static final int FullscreenTheme = 0x7f0b0000;
        // These are the button bar control container styles. These should
        // generally
        // look like the standard button bar, but you can override the button
        // background
        // and button styles to change how individual buttons are styled.

        /**
         * Custom styling for a button bar to match a dark action bar style.
         */
        public static final int ButtonBar = 0x7f0b0001;

        /**
         * Custom styling for the buttons in a button bar to match a dark action
         * bar style.
         */
        public static final int ButtonBarButton = 0x7f0b0002;
    }
    /***** styleable *****/
    public static final class styleable {
        /** custom attributes available for PlayoutZone */
        public static final int[] PlayoutZone={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * The index of the "aspect" attribute in the array PlayoutZone.
         */
        public static final int PlayoutZone_aspect=0;
        /**
         * The index of the "grade" attribute in the array PlayoutZone.
         */
        public static final int PlayoutZone_grade=1;
        /**
         * The index of the "zoneid" attribute in the array PlayoutZone.
         */
        public static final int PlayoutZone_zoneid=2;
        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
         * attribute's value can be found in the {@link #Theme} array.
         *
         *
         * @attr name android:galleryItemBackground
         */
        public static final int Theme_android_galleryItemBackground = 0;

        public static final int[] Theme = {
                0x0101004c
        };
        public static final int[] ButtonBarContainerTheme = { 0x7f010003,
                0x7f010004 };

        /**
         * The index of the "buttonBarButtonStyle" attribute in the array
         * ButtonBarContainerTheme.
         */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;

        /**
         * The index of the "buttonBarStyle" attribute in the array
         * ButtonBarContainerTheme.
         */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    };

}
