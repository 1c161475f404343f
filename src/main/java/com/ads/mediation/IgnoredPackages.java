/*
 * Keeps one fixed set of package names in two forms: a single quoted, comma-separated text and a
 * string array. The text is exposed through getPackageListText for substring checks. The array
 * drives buildAppMap, which turns each name into an AppPowerInfo keyed by that name. Both lists
 * hold the same names in the same order, so an edit to one must be repeated in the other.
 */
package com.ads.mediation;

import android.content.Context;

import java.util.HashMap;

public class IgnoredPackages {

    /**
     * Every name is wrapped in double quotes, and commas, line breaks and indentation separate the
     * names. Because of the quotes, a search for a quoted name matches only a whole entry. E.g.
     * searching for "\"com.itheme.simple\"" finds that entry but not the longer
     * "com.itheme.simplered", although both are listed. Matching is case-sensitive, so entries
     * such as "com.iskin.MysteryLove" match only with that exact capitalisation. The field is
     * static, package-private and not final, so code in this package can replace it, and
     * getPackageListText returns whatever is assigned at the time of the call.
     */
    static String PACKAGE_LIST_TEXT = "\"mobi.supo.battery\", \"mobi.yellow.battery\", \"mobi.supo.cleaner\", \"mobi.supo.cleanerpro\", \"mobi.calnotro.cleaner\", \"com.supo.security\",\n" +
            "            \"com.dotc.live.ios\", \"com.dotc.ylive.android\", \"mobi.wifi.toolbox\", \"mobi.wifi.lite\", \"mobi.wifi.deluxe\", \"com.dotnews.news\",\n" +
            "            \"h5.tb.com\", \"go.android.gogobuy\", \"vn.android.gogobuy\", \"com.xime.latin.lite\", \"com.itheme.nines\", \"com.xtheme.qiuye\", \"com.newtheme.dongmai\", \"com.newtheme.jiguang\",\n" +
            "            \"com.newtheme.qiutiandefeng\", \"com.newtheme.weilandehai\", \"com.itheme.board\", \"com.xtheme.diaoqiao\", \"com.itheme.bronzeage\", \"com.itheme.brownwood\", \"com.itheme.carrot\",\n" +
            "            \"com.itheme.chicagobulls\",\n" +
            "            \"com.itheme.chicagocubs\",\n" +
            "            \"com.itheme.supermario\",\n" +
            "            \"com.itheme.cloudexplosion\",\n" +
            "            \"com.newtheme.zheyandemeng\",\n" +
            "            \"com.itheme.daisy\",\n" +
            "            \"com.itheme.dallasmavericks\",\n" +
            "            \"com.itheme.denimdots\",\n" +
            "            \"com.newtheme.luzhu\",\n" +
            "            \"com.itheme.dove\",\n" +
            "            \"com.itheme.galaxy\",\n" +
            "            \"com.itheme.gallery\",\n" +
            "            \"com.itheme.glitterypurple\",\n" +
            "            \"com.newtheme.lvseyouling\",\n" +
            "            \"com.itheme.realmadrid\",\n" +
            "            \"com.itheme.losangeleslakers\",\n" +
            "            \"com.itheme.icecube\",\n" +
            "            \"com.newtheme.lizi\",\n" +
            "            \"com.itheme.lime\",\n" +
            "            \"com.newtheme.shizi\",\n" +
            "            \"com.itheme.sanantoniospurs\",\n" +
            "            \"com.itheme.metal\",\n" +
            "            \"com.itheme.minimalism\",\n" +
            "            \"com.itheme.mountain\",\n" +
            "            \"com.itheme.mysteriousrealm\",\n" +
            "            \"com.newtheme.mysterylove\",\n" +
            "            \"com.itheme.neonlight\",\n" +
            "            \"com.itheme.newyorkknicks\",\n" +
            "            \"com.itheme.nightrio\",\n" +
            "            \"com.newtheme.yewan\",\n" +
            "            \"com.itheme.omelette\",\n" +
            "            \"com.newtheme.fenhongdemeng\",\n" +
            "            \"com.itheme.pinkjelly\",\n" +
            "            \"com.itheme.pokemon\",\n" +
            "            \"com.newtheme.roudongsheying\",\n" +
            "            \"com.itheme.psychedelicfrog\",\n" +
            "            \"com.newtheme.liushahuiying\",\n" +
            "            \"com.itheme.rainyday\",\n" +
            "            \"com.newtheme.rioolympics\",\n" +
            "            \"com.itheme.scratch\",\n" +
            "            \"com.itheme.secretgarden\",\n" +
            "            \"com.itheme.simplered\",\n" +
            "            \"com.itheme.simple\",\n" +
            "            \"com.itheme.sponge\",\n" +
            "            \"com.newtheme.manyandewu\",\n" +
            "            \"com.newtheme.xingkong\",\n" +
            "            \"com.itheme.sweetdream\",\n" +
            "            \"com.itheme.therainbowsugar\",\n" +
            "            \"com.itheme.titaniumblack\",\n" +
            "            \"com.itheme.tropicalplant\",\n" +
            "            \"com.newtheme.truelove\",\n" +
            "            \"com.itheme.bluewatterround\",\n" +
            "            \"com.itheme.watermelon\",\n" +
            "            \"com.itheme.wood\",\n" +
            "            \"com.itheme.zoieschoice\",\n" +
            "            \"com.iskin.lizi\",\n" +
            "            \"com.iskin.luzhu\",\n" +
            "            \"com.iskin.MysteryLove\",\n" +
            "            \"com.iskin.weilandehai\",\n" +
            "            \"com.iskin.xingkong\",\n" +
            "            \"com.itheme.dongmai\",\n" +
            "            \"com.itheme.jiguang\",\n" +
            "            \"com.itheme.qiutiandefeng\",\n" +
            "            \"com.itheme.TureLove\",\n" +
            "            \"com.xskin.fenhongdemeng\",\n" +
            "            \"com.xskin.lvseyouling\",\n" +
            "            \"com.xskin.roudongsheying\",\n" +
            "            \"com.xskin.shizi\",\n" +
            "            \"com.xskin.yewan\",\n" +
            "            \"com.xtheme.liushahuiying\",\n" +
            "            \"com.xtheme.manyandewu\",\n" +
            "            \"com.xtheme.xingyun\",\n" +
            "            \"com.itheme.zheyandemeng\",\n" +
            "            \"com.itheme.rioolympics\",\n" +
            "            \"com.itheme.nebulae\",\n" +
            "            \"com.itheme.donaldtrump\",\n" +
            "            \"com.itheme.constellation\",\n" +
            "            \"com.itheme.halloween\",\n" +
            "            \"com.newtheme.xingyun\",\n" +
            "            \"com.itheme.hillarydianerodhamclinton\"";

