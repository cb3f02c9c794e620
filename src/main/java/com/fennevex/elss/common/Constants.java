/*
 * Central static values shared across the app: endpoint URLs built from one base address, request
 * parameter names, cmdAction values, preference keys, display strings and validation limits. Most
 * fields are final. serverRegId, NOTIFICATION_LIMIT, MFPREF_DURATION, MFPREF_SORTBY,
 * ELSS_SELECTED_DURATION, the FillComboBean lists and several URLs are public and non-final, so
 * they act as process-wide state that any class can overwrite. listOfObjects gives Gson the
 * generic Type needed to read a JSON array into ArrayList<FillComboBean>.
 */
package com.fennevex.elss.common;

import com.fennevex.elss.objects.FillComboBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Holds only static fields and no methods.
 */
public class Constants {

    /**
     * The URLs below are concatenated once, when the class initializes. Reassigning URL later does
     * not change them. The system property elss.server.url, when set before then, replaces the
     * server address.
     */
    public static String URL = System.getProperty("elss.server.url", "https://app.example/melss/");

    /**
     * Non-final, so code can point this one endpoint elsewhere at runtime; final siblings such as
     * URL_SCHEME_INFO keep their startup value.
     */
    public static String URL_MF_SCHEME_PERF = URL.concat("mfschemeperformance.fin");
    public static String URL_MF_SCHEME_DTL = URL.concat("schemenavdetails.fin");

    public static String URL_ELSS_PREF =  URL.concat("lumpsumperformance.fin");
    public static final String URL_SCHEME_INFO =  URL.concat("schemeinfo.fin");
    public static String URL_CHILD_PLAN =  URL.concat("childgoalplan.fin");
    public static String PROFILE_URL =  URL.concat("partnerprofile.fin");
    public static final String RETIREMENT_URL =  URL.concat("retirementplanner.fin");
    public static String URL_INDEX =  URL.concat("index.fin");
    /**
     * Not derived from URL, so the elss.server.url property has no effect on it; its query string
     * carries fixed tracking parameters.
     */
    public static String URL_WEALTH_WATCH = "http://blog.example/wealthwatch/index.php?utm_source=CDMobApp&utm_medium=MenuLink&utm_campaign=CDMobApp_MenuLink";
    
    /**
     * Both end in "=", so the image file name or URL id is appended directly. The system property
     * elss.push.url replaces the push host's address.
     */
    public static String URL_NOTIFICATION_IMAGE = System.getProperty("elss.push.url", "https://push.example/mempdesk/") + "mecomm.fin?cmdAction=getPushImage&file=";
    /**
     * Reads elss.push.url separately from the line above; both run in the same static initializer,
     * so they see the same property value.
     */
    public static String URL_NOTIFICATION_URL = System.getProperty("elss.push.url", "https://push.example/mempdesk/") + "mecomm.fin?cmdAction=redirectToUrl&urlID=";

    public static String SCHEME_TYPE = "SchemeType";

    /**
     * Ends in "=" so the file name is appended directly; KEY_FILELINK repeats the action value so
     * code can detect this kind of link.
     */
    public static final String filelink_url = "cmdAction=getFileink&fileName=";
    public static final String KEY_FILELINK = "getFileink";

    public static final String NJ_WEALTH_HEADER = "Sample Finance";
    public static final String NJ_FACTS = "njfects";
    public static final String EMPLOYEE_PARTNER = "employeepartner";
    public static final String SAVE_PARTNER_KEY = "savePartnerProfile";
    public static final String LOGIN_FOR = "loginfor";

    /**
     * Non-ASCII literal; the source must be compiled with an encoding that keeps the character,
     * such as UTF-8.
     */
    public static final String RUPEE_SYMBOL = "₹";
    public static final String DEVICE_ID = "deviceId";
    public static final String PLATFORM = "platform";
    public static final String OS_VERSION ="osVersion";
    public static final String APP_VERSION_NAME = "appversionName";
    public static final String APP_VERSION_CODE = "appversionCode";
    /**
     * In java.text date pattern letters this is a two-digit day, a two-digit month and a
     * four-digit year joined by hyphens; DATE_FORMAT_SLASH uses slashes instead.
     */
    public static final String DATE_FORMAT ="dd-MM-yyyy";
    public static final String DATE_FORMAT_SLASH ="dd/MM/yyyy";


    public static final String AS_ON_DATE ="asOnDate";
    public static final String PREF_KEY_MF_AMC ="mf_amc";
    public static final String PREF_KEY_SUBTYPE_INDEX ="defaultsubtypeindex";
    public static final String PREF_AMCSCHEME_LIST ="amcSchemeList";
    public static final String PREF_SCHEME_TYPE ="schemetype";
    public static final String PREF_KEY_SUBTYPE ="subtypeList";
    public static final String PREF_NAME = "elssPrefrence";

    //app controller
    public static final String NAME_KEY = "name";
    public static final String MESSAGE_KEY = "message";
    /**
     * Same value as ELSS further down, so comparisons against either field behave the same.
     */
    public static final String ELSS_KEY = "ELSS";
    public static final String FINANCIAL_CALCY_KEY = "Financial Calcy";
    public static final String MUTUAL_FUND_KEY = "Mutual Funds";
    public static final String OTHERS_KEY = "Others";

