/*
 * Holds a flat table of int identifiers as public static fields, with no methods and no behaviour
 * of its own. Two kinds of field sit side by side: fields named resource followed by digits, each
 * initialised to the number spelled out in its name, and fields with word or letter names that
 * start out holding numbers from the same range. Callers read the fields directly through the
 * class, because nothing is computed or looked up. A named field and its numbered twin are
 * separate variables that only start with the same literal. No field is final or synchronized, so
 * an assignment made anywhere changes what every later reader sees.
 */
package app.game;

/**
 * Declared abstract with no abstract members, so it cannot be created with new and serves only as
 * a holder for static fields reached through the class name. Because the fields are not final,
 * Java does not treat them as compile-time constants. As a result a field cannot be used as a
 * switch case label, and other classes read the field's current value at run time instead of
 * having the literal copied into them. A subclass would share these same static variables, not get
 * copies.
 */
public abstract class ResourceIds {
    /**
     * The numbered fields are not in ascending order. This first block runs 2131951719,
     * 2131951798, 2131951850 and so on, and the next block is slightly higher at each position, so
     * find a value by searching for its digits, not by its place in the list. Java forbids two
     * fields with the same name, so no two numbered fields can start with the same value. This
     * value falls between bivalueCellIntro (2131951718) and bivalueEitherCandidate (2131951720)
     * below, and no named field holds it.
     */
    public static int resource2131951719 = 2131951719;

    public static int resource2131951798 = 2131951798;

    public static int resource2131951850 = 2131951850;

    public static int resource2131951902 = 2131951902;

    public static int resource2131951954 = 2131951954;

    public static int resource2131952006 = 2131952006;

    public static int resource2131952058 = 2131952058;

    public static int resource2131952117 = 2131952117;

    public static int resource2131952248 = 2131952248;

    public static int resource2131952370 = 2131952370;

    public static int resource2131952535 = 2131952535;

    public static int resource2131952596 = 2131952596;

    /**
     * Each position rises from the block above, for example 2131951719 to 2131951720 and
     * 2131952596 to 2131952597. A step can be larger than one, as the next block shows.
     */
    public static int resource2131951720 = 2131951720;

    public static int resource2131951799 = 2131951799;

    public static int resource2131951851 = 2131951851;

    public static int resource2131951903 = 2131951903;

    public static int resource2131951955 = 2131951955;

    public static int resource2131952007 = 2131952007;

    public static int resource2131952059 = 2131952059;

    public static int resource2131952118 = 2131952118;

    public static int resource2131952249 = 2131952249;

    public static int resource2131952371 = 2131952371;

    public static int resource2131952536 = 2131952536;

    public static int resource2131952597 = 2131952597;

    public static int resource2131951721 = 2131951721;

    /**
     * No named field below carries 2131951800: confirm_dialog_yes holds 2131951799 and
     * confirm_message holds 2131951801. So this numbered field is the only name in the class for
     * this value.
     */
    public static int resource2131951800 = 2131951800;

    public static int resource2131951852 = 2131951852;

    public static int resource2131951904 = 2131951904;

    public static int resource2131951956 = 2131951956;

    public static int resource2131952008 = 2131952008;

    public static int resource2131952060 = 2131952060;

    public static int resource2131952119 = 2131952119;

    public static int resource2131952250 = 2131952250;

    public static int resource2131952372 = 2131952372;

    /**
     * This column steps from 2131952536 straight to 2131952538. Neither list in the class has a
     * field for 2131952537, and tutorial_title_hidden_single_block and
     * tutorial_title_hidden_triple below sit on either side of that gap.
     */
    public static int resource2131952538 = 2131952538;

    public static int resource2131952598 = 2131952598;

    public static int resource2131951722 = 2131951722;

    public static int resource2131951801 = 2131951801;

    public static int resource2131951853 = 2131951853;

    public static int resource2131951905 = 2131951905;

    public static int resource2131951957 = 2131951957;

    public static int resource2131952009 = 2131952009;

    public static int resource2131952061 = 2131952061;

    public static int resource2131952120 = 2131952120;

    public static int resource2131952251 = 2131952251;

    public static int resource2131952373 = 2131952373;

    public static int resource2131952539 = 2131952539;

    public static int resource2131952599 = 2131952599;

    public static int resource2131951723 = 2131951723;

    public static int resource2131951802 = 2131951802;

    /**
     * 2131951854 is another value with no named counterpart: fishColValueAlt holds 2131951853 and
     * fishColWarn holds 2131951855.
     */
    public static int resource2131951854 = 2131951854;

    public static int resource2131951906 = 2131951906;

    public static int resource2131951958 = 2131951958;

    public static int resource2131952010 = 2131952010;

    public static int resource2131952062 = 2131952062;

    public static int resource2131952121 = 2131952121;

    public static int resource2131952256 = 2131952256;

    public static int resource2131952374 = 2131952374;

    public static int resource2131952540 = 2131952540;

    public static int resource2131952600 = 2131952600;

    public static int resource2131951724 = 2131951724;

    public static int resource2131951803 = 2131951803;

    public static int resource2131951855 = 2131951855;

    public static int resource2131951907 = 2131951907;

    public static int resource2131951959 = 2131951959;

    public static int resource2131952011 = 2131952011;

    public static int resource2131952063 = 2131952063;

    public static int resource2131952122 = 2131952122;

    /**
     * This column jumps from 2131952256 to 2131952319, the same gap that separates
     * subsetExtraNoteB from subsetLargerGroup in the named list. No field in the class holds any
     * number between those two.
     */
    public static int resource2131952319 = 2131952319;

    public static int resource2131952375 = 2131952375;

    public static int resource2131952541 = 2131952541;

    public static int resource2131952601 = 2131952601;

    public static int resource2131951725 = 2131951725;

    public static int resource2131951804 = 2131951804;

    public static int resource2131951856 = 2131951856;

    public static int resource2131951908 = 2131951908;

    public static int resource2131951960 = 2131951960;

    public static int resource2131952012 = 2131952012;

    public static int resource2131952064 = 2131952064;

    public static int resource2131952123 = 2131952123;

    public static int resource2131952320 = 2131952320;

    public static int resource2131952376 = 2131952376;

    public static int resource2131952543 = 2131952543;

    public static int resource2131952602 = 2131952602;

    public static int resource2131951726 = 2131951726;

    public static int resource2131951805 = 2131951805;

    public static int resource2131951857 = 2131951857;

    public static int resource2131951909 = 2131951909;

    public static int resource2131951961 = 2131951961;

    public static int resource2131952013 = 2131952013;

    public static int resource2131952065 = 2131952065;

    public static int resource2131952124 = 2131952124;

    public static int resource2131952321 = 2131952321;

    public static int resource2131952377 = 2131952377;

    public static int resource2131952544 = 2131952544;

    public static int resource2131952603 = 2131952603;

    public static int resource2131951727 = 2131951727;

    public static int resource2131951806 = 2131951806;

    public static int resource2131951858 = 2131951858;

    public static int resource2131951910 = 2131951910;

    public static int resource2131951962 = 2131951962;

    public static int resource2131952014 = 2131952014;

    public static int resource2131952066 = 2131952066;

    public static int resource2131952125 = 2131952125;

    public static int resource2131952322 = 2131952322;

    public static int resource2131952378 = 2131952378;

    public static int resource2131952545 = 2131952545;

    public static int resource2131952604 = 2131952604;

    public static int resource2131951728 = 2131951728;

    public static int resource2131951807 = 2131951807;

    public static int resource2131951859 = 2131951859;

    public static int resource2131951911 = 2131951911;

    public static int resource2131951963 = 2131951963;

    public static int resource2131952015 = 2131952015;

    public static int resource2131952067 = 2131952067;

    public static int resource2131952126 = 2131952126;

    public static int resource2131952323 = 2131952323;

    public static int resource2131952390 = 2131952390;

    public static int resource2131952546 = 2131952546;

    public static int resource2131952605 = 2131952605;

    public static int resource2131951729 = 2131951729;

    public static int resource2131951808 = 2131951808;

    public static int resource2131951860 = 2131951860;

    public static int resource2131951912 = 2131951912;

    public static int resource2131951964 = 2131951964;

    public static int resource2131952016 = 2131952016;

    public static int resource2131952068 = 2131952068;

    public static int resource2131952128 = 2131952128;

    public static int resource2131952324 = 2131952324;

    public static int resource2131952391 = 2131952391;

    public static int resource2131952547 = 2131952547;

    public static int resource2131952606 = 2131952606;

    public static int resource2131951730 = 2131951730;

    public static int resource2131951809 = 2131951809;

    public static int resource2131951861 = 2131951861;

    public static int resource2131951913 = 2131951913;

    public static int resource2131951965 = 2131951965;

    public static int resource2131952017 = 2131952017;

    public static int resource2131952069 = 2131952069;

    public static int resource2131952129 = 2131952129;

    public static int resource2131952325 = 2131952325;

    public static int resource2131952392 = 2131952392;

    public static int resource2131952548 = 2131952548;

    public static int resource2131952607 = 2131952607;

    public static int resource2131951731 = 2131951731;

