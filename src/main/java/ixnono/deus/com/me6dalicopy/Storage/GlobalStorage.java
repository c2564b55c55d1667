/*
 * Holds a storage-name constant and a static base URL, which stays null until setMe6BaseUrl is
 * called.
 */
package ixnono.deus.com.me6dalicopy.Storage;

public class GlobalStorage {

    public static final String DALI_STORAGE = "dali_storage";
    public static String ME6_BASE_URL = null;

    public static void setMe6BaseUrl(String me6BaseUrl) {

        GlobalStorage.ME6_BASE_URL = me6BaseUrl;
    }

    public static String getMe6BaseUrl() {
        return ME6_BASE_URL;
    }


}
