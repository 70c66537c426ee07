/*
 * Identifies which wall-pad hardware the library runs on and reports the library's version string.
 * getModelType and getPlatformType each match Build.MODEL against their own fixed list of model
 * names, do this once per process, and cache the resulting code in a static field. getGatewayUsage
 * then derives a yes/no answer from the cached model code. The nested classes only hold integer
 * codes for device, distribution, gateway, platform and model types. The same model names appear
 * in both lookup chains, so a new model has to be added to both, or it will get a model code but a
 * platform of OTHER, or the reverse.
 */
package kr.co.evnoto.wallpadsupport;

import android.os.Build;
import android.util.Log;

/**
 * Wall-pad Support Library
 */
public class Version {
    /**
     * Returned unchanged by getString and written to logcat by LogOut. It is plain text and is
     * never parsed here.
     */
    private static final String VERSION = "2021.05.28.01";


    ///////////////////////////// DEVICE TYPE 관련 시작 ///////////////////////////////////////
    public static final class DEVICE_TYPE {
        /**
         * Device codes are spaced in steps of 1000. OTHER is set well apart from the named kinds.
         */
        public static final int WALLPAD  = 1000; // WallPad
        public static final int LOBBY    = 2000; // Lobby
        public static final int GUARD    = 3000; // Guard
        public static final int OTHER    = 9000; // other wallpad module
    }

    /**
     * Distribution codes start at 0 for the unused case. OTHER is -1, so it cannot collide with a
     * real model number.
     */
    public static final class DISTRIBUTION_MODEL {

        public static final int OTHER       = -1;
        public static final int NON_USE     = 0;            // 미사용
        public static final int SMART_DIST  = 1;            // 스마트 분전반
        public static final int KNX_DIST    = 2;            // KNX 분전반
    }
    /**
     * Gateway codes use the hundreds (100, 200, 300), which keeps them apart from the 0-2
     * distribution codes. OTHER is -1, as in DISTRIBUTION_MODEL.
     */
    public static final class GATEWAY_MODEL {

        public static final int OTHER       = -1;
        public static final int NON_USE     = 100;          // 미사용
        public static final int IGW_200     = 200;

        public static final int IGW_300     = 300;
    }
    ///////////////////////////// DEVICE TYPE 관련 끝 ///////////////////////////////////////


    ///////////////////////////// PLATFORM TYPE 관련 시작 ///////////////////////////////////////
    public static final class PLATFORM_TYPE {
        /**
         * The ten-thousands digit here (1, 2, 3) is the same leading digit used by the matching
         * MODEL_TYPE codes. Example: IHN_D101_I is 31500, which starts with 3, and A40i is 30000.
         * getPlatformType does not compute this relation; it uses its own name table.
         */
        public static final int TCC8935  = 10000; // TCC8935 프로세서
        public static final int A20      = 20000; // A20 프로세서
        public static final int A40i     = 30000; // A40i 프로세서
        public static final int OTHER    = 90000; // 기타
    }
    ///////////////////////////// PLATFORM TYPE 관련 끝 ///////////////////////////////////////


    ///////////////////////////// MODEL TYPE 관련 시작 ///////////////////////////////////////
    public static final class MODEL_TYPE {
        /**
         * -1 is what getModelType stores when Build.MODEL matches none of the listed names.
         */
        public static final int OTHER            = -1;   // 모델넘버 모를때 무조건 -1
        /**
         * Codes starting with 1 belong to TCC8935 boards, codes starting with 2 to A20, and codes
         * starting with 3 to A40i. The second digit separates product lines: 1 for IHN, 2 for ILP
         * and 3 for ISM.
         */
        public static final int IHN_1020GL       = 11100; // 월패드 모델 - TCC8935 | IHN-1020GL TYPE
        public static final int IHN_1020B_A      = 11110; // 월패드 모델 - TCC8935 | IHN-1020B-A TYPE
        public static final int IHN_1020SA_A     = 11120; // 월패드 모델 - TCC8935 | IHN-1020SA-A TYPE
        public static final int IHN_750          = 11130; // 월패드 모델 - TCC8935 | IHN-750 TYPE
        public static final int IHN_750S          = 11140; // 월패드 모델 - TCC8935 | IHN-750S TYPE

        public static final int IHN_1020B_C      = 21100; // 월패드 모델 - A20 | IHN-1020B-C TYPE
        public static final int IHN_1020B_A2     = 21110; // 월패드 모델 - A20 | IHN-1020B-A2 TYPE
        public static final int IHN_1030_D       = 21120; // 월패드 모델 - A20 | IHN-1030-D TYPE
        public static final int IHN_1030_A2       = 21130; // 월패드 모델 - A20 | IHN-1030-A2 TYPE

