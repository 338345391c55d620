/*
 * Constants shared by ShareDataManager and ShareDataProvider: the numeric type codes, the provider
 * authority and path, the ContentValues keys and the URI match code.
 */
package com.alrato.storage;

public interface ShareDataProviderTag {

    /**
     * Type codes travel as decimal strings in query selection arguments; for example, STRING_TYPE
     * is sent as "5".
     */
    public int INT_TYPE = 1;
    public int LONG_TYPE = 2;
    public int FLOAT_TYPE = 3;
    public int BOOLEAN_TYPE = 4;
    public int STRING_TYPE = 5;

    public static final String PACKAGE_NAME = "com.alrato";
    /**
     * Resolves to "com.alrato.provider.ShareDataProvider".
     */
    public static final String AUTHORITY = PACKAGE_NAME + ".provider.ShareDataProvider";
    public static String PATH_SHARE_PREF = "sharepref";


    /**
     * Tag keys
     **/
    public static String KEY_SHARE_PREF_KEY = "key_share_pref_key";
    public static String KEY_SHARE_PREF_VALUE = "key_share_pref_value";

    public static final int FLAG_MATCH_SHARE_PREF = 1;
}
