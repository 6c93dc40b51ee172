package com.cydazo.matchem;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg1=0x7f020001;
        public static final int bg2=0x7f020002;
        public static final int bg3=0x7f020003;
        public static final int bg_play=0x7f020004;
        public static final int button_match=0x7f020005;
        public static final int close=0x7f020006;
        public static final int ic_action_search=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon0=0x7f020009;
        public static final int icon1=0x7f02000a;
        public static final int icon10=0x7f02000b;
        public static final int icon11=0x7f02000c;
        public static final int icon12=0x7f02000d;
        public static final int icon13=0x7f02000e;
        public static final int icon14=0x7f02000f;
        public static final int icon15=0x7f020010;
        public static final int icon16=0x7f020011;
        public static final int icon17=0x7f020012;
        public static final int icon18=0x7f020013;
        public static final int icon19=0x7f020014;
        public static final int icon2=0x7f020015;
        public static final int icon20=0x7f020016;
        public static final int icon21=0x7f020017;
        public static final int icon22=0x7f020018;
        public static final int icon23=0x7f020019;
        public static final int icon3=0x7f02001a;
        public static final int icon4=0x7f02001b;
        public static final int icon5=0x7f02001c;
        public static final int icon6=0x7f02001d;
        public static final int icon7=0x7f02001e;
        public static final int icon8=0x7f02001f;
        public static final int icon9=0x7f020020;
        public static final int sound0=0x7f020021;
        public static final int sound1=0x7f020022;
        public static final int title_match=0x7f020023;
        public static final int toolbox=0x7f020024;
        public static final int toolkit=0x7f020025;
    }
    public static final class id {
        public static final int about=0x7f080009;
        public static final int appName=0x7f080000;
        public static final int exit=0x7f080005;
        public static final int feedback=0x7f080001;
        public static final int level=0x7f080007;
        public static final int mainGame=0x7f08000a;
        public static final int mainSound=0x7f080006;
        public static final int misses=0x7f08000d;
        public static final int moreApps=0x7f080002;
        public static final int pair=0x7f08000f;
        public static final int play=0x7f080008;
        public static final int playAdView=0x7f08000e;
        public static final int playToolbar=0x7f08000b;
        public static final int time=0x7f08000c;
        public static final int title=0x7f080003;
        public static final int toolbox=0x7f080004;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int play=0x7f030002;
    }
    public static final class raw {
        public static final int background=0x7f040000;
        public static final int finish=0x7f040001;
        public static final int match=0x7f040002;
        public static final int miss=0x7f040003;
        public static final int select=0x7f040004;
    }
    public static final class string {
        public static final int about=0x7f06000f;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060008;
        public static final int congrats=0x7f06000b;
        public static final int credits=0x7f060011;
        public static final int exit=0x7f060003;
        public static final int exit_game=0x7f06000c;
        public static final int feel_free=0x7f060013;
        public static final int cydazo=0x7f060010;
        public static final int level=0x7f060002;
        public static final int level_msg=0x7f06000d;
        public static final int main_menu=0x7f06000a;
        public static final int misses=0x7f060006;
        public static final int more_applications=0x7f060015;
        public static final int play=0x7f060001;
        public static final int play_again=0x7f060009;
        public static final int send_feedback=0x7f060014;
        public static final int sound=0x7f06000e;
        public static final int thank_you=0x7f060012;
        public static final int time=0x7f060004;
        public static final int valmisses=0x7f060007;
        public static final int valtime=0x7f060005;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
