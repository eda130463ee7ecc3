package com.talmera.Talmera;

/**
 * Permission names under the app package, held as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * 푸시를 사용하기위해 
             반드시 들어가는 권한입니다.
         */
        public static final String C2D_MESSAGE = "com.talmera.Talmera.permission.C2D_MESSAGE";
        /**
         * 구글지도 openglapi 2.0 버전으로 사용하기 위해서는 꼭 필요합니다.
         */
        public static final String MAPS_RECEIVE = "com.talmera.Talmera.permission.MAPS_RECEIVE";
    }
}