    //login
    public static final String SUCCESS="success";
    public static final String NOTIFICATION_ARRAY="notificationArray";
    public static final String PARTNER="partner";
    public static final String PARTNER_ID="partnerId";
    public static final String PARTNER_EMP_ID="partnerEmployeeId";
    public static final String CONTACT_DETAIL="contactDetail";
    public static final String TOTAL="total";
    public static final String IS_LUMPSUM="islumpsum";
    public static final String IS_FRM_MFPREF="isfrmfschemeperf";
    public static final String IS_FROM_BACKSTACK="isFromBackStack";
    public static final String IS_SCH_SEL="isSchemeSelected";
    public static final String LOGIN_STATUS = "loginStatus";
    public static final String PASSWORD = "password";


    //app status
    public static final String ISBLOCK_APP = "isblockapp";
    public static final String SERVER_REG_ID = "serverRegId";
    /**
     * Holds the value, while SERVER_REG_ID is the key; it stays "NA" until some code assigns a
     * registration id.
     */
    public static String serverRegId = "NA";

    //help file
    public static final String HELP_FILE_NAME = "fileName";
    public static final String HELP_TITLE_NAME = "headertitleName";


    // all param values
    public static final String TYPE_DURATION = "Year";
    public static final String TYPE_SUBTYPE = "Type-SubType";
    public static final String COMMON_ID = "id";
    /**
     * Non-final, so the cap can be changed at runtime for every reader.
     */
    public static int NOTIFICATION_LIMIT = 25;
    public static final String MF_SCHEMEOPTION ="schemeOption";
    /**
     * AMC_CODE ("amcCode") and AMCCODE ("amccode") differ only in letter case, so they are
     * distinct keys; use the one the receiving side reads.
     */
    public static final String AMC_CODE ="amcCode";
    public static final String DATA ="data";
    public static final String SCHEME_CODE_KEY = "schemecode";
    public static final String PEERSETAVG="peersetAvgRetFor";
    public static final String AMCCODE = "amccode";
    public static final String CCODE = "cCode";
    /**
     * SCHEME_CODE_KEY and SCHEME_CODE likewise differ only in case ("schemecode" and
     * "schemeCode").
     */
    public static final String SCHEME_CODE = "schemeCode";
    /**
     * Null until a screen stores a choice; readers must handle null.
     */
    public static FillComboBean MFPREF_DURATION = null;
    /**
     * Sort choice kept as a string, "1" by default, rather than as a number.
     */
    public static String MFPREF_SORTBY = "1";
    public static final String COMPANY_LOGO ="CompanyLogo";
    public static final String ROWS = "rows";
    public static final String TYPE_PRIMARY = "primary";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String STR_DATE = "Select Date";
    public static final String ELSS = "ELSS";
    public static final String MF = "MF";






    /* Services Actions */
    public static final String ACTION = "cmdAction";
    public static final String AS_ON_MONTH = "asOnMonth";
    public static final String YEAR_VALUE = "yearValue";
    public static final String YEAR_NAME = "yearName";
    public static final String BR_CODE = "brCode";
    public static final String ME_CODE = "meCode";
    public static final String FINANCIAL_YEAR="financialYear";
    public static final String INVST_PERIOD="invstperiod";
    public static final String INVST_AMNT="invstamnt";

    /**
     * cmdAction value for the login credential request.
     */
    public static final String ACTION_CHECK_CREDENTIALS ="getLoginCredentialData";

    //MF Services
    public static final String ACTION_GET_TYPE_SUBTYPE = "getSchemeTypeSubtype";
    public static final String ACTION_GET_AMC_LIST = "getAmcList";
    public static final String ACTION_GET_MF_SCHEMELIST = "getSchemeList";
    public static final String ACTION_GET_MF_BESTSCHEME = "getBestPerfSchemes";
    public static final String ACTION_GET_MF_NAVDTL = "getNavDetails";
    public static final String ACTION_GET_MF_DIVDENDDTL = "getDividendDetails";
    public static final String ACTION_GET_MF_AVGRETURNAMNT = "getAvgReturnAmount";
    public static final String ACTION_GET_MF_YEARS_DATA = "getMFYearsData";

    public static final String ACTION_GET_SCHEME_INFO = "getInvestmentInfo";
    public static final String ACTION_GET_PARTNER_PROFILE_DETAIL = "getPartnerProfiledetail";

    // ELSS Service
    public static final String EXP_RETURN = "expectedReturn";
    public static final String ACTION_GET_ELSS_AMNTRETURN = "getAmountandReturn";
    /**
     * This and the list fields below start as null and are shared across screens; a reader sees
     * whatever the last writer stored.
     */
    public static String ELSS_SELECTED_DURATION = null ;
    public static ArrayList<FillComboBean> ELSS_AMC_LIST = null;

