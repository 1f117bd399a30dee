package com.miretor.wings.utility;

/**
 * Holds boxed Long identifier constants, each named after its own value. As interface fields they
 * are implicitly public, static and final. Every value fits in an int, so each (long) cast widens
 * an int literal before autoboxing.
 */
public interface Constants {

    /**
     * Boxing goes through Long.valueOf, which caches -128 to 127. ID_1 and ID_3 are therefore
     * shared instances, while the larger values need not be, so compare these with equals or after
     * unboxing, not with ==.
     */
    Long ID_1 = (long) 1;

    Long ID_3 = (long) 3;

    /**
     * Each name carries its value and the names are unique, so no two constants share a value;
     * they are listed in no numeric order.
     */
    Long ID_651009052 = (long) 651009052;

    Long ID_631889485 = (long) 631889485;

    Long ID_651481310 = (long) 651481310;

    Long ID_692928199 = (long) 692928199;

    Long ID_744440466 = (long) 744440466;

    Long ID_745784470 = (long) 745784470;

    Long ID_885287870 = (long) 885287870;

    Long ID_899277835 = (long) 899277835;

    Long ID_911102840 = (long) 911102840;

    Long ID_905651757 = (long) 905651757;

    Long ID_716207082 = (long) 716207082;

    Long ID_906384173 = (long) 906384173;

    Long ID_664837385 = (long) 664837385;

    Long ID_745935862 = (long) 745935862;

    Long ID_908080280 = (long) 908080280;

    Long ID_931965992 = (long) 931965992;

    Long ID_721607106 = (long) 721607106;

    Long ID_678819924 = (long) 678819924;

    Long ID_745356886 = (long) 745356886;

    Long ID_1016443925 = (long) 1016443925;

    Long ID_1021246418 = (long) 1021246418;

    Long ID_1030612670 = (long) 1030612670;

    Long ID_1027921685 = (long) 1027921685;

    Long ID_307345429 = (long) 307345429;

    Long ID_690189884 = (long) 690189884;

    Long ID_1038052949 = (long) 1038052949;

    Long ID_1027160021 = (long) 1027160021;

    Long ID_1040714284 = (long) 1040714284;

    Long ID_1059917156 = (long) 1059917156;

    Long ID_1080685986 = (long) 1080685986;

    Long ID_1077416736 = (long) 1077416736;

    Long ID_1043475304 = (long) 1043475304;

    Long ID_1028842933 = (long) 1028842933;

    Long ID_1063145258 = (long) 1063145258;

    Long ID_997771644 = (long) 997771644;

    Long ID_1043860563 = (long) 1043860563;

    Long ID_1093236972 = (long) 1093236972;

    Long ID_1046380672 = (long) 1046380672;

    Long ID_1099522903 = (long) 1099522903;

    Long ID_1062101259 = (long) 1062101259;

    Long ID_1062992376 = (long) 1062992376;

    Long ID_937845047 = (long) 937845047;

    Long ID_1124671712 = (long) 1124671712;

    Long ID_1170905182 = (long) 1170905182;

    Long ID_1167688096 = (long) 1167688096;

    Long ID_1172828536 = (long) 1172828536;

    Long ID_1186903641 = (long) 1186903641;

    Long ID_1167763288 = (long) 1167763288;

    Long ID_1107634475 = (long) 1107634475;

    Long ID_1214293838 = (long) 1214293838;

    Long ID_1215538047 = (long) 1215538047;

    Long ID_1335239379 = (long) 1335239379;

    Long ID_1377320964 = (long) 1377320964;
}