    public static int resource2131951810 = 2131951810;

    public static int resource2131951862 = 2131951862;

    public static int resource2131951914 = 2131951914;

    public static int resource2131951966 = 2131951966;

    public static int resource2131952018 = 2131952018;

    public static int resource2131952070 = 2131952070;

    public static int resource2131952130 = 2131952130;

    public static int resource2131952326 = 2131952326;

    public static int resource2131952393 = 2131952393;

    public static int resource2131952549 = 2131952549;

    public static int resource2131952608 = 2131952608;

    public static int resource2131951732 = 2131951732;

    public static int resource2131951811 = 2131951811;

    public static int resource2131951863 = 2131951863;

    public static int resource2131951915 = 2131951915;

    public static int resource2131951967 = 2131951967;

    public static int resource2131952019 = 2131952019;

    public static int resource2131952071 = 2131952071;

    public static int resource2131952131 = 2131952131;

    public static int resource2131952327 = 2131952327;

    public static int resource2131952394 = 2131952394;

    public static int resource2131952550 = 2131952550;

    public static int resource2131952609 = 2131952609;

    public static int resource2131951733 = 2131951733;

    public static int resource2131951812 = 2131951812;

    public static int resource2131951864 = 2131951864;

    public static int resource2131951916 = 2131951916;

    public static int resource2131951968 = 2131951968;

    public static int resource2131952020 = 2131952020;

    public static int resource2131952072 = 2131952072;

    public static int resource2131952132 = 2131952132;

    public static int resource2131952328 = 2131952328;

    public static int resource2131952395 = 2131952395;

    public static int resource2131952551 = 2131952551;

    public static int resource2131952610 = 2131952610;

    public static int resource2131951734 = 2131951734;

    public static int resource2131951813 = 2131951813;

    public static int resource2131951865 = 2131951865;

    public static int resource2131951917 = 2131951917;

    public static int resource2131951969 = 2131951969;

    public static int resource2131952021 = 2131952021;

    public static int resource2131952073 = 2131952073;

    public static int resource2131952133 = 2131952133;

    public static int resource2131952329 = 2131952329;

    public static int resource2131952396 = 2131952396;

    public static int resource2131952552 = 2131952552;

    public static int resource2131952611 = 2131952611;

    public static int resource2131951735 = 2131951735;

    public static int resource2131951814 = 2131951814;

    public static int resource2131951866 = 2131951866;

    public static int resource2131951918 = 2131951918;

    public static int resource2131951970 = 2131951970;

    public static int resource2131952022 = 2131952022;

    public static int resource2131952074 = 2131952074;

    public static int resource2131952134 = 2131952134;

    public static int resource2131952330 = 2131952330;

    public static int resource2131952397 = 2131952397;

    public static int resource2131952553 = 2131952553;

    public static int resource2131952612 = 2131952612;

    public static int resource2131951736 = 2131951736;

    public static int resource2131951815 = 2131951815;

    public static int resource2131951867 = 2131951867;

    public static int resource2131951919 = 2131951919;

    public static int resource2131951971 = 2131951971;

    public static int resource2131952023 = 2131952023;

    public static int resource2131952075 = 2131952075;

    public static int resource2131952135 = 2131952135;

    public static int resource2131952331 = 2131952331;

    public static int resource2131952398 = 2131952398;

    public static int resource2131952554 = 2131952554;

    public static int resource2131952613 = 2131952613;

    public static int resource2131951737 = 2131951737;

    public static int resource2131951816 = 2131951816;

    public static int resource2131951868 = 2131951868;

    public static int resource2131951920 = 2131951920;

    public static int resource2131951972 = 2131951972;

    public static int resource2131952024 = 2131952024;

    public static int resource2131952076 = 2131952076;

    public static int resource2131952136 = 2131952136;

    public static int resource2131952332 = 2131952332;

    public static int resource2131952399 = 2131952399;

    public static int resource2131952555 = 2131952555;

    public static int resource2131952614 = 2131952614;

    public static int resource2131951738 = 2131951738;

    public static int resource2131951817 = 2131951817;

    public static int resource2131951869 = 2131951869;

    public static int resource2131951921 = 2131951921;

    public static int resource2131951973 = 2131951973;

    public static int resource2131952025 = 2131952025;

    public static int resource2131952077 = 2131952077;

    public static int resource2131952137 = 2131952137;

    public static int resource2131952333 = 2131952333;

    public static int resource2131952400 = 2131952400;

    public static int resource2131952556 = 2131952556;

    public static int resource2131952615 = 2131952615;

    public static int resource2131951757 = 2131951757;

    public static int resource2131951818 = 2131951818;

    public static int resource2131951870 = 2131951870;

    public static int resource2131951922 = 2131951922;

    public static int resource2131951974 = 2131951974;

    public static int resource2131952026 = 2131952026;

    public static int resource2131952078 = 2131952078;

    public static int resource2131952138 = 2131952138;

    public static int resource2131952334 = 2131952334;

    public static int resource2131952406 = 2131952406;

    public static int resource2131952557 = 2131952557;

    public static int resource2131952616 = 2131952616;

    public static int resource2131951760 = 2131951760;

    public static int resource2131951819 = 2131951819;

    public static int resource2131951871 = 2131951871;

    public static int resource2131951923 = 2131951923;

    public static int resource2131951975 = 2131951975;

    public static int resource2131952027 = 2131952027;

    public static int resource2131952079 = 2131952079;

    public static int resource2131952139 = 2131952139;

    public static int resource2131952339 = 2131952339;

    public static int resource2131952409 = 2131952409;

    public static int resource2131952558 = 2131952558;

    public static int resource2131952617 = 2131952617;

    public static int resource2131951761 = 2131951761;

    public static int resource2131951820 = 2131951820;

    public static int resource2131951872 = 2131951872;

    public static int resource2131951924 = 2131951924;

    public static int resource2131951976 = 2131951976;

    public static int resource2131952028 = 2131952028;

    public static int resource2131952080 = 2131952080;

    public static int resource2131952144 = 2131952144;

    public static int resource2131952340 = 2131952340;

    public static int resource2131952413 = 2131952413;

    public static int resource2131952559 = 2131952559;

    public static int resource2131952618 = 2131952618;

    public static int resource2131951765 = 2131951765;

    public static int resource2131951821 = 2131951821;

    public static int resource2131951873 = 2131951873;

    public static int resource2131951925 = 2131951925;

    public static int resource2131951977 = 2131951977;

    public static int resource2131952029 = 2131952029;

    public static int resource2131952081 = 2131952081;

    public static int resource2131952145 = 2131952145;

    public static int resource2131952341 = 2131952341;

    public static int resource2131952415 = 2131952415;

    public static int resource2131952560 = 2131952560;

    public static int resource2131952619 = 2131952619;

    public static int resource2131951766 = 2131951766;

    public static int resource2131951822 = 2131951822;

    public static int resource2131951874 = 2131951874;

    public static int resource2131951926 = 2131951926;

    public static int resource2131951978 = 2131951978;

    public static int resource2131952030 = 2131952030;

    public static int resource2131952082 = 2131952082;

    public static int resource2131952146 = 2131952146;

    public static int resource2131952342 = 2131952342;

    public static int resource2131952418 = 2131952418;

    public static int resource2131952561 = 2131952561;

    public static int resource2131952620 = 2131952620;

    public static int resource2131951767 = 2131951767;

    public static int resource2131951823 = 2131951823;

    public static int resource2131951875 = 2131951875;

    public static int resource2131951927 = 2131951927;

    public static int resource2131951979 = 2131951979;

    public static int resource2131952031 = 2131952031;

    public static int resource2131952083 = 2131952083;

    public static int resource2131952147 = 2131952147;

    public static int resource2131952343 = 2131952343;

    public static int resource2131952419 = 2131952419;

    public static int resource2131952562 = 2131952562;

    public static int resource2131952621 = 2131952621;

    /**
     * From here the blocks hold thirteen fields instead of twelve. The new leading column starts
     * at 2131951643, the value later given to aboutFooter. It then moves to 2131951666 and
     * 2131951667 in the following blocks, the values of aboutMessage and aboutTitle.
     */
    public static int resource2131951643 = 2131951643;

    public static int resource2131951768 = 2131951768;

    public static int resource2131951824 = 2131951824;

    public static int resource2131951876 = 2131951876;

    public static int resource2131951928 = 2131951928;

    public static int resource2131951980 = 2131951980;

    public static int resource2131952032 = 2131952032;

    public static int resource2131952084 = 2131952084;

    public static int resource2131952148 = 2131952148;

    public static int resource2131952344 = 2131952344;

    public static int resource2131952421 = 2131952421;

    public static int resource2131952563 = 2131952563;

    public static int resource2131952622 = 2131952622;

    public static int resource2131951666 = 2131951666;

    public static int resource2131951770 = 2131951770;

    public static int resource2131951825 = 2131951825;

    public static int resource2131951877 = 2131951877;

    public static int resource2131951929 = 2131951929;

    public static int resource2131951981 = 2131951981;

    public static int resource2131952033 = 2131952033;

    public static int resource2131952085 = 2131952085;