    public static ArrayList<FillComboBean> ELSS_SCHEME_LIST = null;
    public static ArrayList<FillComboBean> ELSS_YEAR_LIST_ARRAY = null;
    public static ArrayList<FillComboBean> MF_YEAR_LIST_ARRAY = null;
    public static final String VALMSG_SUBTYPE ="Please Select Sub Type";
    public static final String VALMSG_SUBTYPEAMC ="Please select AMC first.";
    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime; passing this Type to
     * Gson.fromJson yields an ArrayList<FillComboBean>.
     */
    public static Type listOfObjects = new TypeToken<ArrayList<FillComboBean>>() {
    }.getType();


    public static final String DISPLAY_ADS = "displayAd";

    public static final String SCHEME_TYPE_SUBTYPE = "schemeTypeSubtype";
    public static final String SCHEME_TYPE_SUBTYPE_NAME = "schemeTypeSubtypeName";
    /**
     * Four dashes; CustomRequest splits server responses on three, so the two separators are
     * separate strings.
     */
    public static final String SEPARATOR = "----";
    public static final String DASH = "-";
    public static final String INV_PERIOD = "invPeriod";
    /**
     * Same value as EXP_RETURN, so either key sends the same parameter name.
     */
    public static final String EXPECTED_RETURN = "expectedReturn";


    //notification constants
    public static final String KEY_FILENAME = "fileName";
    public static final String KEY_FILE = "file";
    /**
     * Authority strings of standard document and media content providers; TYPE_FILE and
     * TYPE_CONTENT below are the matching Uri schemes.
     */
    public static final String DOWNLOADS_URI = "content://downloads/public_downloads";
    public static final String MEDIA_DOC = "com.android.providers.media.documents";
    public static final String GOOGLE_PHOTOS_URI = "com.google.android.apps.photos.content";
    public static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    public static final String DOWNLOAD_DOCS = "com.android.providers.downloads.documents";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_CONTENT = "content";

    //validations
    public static final double  minExpectedInflation = 0;
    public static final double  singalGoalminExpInfl = 1;
    /**
     * These limits repeat the values in CommonCalcy but are final here; changing one set leaves
     * the other unchanged.
     */
    public static final double maxExpectedInflation = 30;
    public static final double minExpectedReturn = 4;
    public static final double maxExpectedReturn = 20;
    public static final double maxYrlyIncreaseSaving = 30;
    public static final double minYrlyIncrSaving = 0;
    public static final int minyrsToMaturity = 1;
    public static final int maxyrsToMaturity = 100;
    public static final long minCostToday = 1;
    /**
     * One billion fits in an int, but the long type matches the long amounts it is compared with.
     */
    public static final long maxCostToday = 1000000000;

    public static final String ACTION_GET_APP_STATUS = "getAppStatus";
    public static final String ACTION_GET_SCHEME_INFO_LIST = "getschemeInfoList";

    public static final String ACTION_BUYCARHOME_GETDETAIL = "getDetailtoBuyCarOrHome";
    public static final String ACTION_CHILD_REQUIRED_AMT = "getRequireAmtForChildPlan";
    public static final String ACTION_RETIREMENT_PLANNER = "getRequireAmtForRetirementPlan";
    public static final String ACTION_GET_SCHEME_SNAPSHOT = "getSchemeSnapshot";
    public static final String ACTION_GET_SCHEME_SIP_LUMPSUM = "sipSchemeWiseReturn";

    public static final  String SCH_TYPE_CODE= "schType";
    public static final  String SCH_OPTION= "schOption";

    public static final String EXISTING_INV_RATE = "existingInvRate";

    public static final String  MONTHLY_EXPENSE = "monthlyExpense";
        public static final String  LIFE_EXPECTANCY = "lifeExpectancy";
        public static final String PRESENT_AGE ="presentAge";

    public static final String EXISTING_INV_AMT =  "existingInvAmnt";

    /**
     * Sent exactly as spelled; changing the spelling changes the parameter name the server
     * receives.
     */
    public static final String RETIREMENT_AGE =  "retirmentAge";

    public static final String  POST_INFLATION = "postRetirementInflation";

    /**
     * PRE_INFLATION and INFLATION share the value "inflation".
     */
    public static final String PRE_INFLATION = "inflation";

    public static final String KITTY_RETURN = "retirementKittyReturn";



    //childgoalplanner
    public static final String CHILD_MATURITY_AGE = "childMaturityAge";
    public static final String PRESENT_COST = "presentCost";
    public static final String INFLATION = "inflation";


    public static final String DOWN_PAYMENT_PER = "downpaymentpercent";
    public static final String INVESTMENTPERIOD = "investmentperiod";
    public static final String  SAVING_GROWTH= "savingGrowthRate";

    /**
     * Same value as SAVING_GROWTH above.
     */
    public static final String  SAVING_GROWTH_RATE="savingGrowthRate";
    public static final String PERFORMANCEFOR =  "performanceFor";
    public static final String AMC =  "AMC";
    public static final String SCHEME = "Scheme";

    public static final String SHOW_DIALOG ="Show_Dialog";

    public static final String SORTING = "Sorting";



}