        public static final int IHN_D101         = 31100; // 월패드 모델 - A40i | IHN-D101 TYPE
        public static final int IHN_1010         = 31110; // 월패드 모델 - A40i | IHN-1010 TYPE
        public static final int IHN_1010GL       = 31120; // 월패드 모델 - A40i | IHN-1010GL TYPE
        public static final int IHN_1040         = 31130; // 월패드 모델 - A40i | IHN-1040 TYPE
        public static final int IHN_1050         = 31140; // 월패드 모델 - A40i | IHN-1050 TYPE
        public static final int IHN_T1010        = 31150; // 월패드 모델 - A40i | IHN-T1010 TYPE
        public static final int IHN_HS101        = 31160; // 월패드 모델 - A40i | IHN-HS101 TYPE
        public static final int IHN_D101K        = 31170; // 월패드 모델 - A40i | IHN-D101K TYPE
        public static final int IHN_430          = 31180; // 월패드 모델 - A40i | IHN-430 TYPE

        /**
         * The -I variants begin at 31500, leaving 31100-31499 for the A40i models without a
         * suffix.
         */
        public static final int IHN_D101_I   = 31500; // 월패드 모델 - A40i | IHN-D101-I TYPE
        public static final int IHN_1010_I   = 31510; // 월패드 모델 - A40i | IHN-1010-I TYPE
        public static final int IHN_1010GL_I = 31520; // 월패드 모델 - A40i | IHN-1010GL-I TYPE
        public static final int IHN_1040_I   = 31530; // 월패드 모델 - A40i | IHN-1040-I TYPE
        public static final int IHN_1050_I   = 31540; // 월패드 모델 - A40i | IHN-1050-I TYPE
        public static final int IHN_T1010_I  = 31550; // 월패드 모델 - A40i | IHN-T1010-I TYPE
        public static final int IHN_HS101_I  = 31560; // 월패드 모델 - A40i | IHN-HS101-I TYPE
        public static final int IHN_D101K_I  = 31570; // 월패드 모델 - A40i | IHN-D101K-I TYPE
        public static final int IHN_430_I    = 31580; // 월패드 모델 - A40i | IHN-430-I TYPE

        public static final int IHN_1020B_I   = 31590; // 월패드 모델 - A40i | IHN-1020B-I TYPE
        public static final int IHN_1030_I    = 31600; // 월패드 모델 - A40i | IHN-1030-I TYPE
        public static final int IHN_1050DW_I  = 31610; // 월패드 모델 - A40i | IHN-1050DW-I TYPE

        public static final int IHN_1303_I    = 31620; // 월패드 모델 - A40i | IHN-1303-I TYPE
        public static final int IHN_D101_I_OCF   = 31630; // 월패드 모델 - A40i | IHN-D101-I-OCF TYPE
        public static final int IHN_1010GL_I_2443ALT = 31640; // 월패드 모델 - A40i | IHN-1010GL-I-2443ALT TYPE
        public static final int IHN_1010_I_2443ALT = 31650; // 월패드 모델 - A40i | IHN-1010-I-2443ALT TYPE
        public static final int IHN_1010GL_I_6410ALT = 31660; // 월패드 모델 - A40i | IHN-1010GL-I-6410ALT TYPE
        public static final int IHN_1010_I_6410ALT = 31670; // 월패드 모델 - A40i | IHN-1010-I-6410ALT TYPE

        public static final int ILP_731T = 12100; // 월패드 모델 - TCC8935 | ILP-731T TYPE
        public static final int ILP_300  = 32100; // 월패드 모델 - A40i | ILP-300 TYPE
        public static final int ILP_700  = 32110; // 월패드 모델 - A40i | ILP-700 TYPE
        public static final int ILP_300_2443ALT  = 32120; // 월패드 모델 - A40i | ILP-300-2443ALT TYPE
        public static final int ILP_300FR_2443ALT  = 32130; // 월패드 모델 - A40i | ILP-300FR-2443ALT TYPE
        public static final int ILP_300_6410ALT  = 32140; // 월패드 모델 - A40i | ILP-300-6410ALT TYPE
        public static final int ILP_300FR_6410ALT  = 32150; // 월패드 모델 - A40i | ILP-300FR-6410ALT TYPE

        /**
         * No Build.MODEL string in getModelType maps to the two ISM codes, so getModelType never
         * returns them. getPlatformType likewise gives OTHER for those models.
         */
        public static final int ISM_800T = 13100; // ISM-800T TYPE
        public static final int ISM_870T = 13110; // ISM-870T TYPE
    }

