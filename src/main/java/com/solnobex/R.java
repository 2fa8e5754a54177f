package com.solnobex;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int button_border = 2131165287;
        public static final int ic_android_black_24dp = 2131165293;
        public static final int ic_launcher_background = 2131165296;
        public static final int ic_launcher_foreground = 2131165297;
        public static final int ic_option_button = 2131165305;
        public static final int textview_burder = 2131165348;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 2131492892;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
    }

    public static final class menu {
        private menu() {
        }

        public static final int option_menu = 2131558400;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_SolnoBex = 2131821076;
    }

    public static final class font {
        private font() {
        }

        public static final int rubik_black = 2131230720;
        public static final int rubik_bold = 2131230721;
        public static final int rubik_medium = 2131230722;
        public static final int rubik_medium_italic = 2131230723;
        public static final int rubik_regular = 2131230724;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755035;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131034145;
        public static final int ic_launcher_background = 2131034207;
        public static final int primary = 2131034683;
        public static final int primarydark = 2131034692;
        public static final int purple_700 = 2131034693;
        public static final int teal_200 = 2131034707;
        public static final int teal_700 = 2131034708;
        public static final int white = 2131034714;
    }

    public static final class id {
        private id() {
        }

        public static final int Item1 = 2131296261;
        public static final int Item2 = 2131296262;
        public static final int Item3 = 2131296263;
        public static final int Item4 = 2131296264;
        public static final int Item5 = 2131296265;
        public static final int P1_City = 2131296268;
        public static final int P1_Country = 2131296269;
        public static final int P1_CountryCode = 2131296270;
        public static final int P1_IP = 2131296271;
        public static final int P1_Isp = 2131296272;
        public static final int P1_Org = 2131296273;
        public static final int P1_Region = 2131296274;
        public static final int P1_RegionName = 2131296275;
        public static final int P1_Timezone = 2131296276;
        public static final int P1_Zip = 2131296277;
        public static final int P1_as = 2131296278;
        public static final int P1_latitude = 2131296279;
        public static final int P1_longitude = 2131296280;
        public static final int P1_response = 2131296281;
        public static final int P1_share_result_Buttom = 2131296282;
        public static final int P1_txtIP = 2131296283;
    }
}
