package com.norrivia.hello;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int btn_analyze_bg = 2131034156;
        public static int btn_green = 2131034157;
        public static int btn_orange = 2131034158;
        public static int generate_button_selector = 2131034224;
        public static int generate_text_selector = 2131034225;
        public static int green_button = 2131034226;
        public static int ic_launcher_background = 2131034229;
        public static int notification_color = 2131034885;
        public static int purple_200 = 2131034895;
        public static int toggle_text_color = 2131034908;
        public static int transparent = 2131034911;
        public static int white = 2131034912;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_arrow = 2131165309;
        public static int bg_badge = 2131165310;
        public static int bg_badge_bronze = 2131165311;
        public static int bg_badge_gold = 2131165312;
        public static int bg_badge_silver = 2131165313;
        public static int bg_bottom_btn = 2131165314;
        public static int bg_bottom_button = 2131165315;
        public static int bg_btn_secondary = 2131165316;
        public static int bg_circle_blue_light = 2131165317;
        public static int bg_circle_button = 2131165318;
        public static int bg_dashed_card = 2131165319;
        public static int bg_icon_button = 2131165320;
        public static int bg_photo_gradient_overlay = 2131165321;
        public static int bg_pill = 2131165322;
        public static int bg_preview_container = 2131165323;
        public static int bg_rating_dialog = 2131165324;
        public static int bg_reject_premium = 2131165325;
        public static int bg_result_gradient = 2131165326;
        public static int bg_segment_container = 2131165327;
        public static int bg_soft = 2131165328;
        public static int bg_suggestion_premium = 2131165329;
        public static int bg_upload_button = 2131165330;
        public static int bg_upload_zone = 2131165331;
        public static int bg_warm = 2131165332;
        public static int bottom_glass_bg = 2131165333;
        public static int btn_primary = 2131165338;
        public static int btn_secondary = 2131165343;
        public static int btn_upload_premium = 2131165344;
        public static int card_border_selected = 2131165345;
        public static int card_gradient_overlay = 2131165346;
        public static int card_nationality_selector = 2131165347;
        public static int chip_bg = 2131165348;
        public static int female = 2131165373;
        public static int gender_selector_bg = 2131165374;
        public static int ic_age_face_female = 2131165377;
        public static int ic_age_face_male = 2131165378;
        public static int ic_analyze = 2131165379;
        public static int ic_anime_face_female = 2131165380;
        public static int ic_anime_face_male = 2131165381;
        public static int ic_arrow_right = 2131165383;
        public static int ic_back = 2131165384;
        public static int ic_bg = 2131165385;
        public static int ic_camera = 2131165392;
        public static int ic_camera_1 = 2131165393;
        public static int ic_change_net_2 = 2131165394;
        public static int ic_close = 2131165397;
        public static int ic_curly_hair_female = 2131165398;
        public static int ic_curly_hair_male = 2131165399;
        public static int ic_dreads_female = 2131165400;
        public static int ic_dreads_male = 2131165401;
        public static int ic_edit_style = 2131165402;
        public static int ic_generate = 2131165403;
        public static int ic_hair_bg = 2131165404;
        public static int ic_ind_face_female = 2131165405;
        public static int ic_ind_face_male = 2131165406;
        public static int ic_jp_face_female = 2131165407;
        public static int ic_jp_face_male = 2131165408;
        public static int ic_launcher_background = 2131165410;
        public static int ic_launcher_foreground = 2131165411;
        public static int ic_lock = 2131165412;
        public static int ic_lock_time = 2131165413;
        public static int ic_no_wifi = 2131165421;
        public static int ic_nrw_face_female = 2131165422;
        public static int ic_nrw_face_male = 2131165423;
        public static int ic_plus_circle = 2131165424;
        public static int ic_scroll_face1 = 2131165425;
        public static int ic_scroll_face2 = 2131165426;
        public static int ic_user_placeholder = 2131165428;
        public static int male = 2131165441;
        public static int preview_circle_bg = 2131165505;
        public static int result_bottom_gradient = 2131165506;
        public static int round_dark_bg = 2131165507;
        public static int rounded_bg = 2131165508;
        public static int rounded_dialog_bg = 2131165509;
        public static int rounded_edittext_bg = 2131165510;
        public static int seek_thumb = 2131165511;
        public static int seekbar_style = 2131165512;
        public static int top_gradient_overlay = 2131165516;
        public static int upload = 2131165517;

        private drawable() {
        }
    }

    public static final class id {
        public static int adView = 2131230791;
        public static int arrowRight = 2131230805;
        public static int beforeAfterView = 2131230815;
        public static int beforeAfterViewResult = 2131230816;
        public static int bottomMenu = 2131230823;
        public static int btnAnalyze = 2131230833;
        public static int btnBack = 2131230834;
        public static int btnBackOverlay = 2131230835;
        public static int btnCamera = 2131230836;
        public static int btnCloseNoInternet = 2131230837;
        public static int btnDialogCancel = 2131230838;
        public static int btnDialogSend = 2131230839;
        public static int btnDisclaimerInfo = 2131230840;
        public static int btnDisclaimerOk = 2131230841;
        public static int btnEdit = 2131230842;
        public static int btnFemale = 2131230843;
        public static int btnGallery = 2131230844;
        public static int btnMale = 2131230845;
        public static int btnModeAnalyze = 2131230846;
        public static int btnModeEdit = 2131230847;
        public static int btnNotReally = 2131230848;
        public static int btnOverlay = 2131230849;
        public static int btnRejectEdit = 2131230850;
        public static int btnReport = 2131230851;
        public static int btnRetry = 2131230852;
        public static int btnSave = 2131230853;
        public static int btnShare = 2131230854;
        public static int btnShareResult = 2131230855;
        public static int btnTryAgain = 2131230856;
        public static int btnTryEdit = 2131230857;
        public static int btnUpload = 2131230858;
        public static int btnYes = 2131230859;
        public static int cardAge = 2131230864;
        public static int cardAnime = 2131230865;
        public static int cardCamera = 2131230866;
        public static int cardDreads = 2131230867;
        public static int cardGallery = 2131230868;
        public static int cardHairCurly = 2131230869;
        public static int cardHairCurlyFace = 2131230870;
        public static int cardInd = 2131230871;
        public static int cardJp = 2131230872;
        public static int cardNr = 2131230873;
        public static int cardsScrollView = 2131230874;
        public static int dialogReportText = 2131230923;
        public static int dialogResultImage = 2131230924;
        public static int disclaimerOverlay = 2131230932;
        public static int diskl = 2131230934;
        public static int flagMain = 2131230972;
        public static int flagSecond = 2131230973;
        public static int flagThird = 2131230974;
        public static int imageBlock = 2131231004;
        public static int imagePreview = 2131231005;
        public static int imagePreviewContainer = 2131231006;
        public static int imageResult = 2131231007;
        public static int imgAge = 2131231008;
        public static int imgAnime = 2131231009;
        public static int imgFlag = 2131231010;
        public static int imgHairDreads = 2131231011;
        public static int imgIdFace = 2131231012;
        public static int imgJpFace = 2131231013;
        public static int imgNrFace = 2131231014;
        public static int lableInd = 2131231026;
        public static int lableJp = 2131231027;
        public static int lableNr = 2131231028;
        public static int llNnalities = 2131231039;
        public static int lockDaysTextAge = 2131231040;
        public static int lockDaysTextAnime = 2131231041;
        public static int lockDaysTextDreads = 2131231042;
        public static int lockInfoAge = 2131231043;
        public static int lockInfoAnime = 2131231044;
        public static int lockInfoDreads = 2131231045;
        public static int modeToggle = 2131231075;
        public static int noInternetOverlay = 2131231117;
        public static int premiumSuggestionPanel = 2131231163;
        public static int progress = 2131231165;
        public static int resultMainCountry = 2131231172;
        public static int resultMainPercent = 2131231173;
        public static int resultSecondCountry = 2131231174;
        public static int resultSecondPercent = 2131231175;
        public static int resultThirdCountry = 2131231176;
        public static int resultThirdPercent = 2131231177;
        public static int resultsContainer = 2131231178;
        public static int seekBarIntensity = 2131231206;
        public static int settingsContainer = 2131231210;
        public static int splashIcon = 2131231228;
        public static int splashOverlay = 2131231229;
        public static int toolbar = 2131231286;
        public static int toolbarIcon = 2131231287;
        public static int toolbarIconCard = 2131231288;
        public static int toolbarPrivacy = 2131231289;
        public static int toolbarTitle = 2131231290;
        public static int tvDetails = 2131231305;
        public static int tvIntensityLabel = 2131231306;
        public static int tvResultTitle = 2131231307;
        public static int tvTargetLabel = 2131231308;
        public static int txtName = 2131231309;
        public static int txtPercent = 2131231310;
        public static int uploadCard = 2131231315;
        public static int uploadOverlay = 2131231316;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_result = 2131427357;
        public static int dialog_rating = 2131427377;
        public static int dialog_report = 2131427378;
        public static int disclaimer_overlay = 2131427379;
        public static int face_generator_activity = 2131427380;
        public static int item_nation = 2131427383;
        public static int no_internet_overlay = 2131427435;
        public static int result_generator = 2131427443;
        public static int toolbar_main = 2131427448;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ANALYZE_FACE = 2131755008;
        public static int Analyze = 2131755009;
        public static int Generate = 2131755010;
        public static int age_label = 2131755038;
        public static int age_transform = 2131755039;
        public static int age_years = 2131755040;
        public static int app_name = 2131755042;
        public static int available_in = 2131755044;
        public static int change_your_facial = 2131755058;
        public static int clear_front_facing = 2131755062;
        public static int connection_error = 2131755082;
        public static int decode_error = 2131755084;
        public static int do_you_like = 2131755085;
        public static int edit_text = 2131755086;
        public static int enjoying = 2131755087;
        public static int face_not_found = 2131755093;
        public static int face_too_small = 2131755094;
        public static int faces_not_found = 2131755095;
        public static int failed_to_load_image = 2131755096;
        public static int female = 2131755101;
        public static int for_best_results = 2131755102;
        public static int gcm_defaultSenderId = 2131755103;
        public static int generation_error = 2131755104;
        public static int generation_failed = 2131755105;
        public static int google_api_key = 2131755106;
        public static int google_app_id = 2131755107;
        public static int google_crash_reporting_api_key = 2131755108;
        public static int google_storage_bucket = 2131755109;
        public static int inspired_style = 2131755112;
        public static int intensity = 2131755113;
        public static int internet_error = 2131755114;
        public static int invalid_server_response = 2131755115;
        public static int lock_days = 2131755117;
        public static int lock_hours = 2131755118;
        public static int lock_minutes = 2131755119;
        public static int male = 2131755136;
        public static int no = 2131755224;
        public static int no_internet_connection = 2131755225;
        public static int not_really = 2131755226;
        public static int not_stored = 2131755227;
        public static int pls_target_style = 2131755244;
        public static int project_id = 2131755245;
        public static int save = 2131755253;
        public static int saved_to_gallery = 2131755254;
        public static int select_gender = 2131755259;
        public static int select_target_style = 2131755260;
        public static int selected_style = 2131755261;
        public static int server_is_temporarily_unavailable = 2131755262;
        public static int share = 2131755263;
        public static int soft = 2131755266;
        public static int strong = 2131755268;
        public static int style_intensity_50 = 2131755269;
        public static int this_portrait_is = 2131755270;
        public static int time_days = 2131755271;
        public static int time_hours = 2131755272;
        public static int time_minutes = 2131755273;
        public static int try_again = 2131755274;
        public static int try_edit = 2131755275;
        public static int try_edit_mode = 2131755276;
        public static int try_snother_style = 2131755277;
        public static int upload_image = 2131755278;
        public static int upload_proto = 2131755279;
        public static int upload_proto_1 = 2131755280;
        public static int yes = 2131755282;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MyFace = 2131820664;
        public static int ResultChipStyle = 2131820869;
        public static int SegmentedButtonStyle = 2131820887;
        public static int Theme_App = 2131821070;
        public static int Theme_MyFace = 2131821177;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int provider_paths = 2131951620;

        private xml() {
        }
    }
}