    /**
     * -100 means "not yet computed". This works as a sentinel because it differs from every
     * MODEL_TYPE value, including OTHER (-1).
     */
    private static int mModelType = -100;
    /**
     * Returns the cached code after the first call. Build.MODEL is a static final field, so the
     * cached result stays correct for the whole process. If two threads make the first call at
     * once, both may run the chain, but both store the same value.
     */
    public static int getModelType() {
        if(mModelType != -100) return mModelType;
        String ModelName = Build.MODEL;
        // Names are compared with equals, which is exact and case-sensitive. For example,
        // "IHN-1010-I" gives 31510, while "ihn-1010-i" or "IHN-1010-I " falls through to OTHER.
        // Every listed name is distinct, so the order of the branches does not change the result.
        if(ModelName.equals("IHN-1020GL")) mModelType = MODEL_TYPE.IHN_1020GL;
        else if(ModelName.equals("IHN-1020B-A")) mModelType = MODEL_TYPE.IHN_1020B_A;
        else if(ModelName.equals("IHN-1020B-C")) mModelType = MODEL_TYPE.IHN_1020B_C;
        else if(ModelName.equals("IHN-1020B-A2")) mModelType = MODEL_TYPE.IHN_1020B_A2;
        else if(ModelName.equals("IHN-1030-D")) mModelType = MODEL_TYPE.IHN_1030_D;
        else if(ModelName.equals("IHN-1030-A2")) mModelType = MODEL_TYPE.IHN_1030_A2;
        else if(ModelName.equals("IHN-1020SA-A")) mModelType = MODEL_TYPE.IHN_1020SA_A;
        else if(ModelName.equals("IHN-750")) mModelType = MODEL_TYPE.IHN_750;
        else if(ModelName.equals("IHN-750S")) mModelType = MODEL_TYPE.IHN_750S;
        else if(ModelName.equals("IHN-D101")) mModelType = MODEL_TYPE.IHN_D101;
        else if(ModelName.equals("IHN-1010")) mModelType = MODEL_TYPE.IHN_1010;
        else if(ModelName.equals("IHN-1010GL")) mModelType = MODEL_TYPE.IHN_1010GL;
        else if(ModelName.equals("IHN-1040")) mModelType = MODEL_TYPE.IHN_1040;
        else if(ModelName.equals("IHN-1050")) mModelType = MODEL_TYPE.IHN_1050;
        else if(ModelName.equals("IHN-T1010")) mModelType = MODEL_TYPE.IHN_T1010;
        else if(ModelName.equals("IHN-HS101")) mModelType = MODEL_TYPE.IHN_HS101;
        else if(ModelName.equals("IHN-D101K")) mModelType = MODEL_TYPE.IHN_D101K;
        else if(ModelName.equals("IHN-430")) mModelType = MODEL_TYPE.IHN_430;
        else if(ModelName.equals("IHN-D101-I")) mModelType = MODEL_TYPE.IHN_D101_I;
        else if(ModelName.equals("IHN-1010-I")) mModelType = MODEL_TYPE.IHN_1010_I;
        else if(ModelName.equals("IHN-1010GL-I")) mModelType = MODEL_TYPE.IHN_1010GL_I;
        else if(ModelName.equals("IHN-1040-I")) mModelType = MODEL_TYPE.IHN_1040_I;
        else if(ModelName.equals("IHN-1050-I")) mModelType = MODEL_TYPE.IHN_1050_I;
        else if(ModelName.equals("IHN-T1010-I")) mModelType = MODEL_TYPE.IHN_T1010_I;
        else if(ModelName.equals("IHN-HS101-I")) mModelType = MODEL_TYPE.IHN_HS101_I;
        else if(ModelName.equals("IHN-D101K-I")) mModelType = MODEL_TYPE.IHN_D101K_I;
        else if(ModelName.equals("IHN-430-I")) mModelType = MODEL_TYPE.IHN_430_I;
        else if(ModelName.equals("IHN-1020B-I")) mModelType = MODEL_TYPE.IHN_1020B_I;
        else if(ModelName.equals("IHN-1030-I")) mModelType = MODEL_TYPE.IHN_1030_I;
        else if(ModelName.equals("IHN-1050DW-I")) mModelType = MODEL_TYPE.IHN_1050DW_I;
        else if(ModelName.equals("IHN-1303-I")) mModelType = MODEL_TYPE.IHN_1303_I;
        else if(ModelName.equals("IHN-D101-I-OCF")) mModelType = MODEL_TYPE.IHN_D101_I_OCF;
        else if(ModelName.equals("IHN-1010GL-I-2443ALT")) mModelType = MODEL_TYPE.IHN_1010GL_I_2443ALT;
        else if(ModelName.equals("IHN-1010-I-2443ALT")) mModelType = MODEL_TYPE.IHN_1010_I_2443ALT;
        else if(ModelName.equals("IHN-1010GL-I-6410ALT")) mModelType = MODEL_TYPE.IHN_1010GL_I_6410ALT;
        else if(ModelName.equals("IHN-1010-I-6410ALT")) mModelType = MODEL_TYPE.IHN_1010_I_6410ALT;

        else if(ModelName.equals("ILP-731T")) mModelType = MODEL_TYPE.ILP_731T;
        else if(ModelName.equals("ILP-300")) mModelType = MODEL_TYPE.ILP_300;
        else if(ModelName.equals("ILP-700")) mModelType = MODEL_TYPE.ILP_700;
        else if(ModelName.equals("ILP-300-2443ALT")) mModelType = MODEL_TYPE.ILP_300_2443ALT;
        else if(ModelName.equals("ILP-300FR-2443ALT")) mModelType = MODEL_TYPE.ILP_300FR_2443ALT;
        else if(ModelName.equals("ILP-300-6410ALT")) mModelType = MODEL_TYPE.ILP_300_6410ALT;
        else if(ModelName.equals("ILP-300FR-6410ALT")) mModelType = MODEL_TYPE.ILP_300FR_6410ALT;

        else mModelType = MODEL_TYPE.OTHER;
        // Always a MODEL_TYPE constant from the name list, or OTHER. It is never -100 after this
        // point.
        return mModelType;
    }