    public static int resource2131952149 = 2131952149;

    public static int resource2131952345 = 2131952345;

    public static int resource2131952445 = 2131952445;

    public static int resource2131952564 = 2131952564;

    public static int resource2131952623 = 2131952623;

    public static int resource2131951667 = 2131951667;

    public static int resource2131951771 = 2131951771;

    public static int resource2131951826 = 2131951826;

    public static int resource2131951878 = 2131951878;

    public static int resource2131951930 = 2131951930;

    public static int resource2131951982 = 2131951982;

    public static int resource2131952034 = 2131952034;

    public static int resource2131952086 = 2131952086;

    public static int resource2131952150 = 2131952150;

    public static int resource2131952346 = 2131952346;

    public static int resource2131952447 = 2131952447;

    public static int resource2131952565 = 2131952565;

    public static int resource2131952624 = 2131952624;

    public static int resource2131951677 = 2131951677;

    public static int resource2131951772 = 2131951772;

    public static int resource2131951827 = 2131951827;

    public static int resource2131951879 = 2131951879;

    public static int resource2131951931 = 2131951931;

    public static int resource2131951983 = 2131951983;

    public static int resource2131952035 = 2131952035;

    public static int resource2131952087 = 2131952087;

    public static int resource2131952151 = 2131952151;

    public static int resource2131952347 = 2131952347;

    public static int resource2131952448 = 2131952448;

    public static int resource2131952566 = 2131952566;

    public static int resource2131952625 = 2131952625;

    public static int resource2131951678 = 2131951678;

    public static int resource2131951773 = 2131951773;

    public static int resource2131951828 = 2131951828;

    public static int resource2131951880 = 2131951880;

    public static int resource2131951932 = 2131951932;

    public static int resource2131951984 = 2131951984;

    public static int resource2131952036 = 2131952036;

    public static int resource2131952088 = 2131952088;

    public static int resource2131952152 = 2131952152;

    public static int resource2131952348 = 2131952348;

    public static int resource2131952479 = 2131952479;

    public static int resource2131952567 = 2131952567;

    public static int resource2131952626 = 2131952626;

    public static int resource2131951679 = 2131951679;

    public static int resource2131951774 = 2131951774;

    public static int resource2131951829 = 2131951829;

    public static int resource2131951881 = 2131951881;

    public static int resource2131951933 = 2131951933;

    public static int resource2131951985 = 2131951985;

    public static int resource2131952037 = 2131952037;

    public static int resource2131952089 = 2131952089;

    public static int resource2131952153 = 2131952153;

    public static int resource2131952349 = 2131952349;

    public static int resource2131952488 = 2131952488;

    public static int resource2131952568 = 2131952568;

    public static int resource2131952627 = 2131952627;

    public static int resource2131951680 = 2131951680;

    public static int resource2131951777 = 2131951777;

    public static int resource2131951830 = 2131951830;

    public static int resource2131951882 = 2131951882;

    public static int resource2131951934 = 2131951934;

    public static int resource2131951986 = 2131951986;

    public static int resource2131952038 = 2131952038;

    public static int resource2131952090 = 2131952090;

    /**
     * The column jumps here from 2131952153 to 2131952192, matching the gap between
     * simple_colors_b and simple_colors_c below. No numbered field holds a value in between.
     */
    public static int resource2131952192 = 2131952192;

    public static int resource2131952350 = 2131952350;

    public static int resource2131952493 = 2131952493;

    public static int resource2131952569 = 2131952569;

    public static int resource2131952628 = 2131952628;

    public static int resource2131951681 = 2131951681;

    public static int resource2131951778 = 2131951778;

    public static int resource2131951831 = 2131951831;

    public static int resource2131951883 = 2131951883;

    public static int resource2131951935 = 2131951935;

    public static int resource2131951987 = 2131951987;

    public static int resource2131952039 = 2131952039;

    public static int resource2131952091 = 2131952091;

    public static int resource2131952204 = 2131952204;

    public static int resource2131952351 = 2131952351;

    public static int resource2131952494 = 2131952494;

    public static int resource2131952570 = 2131952570;

    public static int resource2131952638 = 2131952638;

    public static int resource2131951683 = 2131951683;

    public static int resource2131951779 = 2131951779;

    public static int resource2131951832 = 2131951832;

    public static int resource2131951884 = 2131951884;

    public static int resource2131951936 = 2131951936;

    public static int resource2131951988 = 2131951988;

    public static int resource2131952040 = 2131952040;

    public static int resource2131952092 = 2131952092;

    public static int resource2131952205 = 2131952205;

    public static int resource2131952352 = 2131952352;

    public static int resource2131952495 = 2131952495;

    public static int resource2131952571 = 2131952571;

    public static int resource2131952639 = 2131952639;

    public static int resource2131951689 = 2131951689;

    public static int resource2131951780 = 2131951780;

    public static int resource2131951833 = 2131951833;

    public static int resource2131951885 = 2131951885;

    public static int resource2131951937 = 2131951937;

    public static int resource2131951989 = 2131951989;

    public static int resource2131952041 = 2131952041;

    public static int resource2131952093 = 2131952093;

    public static int resource2131952218 = 2131952218;

    public static int resource2131952353 = 2131952353;

    public static int resource2131952496 = 2131952496;

    public static int resource2131952572 = 2131952572;

    public static int resource2131952640 = 2131952640;

    public static int resource2131951690 = 2131951690;

    public static int resource2131951781 = 2131951781;

    public static int resource2131951834 = 2131951834;

    public static int resource2131951886 = 2131951886;

    public static int resource2131951938 = 2131951938;

    public static int resource2131951990 = 2131951990;

    public static int resource2131952042 = 2131952042;

    public static int resource2131952094 = 2131952094;

    public static int resource2131952219 = 2131952219;

    public static int resource2131952354 = 2131952354;

    public static int resource2131952497 = 2131952497;

    public static int resource2131952573 = 2131952573;

    public static int resource2131952641 = 2131952641;

    public static int resource2131951691 = 2131951691;

    public static int resource2131951783 = 2131951783;

    public static int resource2131951835 = 2131951835;

    public static int resource2131951887 = 2131951887;

    public static int resource2131951939 = 2131951939;

    public static int resource2131951991 = 2131951991;

    public static int resource2131952043 = 2131952043;

    public static int resource2131952095 = 2131952095;

    public static int resource2131952232 = 2131952232;

    public static int resource2131952355 = 2131952355;

    public static int resource2131952509 = 2131952509;

    public static int resource2131952574 = 2131952574;

    public static int resource2131952642 = 2131952642;

    public static int resource2131951692 = 2131951692;

    public static int resource2131951784 = 2131951784;

    public static int resource2131951836 = 2131951836;

    public static int resource2131951888 = 2131951888;

    public static int resource2131951940 = 2131951940;

    public static int resource2131951992 = 2131951992;

    public static int resource2131952044 = 2131952044;

    public static int resource2131952096 = 2131952096;

    public static int resource2131952233 = 2131952233;

    public static int resource2131952356 = 2131952356;

    public static int resource2131952519 = 2131952519;

    public static int resource2131952575 = 2131952575;

    public static int resource2131952643 = 2131952643;

    public static int resource2131951693 = 2131951693;

    public static int resource2131951785 = 2131951785;

    public static int resource2131951837 = 2131951837;

    public static int resource2131951889 = 2131951889;

    public static int resource2131951941 = 2131951941;

    public static int resource2131951993 = 2131951993;

    public static int resource2131952045 = 2131952045;

    public static int resource2131952097 = 2131952097;

    public static int resource2131952234 = 2131952234;

    public static int resource2131952357 = 2131952357;

    public static int resource2131952520 = 2131952520;

    public static int resource2131952579 = 2131952579;

    public static int resource2131952644 = 2131952644;

    public static int resource2131951694 = 2131951694;

    public static int resource2131951786 = 2131951786;

    public static int resource2131951838 = 2131951838;

    public static int resource2131951890 = 2131951890;

    public static int resource2131951942 = 2131951942;

    public static int resource2131951994 = 2131951994;

    public static int resource2131952046 = 2131952046;

    public static int resource2131952098 = 2131952098;

    public static int resource2131952235 = 2131952235;

    public static int resource2131952358 = 2131952358;

    public static int resource2131952521 = 2131952521;

    public static int resource2131952580 = 2131952580;

    public static int resource2131952646 = 2131952646;

    public static int resource2131951695 = 2131951695;

    public static int resource2131951787 = 2131951787;

    public static int resource2131951839 = 2131951839;

    public static int resource2131951891 = 2131951891;

    public static int resource2131951943 = 2131951943;

    public static int resource2131951995 = 2131951995;

    public static int resource2131952047 = 2131952047;

    public static int resource2131952099 = 2131952099;

    public static int resource2131952236 = 2131952236;

    public static int resource2131952359 = 2131952359;

    public static int resource2131952522 = 2131952522;

    public static int resource2131952581 = 2131952581;

    public static int resource2131952647 = 2131952647;

    public static int resource2131951696 = 2131951696;

    public static int resource2131951788 = 2131951788;

    public static int resource2131951840 = 2131951840;

