/*
 * Answers fixed product and build questions for this build. Every check method returns a result
 * fixed in source, and isOutNetTest(ip) ignores its argument. Only getProductId reads
 * configuration, parsing the shared PRODUCT_ID string as a decimal int.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.content.Context;

/**
 * 产品配置工具类
 */
public final class ProductConfig
{

    private static final String PRODUCT_NAME_SAPROTAN = "Saprotan";
    
    private static final String PRODUCT_NAME_YUEYUN = "yueyun";
    
    private static final String PRODUCT_NAME_STD96186 = "96186";
    
    private static final String PRODUCT_NAME_YL = "yl";
    
    private static final String PRODUCT_NAME_YJHD = "yjhd";
    
    private static final String PRODUCT_NAME_INDOSINO = "Indosino";
    
    private static final String PRODUCT_NAME_KCB = "kcb";
    
    private static final String PRODUCT_NAME_KCB_EXT = "kcb_ext";
    
    private static final String PRODUCT_NAME_KCB_FUTURE = "kcb_future";
    
    /**
     * 个人版
     */
    private static final String PRODUCT_NAME_PERSON = "person";
    
    private static final String PRODUCT_NAME_READ_DEL = "read_del";
    
    private static final String PRODUCT_TYPE_GREEN = "green_ui";
    
    /**
     * Numeric product ids are kept as strings here, whereas getProductId returns an int.
     */
    private static final String PRODUCT_ID_MPG = "41";
    
    private static final String PRODUCT_ID_XIANDA = "24";

    private static final String PRODUCT_ID_YXZX = "34";

    private static final String PRODUCT_ID_ZIJIN = "32";
    private static final String PRODUCT_ID_QS = "49";

    static Context context;

    //  外网测试统一ip
    private static final String OUT_NET_TEST = "203.0.113.10";

    /**
     *   初始化方法.
     */
    public static void init(Context lcontext)
    {
        context = lcontext;
    }

    /**
     * Each flag below is fixed in source, so building for another product means editing these
     * return values.
     */
    public static boolean isStd96186() {
        return false;
    }

    public static boolean isProductNameSaprotan()
    {
        return false;
    }

    @Deprecated
    public static boolean isProductNameIndosino()
    {
        return true;
    }

    public static boolean isIndosino(){
        return PRODUCT_NAME_INDOSINO.equals("sydaren");
    }

    public static boolean isProductNameYjhd()
    {
        return false;
    }

    public static boolean isGreenUI(){
        return true;
    }

    public static int getProductId(){
        // parseInt throws NumberFormatException if PRODUCT_ID is not a plain decimal integer, so a
        // bad value surfaces on the first call.
        return Integer.parseInt(YueyunConfigs.PRODUCT_ID);
    }
    public static boolean isYueyun(){
        return true;
    }
    public static boolean isXianda(){
        return false;
    }
    public static boolean isYl(){
        return false;
    }

    public static boolean isYxzx() {
        return false;
    }

    public static boolean isKCB() {
        return false;
    }
    public static boolean isMpg()
    {
        return false;
    }

    public static boolean isZijin(){
        return false;
    }

    public static boolean isQiaoShang(){
        return false;
    }

    /**
     * The ip argument is ignored; the result is false for any input, including null.
     */
    public static boolean isOutNetTest(String  ip){
        return false;
    }
    @Deprecated
    public static boolean isOutNetTest(){
        return false;
    }
}