    /**
     * Returns the quoted text form, not the array. Callers that test membership should search for
     * the package name wrapped in double quotes, not the bare name. A bare-name search such as
     * contains("com.itheme.simple") also succeeds inside a longer entry that starts with the same
     * characters.
     */
    public static String getPackageListText(){
        return PACKAGE_LIST_TEXT;
    }

    /**
     * Creates a new map on every call, so changes a caller makes to one result never reach the
     * next call or other callers. The result has one entry per distinct name in IGNORED_PACKAGES,
     * keyed by the exact package string, and each entry is built with the given context. The array
     * is declared further down, but as a static field it is initialised when the class loads,
     * before this method can run.
     */
    public static HashMap<String, AppPowerInfo> buildAppMap(Context context){
        HashMap<String, AppPowerInfo> appPowerInfoHashMap = new HashMap<>();
        for(String pkg : IGNORED_PACKAGES){
            // Each AppPowerInfo is built from the name alone, whether or not that package is on
            // the device. If a name appeared twice, put would replace the earlier entry and the
            // map would hold fewer entries than the array.
            appPowerInfoHashMap.put(pkg, new AppPowerInfo(context, pkg));
        }
        return appPowerInfoHashMap;
    }

    /**
     * Array form of the same list, read only by buildAppMap. Like the text field it is static,
     * package-private and not final. Replacing it changes the next buildAppMap result, while
     * PACKAGE_LIST_TEXT keeps its old content until it is updated too.
     */
    static String[] IGNORED_PACKAGES = {"mobi.supo.battery", "mobi.yellow.battery", "mobi.supo.cleaner", "mobi.supo.cleanerpro", "mobi.calnotro.cleaner", "com.supo.security",
            "com.dotc.live.ios", "com.dotc.ylive.android", "mobi.wifi.toolbox", "mobi.wifi.lite", "mobi.wifi.deluxe", "com.dotnews.news",
            "h5.tb.com", "go.android.gogobuy", "vn.android.gogobuy", "com.xime.latin.lite", "com.itheme.nines", "com.xtheme.qiuye", "com.newtheme.dongmai", "com.newtheme.jiguang",
            "com.newtheme.qiutiandefeng", "com.newtheme.weilandehai", "com.itheme.board", "com.xtheme.diaoqiao", "com.itheme.bronzeage", "com.itheme.brownwood", "com.itheme.carrot",
            "com.itheme.chicagobulls",
            "com.itheme.chicagocubs",
            "com.itheme.supermario",
            "com.itheme.cloudexplosion",
            "com.newtheme.zheyandemeng",
            "com.itheme.daisy",
            "com.itheme.dallasmavericks",
            "com.itheme.denimdots",
            "com.newtheme.luzhu",
            "com.itheme.dove",
            "com.itheme.galaxy",
            "com.itheme.gallery",
            "com.itheme.glitterypurple",
            "com.newtheme.lvseyouling",
            "com.itheme.realmadrid",
            "com.itheme.losangeleslakers",
            "com.itheme.icecube",
            "com.newtheme.lizi",
            "com.itheme.lime",
            "com.newtheme.shizi",
            "com.itheme.sanantoniospurs",
            "com.itheme.metal",
            "com.itheme.minimalism",
            "com.itheme.mountain",
            "com.itheme.mysteriousrealm",
            "com.newtheme.mysterylove",
            "com.itheme.neonlight",
            "com.itheme.newyorkknicks",
            "com.itheme.nightrio",
            "com.newtheme.yewan",
            "com.itheme.omelette",
            "com.newtheme.fenhongdemeng",
            "com.itheme.pinkjelly",
            "com.itheme.pokemon",
            "com.newtheme.roudongsheying",
            "com.itheme.psychedelicfrog",
            "com.newtheme.liushahuiying",
            "com.itheme.rainyday",
            "com.newtheme.rioolympics",
            "com.itheme.scratch",
            "com.itheme.secretgarden",
            "com.itheme.simplered",
            "com.itheme.simple",
            "com.itheme.sponge",
            "com.newtheme.manyandewu",
            "com.newtheme.xingkong",
            "com.itheme.sweetdream",
            "com.itheme.therainbowsugar",
            "com.itheme.titaniumblack",
            "com.itheme.tropicalplant",
            "com.newtheme.truelove",
            "com.itheme.bluewatterround",
            "com.itheme.watermelon",
            "com.itheme.wood",
            "com.itheme.zoieschoice",
            "com.iskin.lizi",
            "com.iskin.luzhu",
            "com.iskin.MysteryLove",
            "com.iskin.weilandehai",
            "com.iskin.xingkong",
            "com.itheme.dongmai",
            "com.itheme.jiguang",
            "com.itheme.qiutiandefeng",
            "com.itheme.TureLove",
            "com.xskin.fenhongdemeng",
            "com.xskin.lvseyouling",
            "com.xskin.roudongsheying",
            "com.xskin.shizi",
            "com.xskin.yewan",
            "com.xtheme.liushahuiying",
            "com.xtheme.manyandewu",
            "com.xtheme.xingyun",
            "com.itheme.zheyandemeng",
            "com.itheme.rioolympics",
            "com.itheme.nebulae",
            "com.itheme.donaldtrump",
            "com.itheme.constellation",
            "com.itheme.halloween",
            "com.newtheme.xingyun",
            "com.itheme.hillarydianerodhamclinton"};
}