    public static int resource2131951892 = 2131951892;

    public static int resource2131951944 = 2131951944;

    public static int resource2131951996 = 2131951996;

    public static int resource2131952048 = 2131952048;

    public static int resource2131952100 = 2131952100;

    public static int resource2131952237 = 2131952237;

    public static int resource2131952360 = 2131952360;

    public static int resource2131952523 = 2131952523;

    public static int resource2131952582 = 2131952582;

    public static int resource2131952648 = 2131952648;

    public static int resource2131951697 = 2131951697;

    public static int resource2131951789 = 2131951789;

    public static int resource2131951841 = 2131951841;

    public static int resource2131951893 = 2131951893;

    public static int resource2131951945 = 2131951945;

    public static int resource2131951997 = 2131951997;

    public static int resource2131952049 = 2131952049;

    public static int resource2131952101 = 2131952101;

    public static int resource2131952239 = 2131952239;

    public static int resource2131952361 = 2131952361;

    public static int resource2131952524 = 2131952524;

    public static int resource2131952583 = 2131952583;

    public static int resource2131952649 = 2131952649;

    public static int resource2131951699 = 2131951699;

    public static int resource2131951790 = 2131951790;

    public static int resource2131951842 = 2131951842;

    public static int resource2131951894 = 2131951894;

    public static int resource2131951946 = 2131951946;

    public static int resource2131951998 = 2131951998;

    public static int resource2131952050 = 2131952050;

    public static int resource2131952102 = 2131952102;

    public static int resource2131952240 = 2131952240;

    public static int resource2131952362 = 2131952362;

    public static int resource2131952527 = 2131952527;

    public static int resource2131952584 = 2131952584;

    public static int resource2131952650 = 2131952650;

    public static int resource2131951700 = 2131951700;

    public static int resource2131951791 = 2131951791;

    public static int resource2131951843 = 2131951843;

    public static int resource2131951895 = 2131951895;

    public static int resource2131951947 = 2131951947;

    public static int resource2131951999 = 2131951999;

    public static int resource2131952051 = 2131952051;

    public static int resource2131952103 = 2131952103;

    public static int resource2131952241 = 2131952241;

    public static int resource2131952363 = 2131952363;

    public static int resource2131952528 = 2131952528;

    public static int resource2131952585 = 2131952585;

    public static int resource2131952651 = 2131952651;

    public static int resource2131951701 = 2131951701;

    public static int resource2131951792 = 2131951792;

    public static int resource2131951844 = 2131951844;

    public static int resource2131951896 = 2131951896;

    public static int resource2131951948 = 2131951948;

    public static int resource2131952000 = 2131952000;

    public static int resource2131952052 = 2131952052;

    public static int resource2131952104 = 2131952104;

    public static int resource2131952242 = 2131952242;

    public static int resource2131952364 = 2131952364;

    public static int resource2131952529 = 2131952529;

    public static int resource2131952590 = 2131952590;

    /**
     * 2131952652 is the highest numbered value in the class, although it is not the last one
     * listed. The named run that begins with guide_apply starts one above it, at 2131952653.
     */
    public static int resource2131952652 = 2131952652;

    /**
     * Blocks drop back to twelve fields here because the thirteenth column ended at
     * resource2131952652 in the block above.
     */
    public static int resource2131951702 = 2131951702;

    public static int resource2131951793 = 2131951793;

    public static int resource2131951845 = 2131951845;

    public static int resource2131951897 = 2131951897;

    public static int resource2131951949 = 2131951949;

    public static int resource2131952001 = 2131952001;

    public static int resource2131952053 = 2131952053;

    public static int resource2131952105 = 2131952105;

    public static int resource2131952243 = 2131952243;

    public static int resource2131952365 = 2131952365;

    public static int resource2131952530 = 2131952530;

    public static int resource2131952591 = 2131952591;

    public static int resource2131951703 = 2131951703;

    public static int resource2131951794 = 2131951794;

    public static int resource2131951846 = 2131951846;

    public static int resource2131951898 = 2131951898;

    public static int resource2131951950 = 2131951950;

    public static int resource2131952002 = 2131952002;

    public static int resource2131952054 = 2131952054;

    public static int resource2131952106 = 2131952106;

    public static int resource2131952244 = 2131952244;

    public static int resource2131952366 = 2131952366;

    public static int resource2131952531 = 2131952531;

    public static int resource2131952592 = 2131952592;

    public static int resource2131951711 = 2131951711;

    public static int resource2131951795 = 2131951795;

    public static int resource2131951847 = 2131951847;

    public static int resource2131951899 = 2131951899;

    public static int resource2131951951 = 2131951951;

    public static int resource2131952003 = 2131952003;

    public static int resource2131952055 = 2131952055;

    public static int resource2131952107 = 2131952107;

    public static int resource2131952245 = 2131952245;

    public static int resource2131952367 = 2131952367;

    public static int resource2131952532 = 2131952532;

    public static int resource2131952593 = 2131952593;

    public static int resource2131951717 = 2131951717;

    public static int resource2131951796 = 2131951796;

    public static int resource2131951848 = 2131951848;

    public static int resource2131951900 = 2131951900;

    public static int resource2131951952 = 2131951952;

    public static int resource2131952004 = 2131952004;

    public static int resource2131952056 = 2131952056;

    public static int resource2131952114 = 2131952114;

    public static int resource2131952246 = 2131952246;

    public static int resource2131952368 = 2131952368;

    public static int resource2131952533 = 2131952533;

    public static int resource2131952594 = 2131952594;

    public static int resource2131951718 = 2131951718;

    public static int resource2131951797 = 2131951797;

    public static int resource2131951849 = 2131951849;

    public static int resource2131951901 = 2131951901;

    public static int resource2131951953 = 2131951953;

    public static int resource2131952005 = 2131952005;

    public static int resource2131952057 = 2131952057;

    public static int resource2131952116 = 2131952116;

    public static int resource2131952247 = 2131952247;

    public static int resource2131952369 = 2131952369;

    public static int resource2131952534 = 2131952534;

    /**
     * The numbered section ends with 2131952595, the same number wingDigitIntro holds below. It is
     * not the largest numbered value, so code that assumes the last entry is the maximum would be
     * wrong.
     */
    public static int resource2131952595 = 2131952595;

