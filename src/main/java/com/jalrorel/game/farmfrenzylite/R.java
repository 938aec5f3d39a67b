package com.jalrorel.game.farmfrenzylite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arial_14=0x7f020000;
        public static final int arial_14_white=0x7f020001;
        public static final int arial_20=0x7f020002;
        public static final int comic_17=0x7f020003;
        public static final int comic_17_2=0x7f020004;
        public static final int comic_20=0x7f020005;
        public static final int comic_25=0x7f020006;
        public static final int easy2_8=0x7f020007;
        public static final int easy_8=0x7f020008;
        public static final int futura_15=0x7f020009;
        public static final int futura_20=0x7f02000a;
        public static final int futura_28=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int rays=0x7f02000d;
        public static final int st10_l0=0x7f02000e;
        public static final int st10_l1=0x7f02000f;
        public static final int st10_l2=0x7f020010;
        public static final int st11_l0=0x7f020011;
        public static final int st6_l0=0x7f020012;
    }
    public static final class id {
        public static final int game=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int arial_14=0x7f040000;
        public static final int arial_14_white=0x7f040001;
        public static final int arial_20=0x7f040002;
        public static final int bd=0x7f040003;
        public static final int comic_17=0x7f040004;
        public static final int comic_17_2=0x7f040005;
        public static final int comic_20=0x7f040006;
        public static final int comic_25=0x7f040007;
        public static final int easy2_8=0x7f040008;
        public static final int easy_8=0x7f040009;
        public static final int futura_15=0x7f04000a;
        public static final int futura_20=0x7f04000b;
        public static final int futura_28=0x7f04000c;
        public static final int s0=0x7f04000d;
        public static final int s1=0x7f04000e;
        public static final int s2=0x7f04000f;
        public static final int s3=0x7f040010;
        public static final int s4=0x7f040011;
        public static final int s5=0x7f040012;
        public static final int s6=0x7f040013;
        public static final int s7=0x7f040014;
        public static final int s8=0x7f040015;
        public static final int sn0=0x7f040016;
        public static final int sn1=0x7f040017;
        public static final int sn10=0x7f040018;
        public static final int sn11=0x7f040019;
        public static final int sn12=0x7f04001a;
        public static final int sn13=0x7f04001b;
        public static final int sn14=0x7f04001c;
        public static final int sn15=0x7f04001d;
        public static final int sn16=0x7f04001e;
        public static final int sn2=0x7f04001f;
        public static final int sn3=0x7f040020;
        public static final int sn4=0x7f040021;
        public static final int sn5=0x7f040022;
        public static final int sn6=0x7f040023;
        public static final int sn7=0x7f040024;
        public static final int sn8=0x7f040025;
        public static final int sn9=0x7f040026;
        public static final int st10_a=0x7f040027;
        public static final int st10_b=0x7f040028;
        public static final int st10_bres=0x7f040029;
        public static final int st10_c=0x7f04002a;
        public static final int st10_cres=0x7f04002b;
        public static final int st10_dres=0x7f04002c;
        public static final int st10_eres=0x7f04002d;
        public static final int st10_fres=0x7f04002e;
        public static final int st10_gres=0x7f04002f;
        public static final int st10_m=0x7f040030;
        public static final int st11_a=0x7f040031;
        public static final int st11_b=0x7f040032;
        public static final int st11_bres=0x7f040033;
        public static final int st11_c=0x7f040034;
        public static final int st11_cres=0x7f040035;
        public static final int st11_dres=0x7f040036;
        public static final int st11_eres=0x7f040037;
        public static final int st11_fres=0x7f040038;
        public static final int st11_gres=0x7f040039;
        public static final int st11_m=0x7f04003a;
        public static final int st6_a=0x7f04003b;
        public static final int st6_b=0x7f04003c;
        public static final int st6_bres=0x7f04003d;
        public static final int st6_c=0x7f04003e;
        public static final int st6_cres=0x7f04003f;
        public static final int st6_dres=0x7f040040;
        public static final int st6_eres=0x7f040041;
        public static final int st6_fres=0x7f040042;
        public static final int st6_gres=0x7f040043;
        public static final int st6_m=0x7f040044;
        public static final int stage10=0x7f040045;
        public static final int stage11=0x7f040046;
        public static final int stage6=0x7f040047;
        public static final int t0=0x7f040048;
        public static final int t1=0x7f040049;
        public static final int t2=0x7f04004a;
        public static final int t3=0x7f04004b;
        public static final int t4=0x7f04004c;
        public static final int t5=0x7f04004d;
        public static final int t6=0x7f04004e;
        public static final int t7=0x7f04004f;
        public static final int t8=0x7f040050;
        public static final int t9=0x7f040051;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int mg_more=0x7f050002;
        public static final int mg_url_buy=0x7f050003;
        public static final int mg_url_buy_sms=0x7f050004;
        public static final int shared_user=0x7f050001;
    }
}
