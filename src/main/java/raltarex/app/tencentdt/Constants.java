/*
 * Groups the string ids used with the Guangdiantong ad service as compile-time constants shared by
 * several apps.
 */
package raltarex.app.tencentdt;

/**
 * 常量类
 *
 */
public class Constants {
    /**
     * Application ids, one per app, identifying which app is requesting ads.
     */
    public static final String APPID_COUPLET = "YOUR_COUPLET_APP_ID";
    public static final String APPID_FUNHOT = "YOUR_FUNHOT_APP_ID";
    public static final String APPID_FUNFUNFUN = "YOUR_FUNFUNFUN_APP_ID";
    public static final String APPID_SOUNDOFNATURE = "YOUR_SOUNDOFNATURE_APP_ID";
    public static final String APPID_GREEETINGCARD = "YOUR_GREETINGCARD_APP_ID";
    public static final String APPID_SWEETHEART = "YOUR_SWEETHEART_APP_ID";

    /**
     * 广点通 开屏广告
     */
    public static final String FUNHOT_KP = "YOUR_FUNHOT_KP_POSITION_ID";
    public static final String FUNFUNFUN_KP = "YOUR_FUNFUNFUN_KP_POSITION_ID";
    public static final String COUPLET_KP = "YOUR_COUPLET_KP_POSITION_ID";
    public static final String SOUNDOFNATURE_KP = "YOUR_SOUNDOFNATURE_KP_POSITION_ID";
    public static final String SWEETHEART_KP = "YOUR_SWEETHEART_KP_POSITION_ID";
    public static final String SHIMEI_KP = "YOUR_SHIMEI_KP_POSITION_ID";
    public static final String GREETINGCARD_KP = "YOUR_GREETINGCARD_KP_POSITION_ID";

    /**
     * Position ids for placements other than the splash screen; each name pairs an app with the
     * screen the ad appears on.
     */
    public static final String FUNFUNFUN_IMAGE_LIST = "YOUR_FUNFUNFUN_IMAGE_LIST_POSITION_ID";
    public static final String FUNFUNFUN_FUN_LIst = "YOUR_FUNFUNFUN_FUN_LIST_POSITION_ID";
    public static final String FUNFUNFUN_LIVE = "YOUR_FUNFUNFUN_LIVE_POSITION_ID";
    public static final String SHIMEI_FULL_PIC = "YOUR_SHIMEI_FULL_PIC_POSITION_ID";
    public static final String FUNHOT_FUN_LIST = "YOUR_FUNHOT_FUN_LIST_POSITION_ID";
    public static final String FUNHOT_IMAGE_LIST = "YOUR_FUNHOT_IMAGE_LIST_POSITION_ID";

}