    /**
     * Same -100 sentinel as mModelType. It cannot clash because every PLATFORM_TYPE value is
     * positive.
     */
    private static int mPlatformType = -100;
    /**
     * Same lookup-and-cache pattern as getModelType, but it maps each name straight to a processor
     * code. For example, "IHN-1030-D" gives A20 (20000) and "ILP-731T" gives TCC8935 (10000).
     */
    public static int getPlatformType() {
        if(mPlatformType != -100) return mPlatformType;
        String ModelName = Build.MODEL;
        if(ModelName.equals("IHN-1020GL")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("IHN-1020B-A")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("IHN-1020B-C")) mPlatformType = PLATFORM_TYPE.A20;
        else if(ModelName.equals("IHN-1020B-A2")) mPlatformType = PLATFORM_TYPE.A20;
        else if(ModelName.equals("IHN-1030-D")) mPlatformType = PLATFORM_TYPE.A20;
        else if(ModelName.equals("IHN-1030-A2")) mPlatformType = PLATFORM_TYPE.A20;
        else if(ModelName.equals("IHN-1020SA-A")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("IHN-750")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("IHN-750S")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("IHN-D101")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010GL")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1040")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1050")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-T1010")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-HS101")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-D101K")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-430")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-D101-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010GL-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1040-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1050-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-T1010-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-HS101-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-D101K-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-430-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1020B-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1030-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1050DW-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1303-I")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-D101-I-OCF")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010GL-I-2443ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010-I-2443ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010GL-I-6410ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("IHN-1010-I-6410ALT")) mPlatformType = PLATFORM_TYPE.A40i;

        else if(ModelName.equals("ILP-731T")) mPlatformType = PLATFORM_TYPE.TCC8935;
        else if(ModelName.equals("ILP-300")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("ILP-700")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("ILP-300-2443ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("ILP-300FR-2443ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("ILP-300-6410ALT")) mPlatformType = PLATFORM_TYPE.A40i;
        else if(ModelName.equals("ILP-300FR-6410ALT")) mPlatformType = PLATFORM_TYPE.A40i;

        else mPlatformType = PLATFORM_TYPE.OTHER;
        // PLATFORM_TYPE.OTHER (90000) is returned for any name not in the list. That includes
        // models whose MODEL_TYPE code exists but that are not listed here.
        return mPlatformType;
    }

    /**
     * Returns true for exactly ten model codes and false for all others, including OTHER. It calls
     * getModelType, so the first call here also fills the model cache.
     */
    public static boolean getGatewayUsage() {
        int nModelType = getModelType();

        // Case labels must be compile-time constants, which the static final ints in MODEL_TYPE
        // are. A new model that uses a gateway has to be added here as well as to the name tables.
        switch(nModelType){
            case MODEL_TYPE.IHN_1020GL:
            case MODEL_TYPE.IHN_D101:
            case MODEL_TYPE.IHN_1010GL:
            case MODEL_TYPE.IHN_D101K:
            case MODEL_TYPE.IHN_D101_I:
            case MODEL_TYPE.IHN_1010GL_I:
            case MODEL_TYPE.IHN_D101K_I:
            case MODEL_TYPE.IHN_D101_I_OCF:
            case MODEL_TYPE.IHN_1010GL_I_2443ALT:
            case MODEL_TYPE.IHN_1010GL_I_6410ALT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gives the same VERSION string that LogOut prints, for callers that want the value instead of
     * a log line.
     */
    public static String getString() {
        return VERSION;
    }


    /**
     * Logs at info level under the tag "Version".
     */
    public static void LogOut(){
        Log.i("Version", "<><><><>  WallPadSupport Version = [" + VERSION + "] <><><><>");
    }
}