	/**
	 * From here through z7, the named fields are listed in ascending value order with gaps, for
	 * example 2131951643, 2131951666, 2131951667, 2131951677. aboutFooter starts with the same
	 * number as resource2131951643, but the two are independent variables, so assigning to one
	 * leaves the other unchanged.
	 */
	public static int aboutFooter = 2131951643;
	public static int aboutMessage = 2131951666;
	public static int aboutTitle = 2131951667;
	public static int ad_free_purchased = 2131951677;
	public static int ads_title = 2131951678;
	public static int alignedPairs = 2131951679;
	public static int all_puzzles_solved = 2131951680;
	public static int alternating_chain_alternative = 2131951681;
	public static int alternating_chain_alternative_bad = 2131951683;
	public static int alternating_chain_bad = 2131951689;
	public static int alternating_chain_cells = 2131951690;
	public static int alternating_chain_good = 2131951691;
	public static int alternating_chain_jump_one = 2131951692;
	public static int alternating_chain_jump_three = 2131951693;
	public static int alternating_chain_jump_two = 2131951694;
	public static int alternativeIntro = 2131951695;
	/**
	 * app_name, APP_NAME, appName and appNameRes are four separate fields, because Java names are
	 * case-sensitive. They hold different values: 2131951696, 2131951697, 2131951699 and
	 * 2131951700. Picking the wrong spelling compiles without complaint and silently yields a
	 * different number.
	 */
	public static int app_name = 2131951696;
	public static int APP_NAME = 2131951697;
	public static int appName = 2131951699;
	public static int appNameRes = 2131951700;
	public static int assistance_title = 2131951701;
	public static int ATTACHMENT_ERROR = 2131951702;
	public static int autoCheckIllogical = 2131951703;
	public static int averageTimeTitle = 2131951711;
	public static int bivalueCandidates = 2131951717;
	public static int bivalueCellIntro = 2131951718;
	/**
	 * This field skips 2131951719, which exists only as a numbered field above.
	 */
	public static int bivalueEitherCandidate = 2131951720;
	public static int cameraPermissionMissing = 2131951721;
	public static int candidatesCleared = 2131951722;
	public static int candidatesDetail = 2131951723;
	public static int captureTitle = 2131951724;
	public static int cellNameFormat = 2131951725;
	public static int cellRelatedPairs = 2131951726;
	public static int cellsLinked = 2131951727;
	public static int chainAssumption = 2131951728;
	public static int chainAssumptionCell = 2131951729;
	public static int chainAssumptionDetail = 2131951730;
	public static int chainAssumptionResult = 2131951731;
	public static int chainCellValue = 2131951732;
	public static int chainEnd = 2131951733;
	public static int chainEndpoints = 2131951734;
	public static int chainEndReached = 2131951735;
	public static int chainEnds = 2131951736;
	public static int chainEndsFirst = 2131951737;
	public static int chainEndsRemoveDigit = 2131951738;
	public static int chainFirstStep = 2131951757;
	public static int chainFollowSteps = 2131951760;
	public static int chainLastDigit = 2131951761;
	public static int chainLength = 2131951765;
	public static int chainLink = 2131951766;
	public static int chainNote = 2131951767;
	public static int chainNote2 = 2131951768;
	public static int chainRegionIntro = 2131951771;
	public static int chainSecondStep = 2131951772;
	public static int chainStart = 2131951773;
	public static int chainStartCandidates = 2131951774;
	public static int chainStartCell = 2131951777;
	public static int cloud_sync_backend_none = 2131951778;
	public static int cloud_sync_failed = 2131951779;
	public static int cloud_sync_not_set_up = 2131951780;
	public static int cloud_sync_not_signed_in = 2131951781;
	public static int cloud_sync_off = 2131951783;
	public static int cloud_sync_pending = 2131951784;
	public static int cloud_sync_rejected = 2131951785;
	public static int cloud_sync_save_failed = 2131951786;
	public static int cloud_sync_sign_in_required = 2131951787;
	public static int cloud_sync_title = 2131951788;
	public static int cloud_sync_unavailable = 2131951789;
	public static int cloud_sync_up_to_date = 2131951790;
	public static int cloudSyncWarning = 2131951791;
	public static int cloudSyncWarningAction = 2131951792;
	public static int colFishDescribe = 2131951793;
	public static int colorThemeTitle = 2131951794;
	public static int columnsFormat = 2131951795;
	public static int compareOrdering = 2131951796;
	public static int confirm_dialog_message = 2131951797;
	/**
	 * confirm_dialog_no holds 2131951798, the second numbered value declared at the top of the
	 * class. Its similarly named neighbours hold their own numbers: confirm_negative holds
	 * 2131951802 and the plain no field holds 2131952026.
	 */
	public static int confirm_dialog_no = 2131951798;
	public static int confirm_dialog_yes = 2131951799;
	/**
	 * confirm_message, confirmMessage and confirm_dialog_message hold three distinct values:
	 * 2131951801, 2131951805 and 2131951797.
	 */
	public static int confirm_message = 2131951801;
	public static int confirm_negative = 2131951802;
	public static int confirm_positive = 2131951803;
	public static int confirmButton = 2131951804;
	public static int confirmMessage = 2131951805;
	public static int confirmTitle = 2131951806;
	public static int congratsFormat = 2131951807;
	public static int congratsTime = 2131951808;
	public static int congratsTitle = 2131951809;
	public static int controls_title = 2131951810;
	public static int countTitle = 2131951811;
	public static int DELETE = 2131951813;
	public static int digitRemovedFromCell = 2131951814;
	public static int digitRemovedFromCells = 2131951815;
	public static int digitsShared = 2131951816;
	public static int dual_cage_shrink_alternative = 2131951817;
	public static int edit_puzzle_started = 2131951818;
	public static int empty_rectangle_chain = 2131951819;
	public static int empty_rectangle_first = 2131951820;
	public static int emptyGameList = 2131951821;
	public static int endpointsLinked = 2131951822;
	public static int enterCustomPuzzle = 2131951823;
	public static int enterCustomPuzzleRedundantClues = 2131951824;
	public static int enterCustomPuzzleRedundantCluesDetail = 2131951825;
	public static int explainApproach = 2131951826;
	public static int explainIntro = 2131951828;
	public static int explainRemoveDigit = 2131951829;
	public static int f = 2131951830;
	public static int filterGamesTooltip = 2131951831;
	public static int finish = 2131951832;
	public static int fishAlternativeDigitFormat = 2131951833;
	public static int fishAlternativeSize2 = 2131951834;
	public static int fishAlternativeSize3 = 2131951835;
	public static int fishAlternativeSize4 = 2131951836;
	public static int fishBaseline = 2131951837;
	public static int fishCellPair = 2131951838;
	public static int fishCellsA = 2131951839;
	public static int fishCellsB = 2131951840;
	public static int fishCellsFollowUp = 2131951841;
	public static int fishCellsSize2 = 2131951842;
	public static int fishCellsSize3 = 2131951843;
	public static int fishCellsSize4 = 2131951844;
	public static int fishCellsSummary = 2131951845;
	public static int fishCellsText = 2131951846;
	public static int fishColCount = 2131951847;
	public static int fishColHeader = 2131951848;
	public static int fishColumnsSize2 = 2131951849;
	public static int fishColumnsSize3 = 2131951850;
	public static int fishColumnsSize4 = 2131951851;
	public static int fishColValue = 2131951852;
	public static int fishColValueAlt = 2131951853;
	public static int fishColWarn = 2131951855;
	public static int fishConclusion = 2131951856;
	public static int fishCoverSize2 = 2131951857;
	public static int fishCoverSize3 = 2131951858;
	public static int fishCoverSize4 = 2131951859;
	public static int fishDigitFormat = 2131951860;
	public static int fishEliminateFromCell = 2131951861;
	public static int fishEliminateFromCells = 2131951862;
	public static int fishEliminationIntro = 2131951863;
	public static int fishEliminationText = 2131951864;
	public static int fishFilledNote = 2131951865;
	public static int fishFirstPair = 2131951866;
	public static int fishIntro = 2131951867;
	public static int fishLinked = 2131951868;
	public static int fishReasoningFollowUp = 2131951869;
	public static int fishReasoningSize2 = 2131951870;
	public static int fishReasoningSize3 = 2131951871;
	public static int fishReasoningSize4 = 2131951872;
	public static int fishReasoningText = 2131951873;
	public static int fishRowCount = 2131951874;
	public static int fishRowHeader = 2131951875;
	public static int fishRowsSize2 = 2131951876;
	public static int fishRowsSize3 = 2131951877;
	public static int fishRowsSize4 = 2131951878;
	public static int fishRowValue = 2131951879;
	public static int fishRowValueAlt = 2131951880;
	public static int fishRowWarn = 2131951882;
	public static int fishSecondPair = 2131951883;
	public static int fishy_alt_column_conclusion = 2131951884;
	public static int fishy_alt_column_cont_four = 2131951885;
	public static int fishy_alt_column_cont_three = 2131951886;
	public static int fishy_alt_column_cont_two = 2131951887;
	public static int fishy_alt_column_intro_cont = 2131951888;
	public static int fishy_alt_column_intro_four = 2131951889;
	public static int fishy_alt_column_intro_three = 2131951890;
	public static int fishy_alt_column_intro_two = 2131951891;
	public static int fishy_alt_sub_different = 2131951892;
	public static int fishy_alt_sub_same = 2131951893;
	public static int fishy_fin_plural = 2131951894;
	public static int fishy_sub_conclusion_many = 2131951895;
	public static int fishy_sub_conclusion_one = 2131951896;
	public static int fishy_sub_in_both_intro = 2131951897;
	public static int fishy_sub_in_column_one = 2131951898;
	public static int fishy_sub_in_row_one = 2131951899;
	public static int fourIntro = 2131951900;
	public static int fullHouseAlternativeRegionFormat = 2131951901;
	public static int fullHouseAlternativeText = 2131951902;
	public static int fullHouseCellText = 2131951903;
	public static int fullHouseConclusion = 2131951904;
	public static int fullHouseDigitFormat = 2131951905;
	public static int fullHouseRegionFormat = 2131951906;
	public static int fullHouseRegionTypeFormat = 2131951907;
	public static int game_started = 2131951909;
	public static int hidden_lone_single_alternative = 2131951910;
	public static int hidden_sets_fourth = 2131951911;
	public static int hidden_sets_second = 2131951912;
	public static int hidden_single_aa_b_cont = 2131951913;
	public static int hint_complete_candidates = 2131951914;
	public static int hint_complete_candidates_done = 2131951915;
	public static int hint_done = 2131951916;
	public static int hint_eliminate_candidates = 2131951917;
	public static int hint_eliminate_candidates_done = 2131951918;
	public static int hint_end_solution_known = 2131951919;
	public static int hint_end_solution_unknown = 2131951920;
	public static int hint_erroneous_candidates = 2131951921;
	public static int hint_erroneous_candidates_resolved = 2131951922;
	public static int hint_unprocessed_candidates = 2131951923;
	public static int hint_unprocessed_candidates_done = 2131951924;
	public static int hintTitleMain = 2131951925;
	public static int hintTitleSub = 2131951926;
	public static int ib = 2131951927;
	public static int IN_PROGRESS_WARNING = 2131951928;
	public static int inputMethodAutoCellFirst = 2131951929;
	public static int inputMethodAutoCellFirstDetail = 2131951930;
	public static int inputMethodAutoDigitFirst = 2131951931;
	public static int inputMethodAutoDigitFirstDetail = 2131951932;
	public static int inputMethodAutoUndecided = 2131951933;
	public static int inputMethodAutoUndecidedDetail = 2131951935;
	public static int inputMethodCellFirst = 2131951936;
	public static int inputMethodCellFirstDetail = 2131951937;
	public static int inputMethodDigitFirst = 2131951938;
	public static int inputMethodDigitFirstDetail = 2131951939;
	public static int inputMethodDigitFirstExtra = 2131951940;
	public static int intersectionApproach = 2131951941;
	public static int intersectionCandidates = 2131951942;
	public static int intersectionCandidatesDetail = 2131951943;
	public static int intersectionCheckedCell = 2131951944;
	public static int intersectionDigit = 2131951945;
	public static int intersectionFirstLink = 2131951946;
	public static int intersectionIntro = 2131951947;
	public static int intersectionLinkRegion = 2131951948;
	public static int intersectionNextLink = 2131951949;
	public static int intersectionOtherCells = 2131951950;
	public static int intersectionOtherCellsList = 2131951951;
	public static int intersectionRegion = 2131951952;
	public static int intersectionResult = 2131951953;
	public static int italics_addendum = 2131951954;
	public static int italics_remark = 2131951955;
	public static int jb = 2131951956;
	public static int K6 = 2131951957;
	public static int kb = 2131951958;
	public static int KEEP = 2131951959;
	public static int lb = 2131951960;
	public static int legal_notices_title = 2131951962;
	public static int linkedCellAt = 2131951963;
	public static int linkedValue = 2131951964;
	public static int listLastAlternativeSeparator = 2131951965;
	public static int listLastSeparator = 2131951966;
	public static int listSeparator = 2131951967;
	public static int longPressCellFirst = 2131951968;
	public static int longPressCellFirstDetail = 2131951969;
	public static int longPressDigitFirst = 2131951970;
	public static int longPressDigitFirstDetail = 2131951971;
	public static int look_and_feel_title = 2131951972;
	public static int m = 2131951973;
	public static int M8 = 2131951974;
	public static int manualShutterTooltip = 2131951975;
	public static int marker_explain_one = 2131951976;
	public static int marker_explain_two = 2131951977;
	public static int marker_perform_one = 2131951978;
	public static int marker_perform_two = 2131951979;
	public static int maxTimeTitle = 2131951980;
	public static int mb = 2131951981;
	public static int minTimeTitle = 2131951982;
	/**
	 * The upper-case MSG_ fields (2131951983 to 2131951990) and the camel-case msg fields (from
	 * 2131951991) are different fields. MSG_TIMED_OUT skips 2131951988, a value that has only a
	 * numbered field, resource2131951988.
	 */
	public static int MSG_CALCULATING = 2131951983;
	public static int MSG_MULTIPLE_SOLUTIONS = 2131951984;
	public static int MSG_NEED_MORE_CLUES = 2131951985;
	public static int MSG_NO_SOLUTION = 2131951986;
	public static int MSG_PASTED_FROM_CLIPBOARD = 2131951987;
	public static int MSG_TIMED_OUT = 2131951989;
	public static int MSG_UNIQUE_SOLUTION = 2131951990;
	public static int msgActionDone = 2131951991;
	public static int msgActionUndone = 2131951992;
	public static int msgCheckOff = 2131951993;
	public static int msgCorrect = 2131951994;
	public static int msgCorrectUnfinished = 2131951995;
	public static int msgDarkTheme = 2131951996;
	public static int msgEmptyDone = 2131951997;
	public static int msgEmptyUndone = 2131951998;
	public static int msgHintsLeft = 2131951999;
	public static int msgIntro = 2131952000;
	public static int msgLightTheme = 2131952001;
	public static int msgManyIllogical = 2131952002;
	public static int msgManyIncorrect = 2131952003;
	public static int msgNoErrors = 2131952004;
	public static int msgNoHints = 2131952005;
	public static int msgOneIllogical = 2131952006;
	public static int msgOneIncorrect = 2131952007;
	public static int msgShareFailed = 2131952008;
	public static int msgUnfinished = 2131952009;
	public static int multi_colors_guardian_intro = 2131952010;
	public static int multiCellsText = 2131952011;
	public static int multiPair = 2131952012;
	public static int naked_single_cell_a_b_cont_conclusion = 2131952013;
	public static int naked_single_cell_a_one_a_cont = 2131952014;
	public static int naked_single_cell_c_cont = 2131952016;
	public static int naked_single_cell_c_one = 2131952017;
	public static int naked_single_cell_explore_area = 2131952018;
	public static int naked_single_cell_explore_column = 2131952019;
	public static int naked_single_cell_explore_first_again = 2131952020;
	public static int naked_single_cell_explore_row = 2131952021;
	public static int nameDialogTitle = 2131952022;
	public static int namePuzzleSave = 2131952023;
	public static int namePuzzleTitle = 2131952024;
	public static int nb = 2131952025;
	/**
	 * yes holds 2131952650, while confirm_dialog_yes holds 2131951799 and confirm_positive holds
	 * 2131951803. The yes and no answers therefore exist in several unrelated pairs of numbers.
	 */
	public static int no = 2131952026;
	public static int NO_ARCHIVE_ERROR = 2131952027;
	public static int noGamesInProgress = 2131952028;
	public static int notice_dismiss = 2131952029;
	public static int notices_reset = 2131952030;
	public static int notices_title = 2131952031;
	public static int ob = 2131952032;
	public static int ok = 2131952033;
	public static int okButton = 2131952034;
	public static int ordered = 2131952035;
	public static int otherCellAt = 2131952036;
	public static int outerPairSummary = 2131952037;
	public static int pairCommonCells = 2131952038;
	public static int pairElimination = 2131952039;
	public static int pairNoCandidates = 2131952040;
	public static int pairTwoDigits = 2131952041;
	public static int pastePuzzleMessage = 2131952043;
	public static int pastePuzzleTitle = 2131952044;
	public static int pb = 2131952045;
	public static int primaryColorTitle = 2131952046;
	public static int promoAction = 2131952047;
	public static int promoMessage = 2131952048;
	public static int publicKey = 2131952049;
	public static int purchase_failed = 2131952050;
	public static int purchase_pending = 2131952051;
	public static int puzzle_dialog_confirm = 2131952052;
	public static int puzzle_dialog_message = 2131952053;
	public static int PUZZLE_NAME_FORMAT = 2131952054;
	public static int puzzleTypeHyperPercentDetail = 2131952055;
	public static int puzzleTypeJigsaw = 2131952056;
	public static int puzzleTypeJigsawAsterisk = 2131952057;
	public static int puzzleTypeJigsawCenterDot = 2131952058;
	public static int puzzleTypeJigsawColor = 2131952059;
	public static int puzzleTypeJigsawDetail = 2131952060;
	public static int puzzleTypeJigsawGirandola = 2131952061;
	public static int puzzleTypeJigsawHyper = 2131952062;
	public static int puzzleTypeJigsawPercent = 2131952063;
	public static int puzzleTypeJigsawX = 2131952064;
	public static int puzzleTypeStandard = 2131952065;
	public static int puzzleTypeStandardColor = 2131952066;
	public static int puzzleTypeStandardDetail = 2131952067;
	public static int puzzleTypeStandardHyper = 2131952068;
	/**
	 * The step from 2131952068 to 2131952070 leaves 2131952069 reachable only as
	 * resource2131952069.
	 */
	public static int puzzleTypeStandardPercent = 2131952070;
	public static int puzzleTypeStandardSpecialCells = 2131952071;
	public static int puzzleTypeStandardSpecialCellsDetail = 2131952072;
	public static int puzzleTypeStandardX = 2131952073;
	public static int puzzleTypeStandardXDetail = 2131952074;
	public static int qb = 2131952075;
	public static int rb = 2131952077;
	public static int regionAreaName = 2131952078;
	public static int regionAreaNumbered = 2131952079;
	public static int regionBoxName = 2131952080;
	public static int regionBoxNumbered = 2131952081;
	public static int regionColorName = 2131952082;
	public static int regionColorNumbered = 2131952083;
	public static int regionColumnName = 2131952084;
	public static int regionColumnNumbered = 2131952085;
	public static int regionDescribed = 2131952086;
	public static int regionDiagonalName = 2131952087;
	public static int regionDiagonalNumbered = 2131952088;
	public static int regionDotsName = 2131952089;
	public static int regionDotsNumbered = 2131952090;
	public static int regionHasTwo = 2131952091;
	public static int regionRowName = 2131952092;
	public static int regionRowNumbered = 2131952093;
	public static int removalMultiCells = 2131952094;
	public static int removalSingleCell = 2131952095;
	public static int removeDigitFromCell = 2131952097;
	public static int removeDigitFromCells = 2131952098;
	public static int RESTART = 2131952099;
	public static int rowFishDescribe = 2131952100;
	public static int rowHeaderTitle = 2131952101;
	public static int rowsFormat = 2131952102;
	public static int sa = 2131952103;
	public static int save = 2131952104;
	public static int sb = 2131952105;
	public static int select_game_empty = 2131952106;
	public static int SEND_CHOOSER_TITLE = 2131952107;
	public static int settings_title = 2131952114;
	public static int setup_cloud_sync = 2131952116;
	public static int sfx_alternative_two = 2131952117;
	public static int sfx_in_columns_four = 2131952118;
	public static int sfx_in_columns_three = 2131952119;
	public static int sfx_in_columns_two = 2131952120;
	public static int sfx_in_rows_four = 2131952121;
	public static int sfx_in_rows_three = 2131952122;
	public static int sfx_in_rows_two = 2131952123;
	public static int sfx_outside_four = 2131952124;
	public static int sfx_outside_single_four = 2131952125;
	public static int sfx_outside_single_three = 2131952126;
	public static int sfx_outside_single_two = 2131952128;
	public static int sfx_outside_three = 2131952129;
	public static int sfx_outside_two = 2131952130;
	public static int shareChooserTitle = 2131952132;
	public static int shareCreditCustom = 2131952133;
	public static int shareCreditFormat = 2131952134;
	public static int sharedPos = 2131952135;
	public static int sharedPosInfo = 2131952136;
	public static int shareFailed = 2131952137;
	public static int shareMessage = 2131952138;
	public static int shareSubject = 2131952139;
	public static int shareTextFormat = 2131952144;
	public static int sign_out = 2131952145;
	public static int sign_out_confirmation = 2131952146;
	public static int simple_colors_a = 2131952147;
	public static int simple_colors_alt_two = 2131952148;
	public static int simple_colors_alternative_cont = 2131952149;
	public static int simple_colors_alternative_first = 2131952150;
	public static int simple_colors_alternative_four = 2131952151;
	public static int simple_colors_alternative_three = 2131952152;
	public static int simple_colors_b = 2131952153;
	public static int simple_colors_c = 2131952192;
	public static int simple_colors_d = 2131952204;
	public static int simple_colors_further_b = 2131952205;
	public static int simple_colors_two = 2131952218;
	public static int single_block_bridge_b_one = 2131952219;
	public static int single_block_bridge_b_two = 2131952232;
	public static int singleCellsText = 2131952233;
	public static int singleLink = 2131952235;
	public static int SOLVED_WARNING = 2131952236;
	public static int START = 2131952237;
	public static int stats_max_format = 2131952239;
	public static int stats_other_puzzles = 2131952240;
	public static int stats_other_variants = 2131952241;
	public static int stats_puzzle_times_title = 2131952242;
	public static int stats_puzzles_title = 2131952243;
	public static int stats_solving_times_title = 2131952244;
	public static int stats_summary_title = 2131952245;
	public static int stats_total_format = 2131952246;
	public static int stats_variants_title = 2131952247;
	public static int subsetCellCount = 2131952248;
	public static int subsetCellsExclude = 2131952249;
	public static int subsetConclusion = 2131952250;
	public static int subsetExtraNoteA = 2131952251;
	public static int subsetExtraNoteB = 2131952256;
	public static int subsetLargerGroup = 2131952319;
	public static int subsetOthers = 2131952320;
	public static int subsetPairHint = 2131952321;
	public static int subsetPairOnly = 2131952322;
	public static int subsetQuadHint = 2131952323;
	public static int subsetRemainder = 2131952324;
	public static int subsetRemoval = 2131952325;
	public static int subsetSearch = 2131952326;
	public static int subsetSelectFirst = 2131952327;
	public static int subsetSelectSecond = 2131952329;
	public static int subsetSelectThird = 2131952330;
	public static int subsetTripleHint = 2131952331;
	public static int swordfish_alternative_of_three_cont = 2131952332;
	public static int symbolTypeCustom = 2131952333;
	public static int symbolTypeEight = 2131952334;
	public static int symbolTypeFive = 2131952339;
	public static int symbolTypeFour = 2131952340;
	public static int symbolTypeNine = 2131952341;
	public static int symbolTypeOne = 2131952342;
	public static int symbolTypeSeven = 2131952343;
	public static int symbolTypeSix = 2131952344;
	public static int symbolTypeThree = 2131952345;
	public static int symbolTypeTwo = 2131952346;
	public static int t7 = 2131952347;
	public static int T8 = 2131952348;
	public static int ta = 2131952349;
	public static int tb = 2131952350;
	public static int themeTitleLightDarkBg = 2131952351;
	public static int themeTitleOther = 2131952352;
	public static int time_scope_all_time = 2131952353;
	public static int time_scope_month = 2131952354;
	public static int time_scope_week = 2131952355;
	public static int time_scope_year = 2131952356;
	public static int tipAction = 2131952357;
	public static int tipMessage = 2131952358;
	public static int tipTitle = 2131952360;
	public static int title_camera_permission = 2131952361;
	public static int TITLE_ENTER_PUZZLE = 2131952362;
	public static int title_new_game = 2131952363;
	public static int title_select_game = 2131952364;
	public static int tooltip_browse_games = 2131952365;
	public static int tooltips_reset = 2131952366;
	public static int tripleConclusion = 2131952367;
	public static int tripleElimination = 2131952368;
	public static int tripleEnds = 2131952369;
	public static int tripleFirstCase = 2131952370;
	public static int tripleFirstResult = 2131952371;
	public static int triplePivotCell = 2131952372;
	public static int tripleRegionIntro = 2131952373;
	public static int tripleSecondCase = 2131952374;
	public static int tripleSecondCell = 2131952375;
	public static int tripleSecondResult = 2131952376;
	public static int tripleSummary = 2131952377;
	public static int tripleSummaryDetail = 2131952378;
	public static int tripleTryCandidates = 2131952390;
	/**
	 * A tutorial_text field and the tutorial_title field with the same suffix are not a fixed
	 * distance apart. For full_house the values are 2131952395 and 2131952532, a difference of
	 * 137. For x_wing they are 2131952520 and 2131952560, a difference of 40. So a title field's
	 * value cannot be derived from its text field's value by arithmetic.
	 */
	public static int tutorial_text_common_victims = 2131952391;
	public static int tutorial_text_finned_jellyfish = 2131952392;
	public static int tutorial_text_finned_swordfish = 2131952393;
	public static int tutorial_text_finned_x_wing = 2131952394;
	public static int tutorial_text_full_house = 2131952395;
	public static int tutorial_text_hidden_pair = 2131952396;
	public static int tutorial_text_hidden_quad = 2131952398;
	public static int tutorial_text_hidden_single = 2131952399;
	public static int tutorial_text_hidden_single_block = 2131952400;
	public static int tutorial_text_hidden_triple = 2131952406;
	public static int tutorial_text_intersection_claiming = 2131952409;
	public static int tutorial_text_intersection_pointing = 2131952413;
	public static int tutorial_text_jellyfish = 2131952415;
	public static int tutorial_text_naked_single = 2131952418;
	public static int tutorial_text_pair = 2131952419;
	public static int tutorial_text_quad = 2131952421;
	public static int tutorial_text_sashimi_jellyfish = 2131952445;
	public static int tutorial_text_sashimi_swordfish = 2131952447;
	public static int tutorial_text_sashimi_x_wing = 2131952448;
	public static int tutorial_text_simple_colors_2 = 2131952479;
	public static int tutorial_text_simple_colors_4 = 2131952488;
	public static int tutorial_text_simple_colors_6 = 2131952493;
	public static int tutorial_text_simple_colors_8 = 2131952494;
	public static int tutorial_text_swordfish = 2131952495;
	public static int tutorial_text_triple = 2131952496;
	public static int tutorial_text_w_wing = 2131952497;
	public static int tutorial_text_x_chain_4 = 2131952509;
	public static int tutorial_text_x_chain_6 = 2131952519;
	public static int tutorial_text_x_wing = 2131952520;
	public static int tutorial_text_xy_chain_4 = 2131952521;
	public static int tutorial_text_xy_chain_6 = 2131952522;
	public static int tutorial_text_xy_wing = 2131952523;
	public static int tutorial_text_xyz_wing = 2131952527;
	public static int tutorial_title_common_victims = 2131952528;
	public static int tutorial_title_finned_jellyfish = 2131952529;
	public static int tutorial_title_finned_swordfish = 2131952530;
	public static int tutorial_title_finned_x_wing = 2131952531;
	public static int tutorial_title_full_house = 2131952532;
	public static int tutorial_title_hidden_pair = 2131952533;
	public static int tutorial_title_hidden_quad = 2131952534;
	public static int tutorial_title_hidden_single = 2131952535;
	public static int tutorial_title_hidden_single_block = 2131952536;
	public static int tutorial_title_hidden_triple = 2131952538;
	public static int tutorial_title_intersection_claiming = 2131952539;
	public static int tutorial_title_intersection_pointing = 2131952540;
	public static int tutorial_title_intro = 2131952541;
	public static int tutorial_title_jellyfish = 2131952543;
	public static int tutorial_title_naked_single = 2131952544;
	public static int tutorial_title_pair = 2131952545;
	public static int tutorial_title_quad = 2131952546;
	public static int tutorial_title_sashimi_jellyfish = 2131952547;
	public static int tutorial_title_sashimi_swordfish = 2131952548;
	public static int tutorial_title_sashimi_x_wing = 2131952549;
	public static int tutorial_title_simple_colors_2 = 2131952550;
	public static int tutorial_title_simple_colors_4 = 2131952551;
	public static int tutorial_title_simple_colors_6 = 2131952552;
	public static int tutorial_title_simple_colors_8 = 2131952553;
	public static int tutorial_title_swordfish = 2131952554;
	public static int tutorial_title_triple = 2131952556;
	public static int tutorial_title_w_wing = 2131952557;
	public static int tutorial_title_x_chain_4 = 2131952558;
	public static int tutorial_title_x_chain_6 = 2131952559;
	public static int tutorial_title_x_wing = 2131952560;
	public static int tutorial_title_xy_chain_4 = 2131952561;
	public static int tutorial_title_xy_chain_6 = 2131952562;
	public static int tutorial_title_xy_wing = 2131952563;
	public static int tutorial_title_xyz_wing = 2131952564;
	public static int ub = 2131952566;
	/**
	 * The variant fields form a run separate from the puzzleType fields above. For example,
	 * variantJigsaw holds 2131952567 and puzzleTypeJigsaw holds 2131952056.
	 */
	public static int variantJigsaw = 2131952567;
	public static int variantJigsawAsterisk = 2131952568;
	public static int variantJigsawCenterDot = 2131952569;
	public static int variantJigsawColor = 2131952570;
	public static int variantJigsawGirandola = 2131952571;
	public static int variantJigsawHyper = 2131952572;
	public static int variantJigsawPercent = 2131952573;
	public static int variantJigsawX = 2131952574;
	public static int variantStandard = 2131952575;
	public static int variantStandardAsterisk = 2131952579;
	public static int variantStandardCenterDot = 2131952580;
	public static int variantStandardColor = 2131952581;
	public static int variantStandardGirandola = 2131952582;
	public static int variantStandardHyper = 2131952583;
	public static int variantStandardPercent = 2131952584;
	public static int variantStandardX = 2131952590;
	public static int wingAllCells = 2131952591;
	public static int wingCells = 2131952592;
	public static int wingCellsResult = 2131952593;
	public static int wingConclusion = 2131952594;
	public static int wingDigitIntro = 2131952595;
	public static int wingEliminate = 2131952596;
	public static int wingLink = 2131952597;
	public static int wingPivotCandidates = 2131952598;
	public static int wingPivotCell = 2131952599;
	public static int wingPivotChoice = 2131952600;
	public static int wingRegionIntro = 2131952601;
	public static int wingSummary = 2131952602;
	public static int wingSummaryDetail = 2131952603;
	public static int xwing_alternative_basic_columns = 2131952605;
	public static int xwing_alternative_basic_columns_cont_one = 2131952606;
	public static int xwing_alternative_basic_columns_cont_two = 2131952607;
	public static int xwing_alternative_basic_columns_interpretation_many = 2131952608;
	public static int xwing_alternative_basic_columns_interpretation_one = 2131952609;
	public static int xwing_alternative_basic_columns_last = 2131952610;
	public static int xwing_alternative_basic_columns_three = 2131952611;
	public static int xwing_alternative_basic_rows = 2131952612;
	public static int xwing_alternative_basic_rows_and_columns_three = 2131952613;
	public static int xwing_alternative_basic_rows_and_columns_two = 2131952614;
	public static int xwing_alternative_basic_rows_cont_one = 2131952615;
	public static int xwing_alternative_basic_rows_cont_two = 2131952617;
	public static int xwing_alternative_basic_rows_interpretation_many = 2131952618;
	public static int xwing_alternative_basic_rows_interpretation_one = 2131952619;
	public static int xwing_alternative_basic_rows_last = 2131952620;
	public static int xwing_alternative_intro = 2131952621;
	public static int xwing_alternative_legend_value_in_columns = 2131952622;
	public static int xwing_alternative_legend_value_in_rows = 2131952623;
	public static int xwing_alternative_of_three = 2131952624;
	public static int xwing_alternative_one = 2131952625;
	public static int xwing_alternative_two = 2131952626;
	/**
	 * Like the fields around it, this field matches a numbered twin, resource2131952627.
	 */
	public static int xwing_in_columns_fixed_bla = 2131952627;
	public static int xwing_in_columns_four = 2131952628;
	public static int xwing_in_columns_three = 2131952638;
	public static int xwing_in_columns_two = 2131952639;
	public static int xwing_in_rows_four = 2131952640;
	public static int xwing_in_rows_three = 2131952641;
	public static int xwing_in_rows_two = 2131952642;
	public static int xwing_row_fixed_candidate_many = 2131952643;
	public static int xwing_row_fixed_candidate_one = 2131952644;
	public static int xy_wing_common_value_eliminate = 2131952646;
	public static int xy_wing_common_value_intro = 2131952647;
	public static int xy_wing_guardian_intro = 2131952648;
	public static int y7 = 2131952649;
	public static int yes = 2131952650;
	public static int z7 = 2131952651;
	/**
	 * The ascending order breaks at this field. ua (2131952524), r7 (2131952585), d (2131952234),
	 * x (2131952652) and statisticsTitle (2131952359) take values that the ascending run leaves
	 * unused. For example, statisticsTitle lands between tipMessage (2131952358) and tipTitle
	 * (2131952360), and x sits just above z7 (2131952651). So none of these five repeats a value
	 * already named. Each still has a numbered twin, such as resource2131952524.
	 */
	public static int ua = 2131952524;
	public static int r7 = 2131952585;
	public static int d = 2131952234;
	public static int x = 2131952652;
	public static int statisticsTitle = 2131952359;
	/**
	 * guide_apply through intersection_removed_cells form a gap-free run of 54 fields from
	 * 2131952653 to 2131952706, each value one more than the one before. As an example of the
	 * count, the fourteen guide fields cover 2131952653 to 2131952666. Every value in the run lies
	 * above resource2131952652, the highest numbered field, so none of these fields has a numbered
	 * twin.
	 */
	public static int guide_apply = 2131952653;
	public static int guide_areas = 2131952654;
	public static int guide_areas_details = 2131952655;
	public static int guide_areas_more = 2131952656;
	public static int guide_clear_marks = 2131952657;
	public static int guide_clear_marks_details = 2131952658;
	public static int guide_columns = 2131952659;
	public static int guide_columns_details = 2131952660;
	public static int guide_finish = 2131952661;
	public static int guide_finish_details = 2131952662;
	public static int guide_intro = 2131952663;
	public static int guide_intro_details = 2131952664;
	public static int guide_rows = 2131952665;
	public static int guide_rows_details = 2131952666;
	public static int hidden_pair_region = 2131952667;
	public static int hidden_pair_summary = 2131952668;
	public static int hidden_quad_region = 2131952669;
	public static int hidden_quad_summary = 2131952670;
	public static int hidden_single_alt_region = 2131952671;
	public static int hidden_single_block_summary = 2131952672;
	public static int hidden_single_digit_in_region = 2131952673;
	public static int hidden_single_eliminated_cell = 2131952674;
	public static int hidden_single_eliminated_cells = 2131952675;
	public static int hidden_single_line_label = 2131952676;
	public static int hidden_single_line_summary = 2131952677;
	public static int hidden_single_only_cell = 2131952678;
	public static int hidden_single_region = 2131952679;
	public static int hidden_single_remaining_cell = 2131952680;
	public static int hidden_single_remaining_cell_details = 2131952681;
	public static int hidden_single_summary = 2131952682;
	public static int hidden_subset_alt_region = 2131952683;
	public static int hidden_subset_cell_count = 2131952684;
	public static int hidden_subset_cell_count_details = 2131952685;
	public static int hidden_subset_cleanup_cell = 2131952686;
	public static int hidden_subset_cleanup_cells = 2131952687;
	public static int hidden_subset_values_in_cells = 2131952688;
	public static int hidden_triple_region = 2131952689;
	public static int hidden_triple_summary = 2131952690;
	/**
	 * hint_intro and hint_intro_details (2131952691 and 2131952692) are far from hintTitleMain
	 * (2131951925) and the older hint fields around 2131951914 to 2131951924. Similar names in
	 * this class do not imply nearby numbers.
	 */
	public static int hint_intro = 2131952691;
	public static int hint_intro_details = 2131952692;
	public static int hint_look_for_digit = 2131952693;
	public static int intersection_alt_intro = 2131952694;
	public static int intersection_alt_intro_details = 2131952695;
	public static int intersection_alt_intro_more = 2131952696;
	public static int intersection_alt_summary = 2131952697;
	public static int intersection_alt_summary_details = 2131952698;
	public static int intersection_base_region = 2131952699;
	public static int intersection_cells_in_line = 2131952700;
	public static int intersection_digit_cells = 2131952701;
	public static int intersection_digit_in_region = 2131952702;
	public static int intersection_final = 2131952703;
	public static int intersection_other_region = 2131952704;
	public static int intersection_pointing_summary = 2131952705;
	public static int intersection_removed_cells = 2131952706;
	/**
	 * The last three fields step back below the run to 2131951812, 2131951881 and 2131951934.
	 * These values fill gaps in the first named run: between countTitle and DELETE, between
	 * fishRowValueAlt and fishRowWarn, and between inputMethodAutoUndecided and
	 * inputMethodAutoUndecidedDetail. They also match resource2131951812, resource2131951881 and
	 * resource2131951934.
	 */
	public static int in_progress_games_title = 2131951812;
	public static int today_at = 2131951881;
	public static int yesterday_at = 2131951934;
}
